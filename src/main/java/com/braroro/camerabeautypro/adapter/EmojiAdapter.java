/*
 * Shows emoji images in a grid-style BaseAdapter, and on a tap sends the emoji's resource id as a
 * local broadcast with action "ChosenEmoji" and extra "id". Any receiver registered with
 * LocalBroadcastManager for that action gets it. An id of 0 marks an empty cell: its icon is
 * hidden and taps on it send nothing.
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

import com.bumptech.glide.Glide;
import com.braroro.camerabeautypro.MainApplication;
import com.braroro.camerabeautypro.R;

import java.util.ArrayList;

public class EmojiAdapter extends BaseAdapter {
    Context context;
    /**
     * Static, so all instances share it; each constructor replaces it with one from its own
     * context.
     */
    private static LayoutInflater inflater = null;
    ArrayList<Integer> emojiIds;
    MainApplication app;

    public EmojiAdapter(Context context, ArrayList<Integer> emojiIds) {
        this.context = context;
        // Copies the ids into a new list, so later changes to the caller's list don't change what
        // this adapter shows.
        this.emojiIds = new ArrayList<>();
        this.emojiIds.addAll(emojiIds);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        app = MainApplication.getInstance();
    }

    @Override
    public int getCount() {
        return emojiIds.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EmojiViewHolder holder;
        // A new row is inflated and its holder stored in the view tag. A recycled row gives back
        // its holder from the tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_emoji, parent, false);
            holder = new EmojiViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (EmojiViewHolder) convertView.getTag();
        }
        // A 0 id hides the icon with GONE; any other id is loaded through Glide as a resource id.
        if (emojiIds.get(position) != 0) {
            holder.icon.setVisibility(View.VISIBLE);
            Glide.with(context).load(emojiIds.get(position)).into(holder.icon);
        } else {
            holder.icon.setVisibility(View.GONE);
        }

        // The listener is set again on each call, so a recycled view always reacts with its
        // current position.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (emojiIds.get(position) != 0) {
                    sendEmojiBroadcast(emojiIds.get(position));
                }
            }
        });
        return convertView;
    }

    /**
     * The broadcast stays within the app process, and only receivers registered for "ChosenEmoji"
     * get it.
     */
    private void sendEmojiBroadcast(int id) {
        Intent intent = new Intent("ChosenEmoji");
        intent.putExtra("id", id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    class EmojiViewHolder {
        public ImageView icon;

        public EmojiViewHolder(View v) {
            icon = v.findViewById(R.id.iv_effect);
        }
    }
}
