/*
 * Robolectric tests of SlideIntroActivity, which picks its path from the Hawk flag isFirstTime.
 * When the flag is unset it is a first launch: the Start Now view is visible, and a click clears
 * the flag. When the flag is false it is a returning user: the view is gone, and moving the main
 * looper's clock triggers the move on. Both paths end in assertStarted, which checks the two
 * started screens and that the intro finishes.
 */
package com.braroro.camerabeautypro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.orhanobut.hawk.Hawk;
import com.braroro.camerabeautypro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The intro screen: Start Now on the first launch, a timed move on for a returning user.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Test
    public void firstLaunchStartNowStoresFlagAndOpensCameraThenStartAd() {
        SlideIntroActivity intro = Robolectric.buildActivity(SlideIntroActivity.class).setup().get();
        // Runs the main-looper tasks that are already due, so work the activity posted during
        // setup has run before visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        View startNow = intro.findViewById(R.id.tv_start_now);
        assertEquals(View.VISIBLE, startNow.getVisibility());

        startNow.performClick();

        // The default true comes back only when the key is absent, so false proves the click
        // stored false.
        assertFalse(Hawk.get("isFirstTime", true));
        assertStarted(intro);
    }

    @Test
    public void returningUserSeesNoButtonAndMovesOnAfterSevenSeconds() {
        // Stored before the build, so the screen is created already in returning-user mode.
        Hawk.put("isFirstTime", false);
        SlideIntroActivity intro = Robolectric.buildActivity(SlideIntroActivity.class).setup().get();
        assertEquals(View.GONE, intro.findViewById(R.id.tv_start_now).getVisibility());

        // 6.9 s of simulated time is still short of the 7 s move on, so nothing has started and
        // the intro is still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6900));
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertFalse(intro.isFinishing());

        // Another 0.2 s takes the clock to 7.1 s, past the 7 s mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertStarted(intro);
    }

    @Test
    public void returningUserWhoLeavesWithBackIsNotTakenOn() {
        Hawk.put("isFirstTime", false);
        ActivityController<SlideIntroActivity> controller = Robolectric.buildActivity(SlideIntroActivity.class).setup();
        // Back and a full teardown both come before the clock passes 7 s, so a move on that was
        // still queued would show up below as a started activity.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /** The camera screen opens, then the start ad over it (newest first here), and the intro ends. */
    private static void assertStarted(SlideIntroActivity intro) {
        ShadowActivity shadow = shadowOf(intro);
        assertEquals(StartActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // A third start of any kind fails here, so exactly these two screens were opened.
        assertNull(shadow.getNextStartedActivity());
        assertTrue(intro.isFinishing());
    }
}
