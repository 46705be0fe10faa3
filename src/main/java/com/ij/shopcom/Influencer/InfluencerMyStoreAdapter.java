/*
 * Lists the influencer's store products: each card shows the product name, heading, order time and
 * an image loaded with Picasso. Tapping a card's boost text checks write-storage permission and
 * then opens CreateContentNew. Before opening it, the code copies the product's pre-created
 * content entries and its id into the intent. Only the list constructor sets influencerProducts,
 * which binding and counting read.
 */
package com.ij.shopcom.Influencer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ij.shopcom.CreateContentNew;
import com.ij.shopcom.Influencer.Structures.InfluencerProduct;
import com.ij.shopcom.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class InfluencerMyStoreAdapter extends RecyclerView.Adapter<InfluencerMyStoreAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView_itemName, textView_itemSeller, textView_itemGettingDate, textView_boost;
        CardView cardView_page;
        ImageView imageView_itemImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            cardView_page = itemView.findViewById(R.id.cardView_custom_myStoreNew_container);
            textView_itemName = itemView.findViewById(R.id.textView_custom_myStoreNew_itemName);
            textView_itemSeller = itemView.findViewById(R.id.textView_custom_myStoreNew_item_seller);
            textView_itemGettingDate = itemView.findViewById(R.id.textView_custom_myStoreNew_item_time);
            imageView_itemImage = itemView.findViewById(R.id.imageView_custom_myStoreNew_item_image);
            textView_boost = itemView.findViewById(R.id.textView_custom_myStoreNew_item_status);
        }
    }

    InfluencerContentProgressAdapter influencerContentProgressAdapter;
    ArrayList<InfluencerProduct> influencerProducts;
    Activity activity;

    String deal_rupee[], deal_mysto[];
    Integer deal_Images[];

    /**
     * Stores only the arrays; binding and getItemCount read influencerProducts, which this
     * constructor leaves unset.
     */
    public InfluencerMyStoreAdapter(Integer[] deal_Images, String deal_rupee[], String deal_mysto[], Activity activity) {
        this.deal_Images = deal_Images;
        this.deal_rupee = deal_rupee;
        this.deal_mysto = deal_mysto;
        this.activity = activity;
    }

    public InfluencerMyStoreAdapter( ArrayList<InfluencerProduct> influencerProducts, Activity activity ) {
        this.activity = activity;
        this.influencerProducts = influencerProducts;
    }

    @NonNull
    @Override
    public InfluencerMyStoreAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_layout_new_my_store, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // The heading goes into the seller field and orderedTime into the date field.
        holder.textView_itemName.setText(influencerProducts.get(position).getProduct().pName);
        holder.textView_itemSeller.setText(influencerProducts.get(position).getItemHeading());
        holder.textView_itemGettingDate.setText(influencerProducts.get(position).orderedTime);
        // fit() scales the loaded image to the ImageView's measured size.
        Picasso.with(activity).load(modifyDropboxUrl(influencerProducts.get(position).getProduct().pImageURL)).fit().into(holder.imageView_itemImage);

        holder.textView_boost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without permission, the tap only requests it with request code 1; the content
                // screen opens on a later tap once permission is granted.
                if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    Intent intent = new Intent(activity, CreateContentNew.class);

                    // preCreatedContents holds images at 0–5, a video at 6 and texts at 7–12. Each
                    // try block stops at its first missing index and keeps the extras already
                    // added. For example, with 3 entries, img1–3 are added, get(3) throws, and the
                    // video and text blocks throw too.
                    try {
                        intent.putExtra("createContentImg1", influencerProducts.get(position).preCreatedContents.get(0));
                        intent.putExtra("createContentImg2", influencerProducts.get(position).preCreatedContents.get(1));
                        intent.putExtra("createContentImg3", influencerProducts.get(position).preCreatedContents.get(2));
                        intent.putExtra("createContentImg4", influencerProducts.get(position).preCreatedContents.get(3));
                        intent.putExtra("createContentImg5", influencerProducts.get(position).preCreatedContents.get(4));
                        intent.putExtra("createContentImg6", influencerProducts.get(position).preCreatedContents.get(5));
                    }catch (Exception e){}
                    try {
                        intent.putExtra("createContentVid1", influencerProducts.get(position).preCreatedContents.get(6));
                    } catch (Exception e) {}
                    try {
                        intent.putExtra("createContenttext1", influencerProducts.get(position).preCreatedContents.get(7));
                        intent.putExtra("createContenttext2", influencerProducts.get(position).preCreatedContents.get(8));
                        intent.putExtra("createContenttext3", influencerProducts.get(position).preCreatedContents.get(9));
                        intent.putExtra("createContenttext4", influencerProducts.get(position).preCreatedContents.get(10));
                        intent.putExtra("createContenttext5", influencerProducts.get(position).preCreatedContents.get(11));
                        intent.putExtra("createContenttext6", influencerProducts.get(position).preCreatedContents.get(12));

                    } catch (Exception e) {}
                    // The product id is always added, even when every content block above failed.
                    intent.putExtra("productId", influencerProducts.get(position).getProduct().product_id);
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return influencerProducts.size();
    }

    public static String modifyDropboxUrl(String url) {
        return url.replace("www.dropbox.", "dl.dropboxusercontent.")
                .replace("dropbox.", "dl.dropboxusercontent.");
    }

}
