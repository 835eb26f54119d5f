/*
 * Base class for hooks run when the Android application is created.
 */
package com.zenbevio.udp.sdk.extension;

import android.app.Application;

public abstract class ApplicationExtension {
    public void onApplicationCreate(Application application){};
}
