/*
 * Runs the intro or splash screen as a horizontal RecyclerView that snaps one page at a time. Five
 * tab views act as page indicators: exactly one is enabled to match the settled page. The
 * persisted "isFirstTime" flag chooses the path. On first use the tabs and a "start now" button
 * show, and the button becomes clickable after 2 seconds. On later launches both are hidden and
 * the screen moves on by itself after 7 seconds. Either way, leaving opens MainActivity, then
 * StartActivity on top if the "app_start" ad is ready. All delayed work runs on one Handler, and
 * onDestroy clears it.
 */
package com.braroro.camerabeautypro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.bumptech.glide.Glide;
import com.braroro.camerabeautypro.R;
import com.braroro.camerabeautypro.AdFacade;
import com.braroro.camerabeautypro.adapter.IntroAdapter;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SlideIntroActivity extends AppCompatActivity {

  private static String TAG = "SlideIntroActivity";
  RelativeLayout tab1Layout;
  RelativeLayout tab2Layout;
  RelativeLayout tab3Layout;
  RelativeLayout tab4Layout;
  RelativeLayout tab5Layout;
  TextView startNowText;
  RecyclerView recyclerView;
  IntroAdapter adapter;
  RelativeLayout tabArea;
  ImageView backgroundView;
  LinearLayoutManager layoutManager;
  Handler handler;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_slide_intro);
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

    tab1Layout = findViewById(R.id.rl_tab_1);
    tab2Layout = findViewById(R.id.rl_tab_2);
    tab3Layout = findViewById(R.id.rl_tab_3);
    tab4Layout = findViewById(R.id.rl_tab_4);
    tab5Layout = findViewById(R.id.rl_tab_5);
    tabArea = findViewById(R.id.tab_area);
    startNowText = findViewById(R.id.tv_start_now);
    backgroundView = findViewById(R.id.iv_background);

    recyclerView = findViewById(R.id.recycler_view);
    layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    recyclerView.setLayoutManager(layoutManager);

    // The adapter receives the same first-time flag, so the pages can differ between a first and a
    // repeat launch.
    adapter = new IntroAdapter(this, Hawk.get("isFirstTime", true));
    recyclerView.setAdapter(adapter);

    SnapHelper snapHelper = new PagerSnapHelper();
    // attachToRecyclerView throws IllegalStateException if a fling listener is already set, so any
    // existing one is cleared first.
    recyclerView.setOnFlingListener(null);
    snapHelper.attachToRecyclerView(recyclerView);

    // The first page starts highlighted before any scrolling happens.
    selectTab(0);

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // This runs on every scroll state change, including idle after the snap, so the tab ends
        // up matching the settled page. An empty list gives NO_POSITION (-1), which matches no
        // case and leaves every tab disabled.
        int position = layoutManager.findFirstVisibleItemPosition();
        Log.e(TAG, "onScrollStateChanged: " + position);
        selectTab(position);
      }
    });

    startNowText.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Clearing the flag sends every later launch down the 7-second automatic path.
        Hawk.put("isFirstTime", false);
        startActivity(new Intent(SlideIntroActivity.this, MainActivity.class));
        if (AdFacade.isAdReady(SlideIntroActivity.this, "app_start")) {
          // StartActivity is started after MainActivity, so it opens above it.
          startActivity(new Intent(getApplicationContext(), StartActivity.class));
        }
        finish();
      }
    });
    // Setting the listener made the button clickable; it becomes so after 2 seconds.
    startNowText.setClickable(false);

    Glide.with(this).load(R.drawable.bg_main).into(backgroundView);

    AdFacade.destroyAd(this, "app_start");

    handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        startNowText.setClickable(true);
      }
    }, 2000);

    // On repeat launches both the tabs and the start button are hidden, leaving the timed move as
    // the only way forward.
    if (Hawk.get("isFirstTime", true)) {
      tabArea.setVisibility(View.VISIBLE);
    } else {
      tabArea.setVisibility(View.GONE);
      startNowText.setVisibility(View.GONE);
    }

    if (!Hawk.get("isFirstTime", true)) {
      handler.postDelayed(new Runnable() {
        @Override public void run() {
          startActivity(new Intent(SlideIntroActivity.this, MainActivity.class));
          if (AdFacade.isAdReady(SlideIntroActivity.this, "app_start")) {
            startActivity(new Intent(getApplicationContext(), StartActivity.class));
          }
          finish();
        }
      }, 7000);
    }
  }

  /** The pending moves on go with the screen, so a user who left is not taken on. */
  @Override protected void onDestroy() {
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  /**
   * Disables every tab first, then enables only the one for the position. Positions outside 0 to 4
   * leave all five disabled.
   */
  private void selectTab(int position) {
    disableTabs();

    switch (position) {
      case 0:
        tab1Layout.setEnabled(true);
        break;
      case 1:
        tab2Layout.setEnabled(true);
        break;
      case 2:
        tab3Layout.setEnabled(true);
        break;
      case 3:
        tab4Layout.setEnabled(true);
        break;
      case 4:
        tab5Layout.setEnabled(true);
        break;
    }
  }

  private void disableTabs() {
    tab1Layout.setEnabled(false);
    tab2Layout.setEnabled(false);
    tab3Layout.setEnabled(false);
    tab4Layout.setEnabled(false);
    tab5Layout.setEnabled(false);
  }

  @Override protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }
}
