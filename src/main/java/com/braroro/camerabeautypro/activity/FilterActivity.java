/*
 * Hosts a photo editor: it loads the image path passed in the launching intent, renders it through
 * a GL surface with a filter chain read from Hawk storage, and overlays a sticker view for emoji,
 * image and text stickers. A row of five tabs opens one bottom panel at a time. One click listener
 * drives every tab, closing any other visible panel, waiting for its close animation when there is
 * one, then showing the chosen panel and highlighting its tab. The panels send chosen emoji,
 * stickers and text back through local broadcasts, which the receivers turn into stickers. Saving
 * reads the filtered bitmap from the GL view, writes the sticker view to a picture file and opens
 * ShareActivity.
 */
package com.braroro.camerabeautypro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.AnimationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.braroro.camerabeautypro.AdFacade;
import com.braroro.camerabeautypro.MainApplication;
import com.braroro.camerabeautypro.R;
import com.braroro.camerabeautypro.listener.StickerDataSource;
import com.braroro.camerabeautypro.panel.ColorPickerView;
import com.braroro.camerabeautypro.panel.EffectView;
import com.braroro.camerabeautypro.panel.EmojiView;
import com.braroro.camerabeautypro.panel.FilterView;
import com.braroro.camerabeautypro.panel.FontPickerView;
import com.braroro.camerabeautypro.panel.StickerView2;
import com.braroro.camerabeautypro.panel.TextStickerController;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerIconEvent;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import com.orhanobut.hawk.Hawk;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.wysaid.myUtils.FileUtil;
import org.wysaid.myUtils.ImageUtil;
import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.ImageGLSurfaceView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FilterActivity extends AppCompatActivity {

    private String TAG = "FilterActivity";

    /**
     * Key passed to AdFacade when showing an ad in onCreate and preloading one after a save.
     */
    private String popupKey;
    ImageGLSurfaceView glView;
    StickerView stickerView;
    StickerView2 stickerOption;
    EmojiView emojiOption;
    EffectView effectOption;
    TextStickerController addTextOption;
    ColorPickerView colorPickerOption;
    FontPickerView fontPickerOption;
    RelativeLayout fontPickerLayout;
    RelativeLayout colorPickerLayout;
    FilterView filterOption;
    View.OnClickListener clickListener;
    ImageView subImageView;
    TextView filterTab;
    ImageView filterIcon;
    TextView effectTab;
    ImageView effectIcon;
    TextView emojiTab;
    ImageView emojiIcon;
    TextView stickerTab;
    ImageView stickerIcon;
    TextView textTab;
    ImageView textIcon;
    RelativeLayout filterTabLayout;
    RelativeLayout effectTabLayout;
    RelativeLayout emojiTabLayout;
    RelativeLayout stickerTabLayout;
    RelativeLayout textTabLayout;
    RelativeLayout optionBarLayout;

    RelativeLayout filterLayout;
    RelativeLayout effectLayout;
    RelativeLayout emojiLayout;
    RelativeLayout stickerLayout;
    RelativeLayout addTextLayout;
    /**
     * Height taken from the launching intent, 0 when absent, and passed to the filter panel as its
     * preview height once layout has run.
     */
    int optionBarHeight;
    BroadcastReceiver emojiReceiver;
    BroadcastReceiver stickerReceiver;
    BroadcastReceiver textStickerReceiver;
    BroadcastReceiver editTextStickerReceiver;

    String imageUrl;
    Bitmap imageBitmap;

    /**
     * Layout of the panel treated as open, or null when none is. Each tab click compares against
     * it to decide between opening that panel and toggling it closed.
     */
    View currentOptionView;
    RelativeLayout toolbarLayout;
    ImageView backIcon;
    TextView saveText;
    TextView titleText;
    /**
     * Close animation picked by closeOtherOptions for the panel being replaced; null means nothing
     * was visible, so the new panel can be shown at once.
     */
    AnimationBuilder pendingClose;
    MainApplication app;

    /**
     * Shared with the sticker and text panels; when one of them reports a change, the tabs are
     * cleared and no panel is treated as open.
     */
    StickerDataSource optionCallback;

    /**
     * Gives the toolbar buttons pressed feedback and dismisses panels when the image or sticker
     * area is touched.
     */
    private View.OnTouchListener touchListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature and fullscreen flags are set before setContentView, because a window
        // feature cannot be requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        popupKey = "popup_finish";
        setContentView(R.layout.activity_filter);

        filterTab = findViewById(R.id.tv_filter);
        effectTab = findViewById(R.id.tv_effect);
        emojiTab = findViewById(R.id.tv_emoji);
        stickerTab = findViewById(R.id.tv_sticker);
        textTab = findViewById(R.id.tv_text);

        stickerView = findViewById(R.id.sticker_view);
        filterIcon = findViewById(R.id.iv_filter);
        effectIcon = findViewById(R.id.iv_effect);
        emojiIcon = findViewById(R.id.iv_emoji);
        stickerIcon = findViewById(R.id.iv_sticker);
        textIcon = findViewById(R.id.iv_text);

        filterTabLayout = findViewById(R.id.rl_filter);
        effectTabLayout = findViewById(R.id.rl_effect);
        emojiTabLayout = findViewById(R.id.rl_emoji);
        stickerTabLayout = findViewById(R.id.rl_sticker);
        textTabLayout = findViewById(R.id.rl_text);
        optionBarLayout = findViewById(R.id.rl_option_bar);
        toolbarLayout = findViewById(R.id.toolbar);

        saveText = toolbarLayout.findViewById(R.id.tv_save);
        titleText = toolbarLayout.findViewById(R.id.tv_content);
        backIcon = toolbarLayout.findViewById(R.id.iv_back);

        subImageView = findViewById(R.id.sub_image_view);
        glView = findViewById(R.id.imageview);
        // Both z-order calls keep the GL surface behind the window's views, so the sticker view
        // and panels draw over the image.
        glView.setZOrderMediaOverlay(false);
        glView.setZOrderOnTop(false);

        Bitmap testBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ronaldo);
        Log.e(TAG, "onCreate: " + testBitmap);

        // The filter chain is applied when the GL surface exists and again when the image arrives
        // in loadImage, since the surface and the Glide load each finish on their own schedule.
        glView.setSurfaceCreatedCallback(new ImageGLSurfaceView.OnSurfaceCreatedCallback() {
            @Override
            public void surfaceCreated() {
                glView.setFilterWithConfig(buildFilterConfig());
            }
        });


        // loadImage is started only when an intent is present; imageUrl may still be null if the
        // "UrlImage" extra is missing.
        Intent intent = getIntent();
        if (intent != null) {
            imageUrl = intent.getStringExtra("UrlImage");
            optionBarHeight = intent.getIntExtra("optionBarHeight", 0);
            loadImage();
        }

        //auto set size of preview
        stickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Reads the stored frame ratio, defaulting to 0.75 when none is stored.
                float optionPreviewRatio = Hawk.get("RatioOfFrame", 0.75f);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();
                // The exact float comparison means only a stored 0.75 gives the tall frame. On a
                // 1080 by 1920 display that is 1440 high and 1080 wide; any other stored value,
                // such as 1.0, gives a 1080 by 1080 square.
                if (optionPreviewRatio == 0.75f){
                    params.height = (int) (FilterActivity.this.getScreenHeight() * 0.75f);
                    params.width = FilterActivity.this.getScreenWidth();
                }
                else
                {
                    // Width is used for both sides, so the frame is square at full screen width.
                    params.height = FilterActivity.this.getScreenWidth();
                    params.width = FilterActivity.this.getScreenWidth();
                }

                // The listener removes itself so the size is set once, at the first layout pass,
                // and not again on each later layout.
                stickerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // filterOption is built further down in onCreate, but layout runs only after
                // onCreate returns, so the field is set by the time this callback runs.
                filterOption.setPreviewHeight(optionBarHeight);
            }
        });

        // Fits the whole image inside the GL view while keeping its aspect ratio.
        glView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);

        optionCallback = new StickerDataSource() {
            @Override
            public void onStateChanged(boolean changed) {
                // Only a true report clears the tabs; false leaves the selection and
                // currentOptionView as they are.
                if (changed) {
                    resetTabs();
                    currentOptionView = null;
                }
            }
        };

        filterLayout = findViewById(R.id.layout_filter);
        filterLayout.setVisibility(View.GONE);
        // Each panel gets its own layout, kept hidden until its tab is tapped, and the GL view it
        // works on.
        filterOption = new FilterView(this, filterLayout, glView);

        effectLayout = findViewById(R.id.layout_effect);
        effectLayout.setVisibility(View.GONE);
        effectOption = new EffectView(this, effectLayout, glView);

        emojiLayout = findViewById(R.id.layout_emoji);
        emojiLayout.setVisibility(View.GONE);
        emojiOption = new EmojiView(this, emojiLayout, glView);

        stickerLayout = findViewById(R.id.layout_sticker);
        stickerLayout.setVisibility(View.GONE);
        stickerOption = new StickerView2(this, stickerLayout, glView, optionCallback);

        colorPickerLayout = findViewById(R.id.layout_color_picker);
        colorPickerLayout.setVisibility(View.GONE);
        // Receives the addTextOption field as it stands at this point, before the text controller
        // is constructed a few lines below.
        colorPickerOption = new ColorPickerView(this, colorPickerLayout, addTextOption, glView);

        fontPickerLayout = findViewById(R.id.layout_font_picker);
        fontPickerLayout.setVisibility(View.GONE);
        fontPickerOption = new FontPickerView(this, fontPickerLayout, addTextOption, glView);

        addTextLayout = findViewById(R.id.layout_add_text);
        addTextLayout.setVisibility(View.GONE);
        // The text controller gets the colour and font pickers built above, along with the shared
        // state callback.
        addTextOption = new TextStickerController(this, addTextLayout, colorPickerOption, fontPickerOption, glView, optionCallback);


        app = MainApplication.getInstance();

        // Installs the delete, flip and zoom handles before any sticker is added, so image
        // stickers show them from the start.
        initStickerIcons();
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerAdded");
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                // A clicked text sticker is recoloured and put back through replace, then the view
                // is redrawn so the change shows.
                if (sticker instanceof TextSticker) {
                    ((TextSticker) sticker).setTextColor(Color.RED);
                    stickerView.replace(sticker);
                    stickerView.invalidate();
                }
                Log.d(TAG, "onStickerClicked");
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerDragFinished");
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerTouchedDown");
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                Log.d(TAG, "onDoubleTapped: double tap will be with two click");
            }
        });

        // One listener serves every tab, the GL view and both toolbar buttons, and switches on the
        // clicked view's id.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    // Tapping the image only hides the filter panel, without starting its
                    // animation here.
                    case R.id.imageview:
                        filterOption.hide();
                        break;
                    // Tabs are cleared first so that, whichever branch runs, only the tab picked
                    // below ends up highlighted.
                    case R.id.rl_filter:
                        resetTabs();
                        // Tapping a panel that is not the open one opens it; tapping the open one
                        // closes it.
                        if (filterLayout != currentOptionView) {
                            closeOtherOptions(R.id.layout_filter);
                            // With no close animation pending, the old view is hidden and the new
                            // panel shown straight away.
                            if (pendingClose == null) {
                                if (currentOptionView != null) {
                                    currentOptionView.setVisibility(View.GONE);
                                }
                                showFilterOption();
                            } else {
                                // Otherwise the swap waits for the close animation to stop, so the
                                // old panel finishes sliding out before the new one appears.
                                pendingClose.onStop(new AnimationListener.Stop() {
                                    @Override
                                    public void onStop() {
                                        if (currentOptionView != null) {
                                            currentOptionView.setVisibility(View.GONE);
                                        }
                                        showFilterOption();
                                    }
                                }).start();
                            }
                            // The tab is highlighted at once, while the panel itself may still be
                            // waiting on the close animation.
                            selectTab(filterTab, filterIcon, filterTabLayout);
                        } else {
                            // Toggling off leaves the tab unhighlighted, since resetTabs has
                            // already run.
                            filterOption.hide().start();
                            currentOptionView = null;
                        }
                        break;
                    case R.id.rl_effect:
                        resetTabs();
                        if (effectLayout != currentOptionView) {
                            closeOtherOptions(R.id.layout_effect);
                            if (pendingClose != null) {
                                pendingClose.onStop(new AnimationListener.Stop() {
                                    @Override
                                    public void onStop() {
                                        if (currentOptionView != null) {
                                            currentOptionView.setVisibility(View.GONE);
                                        }
                                        showEffectOption();
                                    }
                                }).start();
                            } else {
                                if (currentOptionView != null) {
                                    currentOptionView.setVisibility(View.GONE);
                                }
                                showEffectOption();
                            }
                            selectTab(effectTab, effectIcon, effectTabLayout);
                        } else {
                            effectOption.hide().start();
                            currentOptionView = null;
                        }
                        break;

                    case R.id.rl_emoji:
                        // Switches the handles back to delete, flip and zoom, in case the text
                        // handle set was installed earlier.
                        initStickerIcons();
                        resetTabs();
                        if (emojiLayout != currentOptionView) {
                            closeOtherOptions(R.id.layout_emoji);
                            if (pendingClose != null) {
                                pendingClose.onStop(new AnimationListener.Stop() {
                                    @Override
                                    public void onStop() {
                                        if (currentOptionView != null) {
                                            currentOptionView.setVisibility(View.GONE);
                                        }
                                        showEmojiOption();
                                    }
                                }).start();
                            } else {
                                if (currentOptionView != null) {
                                    currentOptionView.setVisibility(View.GONE);
                                }
                                showEmojiOption();
                            }
                            selectTab(emojiTab, emojiIcon, emojiTabLayout);
                        } else {
                            emojiOption.hide().start();
                            currentOptionView = null;
                        }
                        break;

                    case R.id.rl_sticker:
                        initStickerIcons();
                        resetTabs();
                        if (stickerLayout != currentOptionView) {
                            closeOtherOptions(R.id.layout_sticker);
                            if (pendingClose != null) {
                                pendingClose.onStop(new AnimationListener.Stop() {
                                    @Override
                                    public void onStop() {
                                        if (currentOptionView != null) {
                                            currentOptionView.setVisibility(View.GONE);
                                        }
                                        showStickerOption();
                                    }
                                }).start();
                            } else {
                                if (currentOptionView != null) {
                                    currentOptionView.setVisibility(View.GONE);
                                }
                                showStickerOption();
                            }
                            selectTab(stickerTab, stickerIcon, stickerTabLayout);
                        } else {
                            stickerOption.hide().start();
                            currentOptionView = null;
                        }
                        break;

                    case R.id.rl_text:
                        // The text tab installs the text handle set, whose right-top icon opens
                        // the selected text for editing.
                        initTextStickerIcons();
                        resetTabs();
                        // Opening from the tab clears edit mode; the edit icon on a text sticker
                        // sets it instead.
                        addTextOption.setEditMode(false);
                        if (addTextLayout != currentOptionView) {
                            closeOtherOptions(R.id.layout_add_text);
                            if (pendingClose != null) {
                                pendingClose.onStop(new AnimationListener.Stop() {
                                    @Override
                                    public void onStop() {
                                        if (currentOptionView != null) {
                                            currentOptionView.setVisibility(View.GONE);
                                        }
                                        showAddTextOption();
                                    }
                                }).start();
                            } else {
                                if (currentOptionView != null) {
                                    currentOptionView.setVisibility(View.GONE);
                                }
                                showAddTextOption();
                            }
                            selectTab(textTab, textIcon, textTabLayout);
                        } else {
                            // The text panel hands off to the font and colour pickers, so toggling
                            // off closes whichever of the three is visible; the order of checks
                            // picks the first one found.
                            currentOptionView = null;
                            if (addTextLayout.getVisibility() == View.VISIBLE) {
                                addTextOption.closeAnimation().start();
                            } else if (fontPickerLayout.getVisibility() == View.VISIBLE) {
                                fontPickerOption.hide().start();
                            } else if (colorPickerLayout.getVisibility() == View.VISIBLE) {
                                colorPickerOption.hide().start();
                            }
                        }
                        break;
                    case R.id.iv_back:
                        FilterActivity.this.finish();
                        break;
                    // saveImage starts an asynchronous read of the GL result; the activity
                    // finishes later, in openShareScreen.
                    case R.id.tv_save:
                        saveImage();
                    default:
                        break;
                }
            }
        };

        // Returning false leaves each event unconsumed, so the click listener still receives
        // clicks after this runs.
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Any touch event on the image or the sticker area, down, move or up, dismisses
                // the open panel.
                if (view.getId() == R.id.sticker_view || view.getId() == R.id.imageview) {
                    Log.e(TAG, "onTouch: stickerView");
                    dismissOptions();
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Pressed feedback: alpha drops to 0.5 on down and returns to 1 on up, and
                    // each step runs only from the matching alpha, so other alpha values are left
                    // alone.
                    if (view.getAlpha() == 1f) {
                        view.setAlpha(0.5f);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (view.getAlpha() == 0.5f) {
                        view.setAlpha(1.0f);
                    }
                }
                return false;
            }
        };

        // This listener switches the handle set by sticker type, so a clicked text sticker shows
        // the edit icon and any other sticker shows flip.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    initTextStickerIcons();
                } else {
                    initStickerIcons();
                }
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {

            }
        });

        // The filter tab's layout starts in the selected state, while no panel is open yet.
        filterTabLayout.setSelected(true);
        filterTabLayout.setOnClickListener(clickListener);
        effectTabLayout.setOnClickListener(clickListener);
        emojiTabLayout.setOnClickListener(clickListener);
        stickerTabLayout.setOnClickListener(clickListener);
        textTabLayout.setOnClickListener(clickListener);
        glView.setOnClickListener(clickListener);
        backIcon.setOnClickListener(clickListener);
        saveText.setOnClickListener(clickListener);
        // Both click and touch listeners are attached, so toolbar buttons get the alpha feedback
        // and still handle their clicks.
        backIcon.setOnTouchListener(touchListener);
        saveText.setOnTouchListener(touchListener);
        stickerView.setOnTouchListener(touchListener);
        glView.setOnTouchListener(touchListener);

        // All four receivers are registered here and unregistered in onDestroy.
        registerEmojiReceiver();
        registerStickerReceiver();
        registerTextStickerReceiver();
        registerEditTextStickerReceiver();

        AdFacade.showAd(this, popupKey);

        // Lets the native filter library load the images named in filter configs from this app's
        // assets; the null is passed back as the arg of each callback.
        CGENativeLibrary.setLoadImageCallback(loadImageCallback, null);
    }

    /**
     * The image is loaded into subImageView, and a bitmap copy of the result is handed to the GL
     * view to be filtered.
     */
    private void loadImage() {
        Log.e(TAG, "loadImage: " + imageUrl);
        Glide.with(this).load(imageUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Log.e(TAG, "failed: "+e);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                Log.e(TAG, "onResourceReady: " +resource);
                // The cast expects Glide to deliver a BitmapDrawable for the loaded file.
                BitmapDrawable drawable = (BitmapDrawable) resource;
                imageBitmap = drawable.getBitmap();
                glView.setImageBitmap(imageBitmap);
                Log.e(TAG, "onResourceReady: " + buildFilterConfig());
                glView.setFilterWithConfig(buildFilterConfig());

                // Returning false lets Glide go on to set the drawable into subImageView as well.
                return false;
            }
        }).into(subImageView);
    }

    /**
     * Puts all five tabs in their unselected look; selectTab then highlights one.
     */
    private void resetTabs() {
        deselectTab(filterTab,filterIcon, filterTabLayout);
        deselectTab(effectTab,effectIcon, effectTabLayout);
        deselectTab(emojiTab, emojiIcon, emojiTabLayout);
        deselectTab(stickerTab, stickerIcon, stickerTabLayout);
        deselectTab(textTab, textIcon, textTabLayout);
    }

    /**
     * The icon's id picks its unselected drawable; an icon id not listed keeps its current image,
     * while the text colour and background still change.
     */
    private void deselectTab(TextView textView, ImageView icon, RelativeLayout layout) {
        textView.setTextColor(Color.parseColor("#9E9E9E"));
        switch (icon.getId()) {
            case R.id.iv_filter:
                icon.setImageResource(R.drawable.ic_effectcolor_unselected);
                break;
            case R.id.iv_effect:
                icon.setImageResource(R.drawable.ic_effect_fillauto_unselected);
                break;
            case R.id.iv_emoji:
                icon.setImageResource(R.drawable.ic_emoji_unselected);
                break;
            case R.id.iv_sticker:
                icon.setImageResource(R.drawable.ic_sticker_unselected);
                break;

            case R.id.iv_text:
                icon.setImageResource(R.drawable.ic_text_unselected);
            default:
                break;
        }
        // Clearing the background undoes the highlight that selectTab sets.
        layout.setBackground(null);
    }

    /**
     * Each show method makes the layout visible and records it as current before starting the
     * panel's show animation.
     */
    private void showFilterOption() {
        filterLayout.requestFocus();
        filterLayout.setVisibility(View.VISIBLE);
        currentOptionView = filterLayout;
        filterOption.show().start();
    }

    private void showEffectOption() {
        effectLayout.requestFocus();
        effectLayout.setVisibility(View.VISIBLE);
        currentOptionView = effectLayout;
        effectOption.show().start();
    }

    private void showEmojiOption() {
        emojiLayout.setVisibility(View.VISIBLE);
        emojiLayout.requestFocus();
        currentOptionView = emojiLayout;
        emojiOption.show().start();
    }

    private void showStickerOption() {
        stickerLayout.setVisibility(View.VISIBLE);
        stickerLayout.requestFocus();
        currentOptionView = stickerLayout;
        stickerOption.show().start();
    }

    /**
     * The text panel uses showAnimation rather than show, unlike the other four panels.
     */
    private void showAddTextOption() {
        addTextLayout.setVisibility(View.VISIBLE);
        addTextLayout.requestFocus();
        currentOptionView = addTextLayout;
        addTextOption.showAnimation().start();
    }

    /**
     * Mirror of deselectTab, swapping in the selected drawable and the highlight background.
     */
    private void selectTab(TextView textView, ImageView icon, RelativeLayout layout) {
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        switch (icon.getId()) {
            case R.id.iv_filter:
                icon.setImageResource(R.drawable.ic_effectcolor_selected);
                break;
            case R.id.iv_effect:
                icon.setImageResource(R.drawable.ic_effect_fillauto_selected);
                break;
            case R.id.iv_emoji:
                icon.setImageResource(R.drawable.ic_emoji_selected);
                break;
            case R.id.iv_sticker:
                icon.setImageResource(R.drawable.ic_sticker_selected);
                break;

            case R.id.iv_text:
                icon.setImageResource(R.drawable.ic_text_selected );
            default:
                break;
        }
        layout.setBackgroundResource(R.drawable.bg_select_option);
    }

    /**
     * Hides the emoji layout at once. Every other visible panel, except the one kept, has its
     * close stored in pendingClose, so if several are visible the last one in this array wins. The
     * returned value is the field itself, null when no panel was closed.
     */
    private AnimationBuilder closeOtherOptions(int layoutToKeep) {
        pendingClose = null;
        emojiLayout.setVisibility(View.GONE);
        // The two pickers are checked too, since they can be visible after the text panel hands
        // off to them.
        RelativeLayout[] layouts = {filterLayout, effectLayout, emojiLayout, stickerLayout, addTextLayout, colorPickerLayout, fontPickerLayout};

        for (int i = 0; i < layouts.length; i++) {
            // The kept layout is skipped even when visible, so its panel is not closed.
            if (layouts[i].getId() != layoutToKeep && layouts[i].getVisibility() == View.VISIBLE) {
                switch (layouts[i].getId()) {
                    case R.id.layout_filter:
                        Log.e(TAG, "closeOption: rlFilter");
                        pendingClose = filterOption.hide();
                        break;
                    case R.id.layout_effect:
                        Log.e(TAG, "closeOption: rlEffect");
                        pendingClose = effectOption.hide();
                        break;
                    case R.id.layout_emoji:
                        Log.e(TAG, "closeOption: rlEmoji");
                        pendingClose = emojiOption.hide();
                        break;
                    case R.id.layout_sticker:
                        Log.e(TAG, "closeOption: rlSticker");
                        pendingClose = stickerOption.hide();
                        break;
                    case R.id.layout_add_text:
                        Log.e(TAG, "closeOption: rlAddText");
                        pendingClose = addTextOption.closeAnimation();
                        break;
                    case R.id.layout_font_picker:
                        Log.e(TAG, "closeOption: fontPicker");
                        // Setting currentOptionView to the picker makes the swap code hide the
                        // picker layout once its close animation stops.
                        currentOptionView = fontPickerLayout;
                        pendingClose = fontPickerOption.hide();
                        break;
                    case R.id.layout_color_picker:
                        Log.e(TAG, "closeOption: colorPicker");
                        currentOptionView = colorPickerLayout;
                        pendingClose = colorPickerOption.hide();
                        break;
                    default:
                        break;
                }
            }
        }
        // Callers read pendingClose directly and ignore this return value.
        return pendingClose;
    }

    /**
     * Closes the first visible panel found, in a fixed order, then clears every tab.
     */
    private void dismissOptions() {
        if (filterLayout.getVisibility() == View.VISIBLE) {
            filterOption.hide().start();
        } else if (effectLayout.getVisibility() == View.VISIBLE) {
            effectOption.hide().start();
        } else if (emojiLayout.getVisibility() == View.VISIBLE) {
            emojiOption.hide().start();
        } else if (stickerLayout.getVisibility() == View.VISIBLE) {
            stickerOption.hide().start();
        } else if (addTextLayout.getVisibility() == View.VISIBLE) {
            addTextOption.closeAnimation().start();
            selectTab(textTab, textIcon, textTabLayout);
        } else if (colorPickerLayout.getVisibility() == View.VISIBLE) {
            colorPickerOption.hide().start();
            selectTab(stickerTab, stickerIcon, stickerTabLayout);
        } else if (fontPickerLayout.getVisibility() == View.VISIBLE) {
            fontPickerOption.hide().start();
        }
        resetTabs();
    }

    /**
     * Handles for image stickers: delete at left top, flip at right top and zoom at right bottom.
     * setIcons applies the set to the whole sticker view.
     */
    private void initStickerIcons() {

        //currently you can config your own icons and icon event. the event you can custom
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp),
                BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp),
                BitmapStickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp),
                BitmapStickerIcon.RIGHT_BOTTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        stickerView.setIcons(Arrays.asList(deleteIcon, flipIcon, zoomIcon));

        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        // The view is left unlocked so stickers can be moved, and constrained so they stay inside
        // its bounds.
        stickerView.setConstrained(true);
    }

    /**
     * Same as initStickerIcons except that the right-top handle opens the selected text sticker in
     * the text panel instead of flipping it.
     */
    private void initTextStickerIcons() {
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp),
                BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon textEditIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_ic_edittext),
                BitmapStickerIcon.RIGHT_TOP);
        // Only the release of the touch does anything, so the panel opens once per tap rather than
        // on every move.
        StickerIconEvent editOneWord = new StickerIconEvent() {

            @Override
            public void onActionDown(StickerView stickerView, MotionEvent event) {

            }

            @Override
            public void onActionMove(StickerView stickerView, MotionEvent event) {

            }

            @Override
            public void onActionUp(StickerView stickerView, MotionEvent event) {
                Log.e(TAG, "onActionUp: open edit text");
                // This icon set is installed when a text sticker is clicked or the text tab is
                // tapped, so an image sticker selected before the text tab shows it too; there is
                // no text to edit then.
                if (!(stickerView.getCurrentSticker() instanceof TextSticker)) {
                    return;
                }
                // The panel is filled from the selected sticker's alpha, colour, typeface and text
                // before it is shown, so it opens showing that sticker's values.
                resetTabs();
                TextSticker selectedSticker = (TextSticker) stickerView.getCurrentSticker();
                addTextOption.setCurrentAlpha(selectedSticker.getAlpha());
                addTextOption.setCurrentColor(selectedSticker.getTextColor());
                addTextOption.applyTypeface(selectedSticker.getTypeface());
                addTextOption.setText(selectedSticker.getText());
                addTextOption.setEditMode(true);

                // Same open-or-swap logic as the text tab. When the text panel is already current,
                // only a visible picker is closed and the text panel is then shown again.
                if (addTextLayout != currentOptionView) {
                    closeOtherOptions(R.id.layout_add_text);
                    if (pendingClose != null) {
                        pendingClose.onStop(new AnimationListener.Stop() {
                            @Override
                            public void onStop() {
                                if (currentOptionView != null) {
                                    currentOptionView.setVisibility(View.GONE);
                                }
                                showAddTextOption();
                            }
                        }).start();
                    } else {
                        if (currentOptionView != null) {
                            currentOptionView.setVisibility(View.GONE);
                        }
                        showAddTextOption();
                    }
                    selectTab(textTab, textIcon, textTabLayout);
                } else {
                    currentOptionView = null;
                    if (fontPickerLayout.getVisibility() == View.VISIBLE) {
                        fontPickerOption.hide().start().onStop(new AnimationListener.Stop() {
                            @Override
                            public void onStop() {
                                fontPickerLayout.setVisibility(View.GONE);
                                showAddTextOption();

                            }
                        });
                    } else if (colorPickerLayout.getVisibility() == View.VISIBLE) {
                        colorPickerOption.hide().start().onStop(new AnimationListener.Stop() {
                            @Override
                            public void onStop() {
                                colorPickerLayout.setVisibility(View.GONE);
                                showAddTextOption();
                            }
                        });
                    }
                }
            }
        };
        textEditIcon.setIconEvent(editOneWord);

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp),
                BitmapStickerIcon.RIGHT_BOTTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        // The edit handle takes the place of the flip handle used for image stickers.
        stickerView.setIcons(Arrays.asList(deleteIcon, textEditIcon, zoomIcon));

        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        // Sets the toolbar title each time the text handles are installed.
        titleText.setText("Editor");
    }

    /**
     * Adds an image sticker at the sticker view's default placement and size.
     */
    private void addStickerDrawable(int drawableId) {

        Drawable stickerDrawable = ContextCompat.getDrawable(this, drawableId);
        DrawableSticker drawableSticker = new DrawableSticker(stickerDrawable);
        stickerView.addSticker(drawableSticker);
    }

    /**
     * Adds the sticker with matrixScale as its starting scale; emoji use 0.2.
     */
    private void addStickerDrawableScaled(int drawableId, float matrixScale) {

        Drawable stickerDrawable = ContextCompat.getDrawable(this, drawableId);
        DrawableSticker drawableSticker = new DrawableSticker(stickerDrawable);
        stickerView.addSticker(drawableSticker, matrixScale);
    }

    /**
     * Typeface and colour come from the shared MainApplication, not from the broadcast, so a new
     * text sticker uses whatever was last stored there.
     */
    private void addTextSticker(String content, int alpha) {
        Context context = getApplicationContext();
        TextSticker textSticker = new TextSticker(context)
                .setText(content)
                .setTypeface(app.getTypeface())
                .setTextColor(app.getTextColor())
                .setAlpha(alpha)
                .resizeText();

        // Places the new text sticker at the top position of the sticker view.
        stickerView.addSticker(textSticker, StickerView.TOP);
    }

    /**
     * Receives emoji picks sent with the "ChosenEmoji" action; the "id" extra is a drawable
     * resource id.
     */
    private void registerEmojiReceiver() {
        emojiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // 0 is the default when "id" is missing and is never a valid resource id, so
                    // such broadcasts are ignored.
                    int emojiId = intent.getIntExtra("id", 0);
                    if (emojiId != 0) {
                        // The emoji panel stays open after adding, so several emoji can be placed
                        // in a row.
                        addStickerDrawableScaled(emojiId, 0.2f);
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(emojiReceiver, new IntentFilter("ChosenEmoji"));
    }

    /**
     * Unlike emoji, a chosen sticker closes the sticker panel and clears the tabs after it is
     * added.
     */
    private void registerStickerReceiver() {
        stickerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int stickerId = intent.getIntExtra("id", 0);
                if (stickerId != 0) {
                    addStickerDrawable(stickerId);
                    resetTabs();
                    stickerOption.hide().start();
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(stickerReceiver, new IntentFilter("ChosenSticker"));
    }

    /**
     * Receives new text from the text panel under the "TextSticker" action.
     */
    private void registerTextStickerReceiver() {
        textStickerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e(TAG, "onReceive: textSticker");

                if (intent != null) {
                    String content = intent.getStringExtra("content");
                    // Alpha is on Android's 0 to 255 scale; 255, fully opaque, is used when the
                    // extra is missing.
                    int alpha = intent.getIntExtra("alpha", 255);

                    Log.e(TAG, "textSticker: " + alpha);
                    FilterActivity.this.addTextSticker(content, alpha);
                }
            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(textStickerReceiver, new IntentFilter("TextSticker"));
    }

    /**
     * Receives edited text under the "EditTextSticker" action and swaps it in for the selected
     * sticker.
     */
    private void registerEditTextStickerReceiver() {
        editTextStickerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e(TAG, "onReceive: editextSticker");
                if (intent != null) {
                    String content = intent.getStringExtra("content");
                    int alpha = intent.getIntExtra("alpha", 255);

                    Log.e(TAG, "onReceive: editextSticker" + content);
                    // Runs only when the selected sticker is text, so an image sticker is never
                    // replaced with text.
                    if (stickerView.getCurrentSticker() instanceof TextSticker) {
                        // A fresh sticker is built with the app's stored typeface and colour, then
                        // swapped in through replace.
                        TextSticker textSticker = new TextSticker(FilterActivity.this.getApplicationContext())
                                .setText(content)
                                .setTypeface(app.getTypeface())
                                .setTextColor(app.getTextColor())
                                .setAlpha(alpha)
                                .resizeText();
                        stickerView.replace(textSticker);
                        stickerView.invalidate();
                    }
                }
            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(editTextStickerReceiver, new IntentFilter("EditTextSticker"));
        // Runs once from onCreate, as part of registering this receiver.
        recordAppShare();
        resetTabs();
    }

    @Override
    public void onPause() {
        Log.i("libCGE_java", "Filter Demo2 onPause...");
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.i("libCGE_java", "Filter Demo2 onResume...");
        super.onResume();
    }

    /**
     * The receivers registered in onCreate, this screen's and the sticker panel's, go with it.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(emojiReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stickerReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(textStickerReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(editTextStickerReceiver);
        stickerOption.unregisterReceivers();
        super.onDestroy();
    }

    /**
     * Back closes the first visible panel in a fixed order; only when none is visible does it
     * finish the activity.
     */
    @Override
    public void onBackPressed() {
        if (filterLayout.getVisibility() == View.VISIBLE) {
            filterOption.hide().start();
            resetTabs();
        } else if (effectLayout.getVisibility() == View.VISIBLE) {
            effectOption.hide().start();
            resetTabs();
        } else if (emojiLayout.getVisibility() == View.VISIBLE) {
            emojiOption.hide().start();
        } else if (stickerLayout.getVisibility() == View.VISIBLE) {
            stickerOption.hide().start();
            resetTabs();
        } else if (addTextLayout.getVisibility() == View.VISIBLE) {
            addTextOption.closeAnimation().start();
            resetTabs();
        } else if (colorPickerLayout.getVisibility() == View.VISIBLE) {
            // The pickers close through dismiss, not the hide animation the other panels use.
            colorPickerOption.dismiss();
        } else if (fontPickerLayout.getVisibility() == View.VISIBLE) {
            fontPickerOption.dismiss();
        } else {
            finish();
        }
    }

    /**
     * Reads the filtered image from the GL view, saves it, shows it in subImageView, writes the
     * sticker view to a new picture file and moves to the share screen.
     */
    private void saveImage() {
        glView.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {

            @Override
            public void get(final Bitmap result) {
                // The filtered bitmap is saved first, and its path is sent to the media scanner so
                // the gallery can see it.
                final String path= ImageUtil.saveBitmap(result);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+path)));
                Log.e(TAG, "get: "+path);

                // Glide and the views are touched from the main thread, so the rest of the save is
                // posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(FilterActivity.this).load(path).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                Log.e(TAG, "onLoadFailed: "+e);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                Log.e(TAG, "onResourceReady: " +resource);
                                // The saved image is shown in subImageView and the GL view is made
                                // fully transparent, so the static image is on screen when the
                                // sticker view is written.
                                subImageView.setImageDrawable(resource);
                                subImageView.setAlpha(1f);
                                glView.setAlpha(0f);
                                File file = FileUtil.newPictureFile(FilterActivity.this, "Selfie Camera");
                                // The sticker view's output goes to a new file from FileUtil,
                                // separate from the path saved above.
                                stickerView.save(file);
                                scanMediaFile(file.toString());
                                // openShareScreen finishes this activity, so nothing after the
                                // save should depend on it staying open.
                                openShareScreen(file.toString());
                                // Preloads under the same key used for the ad shown in onCreate.
                                AdFacade.preloadAd(FilterActivity.this, popupKey);
                                return false;
                            }
                        }).into(subImageView);
                    }
                });
            }
        });
    }

    /**
     * Asks the media scanner to index the file at the given path so it shows up in the gallery.
     */
    private void scanMediaFile(String path) {
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        scanFileIntent.setData(uri);
        sendBroadcast(scanFileIntent);
    }

    /**
     * Called by the native filter library when a filter config names an image; it opens the name
     * as an asset path.
     */
    public CGENativeLibrary.LoadImageCallback loadImageCallback = new CGENativeLibrary.LoadImageCallback() {

        @Override
        public Bitmap loadImage(String name, Object arg) {

            Log.i("libCGE_java", "Loading file: " + name);
            AssetManager am = getAssets();
            InputStream is = null;

            try {
                is = am.open(name);
            } catch (IOException e) {
                Log.e("libCGE_java", "Can not open file " + name);
                // A missing asset returns null to the native side and only logs the failure.
                return null;
            }

            // Decoding happens before the stream is closed; a failed close is logged but the
            // decoded bitmap is still returned.
            Bitmap bmp = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
                Log.e("libCGE_java", "Can not close file " + name);
            }
            return bmp;
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            //once we finish the using of bmp ,we need recycle it.

            Log.i("libCGE_java", "Loading bitmap over, you can choose to recycle or cache");
            // Once recycled, the bitmap handed back here cannot be drawn or reused.
            bmp.recycle();
        }
    };

    /**
     * Builds the filter chain from four stored parts joined by single spaces, in the order white
     * balance, beauty, brightness and filter, so stored values "a", "b", "c" and "d" give "a b c
     * d".
     */
    private String buildFilterConfig() {
        // A stored value that is not a String throws ClassCastException.
        String whiteBalance = Hawk.get("WhiteBalance");
        String beautyFilter = Hawk.get("BeautyFilter");
        String brightnessFilter = Hawk.get("BrightnessFilter");
        String filter = Hawk.get("Filter");

        Log.e(TAG, "whiteBalance: " + whiteBalance);
        Log.e(TAG, "BeautyFilter: " + beautyFilter);
        Log.e(TAG, "BrightnessFilter: " + brightnessFilter);
        Log.e(TAG, "filter: " + filter);
        // A key with nothing stored comes back null, and string concatenation writes it as the
        // text "null" in that slot.
        return whiteBalance + " " +
                beautyFilter + " " +
                brightnessFilter + " " +
                filter;
    }

    /**
     * Passes the saved sticker file's path to ShareActivity under the "pathImage" extra.
     */
    private void openShareScreen(String path) {
        // finish only marks the activity to close, so the startActivity call below still runs.
        FilterActivity.this.finish();
        Intent intent = new Intent(FilterActivity.this, ShareActivity.class);
        intent.putExtra("pathImage", path);
        startActivity(intent);
    }

    /**
     * Uses the system resources' display metrics, not this activity's window.
     */
    public int getScreenWidth(){
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
    public int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Called when the edit receiver is registered; it passes the "app_share" key to
     * AdFacade.destroyAd.
     */
    private void recordAppShare() {
        AdFacade.destroyAd(this, "app_share");
    }

    /**
     * Wrapping the base context with Calligraphy makes the custom fonts set in layouts apply to
     * this activity's views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
