/*
 * Checks the camera screen's controls by clicking them and reading back the Hawk keys, view state,
 * the camera's facing, dialogs and finishing state. Camera and storage are granted before each
 * test. open() builds a fully set-up MainActivity and keeps its controller, so a test can recreate
 * it or step through its lifecycle. Every tap is followed by 500 ms of looper time so that posted
 * work and countdown ticks settle before the asserts.
 */
package com.braroro.camerabeautypro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braroro.camerabeautypro.R;
import com.braroro.camerabeautypro.adapter.FilterAdapter;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.wysaid.camera.CameraInstance;

import java.time.Duration;

/** The camera screen's controls, its back button and its delay button. */
@RunWith(RobolectricTestRunner.class)
public class CameraControlsTest {

    /**
     * Kept so that a test can call recreate on it; activity is replaced with the new instance
     * afterwards, so seekBar and tap look up views on the screen now shown.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void grantCameraAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void open() {
        // setup() runs the whole lifecycle up to visible, which the capture and preview checks
        // need.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(500);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The 500 ms idle after each click lets posted work finish; a countdown tick posted for later
     * than that is still pending when tap returns.
     */
    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle(500);
    }

    private SeekBar seekBar(int id) {
        return (SeekBar) activity.findViewById(id);
    }

    /**
     * The frame starts at ratio 0.75, so the grid is width / 0.75 high, truncated: for a 320 px
     * width that gives 426, not 426.67.
     */
    @Test
    public void ratioToggleResizesTheGridWhichFollowsShowGridView() {
        open();
        View grid = activity.findViewById(R.id.frame);
        int width = activity.getScreenWidth();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals((int) (width / 0.75f), grid.getLayoutParams().height);

        // A toggle switches the ratio to 1, so the grid becomes a square as high as the screen is
        // wide.
        tap(R.id.rl_crop);
        assertEquals(1f, Hawk.get("RatioOfFrame"), 0f);
        assertEquals(width, grid.getLayoutParams().height);

        // With ShowGridView off, the next toggle returns to 0.75 and hides the grid, so its
        // visibility is read from Hawk on each toggle.
        Hawk.put("ShowGridView", false);
        tap(R.id.rl_crop);
        assertEquals(0.75f, Hawk.get("RatioOfFrame"), 0f);
        assertEquals(View.INVISIBLE, grid.getVisibility());
    }

    @Test
    public void beautySlidersKeepTheirValuesAcrossRecreate() {
        open();
        tap(R.id.rl_color_filter);
        seekBar(R.id.white_balance_seekbar).setProgress(60);
        seekBar(R.id.blur_seekbar).setProgress(10);
        seekBar(R.id.brightness_seekbar).setProgress(90);

        // recreate builds a new MainActivity; the sliders are then found in it, so their values
        // must come back from storage rather than from the old views.
        activity = controller.recreate().get();
        idle(500);
        assertEquals(60, seekBar(R.id.white_balance_seekbar).getProgress());
        assertEquals(10, seekBar(R.id.blur_seekbar).getProgress());
        assertEquals(90, seekBar(R.id.brightness_seekbar).getProgress());
        // The stored white-balance string is the one built from progress 60.
        assertEquals("@adjust whitebalance 0 1.4", Hawk.get("WhiteBalance"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void choosingAFilterAppliesItAtTheChosenIntensity() {
        open();
        tap(R.id.rl_effect);
        View panel = activity.findViewById(R.id.filter_layout);
        RecyclerView list = panel.findViewById(R.id.recycler_view);
        // Holder 2 must already be laid out on screen, or findViewHolderForAdapterPosition returns
        // null.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rl_bg_choose).performClick();
        idle(500);
        assertEquals("@adjust lut juno.png", Hawk.get("Filter"));

        SeekBar intensity = panel.findViewById(R.id.seekBar);
        // At 0% the filter has no effect, so the centre pixel shows the unfiltered colour; at 100%
        // it differs.
        intensity.setProgress(0);
        assertEquals("0%", ((TextView) panel.findViewById(R.id.tv_percent)).getText().toString());
        assertEquals(0xff808080, previewColour());
        intensity.setProgress(100);
        assertNotEquals(0xff808080, previewColour());
    }

    /**
     * Draws the preview into a bitmap of its own size and returns the centre pixel; only useful
     * under NATIVE graphics, where drawing produces real colours.
     */
    private int previewColour() {
        View preview = activity.findViewById(R.id.myGLSurfaceView);
        Bitmap bitmap = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(bitmap));
        return bitmap.getPixel(preview.getWidth() / 2, preview.getHeight() / 2);
    }

    @Test
    public void shuffleStoresAListedFilterAndSelectsItInTheFilterList() {
        open();
        // Three shuffles in a row check that each stored filter is a listed one (indexOf gives -1
        // otherwise) and that the list highlights that same row.
        FilterAdapter adapter = (FilterAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
        for (int i = 0; i < 3; i++) {
            tap(R.id.rl_shuffle);
            int stored = activity.filterList.indexOf(Hawk.get("Filter"));
            assertTrue(stored >= 0);
            assertEquals(stored, adapter.getSelectedPosition());
        }
    }

    @Test
    public void flipCameraSwitchesBetweenBackAndFront() {
        // Two cameras are registered before open(), id 0 facing back and id 1 facing front, so a
        // flip has another camera to open. The starting side is read, not assumed, and each flip
        // must open the other id.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        open();
        boolean wasBack = CameraInstance.getInstance().isBack();

        tap(R.id.rl_flip_camera);
        assertEquals(!wasBack, CameraInstance.getInstance().isBack());
        assertEquals(wasBack ? 1 : 0, ShadowCamera.getLastOpenedCameraId());
        tap(R.id.rl_flip_camera);
        assertEquals(wasBack, CameraInstance.getInstance().isBack());
        assertEquals(wasBack ? 0 : 1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void backClosesAnOpenPanelBeforeAnythingElse() {
        open();
        // Each pair is a button and the panel it opens; back must hide the panel and bring the
        // option bar back, without showing a dialog or finishing.
        for (int[] panel : new int[][] {{R.id.rl_color_filter, R.id.color_filter_layout}, {R.id.rl_effect, R.id.filter_layout}}) {
            tap(panel[0]);
            assertEquals(View.VISIBLE, activity.findViewById(panel[1]).getVisibility());
            activity.onBackPressed();
            idle(500);
            assertEquals(View.GONE, activity.findViewById(panel[1]).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.option_bar).getVisibility());
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backBeforeRatingAsksForARatingThenCloses() {
        // "Rated" is unset, so the first back shows the rating dialog instead of leaving and the
        // second back finishes.
        open();
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_rate));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAfterRatingExitsOnlyOnTwoPressesWithinTwoSeconds() {
        // The second press comes 2100 ms after the first, outside the 2 s window, so it only
        // starts a new window; the third comes 1000 ms later, inside it, and finishes.
        Hawk.put("Rated", true);
        open();
        activity.onBackPressed();
        idle(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        idle(1000);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void delayCyclesFiveTenOffAndCancelsARunningCountdown() {
        open();
        TextView count = activity.findViewById(R.id.tv_count_down);
        // Each tap moves the delay one step, 0 to 5, 10 and back to 0, and the label shows the new
        // value.
        tap(R.id.rl_delay);
        assertEquals(5, (int) Hawk.get("DelayTime"));
        assertEquals("5", count.getText().toString());

        // The countdown runs for 2500 ms; the delay tap then cancels it, and 10000 ms without a
        // started editor shows that neither the 5 s nor a new 10 s countdown fired.
        activity.findViewById(R.id.rl_take_photo).performClick();
        idle(2500);
        tap(R.id.rl_delay);
        assertEquals(10, (int) Hawk.get("DelayTime"));
        assertEquals("10", count.getText().toString());
        idle(10000);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // At 0 the count label is hidden by alpha 0.
        tap(R.id.rl_delay);
        assertEquals(0, (int) Hawk.get("DelayTime"));
        assertEquals(0f, count.getAlpha(), 0f);
        // The cancelled countdown no longer holds the shutter: a tap now captures at once.
        tap(R.id.rl_take_photo);
        assertEquals(FilterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
