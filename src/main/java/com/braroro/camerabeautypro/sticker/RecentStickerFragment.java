/*
 * Shows the recently used stickers. When the view is created, the list is read from Hawk under
 * "recentStickerList", with an empty list when nothing is stored, and bound to a
 * StickerGridAdapter. updateStickers swaps in a new list, rebinds the grid once the view exists,
 * and one second later broadcasts a local "UpdateSticker" intent.
 */
package com.braroro.camerabeautypro.sticker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.braroro.camerabeautypro.R;
import com.braroro.camerabeautypro.adapter.StickerGridAdapter;

import com.orhanobut.hawk.Hawk;
import java.util.ArrayList;

public class RecentStickerFragment extends Fragment {

    Context context;
    ArrayList<Integer> recentStickers;
    private StickerGridAdapter adapter;
    GridView gridView;

    /**
     * The list is copied, but onCreateView replaces it with the stored list, so the grid shows
     * what Hawk holds.
     */
    public RecentStickerFragment(Context context, ArrayList<Integer> recentStickers) {
        this.context = context;
        this.recentStickers = new ArrayList<>();
        this.recentStickers.addAll(recentStickers);
        Log.e("RecentFragment", "RecentFragment: " + this.context);
    }

    /**
     * The framework re-creates the page through this after a configuration change or process
     * death; onAttach then gives it its context.
     */
    public RecentStickerFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so the adapter gets a context even after re-creation
        // through the no-argument constructor.
        this.context = context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("RecentFragment", "onCreateView: RecentFragment");
        View rootView = inflater.inflate(
                R.layout.layout_recent_sticker, container, false);

        gridView = rootView.findViewById(R.id.recent_gridview);
        // Must run before the adapter is built, because it replaces recentStickers with a new list
        // object.
        loadRecentStickers();
        adapter = new StickerGridAdapter(context, recentStickers);
        gridView.setAdapter(adapter);

        return rootView;
    }

    /**
     * Takes a copy, so later changes to the caller's list do not reach this fragment.
     */
    public void updateStickers(final ArrayList<Integer> stickers) {
        recentStickers = new ArrayList<>();
        recentStickers.addAll(stickers);
        Log.e("RecentFragment", "updateListSticker: " + recentStickers.get(0));
        // adapter stays null until onCreateView has run. It keeps its own copy of the list, so
        // the grid gets a new adapter with the new list.
        if (adapter != null) {
            adapter = new StickerGridAdapter(context, recentStickers);
            gridView.setAdapter(adapter);
        }
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread; the broadcast fires 1000 ms later whether or not
        // the grid was rebound.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("UpdateSticker"));
            }
        }, 1000);

    }

    private void loadRecentStickers() {
        recentStickers = new ArrayList<>();
        // Hawk returns the given empty list when nothing is stored under the key.
        recentStickers = Hawk.get("recentStickerList", new ArrayList<>());
    }
}
