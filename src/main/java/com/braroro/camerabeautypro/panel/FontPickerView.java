/*
 * Drives a font picker panel: it fills a vertical list with sixteen typefaces loaded from assets
 * and lets the user pick one. On confirm, the pick is applied both to the application-wide
 * typeface and to the TextStickerController. The panel's control bar is shrunk to zero scale after
 * its first layout, grown back by the builder show() returns, and shrunk again by the builder
 * hide() returns. dismiss() runs the hide animation and, when it stops, hands the screen back to
 * the controller by showing it and starting its own animation. show() and hide() return unstarted
 * builders, so the caller must call start().
 */
package com.braroro.camerabeautypro.panel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.braroro.camerabeautypro.MainApplication;
import com.braroro.camerabeautypro.R;
import com.braroro.camerabeautypro.adapter.FontAdapter;
import com.braroro.camerabeautypro.util.AssetFonts;

import java.util.ArrayList;

import org.wysaid.view.ImageGLSurfaceView;

public class FontPickerView {
    private String tag = "FontPickerView";
    public RelativeLayout rootView;
    Context context;
    TextStickerController listener;
    ImageGLSurfaceView glView;
    ImageView cancelButton;
    ImageView okButton;
    ImageView closeFilterButton;
    ImageView collapseExpandButton;
    public RelativeLayout controlBar;
    public RelativeLayout expandButton;
    public RelativeLayout emojiArea;

    RecyclerView recyclerView;
    FontAdapter adapter;
    private View.OnClickListener clickListener;
    private View.OnTouchListener touchListener;
    ArrayList<Typeface> fonts;
    MainApplication app;


    /**
     * root must contain every view ID looked up in initViews(), which runs here, so the panel is
     * fully wired once construction returns.
     */
    public FontPickerView(Context context, RelativeLayout root, TextStickerController listener,
                          ImageGLSurfaceView glView) {
        this.rootView = root;
        this.context = context;
        this.listener = listener;
        this.glView = glView;
        this.app = MainApplication.getInstance();

        initViews();
    }


    private void initViews() {

        controlBar = rootView.findViewById(R.id.control_bar);
        expandButton = rootView.findViewById(R.id.rl_expand);
        emojiArea = rootView.findViewById(R.id.rl_emoji_area);
        cancelButton = rootView.findViewById(R.id.iv_cancel);
        okButton = rootView.findViewById(R.id.iv_ok);
        closeFilterButton = rootView.findViewById(R.id.iv_close_filter);
        collapseExpandButton = rootView.findViewById(R.id.iv_collapse_expand);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);


        // fonts must be filled before the adapter is built, because the adapter receives this list
        // and its positions are the indices selectFont() searches.
        loadFonts();


        adapter = new FontAdapter(context, fonts);
        recyclerView.setAdapter(adapter);


        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.iv_cancel:
                        dismiss();
                        break;
                    // The same selected typeface goes to both the application and the controller
                    // before the panel closes; cancel skips both and only closes.
                    case R.id.iv_ok:
                        // change global font
                        app.setGlobalTypeface(adapter.getSelectedTypeface());

                        // change shownFont
                        listener.setTypeface(adapter.getSelectedTypeface());

                        dismiss();
                        break;
                    case R.id.rl_expand:
                        toggleExpand();
                        break;
                    default:break;
                }
            }
        };


        // Dims a pressed button to half opacity on ACTION_DOWN and restores it on ACTION_UP; the
        // exact 1 and 0.5 checks keep it switching between those two values. Returning false
        // leaves the event unconsumed, so the click listener still fires.
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    if(v.getAlpha() == 1f){
                        v.setAlpha(0.5f);
                    }
                }else{
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        if(v.getAlpha() == 0.5f){
                            v.setAlpha(1f);
                        }
                    }
                }
                return false;
            }
        };


        cancelButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
        expandButton.setOnClickListener(clickListener);
        cancelButton.setOnTouchListener(touchListener);
        okButton.setOnTouchListener(touchListener);


        // After the first layout pass the control bar is set to zero scale, so the panel starts
        // invisible until show() animates it in; the listener removes itself so later layouts
        // don't collapse the bar again.
        controlBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                controlBar.setScaleX(0.0f);
                controlBar.setScaleY(0.0f);

                controlBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }


    ///***** Show & Hide Panel Animation *****///
    private AnimationBuilder createAnimation(View view){
        // Two-phase pop-in: scale 0 to 1.05 accelerating for 200 ms, then 1.05 back to 1.0
        // decelerating over 400 ms, giving a slight overshoot. The pivot sits at
        // getAnimationOffset() horizontally and 400 vertically, both set after dp().
        AnimationBuilder animationSet = ViewAnimator.animate(view).scale(0, 1.05f)
                .dp()
                .pivotX(getAnimationOffset())
                .dp()
                .pivotY(400)
                .duration(200L)
                .accelerate()
                .duration(200L)
                .thenAnimate(view)
                .scale(1.05f, 1.0f)
                .interpolator(new DecelerateInterpolator(1.5f))
                .duration(400L);
        return animationSet;

    }


    public AnimationBuilder show(){
        // Visibility is set before the animation is built because the bar is still at zero scale;
        // only starting the returned builder makes it appear.
        rootView.setVisibility(View.VISIBLE);
        return createAnimation(controlBar);
    }



    public AnimationBuilder hide(){
        Log.e(tag, "CloseView: ");
        AnimationBuilder animationSet = ViewAnimator.animate(controlBar).scale(1,0)
                .duration(100L)
                .repeatCount(0)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        Log.e(tag, "onStop: " );
                        rootView.setVisibility(View.GONE);
                    }
                });

        return animationSet;
    }



    ///***** Get dp pixel *****///
    public static float  dpToPx(Context context, float dp) {
        // Multiplies by the display density, e.g. 230 dp at density 3.0 gives 690 px.
        return context.getResources().getDisplayMetrics().density * dp;
    }


    private float getAnimationOffset() {
        // Integer arithmetic on the pixel width: for 1080 px, 1080/5*4 = 864 plus 1080/10 = 108
        // gives 972, nine tenths of the way across.
        return getScreenWidth()/5*4 + getScreenWidth()/10;
    }


    public int getScreenWidth() {
        // Reads the system display metrics rather than the context's resources.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }


    public void setListener(TextStickerController listener) {
        this.listener = listener;
    }


    public void dismiss(){

        // The stop callback brings the controller back only after the shrink animation ends, so
        // the two panels don't animate at the same time.
        hide().onStop(new AnimationListener.Stop() {
            @Override
            public void onStop() {
                rootView.setVisibility(View.GONE);
                listener.show();
                listener.showAnimation().start();
            }
        }).start();

    }


    public View getView() {
        return rootView;
    }


    private void toggleExpand() {
        // Switches between 230 dp and 500 dp: any height at or above 500 dp collapses, and
        // anything smaller expands; at density 2.0 the threshold is 1000 px. The arrow icon is
        // swapped to match the new state.
        if (emojiArea.getHeight() >= (int)dpToPx(context, 500)) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)emojiArea.getLayoutParams();
            lp.height = (int)dpToPx(context, 230);
            emojiArea.setLayoutParams(lp);

            collapseExpandButton.setImageResource(R.drawable.arrow_expand);
        }else{
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)emojiArea.getLayoutParams();
            lp.height = (int)dpToPx(context, 500);
            emojiArea.setLayoutParams(lp);

            collapseExpandButton.setImageResource(R.drawable.arrow_collapse);
        }
    }


    public void filterFonts(String sampleText){
        // Null or empty text leaves the adapter's current sample text unchanged.
        if (!TextUtils.isEmpty(sampleText))
            adapter.setSampleText(sampleText);
    }


    public void loadFonts(){
        fonts = new ArrayList<>();

        // Loads font_1.ttf through font_16.ttf in order, so list index i holds font number i+1.
        for (int i=1; i<=16; i++){
            Log.e(tag, "setAssetPathList: " + "fonts/font_"+i+".tff");
            Typeface typeface = AssetFonts.getTypeface(context, "fonts/font_"+i+".ttf");
            Log.e(tag, "setAssetPathList: "+typeface);
            fonts.add(typeface);
        }

    }


    public void selectFont(Typeface type){
        // Selects the first entry equal to type; if none matches, the previous selection stays,
        // and the list is refreshed either way.
        for (int i=0; i<fonts.size(); i++){
            if (fonts.get(i).equals(type)){
                adapter.setSelectedPosition(i);
                break;
            }
        }

        adapter.notifyDataSetChanged();
    }


}
