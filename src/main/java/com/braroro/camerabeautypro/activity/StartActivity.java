/*
 * Shows a native ad under a five-second countdown before the user may continue to MainActivity.
 * While the count is above zero, the back button is ignored and the close text does nothing. At
 * zero, the count is replaced by a close icon. Both close paths finish this screen and start
 * MainActivity. The secondsLeft field ties the countdown, back handling and close text together,
 * and onResume restarts the ticking from whatever count remains.
 */
package com.braroro.camerabeautypro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braroro.camerabeautypro.R;
import com.braroro.camerabeautypro.AdFacade;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class StartActivity extends AppCompatActivity {

  TextView closeText;
  TextView countText;
  RelativeLayout adLayout;
  ImageView closeImage;

  /**
   * Counts down to 0, and 0 is the state that unlocks back and the close text.
   */
  int secondsLeft = 5;
  Handler handler = new Handler();

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_start);

    closeText = findViewById(R.id.tv_close);
    countText = findViewById(R.id.tv_count);
    closeImage = findViewById(R.id.iv_close);
    adLayout = findViewById(R.id.ad_layout_wrapper);

    countText.setText(String.valueOf(secondsLeft));

    closeText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Before the count reaches 0, tapping the close text does nothing.
        if (secondsLeft == 0) {
          finish();
          startActivity(new Intent(StartActivity.this, MainActivity.class));
        }
      }
    });

    closeImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The close icon carries no count check; it is only made visible once the count ends.
        finish();
        startActivity(new Intent(StartActivity.this, MainActivity.class));
      }
    });

    AdFacade.showNativeAd(this, "app_start", adLayout, R.layout.layout_normal_ads);

  }

  @Override
  protected void onResume() {
    super.onResume();
    // After the count has reached 0, no countdown restarts, so the close icon stays up.
    if (secondsLeft > 0)
      startCountdown();
  }

  @Override
  public void onBackPressed() {
    // While seconds remain, the back press is swallowed; from 0 on it behaves normally.
    if (secondsLeft <= 0)
      super.onBackPressed();
  }

  /**
   * Each tick re-posts itself one second later. Starting from 5, it shows 4, 3, 2, 1, 0 over five
   * seconds, then swaps the count for the close icon. A resume starts the chain again from the
   * count left, in place of the one running.
   */
  private void startCountdown() {
    handler.removeCallbacksAndMessages(null);
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        secondsLeft--;
        countText.setText(String.valueOf(secondsLeft));
        if (secondsLeft > 0) {
          startCountdown();
        } else {
          countText.setVisibility(View.GONE);
          closeImage.setVisibility(View.VISIBLE);
        }
      }
    }, 1000);
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

}
