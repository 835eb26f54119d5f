/*
 * Tests the camera, album and share flows. In each, a bitmangoext call asks Unity's activity to
 * start NativeProxyActivity; the proxy starts a system intent for a result, and the result fed
 * back through Robolectric is turned into a file or a share outcome and reported to
 * RecordingListener. NATIVE graphics mode makes Bitmap, Canvas, JPEG encoding and EXIF handling
 * real, so sizes and pixel colours of the written files can be checked.
 */
package com.selvevik.bitmangoext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeProxyActivityTest {
    private Activity unity;
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void launchUnity() throws Exception {
        // FileProvider keeps its roots for the process, but each test has its own storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        bitmangoext.setListener(listener);
    }

    /** Starts the proxy activity that the last bitmangoext call asked for. */
    private ActivityController<NativeProxyActivity> startProxy() {
        // The intent is taken from Unity's activity and consumed, so this must follow exactly one
        // bitmangoext call that starts the proxy.
        return Robolectric.buildActivity(NativeProxyActivity.class, shadowOf(unity).getNextStartedActivity()).setup();
    }

    /** A 400x200 JPEG, black in its top half and white below, rotated 90 degrees by its EXIF. */
    private static void writePhoto(File file) throws IOException {
        Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        // The clip limits the second fill to rows 0 to 99, so the upper half is black and the
        // lower half stays white.
        canvas.clipRect(0, 0, 400, 100);
        canvas.drawColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // A 90-degree turn moves the black top half to the right side, so an upright reading of
        // the file is 200 wide and 400 tall.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
    }

    private static boolean isDark(Bitmap bitmap, int x, int y) {
        // Only black and white are drawn, so the red channel alone tells them apart. The sample
        // points are kept away from the edge, where JPEG blurring mixes the two.
        return Color.red(bitmap.getPixel(x, y)) < 128;
    }

    @Test
    public void takePhotoRotatesResizesAndCropsTheCameraImage() throws Exception {
        bitmangoext.takePhoto(100, 200, "profile");
        ActivityController<NativeProxyActivity> proxy = startProxy();
        Intent camera = shadowOf(proxy.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // The camera writes its photo through the content URI it was given (a file URI throws on
        // API 24 and up).
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(ContentResolver.SCHEME_CONTENT, output.getScheme());
        File shot = new File(unity.getCacheDir(), "shot.jpg");
        writePhoto(shot);
        try (OutputStream out = unity.getContentResolver().openOutputStream(output)) {
            Files.copy(shot.toPath(), out);
        }
        // The result file is expected in the app's external files folder, named after the third
        // argument with ".jpg" added.
        File photo = new File(proxy.get().getExternalFilesDir(null), "profile.jpg");
        // The result carries no data, since the camera has already written its photo through
        // EXTRA_OUTPUT.
        shadowOf(proxy.get()).receiveResult(camera, Activity.RESULT_OK, null);

        assertEquals(Collections.singletonList("takePhotoSucceeded " + photo.getAbsolutePath()), listener.events);
        assertTrue(proxy.get().isFinishing());
        // Upright the photo is 200x400, dark on its right half; the centre 100x200 of it is kept.
        Bitmap result = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(100, result.getWidth());
        assertEquals(200, result.getHeight());
        // In the 100-wide result the light/dark edge sits at x = 50, so x = 20 must be light and x
        // = 80 dark. If the EXIF rotation were ignored, the dark half would be at the top instead.
        assertTrue(!isDark(result, 20, 100) && isDark(result, 80, 100));
    }

    @Test
    public void cancelledPickersReachTheCancelCallbacks() {
        bitmangoext.takePhoto(100, 100, "profile");
        ActivityController<NativeProxyActivity> camera = startProxy();
        // A cancelled camera result must report takePhotoCanceled and no success, and the same
        // holds for the album picker below, in that order.
        shadowOf(camera.get()).receiveResult(shadowOf(camera.get()).getNextStartedActivityForResult().intent,
            Activity.RESULT_CANCELED, null);

        bitmangoext.selectAlbum(100, 100, "profile");
        ActivityController<NativeProxyActivity> album = startProxy();
        shadowOf(album.get()).receiveResult(shadowOf(album.get()).getNextStartedActivityForResult().intent,
            Activity.RESULT_CANCELED, null);

        assertEquals(java.util.Arrays.asList("takePhotoCanceled", "selectAlbumCanceled"), listener.events);
    }

    @Test
    public void selectAlbumCopiesThePickedImageResized() throws Exception {
        File picked = new File(unity.getCacheDir(), "picked.jpg");
        writePhoto(picked);

        // The picked photo is 200x400 once upright, yet the copy must come out 50x50, so the
        // requested size is met whatever the source's aspect ratio.
        bitmangoext.selectAlbum(50, 50, "avatar");
        ActivityController<NativeProxyActivity> proxy = startProxy();
        Intent chooser = shadowOf(proxy.get()).getNextStartedActivityForResult().intent;
        // The picker is wrapped in a chooser, whose EXTRA_INTENT carries the GET_CONTENT request.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(proxy.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        File copy = new File(proxy.get().getExternalFilesDir(null), "avatar.jpg");
        assertEquals(Collections.singletonList("selectAlbumSucceeded " + copy.getAbsolutePath()), listener.events);
        Bitmap result = BitmapFactory.decodeFile(copy.getPath());
        assertEquals(50, result.getWidth());
        assertEquals(50, result.getHeight());
    }

    @Test
    public void showShareReportsWhetherTheShareSheetOpened() {
        bitmangoext.showShare("Join me", "Play with me");
        ActivityController<NativeProxyActivity> proxy = startProxy();
        Intent chooser = shadowOf(proxy.get()).getNextStartedActivityForResult().intent;
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Play with me", send.getStringExtra(Intent.EXTRA_TEXT));

        // The share sheet covers the proxy, then returns to it.
        proxy.pause().stop();
        shadowOf(proxy.get()).receiveResult(chooser, Activity.RESULT_OK, null);
        proxy.destroy();
        assertEquals(Collections.singletonList("showShareClosed true"), listener.events);
    }
}
