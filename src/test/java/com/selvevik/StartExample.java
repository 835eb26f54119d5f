/*
 * Launches the manifest's launcher activity under Robolectric, then calls the plug-in the way
 * Unity's script would and prints each result, asserting nothing. It sets a printing listener,
 * reads device values, sets and reads back the media volume, and shows an alert whose positive
 * button it clicks. Last, it schedules one notification, has one refused and cancels one. The
 * output, not assertions, shows what each call returns and which listener callbacks fire.
 */
package com.selvevik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.selvevik.bitmangoext.NativeInterfaceListener;
import com.selvevik.bitmangoext.bitmangoext;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The start: does Unity's part under Robolectric. Android launches the manifest's launcher
 * activity, and the game's script sets its listener and calls the plug-in.
 * Run it with: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent names the launcher activity, which is loaded by class name, so no
        // activity class is hard-coded here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
            (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume.
        Robolectric.buildActivity(launcher, launch).setup();
        // Shows whether the launch set Unity's current activity.
        System.out.println("launched " + launcher.getName() + ", currentActivity " + UnityPlayer.currentActivity);

        // The listener must be set before any call that reports back through it, such as the alert
        // below.
        bitmangoext.setListener(new PrintingListener());
        System.out.println("GetDeviceSize: " + bitmangoext.GetDeviceSize());
        System.out.println("GetUserLevel: " + bitmangoext.GetUserLevel());
        System.out.println("HasPermission(CAMERA): " + bitmangoext.HasPermission("android.permission.CAMERA"));
        System.out.println("MergeGameData: " + bitmangoext.MergeGameData());
        // Sets volume 5 and reads it back, showing whether the value took effect.
        bitmangoext.SetMediaVolume(5);
        System.out.println("GetMediaVolume after SetMediaVolume(5): " + bitmangoext.GetMediaVolume());
        System.out.println("CanOpenURL(market://details?id=x): " + bitmangoext.CanOpenURL("market://details?id=x"));

        bitmangoext.showAlert("Welcome", "Ready?", "OK", "Later");
        // Idling the main looper lets the alert appear before it is looked up.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the click posted, so any listener callback prints before the notification
        // lines.
        ShadowLooper.idleMainLooper();

        // A time 24 hours ahead, in the format registNotification parses.
        String tomorrow = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss")
            .format(new Date(System.currentTimeMillis() + 86_400_000L));
        System.out.println("registNotification(" + tomorrow + "): "
            + LocalNotification.instance().registNotification("Daily bonus", "Come back", tomorrow, true, 7));
        // A past date, which is refused, so this prints false.
        System.out.println("registNotification(yesterday): "
            + LocalNotification.instance().registNotification("Daily bonus", "Come back", "01/01/2001 00:00:00", true, 8));
        // Cancels id 7, scheduled above; id 8 was refused and never scheduled.
        System.out.println("unregistNotification(7): " + LocalNotification.instance().unregistNotification(7));
    }

    /** What Unity's script implements: it prints what the plug-in tells it. */
    private static class PrintingListener implements NativeInterfaceListener {
        /**
         * Each callback is prefixed with "listener:", which sets its lines apart from the direct
         * results.
         */
        public void OnPermissionGranted(int result) { System.out.println("listener: OnPermissionGranted " + result); }
        public void alertButtonClicked(String button) { System.out.println("listener: alertButtonClicked " + button); }
        public void alertButtonCanceled() { System.out.println("listener: alertButtonCanceled"); }
        public void takePhotoSucceeded(String path) { System.out.println("listener: takePhotoSucceeded " + path); }
        public void takePhotoCanceled() { System.out.println("listener: takePhotoCanceled"); }
        public void selectAlbumSucceeded(String path) { System.out.println("listener: selectAlbumSucceeded " + path); }
        public void selectAlbumCanceled() { System.out.println("listener: selectAlbumCanceled"); }
        public void showShareClosed(boolean opened) { System.out.println("listener: showShareClosed " + opened); }
    }
}
