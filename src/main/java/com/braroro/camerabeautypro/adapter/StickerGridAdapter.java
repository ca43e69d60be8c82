/*
 * Grid adapter for one page of stickers, given as drawable resource ids copied from the caller's
 * list. Each cell loads its id with Glide and, on tap, records the id in a recent-sticker list
 * stored in Hawk, broadcasts the choice locally and hands the cell's current drawable to
 * MainApplication. With an empty list the grid shows 40 cells, each using the hat drawable.
 */
package com.braroro.camerabeautypro.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.orhanobut.hawk.Hawk;
import com.bumptech.glide.Glide;
import com.braroro.camerabeautypro.MainApplication;
import com.braroro.camerabeautypro.R;

import java.util.ArrayList;

public class StickerGridAdapter extends BaseAdapter {

    Context context;
    /**
     * Static and reassigned by each constructor call, so all instances share the inflater from the
     * most recently created adapter.
     */
    private static LayoutInflater inflater = null;
    /**
     * Holds a copy of the ids passed to the constructor; changes to the caller's list later do not
     * reach this adapter.
     */
    ArrayList<Integer> stickers = new ArrayList<>();

    MainApplication app;

    public StickerGridAdapter(Context context, ArrayList<Integer> stickers) {
        this.context = context;
        this.stickers.addAll(stickers);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        app = MainApplication.getInstance();
    }

    @Override
    public int getCount() {
        // Example: 12 ids gives 12 cells; 0 ids gives 40 cells, all drawn with the hat drawable in
        // getView.
        return stickers.size() > 0 ? stickers.size() : 40;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        StickerViewHolder b;
        // Reuses a recycled cell's holder from its tag instead of repeating findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.item_sticker, viewGroup, false);
            b = new StickerViewHolder(view);
            view.setTag(b);
        } else {
            b = (StickerViewHolder) view.getTag();
        }

        if (stickers.size() > 0)
            Glide.with(context).load(stickers.get(position)).into(b.image);
        else Glide.with(context).load(R.drawable.hat).into(b.image);

        final StickerViewHolder finalB = b;
        // The listener is replaced on each bind, so a recycled cell always acts on its current
        // position.
        b.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickers.size() > 0)
                    addRecentSticker(stickers.get(position));
                else addRecentSticker(R.drawable.hat);
                // Passes the drawable shown in the cell at tap time, so it is whatever Glide has
                // displayed there.
                app.setStickerDrawable(finalB.image.getDrawable());
            }
        });

        return view;
    }

    class StickerViewHolder {
        public ImageView image;

        public StickerViewHolder(View view) {
            image = view.findViewById(R.id.iv_effect);
        }
    }

    /**
     * Keeps at most 20 recent ids, newest first. A new id goes to index 0 and, if the list then
     * has 21 entries, the last one is dropped; an id already present keeps its place. The list is
     * saved either way, and the "ChosenSticker" broadcast with the id is sent on every tap.
     */
    private void addRecentSticker(int id) {
        ArrayList<Integer> currentList = Hawk.get("recentStickerList", new ArrayList<Integer>());
        if (currentList.contains(id)) {
            // do nothing
        } else {
            currentList.add(0, id);
            if (currentList.size() > 20) currentList.remove(currentList.size() - 1);
        }
        Hawk.put("recentStickerList", currentList);
        Intent i = new Intent("ChosenSticker");
        i.putExtra("id", id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

}
