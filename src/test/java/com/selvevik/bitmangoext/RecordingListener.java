/*
 * Implements NativeInterfaceListener for the tests, appending one string per callback to a list
 * that each test compares as a whole, in order.
 */
package com.selvevik.bitmangoext;

import java.util.ArrayList;
import java.util.List;

/** Unity's side of the plug-in in tests: records each report as "method argument". */
class RecordingListener implements NativeInterfaceListener {
    /**
     * The list is a plain ArrayList, so reports made from other threads are not guarded.
     */
    final List<String> events = new ArrayList<>();

    public void OnPermissionGranted(int result) { events.add("OnPermissionGranted " + result); }
    public void alertButtonClicked(String button) { events.add("alertButtonClicked " + button); }
    public void alertButtonCanceled() { events.add("alertButtonCanceled"); }
    public void takePhotoSucceeded(String path) { events.add("takePhotoSucceeded " + path); }
    public void takePhotoCanceled() { events.add("takePhotoCanceled"); }
    public void selectAlbumSucceeded(String path) { events.add("selectAlbumSucceeded " + path); }
    public void selectAlbumCanceled() { events.add("selectAlbumCanceled"); }
    public void showShareClosed(boolean opened) { events.add("showShareClosed " + opened); }
}
