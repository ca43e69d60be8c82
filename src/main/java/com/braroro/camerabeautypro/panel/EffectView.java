/*
 * Runs the effect overlay panel: a horizontal list of effect entries, a seek bar for the effect
 * level, and a control bar that pops in and out. initViews builds the entries first, then hands
 * them, together with the GL view, list and seek bar, to EffectAdapter. While the bar is dragged
 * only the percent label changes; the final progress goes to the adapter when the touch ends.
 * buildItems picks the texture set from the frame ratio stored in Hawk. show() and hide() return
 * unstarted animation builders, and hide() sets rootView GONE once its shrink finishes.
 */
package com.braroro.camerabeautypro.panel;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.braroro.camerabeautypro.EffectItem;
import com.braroro.camerabeautypro.R;
import com.braroro.camerabeautypro.adapter.EffectAdapter;

import com.orhanobut.hawk.Hawk;
import java.util.ArrayList;

import org.wysaid.view.ImageGLSurfaceView;

public class EffectView {
    public RelativeLayout rootView;
    public RelativeLayout controlBar;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    TextView percentText;
    SeekBar seekBar;
    ArrayList<EffectItem> items;
    EffectAdapter adapter;
    ImageView closeButton;
    private String tag = EffectView.class.getSimpleName();

    Context context;
    ImageGLSurfaceView glView;

    public EffectView(Context context, RelativeLayout rootView, ImageGLSurfaceView glView) {
        this.rootView = rootView;
        this.context = context;
        this.glView = glView;
        initViews();
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        seekBar = rootView.findViewById(R.id.seekBar);
        percentText = rootView.findViewById(R.id.tv_percent);
        controlBar = rootView.findViewById(R.id.control_bar);
        closeButton = rootView.findViewById(R.id.iv_close_filter);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);

        // Must run before the adapter is built, since items stays null until buildItems assigns
        // it.
        buildItems();
        adapter = new EffectAdapter(context, items, glView, recyclerView, seekBar);
        recyclerView.setAdapter(adapter);

        // The label follows every progress change, including programmatic ones, since the fromUser
        // flag is ignored. For example, 75 shows as "75%". The level reaches the adapter only once
        // per drag, when the touch ends, so the effect is not reapplied at each step.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                String txt = i + "%";
                percentText.setText(txt);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                adapter.applyEffectLevel(seekBar.getProgress());
            }
        });

        // Collapses controlBar to scale 0 once the first layout has run, so show() can grow it
        // from nothing. Removing the listener keeps later layouts from shrinking it again.
        controlBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                controlBar.setScaleX(0);
                controlBar.setScaleY(0);
                controlBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    float currentScale = 0;

    /**
     * Both branches add the same 11 entries in the same order, with matching thumbnails and names,
     * so a list position means the same effect either way. Only the texture file names differ,
     * effect_11_ versus effect_34_. Entry 0, "None", carries an empty string instead of a blend
     * command.
     */
    private void buildItems() {
        items = new ArrayList<>();
        // "RatioOfFrame" must already be stored in Hawk: a missing key yields null, and unboxing
        // it to float throws NullPointerException. The test below is exact, so only a value equal
        // to 1.0f picks the square set.
        float ratioOfFrame = (Float) Hawk.get("RatioOfFrame");

        // square frames use the 1:1 effect textures, others the 3:4 ones
        if (ratioOfFrame == 1.0f) {
            items.add(new EffectItem(R.drawable.effect_thumb_0, "None", ""));

            items.add(new EffectItem(R.drawable.effect_thumb_1, "Snow", "@blend screen effect_11_1.jpg 100"));
            items.add(new EffectItem(R.drawable.effect_thumb_2, "Snow Star", "@blend screen effect_11_2.jpg 100"));
            items.add(new EffectItem(R.drawable.effect_thumb_3, "Bokeh", "@blend screen effect_11_3.jpg 100"));
            items.add(new EffectItem(R.drawable.effect_thumb_4, "Yello Bokeh", "@blend screen effect_11_4.jpg 100"));
            items.add(new EffectItem(R.drawable.effect_thumb_5, "Hexagon", "@blend screen effect_11_5.jpg 100"));
            items.add(new EffectItem(R.drawable.effect_thumb_6, "Sun", "@blend screen effect_11_6.jpg 100"));
            items.add(new EffectItem(R.drawable.effect_thumb_7, "Blur", "@blend screen effect_11_7.jpg 100"));
            items.add(new EffectItem(R.drawable.effect_thumb_8, "Star", "@blend screen effect_11_8.jpg 100"));
            items.add(new EffectItem(R.drawable.effect_thumb_9, "Green Blur", "@blend screen effect_11_9.jpg 100"));
            items.add(new EffectItem(R.drawable.effect_thumb_10, "Violet Blur", "@blend screen effect_11_10.jpg 100"));
        } else {
            items.add(new EffectItem(R.drawable.effect_thumb_0, "None", ""));

            items.add(new EffectItem(R.drawable.effect_thumb_1, "Snow", "@blend screen effect_34_1.jpg 100"));
            items.add(new EffectItem(R.drawable.effect_thumb_2, "Snow Star", "@blend screen effect_34_2.jpg 100"));
            items.add(new EffectItem(R.drawable.effect_thumb_3, "Bokeh", "@blend screen effect_34_3.jpg 100"));
            items.add(new EffectItem(R.drawable.effect_thumb_4, "Yello Bokeh", "@blend screen effect_34_4.jpg 100"));
            items.add(new EffectItem(R.drawable.effect_thumb_5, "Hexagon", "@blend screen effect_34_5.jpg 100"));
            items.add(new EffectItem(R.drawable.effect_thumb_6, "Sun", "@blend screen effect_34_6.jpg 100"));
            items.add(new EffectItem(R.drawable.effect_thumb_7, "Blur", "@blend screen effect_34_7.jpg 100"));
            items.add(new EffectItem(R.drawable.effect_thumb_8, "Star", "@blend screen effect_34_8.jpg 100"));
            items.add(new EffectItem(R.drawable.effect_thumb_9, "Green Blur", "@blend screen effect_34_9.jpg 100"));
            items.add(new EffectItem(R.drawable.effect_thumb_10, "Violet Blur", "@blend screen effect_34_10.jpg 100"));
        }
    }

    /**
     * Grows controlBar from scale 0 to 1.05 in 200 ms with acceleration, then eases it back to 1.0
     * over 400 ms with deceleration. Pivot X comes from getOffset() and pivot Y is 400.
     */
    private AnimationBuilder createAnimator(View targetView) {
        return ViewAnimator.animate(targetView)
                .scale(0.0f, 1.05f).dp().pivotX(getOffset()).dp().pivotY(400.0f).duration(200L)
                .accelerate().duration(200L).thenAnimate(targetView)
                .scale(1.05f, 1.0f).interpolator(new DecelerateInterpolator(1.5f))
                .duration(400L);
    }

    /**
     * Unlike hide(), this leaves rootView's visibility alone, so the bar only appears if rootView
     * is already visible. The caller must start the returned builder.
     */
    public AnimationBuilder show() {
        return createAnimator(controlBar);
    }

    /**
     * The shrink lasts 100 ms, and rootView is set GONE only when it stops, so the panel stays
     * visible until the bar has vanished.
     */
    public AnimationBuilder hide() {
        Log.e(tag, "CloseView: ");
        AnimationBuilder animatorSet = ViewAnimator.animate(controlBar)
                .scale(1.0f, 0.0f)
                .duration(100L)
                .repeatCount(0)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        Log.e(tag, "onStop: ");
                        rootView.setVisibility(View.GONE);
                    }
                });

        return animatorSet;
    }


    /**
     * Integer division: for a 1080 px wide screen, 1080 / 5 = 216 plus 1080 / 10 = 108 gives 324,
     * about three tenths of the way across.
     */
    private float getOffset() {
        return getScreenWidth() / 5 + getScreenWidth() / 10;
    }

    /**
     * Device display width in pixels, taken from the system resources.
     */
    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }


}
