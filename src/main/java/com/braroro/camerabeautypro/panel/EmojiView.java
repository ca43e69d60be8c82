/*
 * Fills an emoji grid and manages its panel. loadStickers collects drawable ids, named by group
 * and index, for groups 1 to 6, padding each group's count with zero entries up to a multiple of
 * 7. EmojiAdapter then shows that list in the GridView. The expand row toggles the emoji area
 * between 230 dp and 500 dp tall, and show() always resets it to 230 dp before returning the
 * pop-in animation. hide() shrinks the control bar and sets rootView GONE when done; both return
 * unstarted builders.
 */
package com.braroro.camerabeautypro.panel;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.braroro.camerabeautypro.R;
import com.braroro.camerabeautypro.adapter.EmojiAdapter;

import java.util.ArrayList;

import org.wysaid.view.ImageGLSurfaceView;

public class EmojiView {
    public RelativeLayout rootView;
    public RelativeLayout controlBar;
    GridView gridView;
    public RelativeLayout emojiArea;
    public RelativeLayout expandView;
    LinearLayoutManager layoutManager;
    TextView percentText;
    ArrayList<Integer> stickers;
    EmojiAdapter adapter;
    ImageView closeButton;
    ImageView collapseButton;
    private String tag = EmojiView.class.getSimpleName();

    Context context;
    ImageGLSurfaceView glView;

    public EmojiView(Context context, RelativeLayout rootView, ImageGLSurfaceView glView) {
        this.rootView = rootView;
        this.context = context;
        this.glView = glView;
        initViews();
    }

    private void initViews() {
        gridView = rootView.findViewById(R.id.gridview);
        expandView = rootView.findViewById(R.id.rl_expand);
        emojiArea = rootView.findViewById(R.id.rl_emoji_area);
        percentText = rootView.findViewById(R.id.tv_percent);
        controlBar = rootView.findViewById(R.id.control_bar);
        closeButton = rootView.findViewById(R.id.iv_close_filter);
        collapseButton = rootView.findViewById(R.id.iv_collapse_expand);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        // Must come before the adapter is created, because stickers is only assigned inside
        // loadStickers.
        loadStickers();
        adapter = new EmojiAdapter(context, stickers);
        gridView.setAdapter(adapter);

        // toggle the emoji area between collapsed (230dp) and expanded (500dp)
        expandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comparison is in pixels. At density 3, 500 dp is 1500 px, so an area at
                // least 1500 px tall collapses to 690 px (230 dp), and any shorter one expands to
                // 1500 px. Before the first layout getHeight() is 0, so a click at that point
                // expands.
                if (emojiArea.getHeight() >= (int) dpToPx(context, 500)) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emojiArea.getLayoutParams();
                    params.height = (int) dpToPx(context, 230);
                    emojiArea.setLayoutParams(params);
                    collapseButton.setImageResource(R.drawable.arrow_expand);
                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emojiArea.getLayoutParams();
                    params.height = (int) dpToPx(context, 500);
                    emojiArea.setLayoutParams(params);

                    Log.e(tag, "onClick: " + params.height);
                    collapseButton.setImageResource(R.drawable.arrow_collapse);
                }
            }
        });


        // Puts controlBar at scale 0 after its first layout so the show() animation starts from
        // nothing; the listener then unregisters so this happens once.
        controlBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                controlBar.setScaleX(0);
                controlBar.setScaleY(0);
                controlBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private AnimationBuilder createAnimator(View targetView) {
        return ViewAnimator.animate(targetView)
                .scale(0.0f, 1.05f).dp().pivotX(getOffset()).dp().pivotY(400.0f).duration(200L)
                .accelerate().duration(200L).thenAnimate(targetView)
                .scale(1.05f, 1.0f).interpolator(new DecelerateInterpolator(1.5f))
                .duration(400L);
    }

    /**
     * Resetting the height and icon here makes every opening start collapsed, whatever state the
     * panel was left in.
     */
    public AnimationBuilder show() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emojiArea.getLayoutParams();
        params.height = (int) dpToPx(context, 230);
        emojiArea.setLayoutParams(params);

        collapseButton.setImageResource(R.drawable.arrow_expand);
        return createAnimator(controlBar);
    }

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
     * Multiplies by the display density. At density 2.75, 230 dp becomes 632.5, which callers here
     * truncate to 632 with an int cast.
     */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }


    /**
     * Half the screen width, divided as an int before widening to float, so 1081 px gives 540.
     */
    private float getOffset() {
        return getScreenWidth() / 2;
    }

    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Builds names such as "emoji2_5" for group 2, index 5, and looks them up among this package's
     * drawables. getIdentifier returns 0 when no such resource exists, and that 0 ends the scan in
     * loadStickers.
     */
    public int getEmojiResId(int index, int group) {
        String resName = "emoji" + group + "_" + index;
        Log.e("getIcon", "getIcon: " + resName + " , " + context.getPackageName());
        return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
    }

    private void loadStickers() {
        stickers = new ArrayList<>();
        // For each group, the code probes indexes 1, 2, 3 and so on until a name has no drawable,
        // so a group's indexes must be consecutive: a gap ends the group early.
        for (int j = 1; j <= 6; j++) {
            int resId;
            int i = 1;
            while ((resId = getEmojiResId(i, j)) != 0) {
                stickers.add(resId);
                i++;
            }
            // After the loop i is one past the last index found; the pre-decrement turns it into
            // the group's count before the padding is worked out.
            Log.e(tag, "setListSticker: " + (--i));
            // pad each group with empty cells up to a full row of 7
            int numberEmpty = i % 7 == 0 ? (i % 7) : (7 - i % 7);
            // Worked numbers: 10 emojis give 10 % 7 = 3, so 4 zeros follow and the group takes 14
            // cells. 14 emojis give no zeros, and an empty group also gets none.
            for (int k = 0; k < numberEmpty; k++) {
                stickers.add(0);
            }
        }
    }
}
