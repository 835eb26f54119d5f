/*
 * Robolectric tests that call the static bitmangoext entry points the way the game would, after a
 * UnityPlayerActivity has been launched and a RecordingListener installed. Each test first sets
 * Android state through Robolectric shadows: resolvable intents, system settings, permissions,
 * shared preferences. It then checks a returned value, the intent the activity was asked to start,
 * or the ordered events that reached the listener. The main looper is idled after calls whose work
 * is posted, so that work has run before anything is asserted. ShadowProcessMemory answers
 * ActivityManager's memory query for every test in the class.
 */
package com.selvevik.bitmangoext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Debug;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmangoextTest.ShadowProcessMemory.class)
public class BitmangoextTest {
    /** The host's part of getPSS: this process's memory, 200 MB and 1023 KB of PSS. */
    @Implements(ActivityManager.class)
    public static class ShadowProcessMemory extends ShadowActivityManager {
        /**
         * Robolectric sends every getProcessMemoryInfo call here, whatever pids are passed, and
         * gets back a single entry with only dalvikPss filled in.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // That is 205823 KB, and deviceQueries expects getPSS to give 200, so the total is
            // read in kilobytes and only whole megabytes are kept: 205823 / 1024 = 200.99, and the
            // remainder is dropped rather than rounded up.
            info.dalvikPss = 200 * 1024 + 1023;
            return new Debug.MemoryInfo[]{info};
        }
    }

    private Application app;
    private Activity activity;
    /**
     * JUnit builds a new test instance for each test method, so every test starts with an empty
     * event list.
     */
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void launchUnity() {
        app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume. Later, deviceQueries clears
        // UnityPlayer.currentActivity and getPSS falls to -1, which shows that the entry points
        // find their activity through that field.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        bitmangoext.setListener(listener);
    }

    /**
     * The entry matches only an intent equal to the one given (same action, data and package), so
     * a handler is registered for that exact intent and nothing else.
     */
    private void addHandler(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.handler";
        info.activityInfo.name = "Handler";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * With no handler registered, CanOpenURL is false and OpenURL starts nothing. Once an
     * ACTION_VIEW handler for the same URL exists, both calls succeed and the started intent
     * carries the URL.
     */
    @Test
    public void urlOpensOnlyWhenSomethingHandlesIt() {
        String url = "https://example.com/news";
        assertFalse(bitmangoext.CanOpenURL(url));
        bitmangoext.OpenURL(url);
        assertNull(shadowOf(activity).getNextStartedActivity());

        addHandler(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        assertTrue(bitmangoext.CanOpenURL(url));
        bitmangoext.OpenURL(url);
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void storeOpensInTheMarketAppElseOnTheWeb() {
        // With checkActivities on, starting an intent that nothing resolves throws instead of
        // being recorded, so OpenStore must pick an intent that some activity can handle.
        shadowOf(app).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=com.game";
        addHandler(new Intent(Intent.ACTION_VIEW, Uri.parse(web)));
        // Only the web handler exists so far, so the call has to fall back to the web details
        // page.
        bitmangoext.OpenStore("com.game");
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());

        // Once a handler bound to the store app's package resolves the market URI, OpenStore
        // prefers that intent over the web one.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.game"))
            .setPackage("com.android.vending");
        addHandler(market);
        bitmangoext.OpenStore("com.game");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.game", started.getDataString());
        assertEquals("com.android.vending", started.getPackage());
    }

    @Test
    public void deviceQueries() throws Exception {
        Point size = bitmangoext.GetDeviceSize();
        assertTrue(size.x > 0 && size.y > 0);

        bitmangoext.SetMediaVolume(4);
        assertEquals(4, bitmangoext.GetMediaVolume());

        // A value of 1 means auto-rotate is on, so the rotation is not locked. Setting it to 0
        // turns the lock on.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        assertFalse(bitmangoext.isRotationLock());
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        assertTrue(bitmangoext.isRotationLock());

        assertEquals("1", bitmangoext.GetUserLevel());
        // This comes from ShadowProcessMemory's 205823 KB.
        assertEquals(200, bitmangoext.getPSS());

        // Unity calls init from its own thread; the UI thread runs the check meanwhile.
        AtomicBoolean result = new AtomicBoolean();
        // The loop idles the main looper between 10 ms joins, so work that init leaves on the main
        // looper runs while the worker thread waits. A bare join would leave that work queued.
        Thread unityThread = new Thread(() -> result.set(bitmangoext.init()));
        unityThread.start();
        while (unityThread.isAlive()) {
            ShadowLooper.idleMainLooper();
            unityThread.join(10);
        }
        assertTrue(result.get());

        UnityPlayer.currentActivity = null;
        // With no current activity there is nothing to ask for memory, and getPSS reports -1.
        assertEquals(-1, bitmangoext.getPSS());
    }

    @Test
    public void permissionStateAndRequest() {
        // The test fixes three result codes: 0 and 1 for these two ungranted permissions, and 2
        // once a permission is granted.
        assertEquals(0, bitmangoext.HasPermission(Manifest.permission.READ_CONTACTS));
        assertEquals(1, bitmangoext.HasPermission(Manifest.permission.CAMERA));

        bitmangoext.grantPermission(activity, Manifest.permission.READ_CONTACTS);
        bitmangoext.grantPermission(activity, Manifest.permission.CAMERA);
        ShadowLooper.idleMainLooper();
        // READ_CONTACTS is answered with 0 at once, while CAMERA starts the system request and
        // reports nothing until its answer arrives, so only one event is recorded so far.
        assertEquals(Collections.singletonList("OnPermissionGranted 0"), listener.events);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Manifest.permission.CAMERA,
            request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);

        // The system's answer: denied.
        Intent answer = new Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED});
        // After the denial is delivered and the looper idled, the next expected event is
        // OnPermissionGranted 1.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
        ShadowLooper.idleMainLooper();
        assertNull(activity.getFragmentManager().findFragmentById(0));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(2, bitmangoext.HasPermission(Manifest.permission.CAMERA));
        // CAMERA is now granted, so this call reports 2 straight away, with no request and no
        // looper idle needed before the list is compared.
        bitmangoext.grantPermission(activity, Manifest.permission.CAMERA);
        assertEquals(Arrays.asList("OnPermissionGranted 0", "OnPermissionGranted 1", "OnPermissionGranted 2"),
            listener.events);
    }

    @Test
    public void mergeGameDataCopiesUnityPrefsDecoded() {
        // With no Unity player preferences stored yet, the call returns a marker string instead of
        // "success".
        assertEquals("unity5Prefempty", bitmangoext.MergeGameData());

        String pkg = app.getPackageName();
        // Stored values are written percent-encoded. The copy in the rollback preferences must
        // decode them, turning both "%20" and "+" into spaces and "%21" into "!", while ints and
        // plain strings such as "1.2" pass through unchanged.
        app.getSharedPreferences(pkg + ".v2.playerprefs", Context.MODE_PRIVATE).edit()
            .putString("InstallVersion", "1.2")
            .putString("nick", "Kim%20Min+Su%21")
            .putInt("stage", 42)
            .commit();
        assertEquals("success", bitmangoext.MergeGameData());

        SharedPreferences rollback = app.getSharedPreferences(pkg + ".rollback", Context.MODE_PRIVATE);
        assertEquals("Kim Min Su!", rollback.getString("nick", null));
        assertEquals(42, rollback.getInt("stage", 0));
        assertEquals("1.2", rollback.getString("InstallVersion", null));
    }

    private AlertDialog showAlert(String negativeButton) {
        // The dialog is built through posted work, so the looper is idled before the latest dialog
        // is fetched.
        bitmangoext.showAlert("Title", "Message", "OK", negativeButton);
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void alertButtonsAndCancelReachTheListener() {
        showAlert("").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the click, the latest dialog is still the one just clicked, which was shown with
        // an empty negative label, so its negative button is expected to be hidden.
        AlertDialog oneButton = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(android.view.View.GONE, oneButton.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        showAlert("Later").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        showAlert("Later").cancel();
        // The idle lets any report posted by the cancel run before the recorded list is compared,
        // in order.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("alertButtonClicked OK", "alertButtonClicked Later", "alertButtonCanceled",
            "alertButtonCanceled"), listener.events);
    }
}
