/*
 * Fragment pager for sticker categories with an optional "Recent" tab in front. The fragment list
 * always starts with the recent-stickers fragment; when the recent list is empty the page count is
 * 6 and every position is shifted by one to skip it. updateRecentStickers replaces the list,
 * pushes it to the recent fragment and notifies the pager so the tab count and titles are rebuilt.
 */
package com.braroro.camerabeautypro.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;

import com.braroro.camerabeautypro.sticker.RecentStickerFragment;

import java.util.ArrayList;

public class StickerPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments;
    /**
     * Titles for the 7-page layout; stickerTitles is the same list without "Recent", used for the
     * 6-page layout.
     */
    private String[] titles = {"Recent", "People", "Mask Animals", "Eyes", "Dogs", "Dogs 2", "Texts"};
    private String[] stickerTitles = {"People", "Mask Animals", "Eyes", "Dogs", "Dogs 2", "Texts"};
    private String tag = "StickerPagerAdapter";
    Drawable icon;
    Context context;

    ArrayList<Integer> recentStickers = new ArrayList<>();

    public StickerPagerAdapter(FragmentManager fm, ArrayList<Fragment> items, ArrayList<Integer> recentStickers, Context mContext) {
        super(fm);
        fragments = items;
        this.recentStickers = recentStickers;
        context = mContext;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        SpannableStringBuilder stringBuilder;
        // Picks the title array that matches the page count, so position 0 reads "Recent" only
        // when that tab exists.
        if (getCount() == 6)
            stringBuilder = new SpannableStringBuilder(stickerTitles[position]);
        else stringBuilder = new SpannableStringBuilder(titles[position]);

        // Attempts to draw the icon over the first character; if icon is unset or any step throws,
        // the exception is ignored and the plain title is returned.
        try {
            icon.setBounds(5, 5, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            stringBuilder.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception ignored) {
        }
        return stringBuilder;
    }

    @Override
    public Fragment getItem(int i) {
        Log.e(tag, "getItem: " + i);
        // Example: with 6 pages, position 0 returns fragments.get(1), the first category after the
        // recent fragment.
        if (getCount() == 6)
            return fragments.get(i + 1);
        else return fragments.get(i);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, needed when
        // the count switches between 6 and 7.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        Log.e(tag, "getCount: " + recentStickers.size());
        return recentStickers.size() > 0 ? 7 : 6;
    }

    /**
     * The new list must be non-empty, since the log line reads element 0; only the first
     * RecentStickerFragment found receives the update.
     */
    public void updateRecentStickers(ArrayList<Integer> recentStickers) {
        this.recentStickers = recentStickers;

        Log.e(tag, "updateRecentStickerList: " + String.valueOf(recentStickers.get(0)));
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) instanceof RecentStickerFragment) {
                ((RecentStickerFragment) fragments.get(i)).updateStickers(recentStickers);
                break;
            }
        }
        notifyDataSetChanged();
    }
}
