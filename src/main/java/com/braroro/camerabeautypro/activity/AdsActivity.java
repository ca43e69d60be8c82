/*
 * Full-screen ad screen that plays reveal animations while an ad loads, then slides the ad content
 * in. loadAd starts the preload: if the ad arrives while the gift animation is still running, the
 * gift's end callback shows it; otherwise it is shown at once. If the load fails, a popup ad is
 * requested and the activity finishes whatever that popup's outcome. The refresh button hides the
 * content, replays the reveal animations and calls loadAd again, so the cycle can repeat any
 * number of times.
 */
package com.braroro.camerabeautypro.activity;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.braroro.camerabeautypro.AdCallback;
import com.braroro.camerabeautypro.AdFacade;
import com.braroro.camerabeautypro.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AdsActivity extends AppCompatActivity {

    @BindView(R.id.layout_container) RelativeLayout layoutContainer;
    @BindView(R.id.ad_container) RelativeLayout adContainer;
    @BindView(R.id.lightBoxAnimation) LottieAnimationView lightBoxAnimation;
    @BindView(R.id.giftAnimationView) LottieAnimationView giftAnimationView;

    /**
     * Ad trigger keys passed to AdFacade, assigned in onCreate; the same key must be used for
     * preload, readiness check and display.
     */
    private String appTrigger;
    private String popupTrigger;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_trigger);
        ButterKnife.bind(this);
        appTrigger = "app_trigger";
        popupTrigger = "popup_trigger";

        // Covers the case where the ad finished loading during the animation: onAdLoaded skipped
        // showAd, so the end of the animation is the point where a ready ad gets shown.
        giftAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (AdFacade.isAdReady(AdsActivity.this, appTrigger)) showAd();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // Runs after the listener is attached, so an ad that loads quickly is still caught by one
        // of the two paths.
        loadAd();
    }

    private void loadAd() {
        AdFacade.preloadAdWithListener(this, appTrigger, new AdCallback() {
            @Override
            public void onAdLoaded() {
                // While the gift animation plays, showing is deferred to its end callback instead
                // of cutting the animation short.
                if (!giftAnimationView.isAnimating()) {
                    showAd();
                }
            }

            @Override
            public void onAdFailed() {
                // A failed native ad falls back to the popup trigger; the screen closes after that
                // attempt.
                showPopupAd();
            }
        });
    }

    private void showAd() {
        showContent();
        AdFacade.showNativeAd(AdsActivity.this, appTrigger, adContainer, R.layout.layout_ad_trigger);
    }

    private void showPopupAd() {
        AdFacade.loadAd(AdsActivity.this, popupTrigger, new AdCallback() {
            @Override
            public void onAdLoaded() {
                // Preloads the next popup ad before closing so a later popup request has one
                // ready.
                AdFacade.preloadAd(AdsActivity.this, popupTrigger);
                finish();
            }

            @Override
            public void onAdFailed() {
                // Without a popup ad there is nothing to show, so the user gets a short message
                // and the screen closes.
                Toast.makeText(AdsActivity.this, "Oops… Try again later…", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Makes the container visible and slides it in over 300 ms; only when the slide stops are the
     * two animation views removed with GONE, so they stay behind the incoming content during the
     * transition.
     */
    private void showContent() {
        layoutContainer.setVisibility(View.VISIBLE);
        ViewAnimator.animate(layoutContainer).slideTopIn().duration(300L).onStop(new AnimationListener.Stop() {
            @Override
            public void onStop() {
                lightBoxAnimation.setVisibility(View.GONE);
                giftAnimationView.setVisibility(View.GONE);
            }
        }).start();

        // Pausing instead of stopping keeps the current frames; hideContent later restarts them
        // with playAnimation.
        lightBoxAnimation.pauseAnimation();
        giftAnimationView.pauseAnimation();
    }

    private void hideContent() {
        // Moves the container up 200 px and fades it to alpha 0 over 200 ms; its visibility stays
        // VISIBLE, which showContent relies on when it slides the container back in.
        ViewAnimator.animate(layoutContainer).translationY(0.0F, -200.0F).alpha(1.0F, 0.0F).duration(200L).start();
        lightBoxAnimation.setVisibility(View.VISIBLE);
        giftAnimationView.setVisibility(View.VISIBLE);
        lightBoxAnimation.playAnimation();
        giftAnimationView.playAnimation();
    }
    /**
     * Overrides the exit transition: 0 means no enter animation for the screen beneath, while this
     * screen fades out.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @OnClick
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                finish();
                break;
            // Refresh hides the content first so the reveal animation is running again when
            // loadAd's callback checks isAnimating.
            case R.id.iv_refresh:
                hideContent();
                loadAd();
                break;
        }
    }

    /**
     * Wraps the base context so Calligraphy can apply its configured fonts to views inflated in
     * this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
