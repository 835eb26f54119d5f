/*
 * Gives static helpers that act on the activity held in UnityPlayer.currentActivity: device and
 * volume queries, URL and store launches, preference copying, memory and rotation readings,
 * dialogs, and launches of NativeProxyActivity for photo, album and share. Results that arrive
 * later are not returned to the caller. Permission answers and dialog button presses are passed to
 * the shared static niListener instead. setListener must therefore run before grantPermission or
 * showAlert, or those callbacks hit a null listener. The isAsyncTaskExist flag is shared between
 * init and the UI-thread task it starts.
 */
package com.selvevik.bitmangoext;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;

import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no instance state; every member is static and each call reads the current activity afresh.
 */
public class bitmangoext {
    /**
     * Starts true, is reset to true by each init call, and becomes false only when the AsyncTask
     * class lookup fails.
     */
    private static boolean isAsyncTaskExist = true;

    private static final int OPEN_GALLERY = 0;
    private static final int OPEN_CAMERA_APP = 1;
    private static final int SAVE_IMAGE = 2;

    /**
     * Receives the asynchronous results of grantPermission, PermissionRequestFragment and
     * showAlert. It stays null until setListener runs.
     */
    public static NativeInterfaceListener niListener;

    /**
     * Prevents instantiation, since every member of the class is static.
     */
    private bitmangoext() {
    }

    public static boolean CanOpenURL(String resourceUrl) {
        Activity mActivity = UnityPlayer.currentActivity;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resourceUrl));
        PackageManager manager = mActivity.getPackageManager();
        // resolveActivity returns null when no installed activity accepts a VIEW intent for this
        // URI, so nothing is launched here.
        boolean canResolve = intent.resolveActivity(manager) != null;
        if(canResolve) {
            Log.v("NativeInterface", "bitmangoext.CanOpenURL : true");
            return true;
        }
        Log.v("NativeInterface", "bitmangoext.CanOpenURL : false");
        return false;
    }

    public static Point GetDeviceSize() {
        Display display = UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay();
        Point pt = new Point();
        // getRealSize gives the full display in pixels, including space taken by system bars,
        // unlike the usable window size.
        display.getRealSize(pt);
        return pt;
    }

    /*/////////////////////////////////////////////////////////////////////////////
     * 미디어 볼륨 관련
     *//////////////////////////////////////////////////////////////////////////////
    public static int GetMediaVolume() {
        AudioManager audioManager = (AudioManager)UnityPlayer.currentActivity.getSystemService
            (Context.AUDIO_SERVICE);
        // The value is a volume index for the music stream, so its scale runs from zero to that
        // stream's maximum index, not a percentage.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static String GetUserLevel() {
        try {
            ApplicationInfo ai = UnityPlayer.currentActivity.getPackageManager()
                .getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager
                .GET_META_DATA);
            // metaData is null when the manifest declares no meta-data; the getString call then
            // throws and is caught below, giving "0".
            Bundle b = ai.metaData;
            // Bundle.getString returns null, not "0", when meta-data exists but has no "userLevel"
            // key.
            return b.getString("userLevel");
        }
        catch(PackageManager.NameNotFoundException e) {
            Log.e("bitmangoext", "Failed to load meta-data, NameNotFound: " + e.getMessage());
        }
        catch(NullPointerException e) {
            Log.e("bitmangoext", "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        return "0";
    }

    public static int HasPermission(String permission) {
        Log.i("PermissionGranter", "isPermissionGranted called : " + permission);
        try {
            PackageInfo packageInfo = UnityPlayer.currentActivity.getPackageManager()
                .getPackageInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager
                .GET_PERMISSIONS);
            // Only permissions that the app declares in its manifest appear in
            // requestedPermissions.
            List<String> permissions = Arrays.asList(packageInfo.requestedPermissions);
            //res는 not in manifest = 0, granted = 2,  denied = 1, error = -1.
            int res = permissions.contains(permission) ? 1 : 0;
            // Undeclared permissions return 0 at once, because a permission that is not in the
            // manifest can never be granted at runtime.
            if(res == 0) { //매니패스트에 permission이 선언되어있는지
                Log.i("PermissionGranter", permission + " - not in AndroidManifest.xml ");
                return res;
            }
            else {
                // Declared permissions are then checked against the live grant state: granted
                // gives 2, anything else gives 1.
                res = UnityPlayer.currentActivity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED ? 2 : 1;
            }
            return res;
        }
        catch(PackageManager.NameNotFoundException e) {
            Log.d("PermissionGranter", "Package Not Found");

            return -1;
        }
    }

    public static String MergeGameData() {
        final Context cont = UnityPlayer.currentActivity.getApplicationContext();

        // Keys are copied from the ".v2.playerprefs" file into the ".rollback" file, both named
        // after the package.
        SharedPreferences sharedPreferences = cont.getSharedPreferences(cont.getPackageName() +
            ".rollback", Context.MODE_PRIVATE);
        SharedPreferences unityPlayerPrefs = cont.getSharedPreferences(cont.getPackageName() +
            ".v2.playerprefs", Context.MODE_PRIVATE);

        // If the source has no "InstallVersion" key, nothing is copied and this marker string is
        // returned instead of a result code.
        if(!unityPlayerPrefs.contains("InstallVersion")) {
            return "unity5Prefempty";
        }

        // clear is false, so keys already in the rollback file and missing from the source are
        // kept, and same-named keys are overwritten.
        return copySharedPreferences(unityPlayerPrefs, sharedPreferences, false);
    }

    public static void OpenStore(String url_id) {
        Activity mActivity = UnityPlayer.currentActivity;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + url_id));
            // Pinning the package sends the market URI only to the Play Store app. If it is
            // absent, ActivityNotFoundException triggers the web fallback.
            intent.setPackage("com.android.vending");
            mActivity.startActivity(intent);
        }
        catch(ActivityNotFoundException a) {
            // The fallback launch runs inside the catch block, so an exception it throws is not
            // caught by the next catch and reaches the caller.
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://play.google.com/store/apps/details?id=" + url_id)));
        }
        catch(Exception e) {
            Log.v("NativeInterface", "bitmangoext.OpenStore can't load store : " + url_id);
            return;
        }
    }

    public static void OpenURL(String resourceUrl) {
        Activity mActivity = UnityPlayer.currentActivity;
        Uri resourceUri = Uri.parse(resourceUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, resourceUri);
        PackageManager manager = mActivity.getPackageManager();
        boolean canResolve = intent.resolveActivity(manager) != null;
        if(canResolve) {
            Log.v("NativeInterface", "bitmangoext.OpenURL : " + resourceUrl);
            mActivity.startActivity(intent);
            return;
        }
        Log.v("NativeInterface", "bitmangoext.OpenURL can't load url : " + resourceUrl);
        return;
    }

    public static void SetMediaVolume(int volume) {
        AudioManager audioManager = (AudioManager)UnityPlayer.currentActivity.getSystemService
            (Context.AUDIO_SERVICE);
        // A flags value of 0 changes the volume without showing the system volume panel or playing
        // a sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * Copies entries into an editor without committing; the caller must commit. It returns
     * "success", or the message of the first exception, which ends the loop early.
     */
    public static String copySharedPreferences(SharedPreferences from, SharedPreferences
        .Editor to) {
        try {
            Map<String, ?> keys = from.getAll();

            for(Map.Entry<String, ?> entry : keys.entrySet()) {
                Object obj = entry.getValue();
                String key = entry.getKey();
                if(obj instanceof String) {
                    // String values are URL-decoded as UTF-8 while copied. For example, "a%20b"
                    // becomes "a b" and "x+y" becomes "x y", so stored strings that hold literal
                    // '+' or '%' change.
                    to.putString(key, URLDecoder.decode((String)obj, "utf-8"));
                }
                else if(obj instanceof Set<?>) {
                    // Only string sets can be stored in SharedPreferences, so this unchecked cast
                    // matches what getAll can return.
                    to.putStringSet(key, (Set<String>)obj);
                }
                else if(obj instanceof Integer) {
                    to.putInt(key, (Integer)obj);
                }
                else if(obj instanceof Long) {
                    to.putLong(key, (Long)obj);
                }
                else if(obj instanceof Float) {
                    to.putFloat(key, (Float)obj);
                }
                else if(obj instanceof Boolean) {
                    to.putBoolean(key, (Boolean)obj);
                }
            }
            return "success";
        }
        catch(UnsupportedEncodingException e) {
            return e.getMessage();
        }
        catch(Exception e) {
            return e.getMessage();
        }
    }

    /**
     * Opens one editor on the target, optionally clears it, copies, then commits synchronously.
     * The result code of the copy is returned.
     */
    public static String copySharedPreferences(SharedPreferences from, SharedPreferences to,
                                               boolean clear) {
        SharedPreferences.Editor toEditor = to.edit();

        if(clear) {
            // Editor.clear is applied before the puts when committed, whatever the call order, so
            // the copied entries survive the clear.
            toEditor.clear();
        }

        String resultCode = copySharedPreferences(from, toEditor);
        // The commit happens even when copying stopped on an exception, so entries put before the
        // failure are still written.
        toEditor.commit();
        return resultCode;
    }

    /**
     * Returns this process's total proportional set size in megabytes, or -1 when the activity,
     * the service or the memory info is unavailable.
     */
    public static long getPSS() {
        Activity act = UnityPlayer.currentActivity;
        if(act == null)
            return -1;

        ActivityManager manager = (ActivityManager)act.getSystemService(Context.ACTIVITY_SERVICE);
        if(manager == null)
            return -1;

        Debug.MemoryInfo[] memInfos = manager.getProcessMemoryInfo(new int[]{ Process.myPid() });
        if(memInfos.length > 0)
            return memInfos[0].getTotalPss() / 1024;
        return -1;
    }

    /**
     * Reports through niListener with the same codes as HasPermission: 2 granted, 1 denied or
     * failed, 0 not in the manifest. When a request is needed, the answer comes later from
     * PermissionRequestFragment.
     */
    public static void grantPermission(Activity activity, final String permissionString) {
        int result = HasPermission(permissionString);
        //이미선언이 안되있으면 나감.
        if(result == 0) {
            niListener.OnPermissionGranted(0); //denied 0 이어야함.
            return;
        }
        //런타임 환경이 아니면 나감.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            niListener.OnPermissionGranted(2); //granted 2 이어야 함.
            return;
        }
        //여기오면 무조건 런타임환경임.
        try {
            int permissionState;
            permissionState = activity.checkCallingOrSelfPermission(permissionString);
            if(permissionState == PackageManager.PERMISSION_GRANTED) {
                Log.i("PermissionGranter", "already granted");
                niListener.OnPermissionGranted(2); //granted 2 이어야 함.
                return;
            }
            final FragmentManager fragmentManager = activity.getFragmentManager();
            //fragment 생성
            Fragment fragment = new PermissionRequestFragment();
            Bundle arguments = new Bundle();
            arguments.putString("permission", permissionString);
            fragment.setArguments(arguments);
            FragmentTransaction fragmentTransaction;
            //attach fragment
            fragmentTransaction = fragmentManager.beginTransaction();
            // A container id of 0 adds the fragment without a view, so it exists only to make the
            // request and receive the result.
            fragmentTransaction.add(0, fragment);
            fragmentTransaction.commit();
        }
        catch(Exception ex) {
            Log.w("[PermissionGranter]", String.format("Unable to request permission: %s", ex
                .getMessage()));
            // Any failure while checking or attaching the fragment is reported to the listener as
            // denied.
            niListener.OnPermissionGranted(1);
            return;
        }
    }

    /**
     * Permission results come back to a Fragment, so a headless one is added just to make the
     * request and receive the answer. The fragment manager takes only public static fragment
     * classes; the permission comes in the arguments.
     */
    public static class PermissionRequestFragment extends Fragment {
        @Override
        public void onStart() {
            super.onStart();
            Log.i("PermissionGranter", "fragment start");
            String[] stringArray = new String[1];
            // The permission name is read from the arguments set by grantPermission, and request
            // code 0 ties the request to the case handled in onRequestPermissionsResult.
            stringArray[0] = getArguments().getString("permission");
            requestPermissions(stringArray, 0); //launch!
        }

        @Override
        public void onRequestPermissionsResult(int requestCode,
                                               String[] permissions,
                                               int[] grantResults) {
            Log.i("PermissionGranter", "onRequestPermissionsResult");
            // Only request code 0 is handled; any other code leaves the fragment attached and
            // sends nothing to the listener.
            switch(requestCode) {
                case 0: {
                    // If request is cancelled, the result arrays are empty.
                    if(grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                        Log.i("PermissionGranter", "Permission Granted");
                        niListener.OnPermissionGranted(2);
                    }
                    else {
                        Log.i("PermissionGranter", "Permission Denied");
                        niListener.OnPermissionGranted(1);
                    }
                    // The fragment removes itself after answering, so a later grantPermission call
                    // attaches a fresh one.
                    FragmentTransaction fragmentTransaction = getFragmentManager()
                        .beginTransaction();
                    fragmentTransaction.remove(this);
                    fragmentTransaction.commit();
                    break;
                }
            }
        }
    }

    /**
     * Checks on the UI thread whether android.os.AsyncTask can be loaded, blocks the caller until
     * that check ends, and returns the result.
     */
    public static boolean init() {
        isAsyncTaskExist = true;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // Only ClassNotFoundException clears the flag; any other Throwable leaves it
                    // true.
                    Class.forName("android.os.AsyncTask");
                }
                catch(ClassNotFoundException cnfe) {
                    Log.e("NativeInterface", "android.os.AsyncTask not exist");
                    isAsyncTaskExist = false;
                }
                catch(Throwable t) {
                    ;
                }

                // Inside run, this is the Runnable r itself, so this notify wakes the wait below
                // on the same monitor.
                synchronized(this) {
                    this.notify();
                }
            }
        };
        try {
            // The caller holds r's monitor from before the post until wait releases it. The
            // runnable cannot enter its synchronized block and notify before the caller is
            // waiting, so the wakeup is not lost.
            synchronized(r) {
                UnityPlayer.currentActivity.runOnUiThread(r);
                r.wait();
            }
        }
        catch(InterruptedException ie) {
            Log.e("NativeInterface", "Thread interrupted while waiting");
        }
        Log.v("NativeInterface", "init end");
        return isAsyncTaskExist;
    }

    public static boolean isRotationLock() {
        // If the setting cannot be read, the value stays 0, so rotation is then reported as
        // locked.
        int newRotationLockSetting = 0;

        try {
            newRotationLockSetting = Settings.System.getInt(UnityPlayer.currentActivity
                .getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        }
        catch(Exception e) {
            Log.i("RotationLockUtil", "Couldn't retrieve auto rotation setting: " + e.getMessage());
        }

        // ACCELEROMETER_ROTATION is 1 when auto-rotate is on, so any other value reads as locked.
        return newRotationLockSetting != 1;
    }

    public static void selectAlbum(int width, int height, String fileName) {
        // Opens NativeProxyActivity with type "album", passing the size and file name as extras.
        Intent intent = new Intent(UnityPlayer.currentActivity, NativeProxyActivity.class);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("fileName", fileName);
        intent.putExtra("type", "album");
        UnityPlayer.currentActivity.startActivity(intent);
    }

    public static void setListener(NativeInterfaceListener nl) {
        niListener = nl;
        Log.v("NativeInterface", "bitmangoext : set Listener");
    }

    public static void showAlert(String title, String message, String positiveButton) {
        // An empty negative label means the dialog gets only the positive button.
        showAlert(title, message, positiveButton, "");
    }

    public static void showAlert(final String title, final String message, final String
        positiveButton, final String negativeButton) {
        Log.d("SelvevikExt", "called showAlert");

        Activity mainActivity = UnityPlayer.currentActivity;
        if(mainActivity == null) {
            Log.e("SelvevikExt", "showAlert : Activity is null..");
            return;
        }
        // The dialog is built on the UI thread. The activity is read again inside the task, since
        // it may change between the null check and when the task runs.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity mainActivity = UnityPlayer.currentActivity;
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                // Add the buttons
                AlertDialog.Builder alertDialog = builder.setTitle(title).setMessage(message)
                    .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User clicked OK button
                            niListener.alertButtonClicked(positiveButton);
                            // dismiss does not trigger the cancel listener, so a positive click
                            // produces only alertButtonClicked.
                            dialog.dismiss();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        // Runs on back press or an outside touch, and also after the negative
                        // button because that button calls cancel.
                        public void onCancel(DialogInterface dialog) {
                            Log.v("jdoe", "alert canceled");
                            niListener.alertButtonCanceled();
                        }
                    });
                // A negative button is added only for a non-null, non-empty label.
                if(negativeButton != null && negativeButton.equals("") == false) {

                    alertDialog = alertDialog.setNegativeButton(negativeButton, new DialogInterface
                        .OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                            niListener.alertButtonClicked(negativeButton);
                            // cancel, unlike dismiss, fires the cancel listener, so a negative
                            // click sends alertButtonClicked with its label and then
                            // alertButtonCanceled.
                            dialog.cancel();
                        }
                    });
                }
                AlertDialog dialog = alertDialog.create();
                dialog.show();
            }
        });
    }

    public static void showShare(String subject, String message) {
        // Uses the same NativeProxyActivity launch as photo and album. Width, height and file name
        // are filled with 0 and an empty string, and the subject and text are added as extras.
        Intent intent = new Intent(UnityPlayer.currentActivity, NativeProxyActivity.class);
        // setType sets a MIME type on an intent that already names its target class, so it does
        // not change which activity starts.
        intent.setType("text/plain");
        intent.putExtra("width", 0);
        intent.putExtra("height", 0);
        intent.putExtra("fileName", "");
        intent.putExtra("title", subject);
        intent.putExtra("text", message);
        intent.putExtra("type", "share");
        UnityPlayer.currentActivity.startActivity(intent);
    }

    public static void takePhoto(int width, int height, String fileName) {
        // Opens NativeProxyActivity with type "camera"; only the type extra differs from
        // selectAlbum.
        Intent intent = new Intent(UnityPlayer.currentActivity, NativeProxyActivity.class);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("fileName", fileName);
        intent.putExtra("type", "camera");
        UnityPlayer.currentActivity.startActivity(intent);
    }

}
