// Stand-in for the Appstore client's logger: writes to android.util.Log under its tag.
package com.amazon.android.framework.util;

import android.util.Log;

public class KiwiLogger {
    public static boolean TRACE_ON = true;
    public static boolean ERROR_ON = true;

    private final String tag;

    public KiwiLogger(String tag) {
        this.tag = tag;
    }

    public void error(String message) {
        Log.e(tag, message);
    }

    public void trace(String message) {
        Log.d(tag, message);
    }
}
