/*
 * Drives the text-sticker entry bar, an EditText with an alpha seek bar and add, done, color and
 * font buttons inside a container that scales in and out. Typing grows or shrinks the bar by
 * re-measuring its content whenever the line count changes. Add or done takes the first non-empty
 * line, clears the field, stores the last color and typeface on the application, broadcasts a
 * local "TextSticker" or "EditTextSticker" intent carrying the text and alpha, then closes the bar
 * and reports to the StickerDataSource. Color and font hide the keyboard, push the current color
 * and typeface into that picker, close the bar and only then show the picker. setEditMode must be
 * called before showAnimation, since it decides whether add or done is visible.
 */
package com.braroro.camerabeautypro.panel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.braroro.camerabeautypro.MainApplication;
import com.braroro.camerabeautypro.R;
import com.braroro.camerabeautypro.listener.StickerDataSource;
import com.warkiz.widget.IndicatorSeekBar;

import org.wysaid.view.ImageGLSurfaceView;

public class TextStickerController {

    public RelativeLayout container;
    public RelativeLayout controlBar;
    public RelativeLayout controlBarContent;
    ImageGLSurfaceView glView;
    StickerDataSource listener;
    ColorPickerView colorPanel;
    FontPickerView fontPanel;
    IndicatorSeekBar alphaSeekBar;
    TextView percentText;
    ImageView fontButton;
    ImageView colorButton;
    TextView doneButton;
    TextView addButton;
    EditText editText;
    LinearLayoutManager layoutManager;
    MainApplication app;
    /**
     * Line captured by the add button just before the field is cleared; addTextSticker reads it.
     */
    String addText;
    /**
     * Line captured by the done button just before the field is cleared; editTextSticker reads it.
     */
    String editedText;
    /**
     * Line count seen at the last height update, so the bar is re-measured only when it changes.
     */
    int lastLineCount;
    /**
     * Seek-bar progress in the range 0 to 255, sent as the "alpha" extra of both broadcasts.
     */
    int alpha;
    /**
     * True while an existing sticker is being edited: done is shown in place of add.
     */
    boolean editMode = false;
    Context context;
    private String logTag = "AddTextView";
    private View.OnClickListener clickListener;
    private View.OnTouchListener touchListener;

    /**
     * setupViews runs before the picker fields are assigned, which works because it only wires
     * listeners; the controller then registers itself as listener of both pickers.
     */
    public TextStickerController(Context context, RelativeLayout container,
                                 ColorPickerView colorPanel, FontPickerView fontPanel,
                                 final ImageGLSurfaceView glView, StickerDataSource listener) {
        this.container = container;
        this.context = context;
        this.glView = glView;
        setupViews();
        colorPanel.setListener(this);
        fontPanel.setListener(this);
        this.colorPanel = colorPanel;
        this.fontPanel = fontPanel;
        this.listener = listener;
        app = MainApplication.getInstance();
    }

    private void setupViews() {

        alphaSeekBar = container.findViewById(R.id.seekBar);
        percentText = container.findViewById(R.id.tv_percent);
        controlBar = container.findViewById(R.id.control_bar);
        controlBarContent = container.findViewById(R.id.control_bar_content);
        fontButton = container.findViewById(R.id.iv_font);
        colorButton = container.findViewById(R.id.iv_color);
        addButton = container.findViewById(R.id.tv_add);
        doneButton = container.findViewById(R.id.tv_done);
        editText = container.findViewById(R.id.edit_text);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);


        // Progress runs 0 to 255 and is shown as a whole percent: 128 gives 128*100/255 = 50, so
        // "50%" and an EditText alpha of 0.5.
        alphaSeekBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                Log.e(logTag, "onProgressChanged: " + progress);
                alpha = progress;
                int pValue = progress * 100 / 255;
                String p = pValue + "%";
                percentText.setText(p);
                editText.setAlpha(pValue / 100.0f);
                Log.e(logTag, "onProgressChanged: " + alpha);
            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_add:
                        // The text must be read before setText("") empties the field; the clear
                        // fires onTextChanged, and the explicit updateHeight afterwards shrinks
                        // the bar back to one line.
                        addText = getFirstNonEmptyLine();
                        editText.setText("");
                        updateHeight(contentHeight());
                        addTextSticker();
                        break;
                    case R.id.iv_color:
                        showColorPanel();
                        break;
                    case R.id.iv_font:
                        showFontPanel();
                        break;
                    case R.id.tv_done:
                        // Same order as add: capture, clear, resize, then send the edit.
                        editedText = getFirstNonEmptyLine();
                        editText.setText("");
                        updateHeight(contentHeight());
                        editTextSticker();
                        break;
                }
            }
        };
        // Dims a button while it is pressed
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Dims only from fully opaque and restores only from exactly 0.5, so a button
                    // at any other alpha is left as it is.
                    if (view.getAlpha() == 1.0f)
                        view.setAlpha(.5f);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (view.getAlpha() == .5f) {
                        view.setAlpha(1f);
                    }
                }
                // Returning false leaves the event unconsumed, so the click listener still
                // receives the tap.
                return false;
            }
        };

        doneButton.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
        colorButton.setOnClickListener(clickListener);
        fontButton.setOnClickListener(clickListener);
        doneButton.setOnTouchListener(touchListener);
        addButton.setOnTouchListener(touchListener);
        colorButton.setOnTouchListener(touchListener);
        fontButton.setOnTouchListener(touchListener);
        // On the first layout the bar is collapsed to scale 0 so showAnimation can grow it from
        // nothing; the listener removes itself and runs once.
        controlBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                controlBar.setScaleX(0.0f);
                controlBar.setScaleY(0.0f);
                controlBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Log.e(logTag, "onGlobalLayout: " + controlBar.getHeight());
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Re-measuring only on a line-count change avoids a layout pass for edits within
                // the same line.
                if (lastLineCount != editText.getLineCount()) {
                    lastLineCount = editText.getLineCount();
                    updateHeight(contentHeight());
                    Log.e(logTag, "onTextChanged: " + charSequence);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // onProgressChanged has not fired yet, so the starting alpha and the field's opacity are
        // taken from the seek bar's initial progress.
        editText.setAlpha(alphaSeekBar.getProgress() / 255.0f);
        alpha = alphaSeekBar.getProgress();
    }

    /**
     * Shows add or done according to editMode, then builds a two-stage pop: scale 0 to 1.05 over
     * 200 ms accelerating, then 1.05 to 1 over 400 ms with a decelerate factor of 1.5, pivoted
     * horizontally at getAnimationDistance. The builder is returned unstarted; the caller starts
     * it.
     */
    private AnimationBuilder animateButtonIn(View button) {
        if (editMode) {
            doneButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.INVISIBLE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.INVISIBLE);
        }

        return ViewAnimator.animate(button).scale(0.f, 1.05f)
                .dp()
                .pivotX(getAnimationDistance())
                .dp()
                .pivotY(400.0f)
                .duration(200L)
                .accelerate().duration(200L)
                .thenAnimate(button).scale(1.05f, 1.f)
                .interpolator(new DecelerateInterpolator(1.5f)).duration(400L);
    }


    /**
     * Returns the unstarted grow animation for the bar; show() must make the container visible for
     * it to be seen.
     */
    public AnimationBuilder showAnimation() {
        return animateButtonIn(controlBar);
    }

    /**
     * Shrinks the bar to scale 0 in 100 ms and hides the container when it stops; the builder is
     * returned unstarted so callers can add their own stop action and start it.
     */
    public AnimationBuilder closeAnimation() {
        Log.e(logTag, "CloseView: ");
        return ViewAnimator.animate(controlBar)
                .scale(1.0f, 0.0f)
                .duration(100L)
                .repeatCount(0)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        Log.e(logTag, "onStop: ");
                        container.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Scales by display density: 8 dp at density 3.0 gives 24 px.
     */
    public static float dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return dp * density;
    }

    private float getAnimationDistance() {

        // Integer division truncates before the float conversion: width 1080 gives 1080/5*4 +
        // 1080/10 = 864 + 108 = 972, about nine tenths of the width.
        return getScreenWidth() / 5 * 4 + getScreenWidth() / 10;
    }

    /**
     * Reads the system display metrics, not those of the window holding the bar.
     */
    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * The picker is shown only from the close animation's stop callback, so it appears after the
     * bar has shrunk away.
     */
    private void showColorPanel() {
        hideKeyboard();
        syncPanels();
        closeAnimation().onStop(new AnimationListener.Stop() {
            @Override
            public void onStop() {
                container.setVisibility(View.GONE);
                Log.e(logTag, "onStop: ");
                colorPanel.show().onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        Log.e(logTag, "onStop: " + fontPanel.getView().getVisibility());
                    }
                }).start();
            }
        }).start();

    }

    private void showFontPanel() {
        hideKeyboard();
        syncPanels();

        // The current text is passed to the font picker before the bar closes.
        fontPanel.filterFonts(getText());
        closeAnimation().onStop(new AnimationListener.Stop() {
            @Override
            public void onStop() {
                container.setVisibility(View.GONE);
                Log.e(logTag, "onStop: ");
                fontPanel.show().onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        Log.e(logTag, "onStop: " + colorPanel.getRootView().getVisibility());
                    }
                }).start();
            }
        }).start();
    }


    /**
     * Only makes the container visible; the bar keeps its current scale until showAnimation is
     * started.
     */
    public void show() {

        container.setVisibility(View.VISIBLE);
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    public void setEditMode(boolean isEdit) {
        editMode = isEdit;
    }

    public void setTypeface(Typeface typeface) {
        editText.setTypeface(typeface);
    }

    /**
     * An empty line does nothing: no broadcast is sent and the bar stays open. Otherwise the
     * listener is told of the change once the close animation stops.
     */
    private void addTextSticker() {
        if (!TextUtils.isEmpty(addText)) {
            app.setLastTextColor(editText.getCurrentTextColor());
            app.setLastTypeface(editText.getTypeface());
            Intent intent = new Intent("TextSticker");
            intent.putExtra("content", addText);
            intent.putExtra("alpha", alpha);
            Log.e(logTag, "addTextToStikerView: " + alpha);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            hideKeyboard();
            closeAnimation().onStop(new AnimationListener.Stop() {
                @Override
                public void onStop() {
                    listener.onStateChanged(true);
                }
            }).start();
        }


    }

    /**
     * As addTextSticker, but sends "EditTextSticker" and hides the container in its own stop
     * callback.
     */
    private void editTextSticker() {
        if (!TextUtils.isEmpty(editedText)) {
            app.setLastTextColor(editText.getCurrentTextColor());
            app.setLastTypeface(editText.getTypeface());
            Intent intent = new Intent("EditTextSticker");
            intent.putExtra("content", editedText);
            intent.putExtra("alpha", alpha);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            hideKeyboard();
            closeAnimation().onStop(new AnimationListener.Stop() {
                @Override
                public void onStop() {
                    listener.onStateChanged(true);
                    container.setVisibility(View.GONE);
                }
            }).start();
        }
    }

    /**
     * Uses the container's window token, so the keyboard is hidden for the window that holds the
     * bar.
     */
    private void hideKeyboard() {
        if (container != null)
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(container.getWindowToken(), 0);
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Sets the bar to the given height plus 8dp: 200px at density 3.0 becomes 224px. Given the
     * content's height, the bar grows and shrinks with the text's lines.
     */
    public void updateHeight(int controlBarHeight) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controlBar.getLayoutParams();
        controlBarHeight += dpToPx(context, 8.0f);
        layoutParams.height = controlBarHeight;
        Log.e(logTag, "updateHeight: " + layoutParams.height);
        controlBar.setLayoutParams(layoutParams);
    }

    /**
     * The content's height for the text it holds now, measured at the bar's width, since the
     * layout that follows a text change has not run yet.
     */
    private int contentHeight() {
        controlBarContent.measure(View.MeasureSpec.makeMeasureSpec(controlBar.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return controlBarContent.getMeasuredHeight();
    }

    /**
     * Unlike setTypeface, this also marks the typeface as selected in the font picker.
     */
    public void applyTypeface(Typeface typeface) {
        editText.setTypeface(typeface);
        fontPanel.selectFont(typeface);

    }

    /**
     * Expects 0 to 255: 255 gives an opacity of 1.0. The seek bar is moved to match, and the alpha
     * field itself is updated through the seek bar's listener.
     */
    public void setCurrentAlpha(int alpha1) {
        Log.e(logTag, "setCurrentAlpha: " + alpha1);
        float percent = alpha1 / 255.0f;
        Log.e(logTag, "setCurrentAlpha: " + percent);
        alphaSeekBar.setProgress(alpha1);
        editText.setAlpha(percent);
    }

    public void setCurrentColor(int color) {
        editText.setTextColor(color);
        // The mask drops the alpha byte, so 0xFF00FF00 logs as "#00FF00".
        String hexColor = String.format("#%06X", (0xFFFFFF & color));
        Log.e(logTag, "setCurrentColor: " + hexColor);
        if (colorPanel != null) colorPanel.setColor(color);
    }

    public void setText(String oldText) {
        editText.setText(oldText);
    }

    /**
     * The color picker receives the field's color unless it is exactly Color.RED, in which case
     * the picker keeps its own color. The font picker always receives the current typeface.
     */
    private void syncPanels() {
        if (colorPanel != null) {

            Log.e(logTag, "setCurrentColor: " + colorPanel.getColor());
            if (editText.getCurrentTextColor() != Color.RED)
                colorPanel.setColor(editText.getCurrentTextColor());
        }

        fontPanel.selectFont(editText.getTypeface());
    }

    /**
     * "\n\nHi\nthere" gives "Hi". Empty input, or input with only line breaks, gives "", which
     * both send methods treat as nothing to do. A line of spaces counts as non-empty.
     */
    private String getFirstNonEmptyLine() {
        String text = "";
        String[] lines = editText.getText().toString().split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (!TextUtils.isEmpty(lines[i])) {
                text = lines[i];
                Log.e(logTag, "getTextFromEditText: " + lines[i]);
                break;
            }
        }

        return text;
    }
}
