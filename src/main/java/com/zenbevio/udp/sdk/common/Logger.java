/*
 * Writes error messages to Android's log under the fixed UDP tag.
 */
package com.zenbevio.udp.sdk.common;

import android.util.Log;

public class Logger {
    private static final String TAG = "UDP";

    public static void logError(String message) {
        Log.e(TAG, message);
    }
}
