/*
 * Reads values from the app's AndroidManifest meta-data, loading the bundle once from the package
 * manager and caching it in a static field for later lookups.
 */
package com.zenbevio.udp.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestMetaData {
    private static Bundle metaData;

    public static int[] retryDelays = new int[]{0, 3, 10, 60, 3*60, 5*60};

    /**
     * get the value from Meta-Data in AndroidManifest.xml
     */
    public static String getMetaDataValue(Context context, String key) throws PackageManager.NameNotFoundException {
        // Only the first call queries the package manager; later calls reuse the cached bundle.
        if (metaData == null) {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            metaData = appInfo.metaData;
        }
        // With no meta-data at all the bundle is null, and every key is missing.
        Object value = metaData == null ? null : metaData.get(key);
        // A missing key yields the text "null" rather than a null reference.
        String result = String.valueOf(value);
        if (result.startsWith("string:")) {
            // Seven is the length of "string:", so "string:abc" becomes "abc".
            result = result.substring(7);
        }
        return result;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.equals("");
    }
}
