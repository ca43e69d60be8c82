/*
 * Shows a saved photo after capture and lets the user share it or rate the app. onCreate reads the
 * image path from the launching intent, loads it into the preview with Glide, and wires one click
 * listener and one touch listener to the five action views. The share methods all send that same
 * path as a file URI in an ACTION_SEND intent, and the two aimed at one app fall back to that
 * app's store page. A "Rated" flag kept in Hawk decides whether the rate prompt shows; tapping
 * "rate now" sets the flag before the store opens.
 */
package com.braroro.camerabeautypro.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.braroro.camerabeautypro.AdFacade;
import com.braroro.camerabeautypro.R;

import java.io.File;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ShareActivity extends AppCompatActivity {

  LinearLayout contentLayout;
  RelativeLayout toolbar;
  RelativeLayout adLayout;
  RelativeLayout rateLayout;
  RelativeLayout rateLayout2;
  ScrollView scrollView;
  ImageView savedPhotoView;
  ImageView backButton;
  ImageView homeButton;
  ImageView facebookButton;
  ImageView instagramButton;
  ImageView otherAppButton;
  TextView rateNowText;
  TextView titleText;
  TextView saveText;

  String imagePath;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_share);

    this.contentLayout = findViewById(R.id.rl_content);
    rateLayout = findViewById(R.id.rl_rate);
    rateLayout2 = findViewById(R.id.rl_rate_2);
    savedPhotoView = findViewById(R.id.iv_saved_photo);
    backButton = findViewById(R.id.iv_back);
    homeButton = findViewById(R.id.iv_home);
    facebookButton = findViewById(R.id.iv_facebook);
    instagramButton = findViewById(R.id.iv_instagram);
    otherAppButton = findViewById(R.id.iv_other_app);
    rateNowText = findViewById(R.id.tv_rate_now);

    this.toolbar = findViewById(R.id.toolbar);
    this.titleText = findViewById(R.id.tv_content);
    saveText = this.toolbar.findViewById(R.id.tv_save);
    scrollView = findViewById(R.id.scrollview);
    adLayout = findViewById(R.id.ad_layout_wrapper);
    // The layout listener logs the content height once, on the first layout pass, when the views
    // have real sizes.
    contentLayout.getViewTreeObserver()
        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override public void onGlobalLayout() {
            Log.e("ShareActivity", "onGlobalLayout: "
                + contentLayout.getHeight()
                + ", "
                + dpToPx(ShareActivity.this, 48) + ", " + getScreenHeight());
            // Removing the listener keeps it from firing again on every later layout pass.
            contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          }
        });

    // One listener serves all five views and branches on the tapped view's id. It reads the
    // imagePath field when the click happens, not when the listener is built.
    clickListener = new View.OnClickListener() {
      @Override public void onClick(View v) {

        switch (v.getId()) {
          case R.id.iv_home:
            // finish closes this screen and returns to whatever activity started it.
            finish();
            break;
          case R.id.iv_facebook:
            shareToFacebook(imagePath);
            break;
          case R.id.iv_instagram:
            shareToInstagram(imagePath);
            break;
          case R.id.iv_other_app:
            shareToOtherApps(imagePath);
            break;
          case R.id.tv_rate_now:
            // The flag is saved before the store opens, so the prompt stays hidden on later visits
            // even if the user never rates.
            Hawk.put("Rated", true);
            rateApp();
            break;
        }
      }
    };

    // Dims a pressed view to half opacity and restores it on release or cancel. A view whose alpha
    // is some other value is left alone.
    touchListener = new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        Log.e("ShareActivity", "onTouch: " + event.getAction());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          if (v.getAlpha() == 1) {
            v.setAlpha(0.5f);
          }
        } else if (event.getAction() == MotionEvent.ACTION_UP
            || event.getAction() == MotionEvent.ACTION_CANCEL) {
          if (v.getAlpha() == 0.5f) {
            v.setAlpha(1f);
          }
        }

        // Returning false leaves the touch unconsumed, so the click listener still receives the
        // tap.
        return false;
      }
    };

    homeButton.setOnClickListener(clickListener);
    facebookButton.setOnClickListener(clickListener);
    instagramButton.setOnClickListener(clickListener);
    otherAppButton.setOnClickListener(clickListener);
    rateNowText.setOnClickListener(clickListener);

    homeButton.setOnTouchListener(touchListener);
    facebookButton.setOnTouchListener(touchListener);
    instagramButton.setOnTouchListener(touchListener);
    otherAppButton.setOnTouchListener(touchListener);
    rateNowText.setOnTouchListener(touchListener);

    Intent intent = getIntent();
    if (intent != null) {
      // The share actions use this path, so they depend on the "pathImage" extra being present.
      imagePath = intent.getStringExtra("pathImage");
      Glide.with(this)
          .load(imagePath)
          .listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
              return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
              Log.e("ShareActivity", "onResourceReady: "
                  + getContentHeight());
              // Returning false lets Glide go on and set the drawable into savedPhotoView; the
              // listener only logs.
              return false;
            }
          })
          .into(savedPhotoView);
    }
    backButton.setVisibility(View.GONE);
    homeButton.setVisibility(View.VISIBLE);
    saveText.setVisibility(View.GONE);

    // The native ad is placed into adLayout only when the "app_share" placement reports ready;
    // otherwise adLayout keeps its inflated contents.
    if (AdFacade.isAdReady(this, "app_share")) {
      AdFacade.showNativeAd(this, "app_share", adLayout,
          R.layout.layout_normal_ads_share);
    }

    // Hawk returns false when "Rated" was never stored, so first-time users see the prompt.
    if (!Hawk.get("Rated", false)) {
      rateLayout.setVisibility(View.VISIBLE);
    } else {
      rateLayout.setVisibility(View.GONE);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // The title is set on every resume, not just once in onCreate.
    this.titleText.setText("Share Photo");
  }

  View.OnClickListener clickListener;
  private View.OnTouchListener touchListener;

  public int getScreenHeight() {
    // Uses the system display metrics, not this activity's resources, so the value is the display
    // height in pixels.
    return Resources.getSystem().getDisplayMetrics().heightPixels;
  }

  /**
   * Scales dp by the display density; for example, 48 dp at density 2.0 gives 96 px.
   */
  public static float dpToPx(Context context, float valueInDp) {
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    return valueInDp * ((float) displayMetrics.density);
  }

  /**
   * Sums the heights of the ScrollView's direct children. A ScrollView holds at most one child, so
   * this is that child's height, or 0 before layout. It is used only for logging.
   */
  private int getContentHeight() {
    int height = 0;
    for (int i = 0; i < scrollView.getChildCount(); i++) {
      if (scrollView.getChildCount() > 0) {
        height += scrollView.getChildAt(i).getHeight();
      }
    }
    return height;
  }

  /**
   * Setting the package limits the share to that one app. If no activity in it accepts the intent,
   * startActivity throws ActivityNotFoundException.
   */
  private void shareToFacebook(String path) {
    Uri imageUri = Uri.fromFile(new File(path));
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("image/*");
    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
    shareIntent.setPackage("com.facebook.katana");
    Log.e("ShareActivity", "shareImageToFacebook: ");
    try {
      startActivity(shareIntent);
    } catch (ActivityNotFoundException e) {
      // Facebook is not installed: open its store page instead, as for Instagram
      openStorePage("com.facebook.katana");
    }
  }

  private void shareToOtherApps(String path) {
    Uri imageUri = Uri.fromFile(new File(path));
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("image/*");
    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
    startActivity(shareIntent);
  }

  private void shareToInstagram(String path) {
    Intent share = new Intent();
    Uri media = Uri.fromFile(new File(path));
    share.setAction(Intent.ACTION_SEND);
    share.putExtra(Intent.EXTRA_STREAM, media);
    share.setType("image/*");
    share.setPackage("com.instagram.android");
    // ActivityNotFoundException has to be caught before Exception because it is a subclass. Other
    // failures are only logged.
    try {
      startActivity(share);
    } catch (ActivityNotFoundException e) {
      // Instagram is not installed: open its store page instead
      openStorePage("com.instagram.android");
      e.printStackTrace();
    } catch (Exception e) {
      Log.e("ShareActivity", "share: " + e.getMessage());
    }
  }

  /** Opens the store page of a share target that is not installed. */
  private void openStorePage(String packageName) {
    Intent i = new Intent(Intent.ACTION_VIEW);
    // NEW_TASK opens the store page in its own task instead of on top of this one.
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    i.setData(Uri.parse("market://details?id=" + packageName));
    startActivity(i);
  }

  /**
   * Tries the market: scheme first. When no installed app handles that scheme, it falls back to
   * the web store page for this package.
   */
  private void rateApp() {
    Uri uri = Uri.parse("market://details?id=" + getPackageName());
    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      startActivity(goToMarket);
    } catch (ActivityNotFoundException e) {
      startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
    }
  }

  @Override protected void attachBaseContext(Context newBase) {
    // Calligraphy has to wrap the base context before any views are inflated, so layouts pick up
    // their custom fonts.
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }
}
