// Stand-in for the attribution SDK's listener interface: the two callbacks that the deep-link
// flow reaches. The app implements it.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String error);
}
