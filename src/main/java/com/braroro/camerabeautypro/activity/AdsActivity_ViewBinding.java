/*
 * Connects AdsActivity's annotated fields and click handler to the views in a given root view. The
 * constructor looks up the four required views and sets them on the target, then routes clicks on
 * the refresh and close views to onClicked. unbind reverses this once: it clears the fields and
 * listeners and drops the target.
 */
package com.braroro.camerabeautypro.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.braroro.camerabeautypro.R;

public class AdsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null as its already-cleared marker.
   */
  private AdsActivity target;

  /**
   * Kept so unbind can detach the click listener it installed.
   */
  private View closeView;

  private View refreshView;

  @UiThread
  public AdsActivity_ViewBinding(final AdsActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups fail when a view is missing or has a different type; the quoted text
    // names the field in that error.
    target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'layoutContainer'", RelativeLayout.class);
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adContainer'", RelativeLayout.class);
    target.lightBoxAnimation = Utils.findRequiredViewAsType(source, R.id.lightBoxAnimation, "field 'lightBoxAnimation'", LottieAnimationView.class);
    target.giftAnimationView = Utils.findRequiredViewAsType(source, R.id.giftAnimationView, "field 'giftAnimationView'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.iv_refresh, "method 'onClicked'");
    refreshView = view;
    // The debouncing listener drops rapid repeat taps, so one quick double tap does not call
    // onClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    AdsActivity target = this.target;
    // A second unbind call throws, since the bindings are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutContainer = null;
    target.adContainer = null;
    target.lightBoxAnimation = null;
    target.giftAnimationView = null;

    // Detaching the listeners stops the views from holding references back to the target.
    refreshView.setOnClickListener(null);
    refreshView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
