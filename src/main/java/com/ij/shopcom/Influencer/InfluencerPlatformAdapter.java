/*
 * Feeds a RecyclerView from two arrays read at the same index. onCreateViewHolder inflates one row
 * layout per holder, and the ViewHolder looks up its icon and label views once. onBindViewHolder
 * then copies images[position] and names[position] into those views each time a row is shown or
 * reused.
 */
package com.ij.shopcom.Influencer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ij.shopcom.R;

/**
 * The platforms row of the influencer profile: one icon and its name per item. images and names
 * are parallel arrays, and the item count follows names.
 */
public class InfluencerPlatformAdapter extends RecyclerView.Adapter<InfluencerPlatformAdapter.ViewHolder> {

    Activity activity;
    Integer[] images;
    String[] names;

    public InfluencerPlatformAdapter(Activity activity, Integer[] images, String[] names) {
        this.activity = activity;
        this.images = images;
        this.names = names;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; passing parent still
        // lets the row's layout params be built against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_layout_influencer_platform, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // images must be at least as long as names, since positions run up to names.length - 1; a
        // shorter images array throws ArrayIndexOutOfBoundsException here.
        holder.imageView_icon.setImageResource(images[position]);
        holder.textView_name.setText(names[position]);
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView_icon;
        TextView textView_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView_icon = itemView.findViewById(R.id.imageView_custom_influencer_platform_icon);
            textView_name = itemView.findViewById(R.id.textView_custom_influencer_platform_name);
        }
    }
}
