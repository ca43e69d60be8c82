/*
 * Robolectric tests of ShareActivity, each opened on a 30 by 40 blue JPEG that is written to the
 * cache folder before every test and passed in the pathImage extra. Glide decodes the photo in the
 * background, so the first test polls the main looper until the image view holds a drawable. Glide
 * is torn down after each test so none of its state carries over. The other tests cover the rate
 * banner, stored in Hawk under Rated, and the Facebook button's fallback to the store when no app
 * takes its intent.
 */
package com.braroro.camerabeautypro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braroro.camerabeautypro.AdFacade;
import com.braroro.camerabeautypro.R;
import com.bumptech.glide.Glide;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The share screen shown after saving. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private File photo;

    @Before
    public void setUp() throws Exception {
        photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.jpg");
        Bitmap bitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The exact bytes don't matter, only that Glide can decode the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @After
    public void tearDown() {
        // Glide keeps a process-wide instance, and tearing it down stops its state leaking into
        // the next test.
        Glide.tearDown();
    }

    @Test
    public void showsThePhotoAndItsAdSharesItAndGoesHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The ad checked below therefore comes from a fresh load, which the ads SDK answers later
        // on the main looper.
        AdFacade.destroyAd(app, "app_share"); // as the editor does when it opens
        shadowOf(Looper.getMainLooper()).idle();
        ShareActivity share = open();
        ImageView shown = share.findViewById(R.id.iv_saved_photo);
        // Up to 500 rounds of 20 ms, about 10 s in all, waiting for the background decode. Each
        // round idles the main looper so Glide's result can be delivered to the view.
        for (int i = 0; shown.getDrawable() == null; i++) {
            assertTrue("photo not shown", i < 500);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ViewGroup ad = share.findViewById(R.id.ad_layout_wrapper);
        // Exactly one child: the native ad view, filled with StandInAd's fixed title.
        assertEquals(1, ad.getChildCount());
        assertEquals("Stand-in ad", ((TextView) ad.findViewById(R.id.ad_title)).getText().toString());

        // performClick returns true only when a click listener ran.
        assertTrue(share.findViewById(R.id.iv_other_app).performClick());
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        assertEquals(Uri.fromFile(photo), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        assertTrue(share.findViewById(R.id.iv_home).performClick());
        assertTrue(share.isFinishing());
    }

    @Test
    public void rateNowOpensTheStoreOnce() {
        ShareActivity share = open();
        assertEquals(View.VISIBLE, share.findViewById(R.id.rl_rate).getVisibility());
        assertTrue(share.findViewById(R.id.tv_rate_now).performClick());
        assertTrue(Hawk.get("Rated", false));
        Intent store = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + share.getPackageName(), store.getDataString());
        // A second ShareActivity, opened after Rated was stored, hides the banner.
        assertEquals(View.GONE, open().findViewById(R.id.rl_rate).getVisibility());
    }

    @Test
    public void facebookWithoutItsAppOpensItsStorePage() {
        // From here on, intents without a resolver fail. Only the Facebook store link is made
        // resolvable, so the click must end on that page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana"));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "com.android.vending";
        storeApp.activityInfo.name = "Store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(store, storeApp);
        ShareActivity share = open();
        assertTrue(share.findViewById(R.id.iv_facebook).performClick());
        assertEquals(store.getData(), shadowOf(share).getNextStartedActivity().getData());
    }

    private ShareActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("pathImage", photo.getPath());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // One second of simulated time lets the posted ad answer and other queued work run before
        // the test looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return share;
    }
}
