/*
 * Shows a horizontal-or-vertical list of product images loaded from URLs. The constructor drops
 * null entries and entries equal to "null" in any case, so positions index the filtered list. Each
 * bind loads its URL through Picasso after rewriting Dropbox share links, and hides the row's
 * spinner whether the load succeeds or fails.
 */
package com.ij.shopcom.Influencer;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ij.shopcom.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class InfluencerItemDescriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ProgressBar progressBar_loading;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView_influencer_custom_itemDescription_image);
            progressBar_loading = itemView.findViewById(R.id.progressBar_influencer_custom_itemDescription_image_loading);
        }
    }


    Activity activity;
    ArrayList<String> imgsUrls;

    /**
     * Example: ["a", null, "NULL", "b"] becomes ["a", "b"], so getItemCount returns 2. Each
     * incoming URL is logged at error level before it is filtered.
     */
    InfluencerItemDescriptionAdapter(Activity activity, ArrayList<String> imgsUrls) {
        this.activity = activity;

        this.imgsUrls = new ArrayList<>();
        for(int i=0; i<imgsUrls.size(); i++){
            Log.e("InfluencerItemDescAdap" ,"imgsUrls = " + imgsUrls.get(i));

            if(imgsUrls.get(i) == null || imgsUrls.get(i).toLowerCase().equals("null")){
                continue;
            }
            this.imgsUrls.add(imgsUrls.get(i));

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_layout_influencer_item_description_images, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder baseHolder, final int position) {
        if (baseHolder instanceof InfluencerItemDescriptionAdapter.ViewHolder) {

            final InfluencerItemDescriptionAdapter.ViewHolder holder = (InfluencerItemDescriptionAdapter.ViewHolder) baseHolder;
            // The image is resized to 350 by 350 pixels; on error a toast is shown as well as
            // hiding the spinner.
            Picasso.with(activity).load(modifyDropboxUrl(imgsUrls.get(position))).resize(350,350).into(holder.imageView, new Callback() {
                @Override
                public void onSuccess() {
                    holder.progressBar_loading.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onError() {
                    holder.progressBar_loading.setVisibility(View.INVISIBLE);
                    Toast.makeText(activity, "error loading image", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static String modifyDropboxUrl(String url) {
        return url.replace("www.dropbox.", "dl.dropboxusercontent.")
                .replace("dropbox.", "dl.dropboxusercontent.");
    }




    @Override
    public int getItemCount() {
        return imgsUrls.size();
    }
}
