/*
 * Opens AdsActivity from MainActivity's trigger button and polls the views until the ad or the
 * gift animation reaches the expected state. Each polling round sleeps 5 ms of real time and then
 * advances the looper clock, for at most 1000 rounds. A final 500 ms idle lets ending callbacks
 * run before the assertions.
 */
package com.braroro.camerabeautypro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.braroro.camerabeautypro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The gift screen opened from the camera screen's trigger button. Lottie loads its composition
 * on a background thread and steps its frames by the real clock, so the waits below sleep too.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTriggerTest {

    @Test
    public void opensFromCameraShowsAdAndCloses() throws Exception {
        AdsActivity ads = openFromCamera();
        ViewGroup adContainer = ads.findViewById(R.id.ad_container);
        // Polls for up to about 5 s of real time and 50 s of looper time; a timeout ends the loop
        // quietly and the assertion below reports it.
        for (int i = 0; i < 1000 && adContainer.getChildCount() == 0; i++) {
            Thread.sleep(5);
            idle(50);
        }
        idle(500);
        assertEquals(1, adContainer.getChildCount());
        assertEquals(View.VISIBLE, ads.findViewById(R.id.layout_container).getVisibility());
        // With the ad showing, the gift animation must be hidden and the ad layout visible.
        assertEquals(View.GONE, ads.findViewById(R.id.giftAnimationView).getVisibility());

        ads.findViewById(R.id.btn_close).performClick();
        // idle(0) runs what is due now, which is enough for the close click to finish the
        // activity.
        idle(0);
        assertTrue(ads.isFinishing());
    }

    @Test
    public void refreshReplaysGiftAndShowsAdWhenItEnds() throws Exception {
        AdsActivity ads = openFromCamera();
        LottieAnimationView gift = ads.findViewById(R.id.giftAnimationView);
        // The composition arrives from a background thread, so only real sleeps let it appear;
        // idle(0) just runs the posted result.
        for (int i = 0; i < 1000 && gift.getComposition() == null; i++) {
            Thread.sleep(5);
            idle(0);
        }
        assertNotNull(gift.getComposition());
        // Waits for the first playback to end, which is what brings the ad in.
        for (int i = 0; i < 1000 && gift.isAnimating(); i++) {
            Thread.sleep(5);
            idle(50);
        }
        idle(500);
        ViewGroup adContainer = ads.findViewById(R.id.ad_container);
        View shownAd = adContainer.getChildAt(0);
        assertNotNull(shownAd);

        // Refresh must restart the gift at once, which is checked here before any idling.
        ads.findViewById(R.id.iv_refresh).performClick();
        assertEquals(View.VISIBLE, gift.getVisibility());
        assertTrue(gift.isAnimating());
        for (int i = 0; i < 1000 && gift.isAnimating(); i++) {
            // The old ad view must stay in place for the whole replay, so the new ad appears only
            // after the animation ends.
            assertSame(shownAd, adContainer.getChildAt(0));
            Thread.sleep(5);
            idle(50);
        }
        idle(500);
        // A different child afterwards shows that the refresh put in a new ad view.
        assertNotSame(shownAd, adContainer.getChildAt(0));
        assertEquals(View.GONE, gift.getVisibility());
    }

    private static AdsActivity openFromCamera() {
        MainActivity camera = Robolectric.buildActivity(MainActivity.class).setup().get();
        camera.findViewById(R.id.rl_trigger).performClick();
        // The camera screen only records the intent; the AdsActivity is built from it here, so it
        // gets the same extras.
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals(AdsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AdsActivity.class, intent).setup().get();
    }

    private static void idle(long millis) {
        // idleFor moves the paused looper's clock by millis and runs the tasks due by then; 0 runs
        // only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
