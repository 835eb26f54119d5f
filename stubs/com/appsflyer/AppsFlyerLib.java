// Stand-in for the attribution SDK's entry class: the listener registration, the deep-link entry
// and the two accessors that AppsFlyerLib$1 calls. It must hold no anonymous class, since javac
// would name that AppsFlyerLib$1 too.
package com.appsflyer;

import android.content.Context;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    /** The app's conversion listener. */
    static AppsFlyerConversionListener ˏॱ;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void registerConversionListener(AppsFlyerConversionListener listener) {
        ˏॱ = listener;
    }

    /** Called when the app is opened by a deep link: the link's data is resolved and reported. */
    public void performOnAppAttribution(Context context, Uri link) {
        Map<String, String> attributionData = new HashMap<>();
        attributionData.put("link", link.toString());
        s.resolve(link, new AppsFlyerLib$1(this, attributionData, new WeakReference<>(context)));
    }

    /** Stores the value in the SDK's preferences. */
    static void access$3400(Context context, String key, String value) {
        context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    static void access$5100(Map<String, String> attributionData) {
        if (ˏॱ != null) {
            ˏॱ.onAppOpenAttribution(attributionData);
        }
    }
}
