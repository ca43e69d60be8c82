/*
 * Drives MainActivity under Robolectric through the shutter path: a tap, an optional countdown set
 * by Hawk "DelayTime", a capture cropped to the Hawk "RatioOfFrame" width-to-height ratio, and a
 * saved file whose path goes to FilterActivity as "UrlImage". The clock is advanced by idle, so
 * countdown ticks and posted work run in a fixed order with no real waiting. savedSize takes the
 * started intent, checks that the file exists and reads its size. Each test writes the Hawk
 * settings it needs before the tap that uses them.
 */
package com.braroro.camerabeautypro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.braroro.camerabeautypro.R;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.wysaid.view.CameraRecordGLSurfaceView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** The shutter on the camera screen: countdown, capture, crop to the frame ratio, save, editor. */
@RunWith(RobolectricTestRunner.class)
public class CameraCaptureTest {

    /**
     * Advances the main looper's clock by millis and runs every task posted for that span, so a 5
     * s countdown finishes in one call.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * When granted is false nothing is granted here, but permissions granted earlier in the same
     * test still hold, which the permission test relies on.
     */
    private static MainActivity open(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // setup() runs create, start, resume and visible; the 500 ms idle lets work posted while
        // the screen appears finish before the first tap.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        return activity;
    }

    /** Sets the preview (so picture) size, takes a photo at once and returns the saved image's size. */
    private static String shoot(MainActivity activity, int width, int height) {
        ((CameraRecordGLSurfaceView) activity.findViewById(R.id.myGLSurfaceView)).presetRecordingSize(width, height);
        // Only 500 ms pass, so this captures only when no delay is set; with a countdown running,
        // savedSize gets a null intent and fails.
        activity.findViewById(R.id.rl_take_photo).performClick();
        idle(500);
        return savedSize(activity);
    }

    /** The size of the image whose path went to the editor, checking the file is there. */
    private static String savedSize(MainActivity activity) {
        // Robolectric removes the intent it returns, so each capture can be read once and a later
        // call sees only later starts.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), started.getComponent().getClassName());
        File file = new File(started.getStringExtra("UrlImage"));
        assertTrue(file.exists());
        // inJustDecodeBounds fills outWidth and outHeight without decoding pixels, which is all
        // the size check needs.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options.outWidth + "x" + options.outHeight;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shutterWithFiveSecondDelayCapturesSquareAndOpensEditor() {
        // With a 5 s delay, 4500 ms in the countdown shows "1" and nothing has started; another
        // 1000 ms passes the 5 s mark and the capture is saved.
        Hawk.put("DelayTime", 5);
        Hawk.put("RatioOfFrame", 1f);
        MainActivity activity = open(true);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_permission).getVisibility());

        activity.findViewById(R.id.rl_take_photo).performClick();
        idle(4500);
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_count_down)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        idle(1000);
        // The stand-in camera's 480x640 picture, cropped to a 480x480 square.
        assertEquals("480x480", savedSize(activity));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void threeByFourFrameCropsNarrowPicturesAndKeepsWideOnes() {
        // The ratio is width over height: 300x800 (0.375) is narrower than 0.75, so its height is
        // cut to 300 / 0.75 = 400, giving 300x400; 640x480 (1.33) is wider and is saved whole.
        Hawk.put("RatioOfFrame", 0.75f);
        assertEquals("300x400", shoot(open(true), 300, 800));
        assertEquals("640x480", shoot(open(true), 640, 480));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shutterIsNotLockedByAnEarlyTapOrByLeavingDuringTheCountdown() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The screen is resumed but not yet visible, so the tap just below starts no capture.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.rl_take_photo).performClick(); // the camera opens once the screen shows
        assertNull(shadowOf(activity).getNextStartedActivity());
        controller.visible();
        idle(500);
        // No ratio is set here; 300x400 already has the 0.75 ratio the crop uses by default, so it
        // comes back unchanged.
        assertEquals("300x400", shoot(activity, 300, 400));

        // The countdown is started 2000 ms in and the screen is left; if it kept running it would
        // fire within the next 5000 ms, so a null intent shows it stopped. The fresh tap then
        // counts a full 5 s and captures.
        Hawk.put("DelayTime", 5);
        controller.pause().resume();
        activity.findViewById(R.id.rl_take_photo).performClick();
        idle(2000);
        controller.pause().resume(); // leaving stops the countdown
        idle(5000);
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.rl_take_photo).performClick();
        idle(5500);
        assertEquals("300x400", savedSize(activity));
    }

    @Test
    public void withoutCameraPermissionTheOverlayShowsAndAsks() {
        // Nothing is granted, so the overlay covers the screen and the request includes CAMERA.
        MainActivity activity = open(false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_permission).getVisibility());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));

        // Once storage is granted, the next screen asks for CAMERA alone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = open(false); // storage granted, the camera still asked for
        assertEquals(Arrays.asList(Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }
}
