/*
 * Robolectric tests that build a FilterActivity, create its panels directly and check the data
 * they hold. A local broadcast receiver is registered for ChosenSticker and ChosenEmoji before
 * each test and removed after it. It collects each broadcast's id extra into sent, which is how
 * sticker and emoji taps are observed. RatioOfFrame is stored before the editor is built, and the
 * effect test changes it to see which images get picked.
 */
package com.braroro.camerabeautypro.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braroro.camerabeautypro.EffectItem;
import com.braroro.camerabeautypro.FilterItem;
import com.braroro.camerabeautypro.R;
import com.braroro.camerabeautypro.activity.FilterActivity;
import com.braroro.camerabeautypro.adapter.FontAdapter;
import com.braroro.camerabeautypro.adapter.StickerGridAdapter;
import com.braroro.camerabeautypro.util.AssetFonts;
import com.bumptech.glide.Glide;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The rules the editor's sticker, emoji, filter, effect and font panels rest on. */
@RunWith(RobolectricTestRunner.class)
public class StickerRulesTest {

    private FilterActivity editor;
    private final List<Integer> sent = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that carries no id adds 0, which fails any comparison with a real id.
            sent.add(intent.getIntExtra("id", 0));
        }
    };

    @Before
    public void setUp() {
        // Stored before the build, so the value is in place when the editor is created.
        Hawk.put("RatioOfFrame", 0.75f);
        editor = Robolectric.buildActivity(FilterActivity.class, new Intent()).setup().get();
        IntentFilter filter = new IntentFilter("ChosenSticker");
        filter.addAction("ChosenEmoji");
        // Broadcasts sent through this same LocalBroadcastManager reach only receivers registered
        // with it in this process.
        LocalBroadcastManager.getInstance(editor).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(editor).unregisterReceiver(receiver);
        Glide.tearDown();
    }

    @Test
    public void recentStickersKeepTheNewestTwentyOnce() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < 22; i++) {
            // Looks up mask_animal_0 to mask_animal_21 by name; getIdentifier gives 0 for a
            // missing name, so all 22 must exist for the order checks to mean anything.
            ids.add(editor.getResources().getIdentifier("mask_animal_" + i, "drawable", editor.getPackageName()));
        }
        StickerGridAdapter grid = new StickerGridAdapter(editor, new ArrayList<>(ids));
        for (int i = 0; i < 22; i++) {
            tap(grid, i);
        }
        // With 22 taps and room for 20, ids 0 and 1 drop out and the rest are kept newest first,
        // 21 down to 2.
        List<Integer> newest = new ArrayList<>(ids.subList(2, 22));
        Collections.reverse(newest);
        assertEquals(newest, Hawk.get("recentStickerList"));
        tap(grid, 10); // already recent: stays where it is, but is still chosen
        assertEquals(newest, Hawk.get("recentStickerList"));
        // Every tap broadcasts, including the repeat: 22 plus 1 gives 23, and the last id sent is
        // that of item 10.
        assertEquals(23, sent.size());
        assertEquals(ids.get(10), sent.get(22));

        StickerGridAdapter empty = new StickerGridAdapter(editor, new ArrayList<Integer>());
        // An empty list still gives 40 cells, and tapping cell 39 puts R.drawable.hat first in the
        // recent list.
        assertEquals(40, empty.getCount());
        tap(empty, 39);
        assertEquals(Integer.valueOf(R.drawable.hat), ((List<?>) Hawk.get("recentStickerList")).get(0));
    }

    @Test
    public void emojiGroupsArePaddedToFullRowsOfSeven() {
        final int[] sizes = {7, 8, 0, 1, 14, 5};
        Resources real = editor.getResources();
        final Resources counted = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                // A name emojiG_N counts as found only while N is at most sizes[G-1], and it
                // always maps to emoji1_1. Group G therefore seems to hold exactly that many
                // emoji, and any other name gives 0, as getIdentifier does for a missing name.
                Matcher m = Pattern.compile("emoji(\\d)_(\\d+)").matcher(name);
                return m.matches() && Integer.parseInt(m.group(2)) <= sizes[Integer.parseInt(m.group(1)) - 1]
                        ? R.drawable.emoji1_1 : 0;
            }
        };
        // The panel reads its resources through this wrapper, so it sees the counted set while
        // everything else still comes from the editor.
        Context context = new ContextWrapper(editor) {
            @Override
            public Resources getResources() {
                return counted;
            }
        };
        EmojiView emojis = new EmojiView(context, (RelativeLayout) editor.findViewById(R.id.layout_emoji), null);
        // Blanks, with id 0, round each group up to a multiple of 7: 7 needs 0, 8 needs 6 to reach
        // 14, 0 needs 0, 1 needs 6, 14 needs 0 and 5 needs 2.
        int[] padding = {0, 6, 0, 6, 0, 2};
        List<Integer> expected = new ArrayList<>();
        for (int g = 0; g < sizes.length; g++) {
            expected.addAll(Collections.nCopies(sizes[g], R.drawable.emoji1_1));
            expected.addAll(Collections.nCopies(padding[g], 0));
        }
        assertEquals(expected, emojis.stickers);

        BaseAdapter cells = (BaseAdapter) emojis.gridView.getAdapter();
        // 35 emoji plus 14 blanks give 49 cells, seven full rows.
        assertEquals(49, cells.getCount());
        // Cell 15 is a blank: group 1 fills cells 0 to 6, group 2's emoji fill 7 to 14, and its
        // blanks fill 15 to 20. The blank is hidden, and its click sends nothing, as the final
        // check on sent shows.
        View blank = cells.getView(15, null, emojis.gridView).findViewById(R.id.iv_effect);
        assertEquals(View.GONE, blank.getVisibility());
        blank.performClick();
        // Cell 7 is the first emoji of group 2, and its click is the only broadcast recorded.
        View emoji = cells.getView(7, null, emojis.gridView).findViewById(R.id.iv_effect);
        assertEquals(View.VISIBLE, emoji.getVisibility());
        emoji.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(R.drawable.emoji1_1), sent);
    }

    @Test
    public void filterAndEffectListsNameTheirImages() throws Exception {
        List<String> configs = new ArrayList<>();
        for (FilterItem item : new FilterView(editor, (RelativeLayout) editor.findViewById(R.id.layout_filter), null).filters) {
            configs.add(item.getConfig());
        }
        assertEquals(24, configs.size());
        for (float ratio : new float[]{0.75f, 1f}) {
            Hawk.put("RatioOfFrame", ratio);
            EffectView effects = new EffectView(editor, (RelativeLayout) editor.findViewById(R.id.layout_effect), null);
            // Both ratios give 11 effects, and the first one has an empty config.
            assertEquals(11, effects.items.size());
            assertEquals("", effects.items.get(0).getConfig());
            for (EffectItem item : effects.items.subList(1, 11)) {
                // Items 1 to 10 use effect_11_ images only when the ratio is 1.
                assertEquals(ratio == 1f, item.getConfig().contains(" effect_11_"));
                configs.add(item.getConfig());
            }
        }
        // 24 filters plus 10 effects for each of two ratios give 44 configs, all distinct, so no
        // image is listed twice.
        assertEquals(44, new HashSet<>(configs).size());
        for (String config : configs) {
            // The third space-separated word of each config is an asset path; open throws if that
            // file is missing, which fails the test.
            editor.getAssets().open(config.split(" ")[2]).close();
        }
    }

    @Test
    public void theSixteenFontsLoadOnceAndSelectFontFindsThem() {
        FontPickerView picker = new FontPickerView(editor, (RelativeLayout) editor.findViewById(R.id.layout_font_picker), null, null);
        assertEquals(16, picker.fonts.size());
        // A set of 16 shows that no Typeface object appears twice.
        assertEquals(16, new HashSet<>(picker.fonts).size());
        Typeface seventh = AssetFonts.getTypeface(editor, "fonts/font_7.ttf");
        assertNotNull(seventh);
        // assertSame: the picker's seventh font is the very object AssetFonts returns for font_7,
        // not an equal copy.
        assertSame(picker.fonts.get(6), seventh);
        picker.selectFont(seventh);
        // The selection is checked through the adapter: after selectFont, a row bound at position
        // 6 reports that font as selected and shows its text in #F2677F.
        FontAdapter.FontViewHolder row = picker.adapter.onCreateViewHolder(picker.recyclerView, 0);
        picker.adapter.onBindViewHolder(row, 6);
        assertSame(seventh, picker.adapter.getSelectedTypeface());
        assertEquals(Color.parseColor("#F2677F"), ((TextView) row.itemView.findViewById(R.id.tv_content)).getCurrentTextColor());
    }

    private void tap(StickerGridAdapter grid, int position) {
        // Each tap builds a fresh cell view at that position, clicks its image, then idles the
        // looper so the local broadcast is delivered.
        grid.getView(position, null, new GridView(editor)).findViewById(R.id.iv_effect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
