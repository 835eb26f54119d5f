package com.selvevik.bitmangoext;

/**
 * What bitmangoext and NativeProxyActivity report back to Unity's script, which implements it and
 * hands it in through bitmangoext.setListener.
 */
public interface NativeInterfaceListener {
    /** 0 not declared in the manifest, 1 denied, 2 granted. */
    void OnPermissionGranted(int result);

    /**
     * Called from native code, so these names and signatures must match what the script
     * implements.
     */
    void alertButtonClicked(String button);

    void alertButtonCanceled();

    void takePhotoSucceeded(String path);

    void takePhotoCanceled();

    void selectAlbumSucceeded(String path);

    void selectAlbumCanceled();

    void showShareClosed(boolean opened);
}
