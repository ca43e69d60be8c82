/*
 * Robolectric test of StartActivity's countdown. The count text starts at 5 and drops by one for
 * each second of main-looper time. While it runs, the close text does nothing and the close icon
 * stays hidden. At 0 the native ad fills its slot, the count hides and the icon appears; tapping
 * the icon finishes the screen and starts MainActivity.
 */
package com.braroro.camerabeautypro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braroro.camerabeautypro.AdFacade;
import com.braroro.camerabeautypro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start-up ad screen: its ad, the 5-second count and the way back to the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Test
    public void showsAdCountsDownAndClosesToCamera() {
        // A fresh load is on its way when the screen asks to show the ad: it shows once loaded.
        AdFacade.destroyAd(RuntimeEnvironment.getApplication(), "app_start");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TextView count = start.findViewById(R.id.tv_count);
        View closeText = start.findViewById(R.id.tv_close);
        View closeIcon = start.findViewById(R.id.iv_close);
        assertEquals("5", count.getText().toString());

        // Five rounds, each tapping close too early and then advancing one second, so the count
        // reads 4, 3, 2, 1 and finally 0.
        for (int left = 4; left >= 0; left--) {
            closeText.performClick();
            assertFalse(start.isFinishing());
            assertEquals(View.GONE, closeIcon.getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(String.valueOf(left), count.getText().toString());
        }
        ViewGroup wrapper = start.findViewById(R.id.ad_layout_wrapper);
        assertEquals(1, wrapper.getChildCount());
        // Only a non-empty title is checked; by now the posted load has answered.
        assertFalse(((TextView) wrapper.findViewById(R.id.ad_title)).getText().toString().isEmpty());
        assertEquals(View.GONE, count.getVisibility());
        assertEquals(View.VISIBLE, closeIcon.getVisibility());
        // Reaching 0 opens nothing by itself; the screen waits for the icon to be tapped.
        assertNull(shadowOf(start).getNextStartedActivity());

        closeIcon.performClick();
        assertTrue(start.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
