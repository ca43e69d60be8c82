/*
 * Shows a list of typefaces, each row drawing the same sample text in its own font, and tracks the
 * chosen one. A tap stores the position and rebinds the whole list. Binding the selected row
 * colors its text with an accent, shows its background, and records that row's typeface, which
 * getSelectedTypeface returns. setSampleText and setSelectedPosition also rebind every row, so the
 * text and highlight stay current.
 */
package com.braroro.camerabeautypro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braroro.camerabeautypro.R;

import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
    Context context;
    ArrayList<Typeface> typefaces;
    ArrayList<String> fontNames = new ArrayList<>();
    String sampleText = "SelfieCamera";
    private String tag = "FontPickerAdapter";
    /**
     * An int field starts at 0, so the first typeface is selected until a tap or
     * setSelectedPosition changes it.
     */
    int selectedPosition;
    /**
     * Set only when the selected row is bound, so it stays null until that row has been shown at
     * least once.
     */
    Typeface selectedTypeface;


    public class FontViewHolder extends RecyclerView.ViewHolder {

        TextView label;
        RelativeLayout background;

        public FontViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_content);
            background = itemView.findViewById(R.id.rl_bg_item);
        }
    }

    public FontAdapter(Context context, ArrayList<Typeface> typefaces) {
        this.context = context;
        this.typefaces = typefaces;
    }


    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font, null);
        return new FontViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final FontViewHolder holder, final int position) {
        Log.e(tag, "onBindViewHolder: " + String.valueOf(typefaces.get(position)));
        holder.label.setTypeface(typefaces.get(position));
        holder.label.setText(sampleText);
        if (position == selectedPosition) {
            // Read from the label after setTypeface, so it holds the typeface of the row being
            // bound.
            selectedTypeface = holder.label.getTypeface();
            holder.label.setTextColor(Color.parseColor("#F2677F"));
            holder.background.setVisibility(View.VISIBLE);
        } else {
            holder.label.setTextColor(Color.parseColor("#000000"));
            holder.background.setVisibility(View.GONE);
        }
        // Doesn't update selectedTypeface directly; the full rebind below does that when the new
        // selected row is bound.
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(tag, "onClick: " + position);
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return typefaces.size();
    }

    /**
     * Gives the typeface recorded at the last bind of the selected row. Right after a selection
     * change it may still hold the old one until the rebind has run.
     */
    public Typeface getSelectedTypeface(){
        return selectedTypeface;
    }

    /**
     * Rebinds every row so each one draws the new text.
     */
    public void setSampleText(String text){
        this.sampleText = text;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position){
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
