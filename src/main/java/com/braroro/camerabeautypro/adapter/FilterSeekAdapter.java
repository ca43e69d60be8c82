/*
 * Lists filters in the photo editor, applies the tapped filter to an ImageGLSurfaceView, and lets
 * a slider set the filter's strength. The selected row starts from the position that FilterAdapter
 * stored on MainApplication. currentConfig starts from the "Filter" value in Hawk and changes on
 * each tap, which writes the config to both MainApplication and Hawk. Taps and applyLevel both
 * combine the Hawk base values with currentConfig and the effect config that EffectAdapter stored.
 * A tap puts the effect before the filter; applyLevel puts the filter first, then sets the
 * intensity.
 */
package com.braroro.camerabeautypro.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.bumptech.glide.Glide;
import com.braroro.camerabeautypro.FilterItem;
import com.braroro.camerabeautypro.MainApplication;
import com.braroro.camerabeautypro.R;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;

import org.wysaid.view.ImageGLSurfaceView;

public class FilterSeekAdapter extends RecyclerView.Adapter<FilterSeekAdapter.FilterSeekViewHolder> {
    Context context;
    ArrayList<FilterItem> filters;
    ImageGLSurfaceView glView;
    FilterSeekViewHolder selectedHolder;
    private String tag = "FilterAdapter2";
    /**
     * Set by setLevel; none of the methods shown here read it.
     */
    float level;
    MainApplication app;
    /**
     * Overwritten in the constructor by the position stored on MainApplication.
     */
    int selectedPosition = -1;
    // The editor opens with the stored filter, so the slider acts on it until a row is tapped.
    String currentConfig = Hawk.get("Filter", "@adjust lut normal.png");

    IndicatorSeekBar seekBar;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    public class FilterSeekViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageView thumbnail;
        RelativeLayout background;


        public FilterSeekViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name_filter);
            thumbnail = itemView.findViewById(R.id.iv_filter);
            background = itemView.findViewById(R.id.rl_bg_choose);
        }
    }

    public FilterSeekAdapter(Context context, ArrayList<FilterItem> filters, ImageGLSurfaceView glView,
                             RecyclerView recyclerView, IndicatorSeekBar seekBar) {
        this.context = context;
        this.filters = filters;
        this.glView = glView;
        this.recyclerView = recyclerView;
        this.seekBar = seekBar;
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        app = MainApplication.getInstance();
        // Matches the highlight to the position last chosen in FilterAdapter; that screen starts
        // at 0.
        selectedPosition = app.getFilterPosition();
    }


    @Override
    public FilterSeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_2, null);
        return new FilterSeekViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FilterSeekViewHolder holder, final int position) {
        Glide.with(context).load(filters.get(position).getThumbnail()).into(holder.thumbnail);
        holder.name.setText(filters.get(position).getName());
        Log.e(tag, "onClick: " + holder.background.isSelected());
        if(position == selectedPosition){
            // Recorded so that a tap can clear this row's highlight directly.
            selectedHolder = holder;
            holder.background.setSelected(true);
            holder.name.setAlpha(1f);
        }else{
            holder.background.setSelected(false);
            holder.name.setAlpha(0.5f);
        }

        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(tag, "onClick: " + position);
                // If the tapped row is already selected, this briefly makes it selectedHolder, so
                // the steps below clear it and then highlight it again. In both cases the tapped
                // row ends up as the only highlighted one.
                if(position == selectedPosition){
                    holder.background.setSelected(true);
                    holder.name.setAlpha(1f);
                    selectedHolder = holder;
                }else {
                    holder.background.setSelected(false);
                    holder.name.setAlpha(0.5f);
                }

                if (selectedHolder != null) {
                    selectedHolder.background.setSelected(false);
                    selectedHolder.name.setAlpha(0.5f);
                }
                holder.background.setSelected(true);
                holder.name.setAlpha(1);
                selectedHolder = holder;
                if (glView != null) {
                    // Keeps currentConfig up to date so that later applyLevel calls use the tapped
                    // filter.
                    currentConfig = filters.get(position).getConfig();
                    app.setFilterConfig(currentConfig);
                    Hawk.put("Filter", currentConfig);
                    // Order on a tap is base, effect, filter. The trailing space goes to the view
                    // as part of the string.
                    String configFilter = baseConfig() + " " + app.getEffectConfig()+ " " + currentConfig + " ";
                    Log.e(tag, "onClick: " + configFilter);
                    glView.setFilterWithConfig(configFilter);
                }
                selectedPosition = position;
                int lastVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                layoutManager.setSmoothScrollbarEnabled(true);
                // scroll the list so that the tapped item does not sit at an edge
                if (selectedPosition - lastVisiblePosition >= 3) {
                    recyclerView.smoothScrollBy(holder.itemView.getWidth(), 0, new DecelerateInterpolator(1.5f));
                } else if (selectedPosition - lastVisiblePosition == 0 || selectedPosition - lastVisiblePosition == 1) {
                    recyclerView.smoothScrollBy(-holder.itemView.getWidth(), 0, new DecelerateInterpolator(1.5f));
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return filters.size();
    }

    public void setLevel(float sliderPosition){
        level = sliderPosition;
    }

    /**
     * Sets the current filter at the slider's strength, 0-100, as the view's 0-1 filter intensity;
     * a filter config has no level of its own. Order here is base, filter, effect.
     */
    public void applyLevel(int sliderPosition) {
        // Sets the whole config again before the intensity, so the level applies to the current
        // combination. glView is used without a null check here, unlike in the tap handler.
        String finalConfig = baseConfig() + " " + currentConfig + " " + app.getEffectConfig();
        Log.e(tag, "setNewEffect: " + finalConfig);
        glView.setFilterWithConfig(finalConfig);
        // For example, a slider value of 75 becomes an intensity of 0.75.
        glView.setFilterIntensity(sliderPosition / 100f);

    }


    private String baseConfig() {
        String result = (String) Hawk.get("WhiteBalance") + " " + (String) Hawk.get("BeautyFilter") + " " + (String) Hawk.get("BrightnessFilter");
        return result;
    }


}
