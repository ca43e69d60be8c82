/*
 * RecyclerView adapter for a splash page followed by optional intro slides. Position 0 always uses
 * the splash layout (view type 0) and every later position uses the intro slide layout (type 1).
 * When expanded is false the list holds only the splash page; when true it holds the splash page
 * plus four slides whose text and image depend on position.
 */
package com.braroro.camerabeautypro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braroro.camerabeautypro.R;

public class IntroAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    LayoutInflater inflater;
    /**
     * Chooses the item count: false gives 1 item, true gives 5.
     */
    boolean expanded;

    public IntroAdapter(Context context, boolean expanded) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.expanded = expanded;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh = null;
        View v;
        // getItemViewType only returns 0 or 1, so one of these two cases always sets vh.
        switch (viewType) {
            case 0:
                v = inflater.inflate(R.layout.activity_splash_screen, parent, false);
                vh = new SplashViewHolder(v);
                break;
            case 1:
                v = inflater.inflate(R.layout.item_slide_intro, parent, false);
                vh = new IntroViewHolder(v);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Defaults to the first tip image, which position 1 keeps since its case does not set
        // imageId.
        int imageId = R.drawable.tip1;
        switch (getItemViewType(position)) {
            case 0:
                SplashViewHolder splashHolder = (SplashViewHolder) holder;
                // The splash page has no data to bind; its layout is shown as inflated.
                break;

            case 1:
                IntroViewHolder introHolder = (IntroViewHolder) holder;
                // Positions 1 to 4 each set their own title and text; because getItemCount is at
                // most 5, no other positions reach this switch.
                switch (position) {
                    case 1:
                        introHolder.title.setText("BEAUTIFUL CAMERA");
                        introHolder.content.setText("Take your selfie with Beatiful Camera and Live Filter Preview");
                        break;
                    case 2:
                        imageId = R.drawable.tip2;
                        introHolder.title.setText("SMART PHOTO EDITOR");
                        introHolder.content.setText("Easily make your selfie better by your way");
                        break;
                    case 3:
                        imageId = R.drawable.tip3;
                        introHolder.title.setText("STICKER GALLERY");
                        introHolder.content.setText("More than 1000+ wonderful Sticker and Emoji");
                        break;
                    case 4:
                        imageId = R.drawable.tip4;
                        introHolder.title.setText("TEXT AND SIGNATURE");
                        introHolder.content.setText("Add Text and Signature by just one step");
                        break;
                }
                // Glide loads the resource image asynchronously into the slide's ImageView.
                Glide.with(context).load(imageId).into(introHolder.image);
                break;
        }
    }

    @Override
    public int getItemCount() {
        if (expanded) return 5;
        else return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: positions 0,1,2,3,4 map to types 0,1,1,1,1.
        return position == 0 ? 0 : 1;
    }

    public class IntroViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView content;

        public IntroViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.iv_intro);
            this.title = itemView.findViewById(R.id.tv_title);
            this.content = itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * Holds no view references, since nothing in the splash layout is bound.
     */
    public class SplashViewHolder extends RecyclerView.ViewHolder {

        public SplashViewHolder(View itemView) {
            super(itemView);
        }
    }
}
