/*
 * Shows a grid of the 46 drawables text_1 through text_46, resolved by name into resource ids when
 * the view is created and bound through StickerGridAdapter. The Context comes from the constructor
 * or from onAttach, which runs before onCreateView. A name with no matching drawable resolves to 0
 * and is still added as an entry.
 */
package com.braroro.camerabeautypro.sticker;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.braroro.camerabeautypro.R;
import com.braroro.camerabeautypro.adapter.StickerGridAdapter;

import java.util.ArrayList;

public class WarmStickerFragment extends Fragment {

    Context context;
    private ArrayList<Integer> stickers;
    private StickerGridAdapter adapter;
    GridView gridView;

    /**
     * Replaced by the attached context once onAttach runs.
     */
    public WarmStickerFragment(Context context) {
        this.context = context;
    }

    /**
     * The framework re-creates the page through this after a configuration change or process
     * death; onAttach then gives it its context.
     */
    public WarmStickerFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.layout_warm_sticker, container, false);

        gridView = rootView.findViewById(R.id.warm_gridview);
        loadStickers();
        adapter = new StickerGridAdapter(context, stickers);
        gridView.setAdapter(adapter);
        return rootView;
    }

    public int getIcon(int position) {
        String imageName = "text_" + position;
        Log.e("getIcon", "getIcon: " + imageName + " , " + context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name.
        int resID = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
        return resID;
    }

    private void loadStickers() {
        stickers = new ArrayList<>();
        // Inclusive from 1: 46 entries.
        for (int i = 1; i <= 46; i++) {
            stickers.add(this.getIcon(i));
        }
    }
}
