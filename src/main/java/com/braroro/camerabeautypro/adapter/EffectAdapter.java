/*
 * Lists the photo effects as a horizontal strip and, on a tap, highlights that row and applies the
 * chosen effect to an ImageGLSurfaceView at full strength. Each effect config is stored on
 * MainApplication, where FilterSeekAdapter reads it. applyEffectLevel builds the view's config
 * string. It joins the white-balance, beauty and brightness values kept in Hawk with the effect
 * config, after that config's last value is replaced by the level. The filter part is the config
 * that the filter adapters store in Hawk under "Filter".
 */
package com.braroro.camerabeautypro.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.braroro.camerabeautypro.EffectItem;
import com.braroro.camerabeautypro.MainApplication;
import com.braroro.camerabeautypro.R;

import java.util.ArrayList;

import org.wysaid.view.ImageGLSurfaceView;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {
    Context context;
    ArrayList<EffectItem> effects = new ArrayList<>();
    ImageGLSurfaceView glView;
    EffectViewHolder selectedHolder;
    /**
     * -1 means no effect has been chosen yet. Binding compares each row with this value, and a tap
     * sets it to the tapped row.
     */
    int selectedPosition = -1;
    int lastPosition = -1;
    SeekBar seekBar;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    Handler handler;
    /**
     * The effect config that applyEffectLevel rewrites. It starts as the first item's config and
     * changes to the tapped item's config on each tap.
     */
    String currentEffect;
    MainApplication app;

    /**
     * Static, so every instance shares it; each constructor overwrites it.
     */
    private static LayoutInflater inflater = null;


    public class EffectViewHolder extends RecyclerView.ViewHolder {

        TextView label;
        ImageView icon;
        RelativeLayout background;

        public EffectViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_name_effect);
            icon = itemView.findViewById(R.id.iv_effect);
            background = itemView.findViewById(R.id.rl_bg_choose);
        }
    }

    public EffectAdapter(Context context, ArrayList<EffectItem> effects, ImageGLSurfaceView glView
            , RecyclerView recyclerView, SeekBar seekBar) {
        this.context = context;
        this.effects = effects;
        this.glView = glView;
        this.recyclerView = recyclerView;
        this.seekBar = seekBar;
        // The effects list must hold at least one item, or get(0) throws
        // IndexOutOfBoundsException.
        currentEffect = effects.get(0).getConfig();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        app = MainApplication.getInstance();
        // The RecyclerView must already have a LinearLayoutManager, or this cast throws
        // ClassCastException. The tap handler asks it for the first visible position.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    @NonNull
    @Override
    public EffectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_effect_2, null);
        return new EffectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final EffectViewHolder holder, final int position) {
        // Both callbacks return false, so Glide still shows the drawable or handles the failure
        // itself; the listener only logs.
        Glide.with(context).load(effects.get(position).getThumbnail()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                Log.e("EffectAdapter", "onResourceReady: " + resource);
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Log.e("EffectAdapter", "onLoadFailed: " + e);
                return false;
            }
        }).into(holder.icon);
        holder.label.setText(effects.get(position).getName());
        Log.e("EffectAdapter", "onClick: " + holder.background.isSelected());
        // A recycled holder may have shown the selected effect, so only the selected position is
        // highlighted; the labels keep full alpha until a first choice.
        if (position == selectedPosition) {
            // Keeps a reference to the highlighted holder so the next tap can clear it without
            // rebinding the list.
            selectedHolder = holder;
        }
        holder.background.setSelected(position == selectedPosition);
        if (selectedPosition != -1) {
            holder.label.setAlpha(position == selectedPosition ? 1f : 0.5f);
        }
        // The listener keeps the position as it was when the row was bound, and uses it for the
        // selection and for the config lookup.
        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("EffectAdapter", "onClick: " + position);
                // Clears the previous row's highlight before marking the tapped row, so only one
                // row looks selected. On the first tap selectedHolder is null and this step is
                // skipped.
                if (selectedHolder != null) {
                    selectedHolder.background.setSelected(false);
                    selectedHolder.label.setAlpha(0.5f);
                }
                holder.background.setSelected(true);
                holder.label.setAlpha(1);
                selectedHolder = holder;
                // With no GL view, the tap still changes the highlight, selection and scroll, but
                // no effect is applied.
                if (glView != null) {
                    currentEffect = effects.get(position).getConfig();
                    app.setEffectConfig(effects.get(position).getConfig());
                    String configEffect = baseConfig() + " " + effects.get(position).getConfig() + " "
                            + app.getFilterConfig();
                    Log.e("EffectAdapter", "onClick: " + configEffect);
                    // Replaces the new config's last value with 100, so each newly picked effect
                    // starts at full strength.
                    applyEffectLevel(100);
                }
                selectedPosition = position;
                // Holds the first visible adapter position. The differences below are measured
                // from it.
                int lastVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                layoutManager.setSmoothScrollbarEnabled(true);
                // scroll the list so that the tapped item does not sit at an edge
                if (selectedPosition - lastVisiblePosition >= 3) {
                    recyclerView.smoothScrollBy(holder.itemView.getWidth(), 0, new DecelerateInterpolator(1.5f));
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 1000);

                } else if (selectedPosition - lastVisiblePosition == 0 || selectedPosition - lastVisiblePosition == 1) {
                    recyclerView.smoothScrollBy(-holder.itemView.getWidth(), 0, new DecelerateInterpolator(1.5f));
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 1000);
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        return effects.size();
    }

    /**
     * Applies the current effect at the given level, taking the level in place of the config's
     * last space-separated value. It passes the full config to the GL view, and stores the
     * rewritten effect config on MainApplication so the filter screen can combine it. It does
     * nothing while currentEffect is empty.
     */
    public void applyEffectLevel(int progress) {
        Log.e("EffectAdapter", "setNewEffect: " + currentEffect);
        if (!TextUtils.isEmpty(currentEffect)) {
            // replace the trailing intensity value of the effect config
            String newThird = currentEffect.substring(0, currentEffect.lastIndexOf(" ")) + " " + String.valueOf(progress);
            app.setEffectConfig(newThird);
            // The filter part comes from the "Filter" value in Hawk, and the literal shown is used
            // when none has been stored.
            String configEffect = baseConfig() + " " + newThird + " " + (String) Hawk.get("Filter",
                    "@adjust lut normal.png");
            Log.e("EffectAdapter", "setNewEffect: " + configEffect);
            glView.setFilterWithConfig(configEffect);
        }

    }

    /**
     * Joins the three Hawk values with single spaces, in the order white balance, beauty,
     * brightness. All three adapters that apply filters build the same prefix.
     */
    private String baseConfig() {
        String result = (String) Hawk.get("WhiteBalance") + " " + (String) Hawk.get("BeautyFilter") + " " + (String) Hawk.get("BrightnessFilter");
        return result;
    }

}
