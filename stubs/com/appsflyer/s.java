// Stand-in for the attribution SDK's deep-link resolver. No attribution server is asked: the
// link's data is taken from the link itself, its query parameters.
package com.appsflyer;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

final class s {
    interface c_2 {
        void ˎ(String error);

        void ˊ(Map<String, String> data);
    }

    private s() {
    }

    /** Reports the link's query parameters through ˊ, or an error through ˎ when it has none. */
    static void resolve(Uri link, c_2 callback) {
        Map<String, String> data = new HashMap<>();
        for (String name : link.getQueryParameterNames()) {
            data.put(name, link.getQueryParameter(name));
        }
        if (data.isEmpty()) {
            callback.ˎ("The link carries no attribution data: " + link);
        } else {
            callback.ˊ(data);
        }
    }
}
