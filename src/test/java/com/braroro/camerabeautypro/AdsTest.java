/*
 * Exercises AdManager's placement life cycle through AdFacade against the real placements table.
 * Each scenario starts with destroyAd, so the placement is freshly loading, then drains the main
 * looper with idle to let the load finish. It then checks readiness, shown dialogs or container
 * children. Dialog counts are compared with a count taken at the start, because dialogs shown
 * earlier may already be listed. emptyUnit edits AdManager.table directly, and restoreTable resets
 * it so the next run reads the asset again.
 */
package com.braroro.camerabeautypro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braroro.camerabeautypro.activity.AdsActivity;
import com.braroro.camerabeautypro.activity.MainActivity;
import com.braroro.camerabeautypro.activity.SlideIntroActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * AdManager through AdFacade, with the placements of assets/ad_placements.properties.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void restoreTable() {
        // Order matters: the table is cleared first, so the fresh loaders that destroyAd builds
        // read the asset's unit ids instead of edited empty ones.
        AdManager.table = null;
        for (String id : new String[]{"app_start", "app_trigger", "popup_trigger"}) {
            AdFacade.destroyAd(app, id);
        }
    }

    @Test
    public void nativeAdStaysReadyWhenShownAndDestroyLoadsAFreshOne() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // destroyAd starts a fresh load, so readiness stays false until the looper delivers the
        // loader's result.
        AdFacade.destroyAd(screen, "app_setting");
        assertFalse(AdFacade.isAdReady(screen, "app_setting"));
        idle();
        assertTrue(AdFacade.isAdReady(screen, "app_setting"));

        ViewGroup container = new FrameLayout(screen);
        AdFacade.showNativeAd(screen, "app_setting", container, R.layout.layout_normal_ads_setting);
        // A second show of the same ready native ad is expected to leave exactly one child, and
        // readiness stays true because only interstitials are used up.
        AdFacade.showNativeAd(screen, "app_setting", container, R.layout.layout_normal_ads_setting);
        assertEquals(1, container.getChildCount());
        assertFalse(((TextView) container.findViewById(R.id.ad_title)).getText().toString().isEmpty());
        assertTrue(AdFacade.isAdReady(screen, "app_setting"));

        // Destroying drops the shown ad's entry, so readiness is false until the replacement
        // loads.
        AdFacade.destroyAd(screen, "app_setting");
        assertFalse(AdFacade.isAdReady(screen, "app_setting"));
        idle();
        assertTrue(AdFacade.isAdReady(screen, "app_setting"));
    }

    @Test
    public void interstitialIsUsedUpOnceShownAndAnEarlyShowWaitsForTheLoad() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AdFacade.destroyAd(screen, "popup_finish");
        idle();
        // Baseline count, since dialogs shown earlier stay in ShadowDialog's list.
        int shown = ShadowDialog.getShownDialogs().size();

        // The ad is ready, so showAd displays it synchronously as a dialog and clears readiness.
        AdFacade.showAd(screen, "popup_finish");
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertFalse(AdFacade.isAdReady(screen, "popup_finish"));

        // The ad is not ready now, so this only sets showWhenLoaded and starts a load, and no
        // dialog appears yet. After idle the load completes, Placement shows the ad, and readiness
        // is false again.
        AdFacade.showAd(screen, "popup_finish");
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        idle();
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
        assertFalse(AdFacade.isAdReady(screen, "popup_finish"));

        // showWhenLoaded was cleared by the last load, so this preload brings the ad in without a
        // third dialog.
        AdFacade.preloadAd(screen, "popup_finish");
        idle();
        assertTrue(AdFacade.isAdReady(screen, "popup_finish"));
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void emptyUnitIdReportsFailureAndIntroGoesOnWithoutStartAd() {
        // An empty unit id is expected to make the loader report failure, which reaches the
        // listener after idle.
        emptyUnit("app_start");
        Result result = new Result();
        AdFacade.preloadAdWithListener(app, "app_start", result);
        idle();
        assertTrue(result.failed);
        assertFalse(result.loaded);
        assertFalse(AdFacade.isAdReady(app, "app_start"));

        // With no start ad ready, the intro's start button must go straight to MainActivity and
        // start nothing else.
        SlideIntroActivity intro = Robolectric.buildActivity(SlideIntroActivity.class).setup().get();
        idle();
        intro.findViewById(R.id.tv_start_now).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void triggerScreenFallsBackToPopupAdThenToAMessage() {
        // With the trigger placement failing, AdsActivity is expected to show the popup placement
        // as a dialog, leave its container empty and finish.
        emptyUnit("app_trigger");
        int shown = ShadowDialog.getShownDialogs().size();
        AdsActivity ads = Robolectric.buildActivity(AdsActivity.class).setup().get();
        idle();
        assertTrue(ads.isFinishing());
        assertEquals(0, ((ViewGroup) ads.findViewById(R.id.ad_container)).getChildCount());
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // The popup placement is loaded again for next time.
        assertTrue(AdFacade.isAdReady(app, "popup_trigger"));

        // Now both placements fail, so no dialog is added and a toast is shown instead.
        emptyUnit("popup_trigger");
        ads = Robolectric.buildActivity(AdsActivity.class).setup().get();
        idle();
        assertTrue(ads.isFinishing());
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("Oops… Try again later…", ShadowToast.getTextOfLatestToast());
    }

    /** Gives the placement a loader whose unit id is empty. */
    private void emptyUnit(String id) {
        // The first destroyAd makes sure the table has been read, because setProperty needs a
        // non-null table; the second rebuilds the loader so it picks up the empty id.
        AdFacade.destroyAd(app, id);
        AdManager.table.setProperty(id + ".unit", "");
        AdFacade.destroyAd(app, id);
    }

    private static void idle() {
        // Runs only the tasks due now, without moving the clock, so delayed posts stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records which callback fired, so a failure can be told apart from no report at all.
     */
    private static class Result extends AdCallback {
        boolean loaded;
        boolean failed;

        @Override
        public void onAdLoaded() {
            loaded = true;
        }

        @Override
        public void onAdFailed() {
            failed = true;
        }
    }
}
