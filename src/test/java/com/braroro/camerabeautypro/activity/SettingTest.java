/*
 * Robolectric tests that tap SettingActivity's rows, then read back what it stored in Hawk, which
 * intents it started and which dialogs it showed. One ActivityController per test instance is kept
 * so a test can recreate the same activity. Both open() and tap() let 500 ms of main-looper time
 * pass so posted work settles. tap() also pops the newest started intent, or null if the tap
 * started nothing.
 */
package com.braroro.camerabeautypro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import com.braroro.camerabeautypro.R;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/** The settings screen: its switches, rate, share, about and privacy rows, and its native ad. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private static final String PACKAGE = "com.braroro.camerabeautypro";

    /**
     * Built but not yet created: open() runs setup on it, and recreate() later needs this same
     * controller.
     */
    private final ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class);

    private SettingActivity open() {
        SettingActivity activity = controller.setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // A fixed 500 ms of simulated time rather than idling until empty, so work posted further
        // ahead than that has not run yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static Intent tap(SettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        // Pops from the shadow's queue, so calling again for the same tap would give the next
        // older start, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void switchesStoreTheirStateAndShowItAgainAfterRecreate() {
        SettingActivity activity = open();
        // With nothing stored yet in a fresh test, both switches show on.
        assertTrue(((CompoundButton) activity.findViewById(R.id.sb_smart_lock)).isChecked());
        assertTrue(((CompoundButton) activity.findViewById(R.id.sb_show_gridview)).isChecked());
        tap(activity, R.id.sb_smart_lock);
        tap(activity, R.id.sb_show_gridview);
        // Read with default true, so false proves each tap stored false rather than leaving the
        // key absent.
        assertFalse(Hawk.get("SmartLock", true));
        assertFalse(Hawk.get("ShowGridView", true));

        // recreate() hands back a new instance, and its switches must still show off.
        activity = controller.recreate().get();
        assertFalse(((CompoundButton) activity.findViewById(R.id.sb_smart_lock)).isChecked());
        assertFalse(((CompoundButton) activity.findViewById(R.id.sb_show_gridview)).isChecked());
    }

    @Test
    public void rateStoresRatedAndOpensTheStoreOrElseTheWebPage() {
        SettingActivity activity = open();
        // The rate row only opens a dialog and starts nothing by itself.
        assertNull(tap(activity, R.id.ll_rate));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_rate).performClick();
        assertTrue(Hawk.get("Rated", false));
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + PACKAGE), store.getData());

        // With no store app to take market:// links, the web page opens instead.
        Application app = RuntimeEnvironment.getApplication();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + PACKAGE));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(app).checkActivities(true);
        tap(activity, R.id.ll_rate);
        // The second rate tap shows a new dialog, so the latest one is fetched again.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_rate).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void shareAboutAndPrivacyRowsOpenWhatTheyShould() {
        SettingActivity activity = open();
        Intent share = tap(activity, R.id.ll_share);
        // The send intent is wrapped in a chooser, and the inner ACTION_SEND travels in
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + PACKAGE));

        assertNull(tap(activity, R.id.ll_info));
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views by their text, so exactly one view in the dialog's
        // whole tree must carry the about message.
        about.getWindow().getDecorView().findViewsWithText(found,
                activity.getString(R.string.about_message), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());

        Intent privacy = tap(activity, R.id.ll_policy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // Only the scheme is checked, so the policy address can change without breaking this test.
        assertEquals("https", privacy.getData().getScheme());
    }

    @Test
    public void nativeAdShowsInItsSlot() {
        SettingActivity activity = open();
        // The call-to-action view is searched for inside ad_layout_wrapper, so finding it proves
        // the native ad view was added to that slot once open() let the posted load answer arrive.
        assertNotNull(activity.findViewById(R.id.ad_layout_wrapper).findViewById(R.id.ad_call_to_action));
    }
}
