/*
 * Drives FilterActivity on a 360x640 dp xhdpi screen, opened with a grey 300x400 JPEG that start
 * writes to the cache. Edits are checked through Hawk keys, MainApplication state and rendered
 * pixels, both of views drawn into bitmaps and of the image saved for ShareActivity. Loading and
 * saving finish off the main thread, so start and save poll with waitFor, which sleeps in real
 * time and also advances the looper. tap follows every click with 2 s of looper time. Colours are
 * compared with near, allowing a difference in each channel, because JPEG and blending shift them
 * slightly.
 */
package com.braroro.camerabeautypro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braroro.camerabeautypro.AdFacade;
import com.braroro.camerabeautypro.MainApplication;
import com.braroro.camerabeautypro.R;
import com.braroro.camerabeautypro.sticker.RecentStickerFragment;
import com.braroro.camerabeautypro.util.AssetFonts;
import com.bumptech.glide.Glide;
import com.github.mata1.simpledroidcolorpicker.pickers.linear.HSVLinearColorPicker;
import com.orhanobut.hawk.Hawk;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** The editor: filter, effect, sticker, emoji and text sticker applied, then saved and shared. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorTest {

    /**
     * Clears Glide's shared instance so that the next test's application does not reuse its
     * loaders or caches.
     */
    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editsThePhotoAndSavesItWithItsStickers() throws Exception {
        MainApplication app = MainApplication.getInstance();
        final FilterActivity editor = open();
        // A dialog shows as the editor opens, and the "popup_finish" ad only becomes ready once
        // the photo is saved.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AdFacade.isAdReady(app, "popup_finish"));

        tap(editor.findViewById(R.id.rl_filter));
        // Rows 3 and 1 must be laid out already, or row() gets a null holder.
        tap(row(editor, R.id.layout_filter, 3).findViewById(R.id.rl_bg_choose));
        assertEquals("@adjust lut gingham.png", Hawk.get("Filter"));
        tap(editor.findViewById(R.id.rl_effect));
        tap(row(editor, R.id.layout_effect, 1).findViewById(R.id.rl_bg_choose));
        assertEquals("@blend screen effect_34_1.jpg 100", app.getEffectConfig());
        RecyclerView effects = editor.findViewById(R.id.layout_effect).findViewById(R.id.recycler_view);
        // Scrolling one width recycles holders; after the rebind only the view now at adapter
        // position 1 may look selected, so the selection follows the position and not the recycled
        // view.
        effects.scrollBy(effects.getWidth(), 0); // row 1's holder is bound again to another effect
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < effects.getChildCount(); i++) {
            View item = effects.getChildAt(i);
            assertEquals(effects.getChildAdapterPosition(item) == 1, item.findViewById(R.id.rl_bg_choose).isSelected());
        }

        tap(editor.findViewById(R.id.rl_sticker));
        ViewPager pager = editor.findViewById(R.id.layout_sticker).findViewById(R.id.view_pager);
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        // Adding a popular sticker records its drawable id in Hawk's recent list, and the pager
        // then starts with a "Recent" page.
        tap(((GridView) page.getView().findViewById(R.id.popular_gridview)).getChildAt(0).findViewById(R.id.iv_effect));
        int people1 = editor.getResources().getIdentifier("people_sticker_1", "drawable", editor.getPackageName());
        assertEquals(Arrays.asList(people1), Hawk.get("recentStickerList"));
        assertEquals("Recent", pager.getAdapter().getPageTitle(0).toString());
        RecentStickerFragment recent = (RecentStickerFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        // updateStickers keeps duplicates: two equal ids give two grid items.
        recent.updateStickers(new ArrayList<>(Arrays.asList(people1, people1)));
        assertEquals(2, ((GridView) recent.getView().findViewById(R.id.recent_gridview)).getAdapter().getCount());

        tap(editor.findViewById(R.id.rl_emoji));
        GridView emojis = editor.findViewById(R.id.layout_emoji).findViewById(R.id.gridview);
        tap(emojis.getChildAt(0).findViewById(R.id.iv_effect));

        View textPanel = editor.findViewById(R.id.layout_add_text);
        View colorPanel = editor.findViewById(R.id.layout_color_picker);
        View fontPanel = editor.findViewById(R.id.layout_font_picker);
        tap(editor.findViewById(R.id.rl_text));
        tap(textPanel.findViewById(R.id.iv_color));
        View hues = colorPanel.findViewById(R.id.color_picker);
        long now = SystemClock.uptimeMillis();
        // A press a third of the way along the hue bar picks green, a hue of 120 out of 360.
        hues.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                hues.getWidth() / 3f, hues.getHeight() / 2f, 0));
        int green = ((HSVLinearColorPicker) hues).getCurrentColor();
        assertNear(Color.GREEN, green);
        tap(colorPanel.findViewById(R.id.iv_ok));
        tap(textPanel.findViewById(R.id.iv_font));
        // Font row 3 gives fonts/font_4.ttf; assertSame holds only if AssetFonts returns the same
        // Typeface instance for a path on every call.
        tap(row(editor, R.id.layout_font_picker, 3).findViewById(R.id.tv_content));
        tap(fontPanel.findViewById(R.id.iv_ok));
        ((EditText) textPanel.findViewById(R.id.edit_text)).setText("Hello");
        tap(textPanel.findViewById(R.id.tv_add));

        Typeface font4 = AssetFonts.getTypeface(editor, "fonts/font_4.ttf");
        assertEquals(green, app.getTextColor());
        assertSame(font4, app.getTypeface());
        StickerView stickers = editor.findViewById(R.id.sticker_view);
        TextSticker text = (TextSticker) stickers.getCurrentSticker();
        assertEquals("Hello", text.getText());
        assertEquals(green, text.getTextColor());
        assertSame(font4, text.getTypeface());

        Bitmap saved = save(editor);
        assertTrue(editor.isFinishing());
        assertTrue(AdFacade.isAdReady(app, "popup_finish"));

        // The saved image is as wide as the sticker view, so points in the view map one to one
        // onto its pixels.
        assertEquals(stickers.getWidth(), saved.getWidth());
        int cx = saved.getWidth() / 2, cy = saved.getHeight() / 2;
        // the emoji lies on the middle of the sticker, which shows around it; the text is above
        assertNear(pixel(editor, "emoji1_1"), saved.getPixel(cx, cy));
        // More than 40 sticker-coloured pixels on the centre row show the people sticker around
        // the emoji, and more than 100 green pixels in the upper half show the text.
        assertTrue(count(saved, pixel(editor, "people_sticker_1"), cy, cy + 1) > 40);
        assertTrue(count(saved, green, 0, cy) > 100);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void movesFlipsAndDeletesATextSticker() throws Exception {
        FilterActivity editor = open();
        tap(editor.findViewById(R.id.rl_text));
        View textPanel = editor.findViewById(R.id.layout_add_text);
        ((EditText) textPanel.findViewById(R.id.edit_text)).setText("Hello");
        tap(textPanel.findViewById(R.id.tv_add));
        tap(editor.findViewById(R.id.rl_sticker)); // the sticker tab's handles: delete, flip, zoom
        StickerView view = editor.findViewById(R.id.sticker_view);
        // w is the view's width; if it were 720 px, cx = 360 and top = cy + 200 - 60, the top edge
        // of the moved sticker.
        int color = MainApplication.getInstance().getTextColor(), w = view.getWidth();
        // a text sticker is half the view wide and a sixth of it high, centred a quarter down
        int cx = w / 2, cy = view.getHeight() / 4, dx = 100, dy = 200, top = cy + dy - w / 12;
        Bitmap before = draw(view);
        // One drag moves the sticker by (100, 200); the tap at its top right corner then hits the
        // flip icon.
        touch(view, cx, cy, cx + dx, cy + dy);
        touch(view, cx + dx + w / 4, top); // the flip icon, top right
        Bitmap after = draw(view);
        int ink = 0, shifted = 0, mirrored = 0;
        // For each text pixel near the old centre, the same pixel 100 right and 200 down shows a
        // plain move, and x mirrored about the new centre cx + dx (2cx + dx - 1 - x) shows a flip.
        // Text is not symmetric, so a flipped sticker matches mostly mirrored and less than half
        // shifted.
        for (int y = cy - w / 16; y < cy + w / 16; y++) {
            for (int x = cx - w / 5; x < cx + w / 5; x++) {
                if (near(color, before.getPixel(x, y))) {
                    ink++;
                    shifted += near(color, after.getPixel(x + dx, y + dy)) ? 1 : 0;
                    mirrored += near(color, after.getPixel(2 * cx + dx - 1 - x, y + dy)) ? 1 : 0;
                }
            }
        }
        assertTrue(ink > 500 && mirrored > ink * 0.8 && shifted < ink / 2); // moved and mirrored
        touch(view, cx + dx + w / 4, top); // mirrored, the sticker has its delete icon top right
        assertNull(view.getCurrentSticker());
        // No text-coloured pixel is left anywhere in the view.
        assertEquals(0, count(draw(view), color, 0, view.getHeight()));
    }

    @Test
    public void textBarGrowsAndShrinksWithTheLinesOfText() throws Exception {
        FilterActivity editor = open();
        tap(editor.findViewById(R.id.rl_text));
        View textPanel = editor.findViewById(R.id.layout_add_text);
        View bar = textPanel.findViewById(R.id.control_bar);
        EditText field = textPanel.findViewById(R.id.edit_text);
        // The looper is idled after each setText so the bar's new height is applied before it is
        // read; back at one line, and after Add, it returns to its first height.
        field.setText("Hello");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int oneLine = bar.getLayoutParams().height;
        field.setText("Hello\nthere\nfriend");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(bar.getLayoutParams().height > oneLine);
        field.setText("Hello");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(oneLine, bar.getLayoutParams().height);
        tap(textPanel.findViewById(R.id.tv_add));
        assertEquals(oneLine, bar.getLayoutParams().height);
    }

    @Test
    public void textTabsEditIconLeavesAnImageStickerAlone() throws Exception {
        FilterActivity editor = open();
        tap(editor.findViewById(R.id.rl_emoji));
        GridView emojis = editor.findViewById(R.id.layout_emoji).findViewById(R.id.gridview);
        tap(emojis.getChildAt(0).findViewById(R.id.iv_effect));
        // On the text tab the emoji also gets the edit icon, at the top right corner where the
        // text tab puts it.
        tap(editor.findViewById(R.id.rl_text)); // every sticker gets the text set: delete, edit, zoom
        StickerView view = editor.findViewById(R.id.sticker_view);
        Sticker emoji = view.getCurrentSticker();
        // an emoji is a fifth of the view's size, centred; the edit icon is at its top right
        float scale = 0.2f * Math.min((float) view.getWidth() / emoji.getWidth(), (float) view.getHeight() / emoji.getHeight());
        touch(view, (int) (view.getWidth() + emoji.getWidth() * scale) / 2, (int) (view.getHeight() - emoji.getHeight() * scale) / 2);
        assertSame(emoji, view.getCurrentSticker());
    }

    @Test
    public void recreatedEditorShowsItsStickerPagesAndAloneTakesAChosenSticker() throws Exception {
        ActivityController<FilterActivity> controller = start();
        FilterActivity old = controller.get();
        tap(old.findViewById(R.id.rl_sticker));
        // The old instance opened its sticker tab before recreate; the 2 s idle lets the new
        // instance restore its pages.
        FilterActivity editor = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap(editor.findViewById(R.id.rl_sticker)); // the pager shows the pages that were restored
        // The chosen sticker must go to the new editor only; the old one still has none and shows
        // 6 pages.
        tap(((GridView) editor.findViewById(R.id.popular_gridview)).getChildAt(0).findViewById(R.id.iv_effect));
        assertNull(((StickerView) old.findViewById(R.id.sticker_view)).getCurrentSticker());
        assertEquals(6, ((ViewPager) old.findViewById(R.id.view_pager)).getAdapter().getCount()); // no Recent
        assertNotNull(((StickerView) editor.findViewById(R.id.sticker_view)).getCurrentSticker());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void filterSliderSetsTheFiltersStrength() throws Exception {
        FilterActivity editor = open();
        tap(editor.findViewById(R.id.rl_filter));
        View panel = editor.findViewById(R.id.layout_filter);
        SeekBar slider = panel.findViewById(R.id.seekBar);
        TextView label = panel.findViewById(R.id.tv_percent);
        View image = editor.findViewById(R.id.imageview);
        int photo = draw(image).getPixel(image.getWidth() / 2, image.getHeight() / 2);
        // Before any row is tapped the slider still updates the label.
        slider.setProgress(50); // before any row is tapped: the stored filter, none for a new user
        assertEquals("50%", label.getText().toString());

        tap(row(editor, R.id.layout_filter, 2).findViewById(R.id.rl_bg_choose)); // Juno
        slider.setProgress(100);
        int full = draw(image).getPixel(image.getWidth() / 2, image.getHeight() / 2);
        slider.setProgress(30);
        assertEquals("30%", label.getText().toString());
        int weak = draw(image).getPixel(image.getWidth() / 2, image.getHeight() / 2);
        // At 100% Juno raises red by more than 20 over the grey photo; 30% must then put each
        // channel about 30% of the way, within 3, in both the shown and the saved image.
        assertTrue(Color.red(full) - Color.red(photo) > 20); // Juno warms the grey photo
        Bitmap saved = save(editor);
        int kept = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        for (int shown : new int[] {weak, kept}) {
            // Shifts 0, 8 and 16 give blue, green and red; alpha is left out. Example: from 128 to
            // 178 expects 128 + 15 = 143.
            for (int shift = 0; shift < 24; shift += 8) { // each channel about 30% of the way
                int from = photo >> shift & 255, to = full >> shift & 255, at = shown >> shift & 255;
                assertTrue(Integer.toHexString(shown), Math.abs(at - from - (to - from) * 0.3) < 3);
            }
        }
    }

    private static FilterActivity open() throws Exception {
        return start().get();
    }

    private static ActivityController<FilterActivity> start() throws Exception {
        MainApplication app = MainApplication.getInstance();
        // The file is rewritten for each editor, so every test starts from the same plain grey
        // photo.
        File photo = new File(app.getCacheDir(), "photo.jpg");
        Bitmap gray = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        gray.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            gray.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Hawk.put("RatioOfFrame", 0.75f); // as the camera screen leaves it
        ActivityController<FilterActivity> controller = Robolectric.buildActivity(FilterActivity.class,
                new Intent(app, FilterActivity.class).putExtra("UrlImage", photo.getPath())
                        .putExtra("optionBarHeight", 300)).setup();
        final ImageView shown = controller.get().findViewById(R.id.sub_image_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown.getDrawable() != null;
            }
        });
        return controller;
    }

    /** Taps Save and returns the image that the share screen is opened with. */
    private static Bitmap save(final FilterActivity editor) throws Exception {
        // Saving finishes asynchronously, so the started intent is polled for; it must open
        // ShareActivity, and its "pathImage" is decoded.
        tap(editor.findViewById(R.id.tv_save));
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(editor).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(ShareActivity.class.getName(), started[0].getComponent().getClassName());
        return BitmapFactory.decodeFile(started[0].getStringExtra("pathImage"));
    }

    /**
     * Renders the view as it would appear on screen into a new ARGB_8888 bitmap the size of the
     * view.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A finger put down at the first point, moved through the others and lifted at the last. */
    private static void touch(View view, int... xy) {
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts the pixels near color in rows fromRow up to but not including toRow, across the full
     * width.
     */
    private static int count(Bitmap image, int color, int fromRow, int toRow) {
        int found = 0;
        for (int y = fromRow; y < toRow; y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                found += near(color, image.getPixel(x, y)) ? 1 : 0;
            }
        }
        return found;
    }

    /**
     * Returns null-free only for a position that is laid out; an unbound position makes this
     * throw.
     */
    private static View row(FilterActivity editor, int panel, int position) {
        RecyclerView list = editor.findViewById(panel).findViewById(R.id.recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * performClick is true only if a click listener ran, so tapping a view without one fails here.
     */
    private static void tap(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Polls up to 500 times, each sleeping 20 ms of real time for background threads and advancing
     * the looper 100 ms for their posted results, then fails with "timed out".
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; !done.call(); i++) {
            assertTrue("timed out", i < 500);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Decodes the named drawable and samples one fixed pixel as its reference colour.
     */
    private static int pixel(Context context, String drawable) {
        int id = context.getResources().getIdentifier(drawable, "drawable", context.getPackageName());
        return BitmapFactory.decodeResource(context.getResources(), id).getPixel(48, 48);
    }

    /**
     * Each of red, green and blue must differ by less than 40, and alpha is ignored: 0xff00ff00
     * and 0xff20e010 differ by 32, 31 and 16, so they count as near.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    private static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), near(expected, actual));
    }
}
