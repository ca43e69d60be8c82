/*
 * Lists camera filters in a horizontal strip and, on a tap, applies the chosen filter to a
 * CameraRecordGLSurfaceView. The config passed to the view is the white-balance, beauty and
 * brightness values from Hawk followed by the filter config. Each tap also saves the choice three
 * ways: the filter position on MainApplication (FilterSeekAdapter starts from it), the config on
 * MainApplication, and the config in Hawk under "Filter" (EffectAdapter's level change reads it).
 * The selected row has an accent border and full-alpha name; the others have a neutral border and
 * half alpha.
 */
package com.braroro.camerabeautypro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.braroro.camerabeautypro.FilterItem;
import com.braroro.camerabeautypro.MainApplication;
import com.braroro.camerabeautypro.R;

import java.util.ArrayList;

import org.wysaid.view.CameraRecordGLSurfaceView;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    Context context;
    ArrayList<FilterItem> filters;
    CameraRecordGLSurfaceView glView;
    FilterViewHolder selectedHolder;
    private String tag = "FilterAdapter2";
    /**
     * Starts at 0, so the first filter shows as selected before any tap.
     */
    int selectedPosition = 0;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    MainApplication app;

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        RoundedImageView thumbnail;
        RelativeLayout background;


        public FilterViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name_filter);
            thumbnail = itemView.findViewById(R.id.iv_filter);
            background = itemView.findViewById(R.id.rl_bg_choose);
        }
    }

    public FilterAdapter(Context context, ArrayList<FilterItem> filters, CameraRecordGLSurfaceView glView, RecyclerView recyclerView) {
        this.context = context;
        this.filters = filters;
        this.glView = glView;
        this.recyclerView = recyclerView;
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        app = MainApplication.getInstance();
    }


    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, null);
        return new FilterViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final FilterViewHolder holder, final int position) {
        Glide.with(context).load(filters.get(position).getThumbnail()).into(holder.thumbnail);
        holder.name.setText(filters.get(position).getName());
        Log.e(tag, "onClick: " + holder.background.isSelected());
        // Binding the selected row also saves its config on MainApplication, so the stored filter
        // config follows the selection even without a tap.
        if (position == selectedPosition) {
            holder.name.setAlpha(1f);
            holder.thumbnail.setBorderColor(Color.parseColor("#d64661"));
            app.setFilterConfig(filters.get(position).getConfig());
            // Kept so the next tap can reset this row's border and alpha directly.
            selectedHolder = holder;
        } else {
            holder.name.setAlpha(0.5f);
            holder.thumbnail.setBorderColor(Color.parseColor("#e1e1e1"));
        }

        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saved before anything else, so the position is stored even when glView is null.
                app.setFilterPosition(position);
                Log.e(tag, "onClick: " + position);
                // Resets the previously selected row's border and alpha before the tapped row is
                // marked, so only one row stands out.
                if (selectedHolder != null) {
                    selectedHolder.thumbnail.setBorderColor(Color.parseColor("#e1e1e1"));
                    selectedHolder.name.setAlpha(0.5f);
                }
                holder.thumbnail.setBorderColor(Color.parseColor("#d64661"));
                holder.name.setAlpha(1);
                selectedHolder = holder;
                if (glView != null) {
                    app.setFilterConfig(filters.get(position).getConfig());
                    String configFilter = baseConfig() + " " + filters.get(position).getConfig();
                    // Persisting to Hawk lets other screens build their configs from the last
                    // chosen filter.
                    Hawk.put("Filter", filters.get(position).getConfig());
                    Log.e(tag, "onClick: " + configFilter);
                    glView.setFilterWithConfig(configFilter);
                }
                selectedPosition = position;
                // Holds the first visible adapter position, which the scroll rules below compare
                // with the tapped position.
                int lastVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                layoutManager.setSmoothScrollbarEnabled(true);
                Log.e(tag, "onClick: " + selectedPosition +", "+ lastVisiblePosition);
                // scroll the list so that the tapped item does not sit at an edge
                if (selectedPosition - lastVisiblePosition >= 4) {
                    recyclerView.smoothScrollBy(holder.itemView.getWidth(), 0, new DecelerateInterpolator(1.5f));


                } else if (selectedPosition - lastVisiblePosition == 0 || selectedPosition - lastVisiblePosition == 1) {
                    recyclerView.smoothScrollBy(-holder.itemView.getWidth(), 0, new DecelerateInterpolator(1.5f));

                }
            }
        });
        // Returning false leaves the touch unconsumed, so the click listener still receives the
        // tap.
        holder.background.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });


    }


    @Override
    public int getItemCount() {
        return filters.size();
    }

    private String baseConfig() {
        String result = (String) Hawk.get("WhiteBalance") + " " + (String) Hawk.get("BeautyFilter") + " " + (String) Hawk.get("BrightnessFilter");
        return result;
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    /**
     * Rebinds every row, which moves the highlight and also stores the new selected row's config
     * on MainApplication.
     */
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
