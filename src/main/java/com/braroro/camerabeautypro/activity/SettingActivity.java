/*
 * Settings screen with a row of action items, two persisted toggles and a native banner ad.
 * onCreate looks up the views, shares one click listener and one touch-feedback listener across
 * the rows, and connects both switches to a listener that writes their state to Hawk. Dialog
 * actions store the open Dialog in a shared field, which onBackPressed checks to dismiss it before
 * closing the screen. The banner is requested at the end of onCreate and filled into adLayout only
 * if it loads.
 */
package com.braroro.camerabeautypro.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.kyleduo.switchbutton.SwitchButton;
import com.braroro.camerabeautypro.AdCallback;
import com.braroro.camerabeautypro.AdFacade;
import com.braroro.camerabeautypro.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SettingActivity extends AppCompatActivity {
    RelativeLayout toolbar, adLayout;
    LinearLayout howToUseLayout, infoLayout, policyLayout, feedbackLayout, rateLayout, shareLayout;
    TextView saveText, titleText;
    ImageView backButton;
    SwitchButton gridViewSwitch, smartLockSwitch;
    /**
     * A single listener serves every row and picks the action from the view id; ids without a
     * case, such as the how-to-use and feedback rows, do nothing on click.
     */
    View.OnClickListener clickListener;
    CompoundButton.OnCheckedChangeListener checkedListener;
    /**
     * Holds the most recently created dialog; each new dialog replaces the previous reference.
     */
    Dialog dialog;
    /**
     * Set true when a dialog is opened and not cleared when it is dismissed by its own buttons, so
     * onBackPressed also checks isShowing.
     */
    boolean dialogShowing;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls come before setContentView, where the title feature must still be
        // requestable.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting);
        toolbar = findViewById(R.id.toolbar);
        saveText = findViewById(R.id.tv_save);
        titleText = findViewById(R.id.tv_content);
        backButton = findViewById(R.id.iv_back);
        howToUseLayout = findViewById(R.id.ll_howtouse);
        infoLayout = findViewById(R.id.ll_info);
        policyLayout = findViewById(R.id.ll_policy);
        feedbackLayout = findViewById(R.id.ll_feedback);
        rateLayout = findViewById(R.id.ll_rate);
        shareLayout = findViewById(R.id.ll_share);
        gridViewSwitch = findViewById(R.id.sb_show_gridview);
        smartLockSwitch = findViewById(R.id.sb_smart_lock);
        adLayout = findViewById(R.id.ad_layout_wrapper);

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.ll_info:
                        showAboutDialog();
                        break;
                    case R.id.ll_policy:
                        openPrivacyPolicy();
                        break;
                    case R.id.ll_rate:
                        showRateDialog();
                        break;
                    case R.id.ll_share:
                        shareApp();
                        break;
                    case R.id.iv_back:
                        finish();
                        break;
                }
            }
        };

        howToUseLayout.setOnClickListener(clickListener);
        infoLayout.setOnClickListener(clickListener);
        policyLayout.setOnClickListener(clickListener);
        feedbackLayout.setOnClickListener(clickListener);
        rateLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press feedback dims the view to 0.5 on down and restores it on up or cancel.
                // 0.5f is exactly representable, so the == check matches.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (v.getAlpha() == 1)
                        v.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (v.getAlpha() == 0.5f)
                        v.setAlpha(1f);
                }
                // Returning false leaves the event unconsumed so the click listener still receives
                // the tap after the alpha change.
                return false;
            }
        };

        howToUseLayout.setOnTouchListener(touchListener);
        infoLayout.setOnTouchListener(touchListener);
        policyLayout.setOnTouchListener(touchListener);
        feedbackLayout.setOnTouchListener(touchListener);
        rateLayout.setOnTouchListener(touchListener);
        shareLayout.setOnTouchListener(touchListener);
        backButton.setOnTouchListener(touchListener);

        checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each switch writes its own Hawk key, and the keys must match those read back
                // below.
                switch (compoundButton.getId()) {
                    case R.id.sb_smart_lock:
                        Hawk.put("SmartLock", b);
                        break;
                    case R.id.sb_show_gridview:
                        Hawk.put("ShowGridView", b);
                        break;
                }
            }
        };

        // The listeners are attached before the saved values are restored, so when a restored
        // value differs from the current switch state the listener writes it back unchanged.
        smartLockSwitch.setOnCheckedChangeListener(checkedListener);
        gridViewSwitch.setOnCheckedChangeListener(checkedListener);
        titleText.setText("Setting");
        // Both settings default to true when nothing has been saved yet.
        smartLockSwitch.setChecked(Hawk.get("SmartLock", true));
        gridViewSwitch.setChecked(Hawk.get("ShowGridView", true));
        loadBannerAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared toolbar layout includes a save label, which this screen keeps hidden on every
        // resume.
        saveText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open dialog; only when none is showing does the screen
        // finish.
        if (dialogShowing && dialog != null && dialog.isShowing())
            dialog.dismiss();
        else {
            finish();
            dialogShowing = false;
        }
    }

    private View.OnTouchListener touchListener;

    private void openStore() {
        // The market scheme opens the store app directly; if no activity handles it,
        // ActivityNotFoundException triggers the web store page as a fallback.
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

    private void showRateDialog() {
        dialogShowing = true;
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A color of 0 is fully transparent, so only the popup layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.pop_up_rate);
        TextView notNowButton = dialog.findViewById(R.id.tv_not_now);
        final TextView rateButton = dialog.findViewById(R.id.tv_rate);

        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Hawk.put("Rated", true) runs before the store opens, whether or not the user actually
                // rates.
                Hawk.put("Rated", true);
                openStore();
            }
        });

        dialog.show();
    }

    private void showAboutDialog() {
        dialogShowing = true;
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.pop_up_about);

        dialog.show();
    }


    /**
     * Opens the policy page in whichever app handles ACTION_VIEW for that URI.
     */
    private void openPrivacyPolicy() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://google.com"));
        startActivity(intent);
    }

    private void shareApp() {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Camera Beauty Pro");
            String sAux = "https://play.google.com/store/apps/details?id=" + getPackageName();
            sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
            // The chooser lets the user pick a target app; any exception from the share attempt is
            // caught and ignored, leaving the screen unchanged.
            startActivity(Intent.createChooser(sendIntent, "choose one"));
        } catch (Exception e) {
        }
    }

    private void loadBannerAd() {
        // Uses its own "app_setting" trigger, distinct from the ad screen's triggers; the native
        // ad goes into adLayout only after a successful load.
        AdFacade.preloadAdWithListener(this, "app_setting", new AdCallback() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("SettingActivity", "onAdLoaded: ");
                AdFacade.showNativeAd(SettingActivity.this, "app_setting", adLayout, R.layout.layout_normal_ads_setting);
            }

            @Override
            public void onAdFailed() {
                super.onAdFailed();
                Log.e("SettingActivity", "c: ");
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
