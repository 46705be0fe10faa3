/*
 * Shows a scrolling list of products an influencer can take into their store, plus one footer row
 * at the end that loads more products when it is bound. Binding the footer starts
 * LoadInfluencerProductData. It posts to a server on a background thread, parses the JSON into
 * InfluencerProduct entries appended to InfluencerHomeActivity.influencerBuyableProducts, and
 * skips products already in InfluencerHomeActivity.influencerProducts. Tapping a card opens a
 * bottom dialog with the product's images. Tapping "get this" checks the influencer's contact
 * details and, after confirmation, runs InitiateTransaction, which posts the purchase and, on a
 * reply containing "successfully", moves the product from the buyable list into the influencer's
 * products. The static fields lastResult and isDataEnded are shared by every adapter instance and
 * decide when paging stops.
 */
package com.ij.shopcom.Influencer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.ij.shopcom.Influencer.Structures.Influencer;
import com.ij.shopcom.Influencer.Structures.InfluencerProduct;
import com.ij.shopcom.Influencer.Structures.Products;
import com.ij.shopcom.R;
import com.ij.shopcom.Structures.Product;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Positions 0 to size-1 are product rows and position size is the footer; getItemViewType and
 * getItemCount both rely on this layout.
 */
public class InfluencerHomeDealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for product rows, returned by getItemViewType for every position below the list
     * size.
     */
    public static final int TYPE_CONTENT = 0;
    /**
     * View type for the single trailing row whose binding requests the next page.
     */
    public static final int TYPE_FOOTER = 1;
    private static final String URL_PRODUCTS = "http://market.example/datafetch/productsfetcher.php";
    public static Product product;
    private Context context;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    ArrayList<InfluencerProduct> influencerBuyableProducts;
    ArrayList<Products> productss;
    String[] deal_Data;
    String[] deal_Mysto;
    String[] deal_Rupee;
    Integer[] deal_Images;
    public static InfluencerProduct influencerProduct;
    String name;
    String address;
    String mobileno;
    String pincode;
    String city;
    String state;
    String influencerId;
    String dateOfPurchase;
    public static Influencer influencer;
    Double latitude;
    Double longitude;
    boolean isFirstTime;
    Activity activity;
    JSONObject jsonObject;
    Location gms_loc = null;
    Location network_loc = null;
    Location final_loc = null;
    /**
     * The hosting activity must implement this interface. The "get this" click casts the activity
     * to it when the address, mobile number or pincode is missing, so any other activity type
     * throws ClassCastException there.
     */
    public interface Ishowdialog{
        public void showdialog();
    }
    /**
     * Full body of the last page handled by LoadInfluencerProductData, trailing newlines included.
     * A new response identical to it ends paging instead of adding the same products again. It is
     * static, so it persists across adapter instances and tasks.
     */
    public static String lastResult;
    /**
     * Set once the server answers "null" or repeats lastResult. While it is false, every footer
     * bind starts another load; once it is true, the footer only hides its spinner. Nothing in
     * this class sets it back to false.
     */
    public static boolean isDataEnded;
    public InfluencerHomeDealAdapter(Integer[] deal_Images, String[] deal_Data, Activity activity) {

        this.deal_Images = deal_Images;
        this.deal_Data = deal_Data;
        this.deal_Mysto = deal_Data;
        this.activity = activity;
    }

/**
 * Position of the last card whose description dialog was opened. It stays -1 until a card is
 * tapped, and getSelectedItem reports it.
 */
int selectedIndex=-1;
    /**
     * Keeps the caller's list object itself. Products appended to that list elsewhere show up on
     * the next count or rebind, and the removal after a successful purchase also changes the
     * caller's list.
     */
    public InfluencerHomeDealAdapter(ArrayList<InfluencerProduct> influencerBuyableProducts, Activity activity) {

        this.activity=activity;
        this.influencerBuyableProducts = influencerBuyableProducts;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // Unknown view types throw at once, so getItemViewType must return only TYPE_CONTENT or
        // TYPE_FOOTER.
        if (viewType == TYPE_CONTENT) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_custom_influencer_main_page_deal, viewGroup, false);
            return new ViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.footer_influencer_products, viewGroup, false);
            return new FooterViewHolder(view);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {

        // Scrolling the footer into view is what requests the next page. Each rebind of the footer
        // starts a fresh task while isDataEnded is false.
        if (viewHolder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) viewHolder;
            if (!isDataEnded) {
                new LoadInfluencerProductData(activity, footerHolder.progressBar_loadingMoreContent).execute();
            } else {
                // Once paging has finished, the footer row stays in the list but its spinner is
                // hidden.
                footerHolder.progressBar_loadingMoreContent.setVisibility(View.INVISIBLE);
            }
        } else if (viewHolder instanceof ViewHolder) {

            {
                final ViewHolder holder = (ViewHolder) viewHolder;

                // The "" + prefix turns a null category or name into the text "null" instead of
                // passing null to setText.
                holder.textView_itemCategory.setText("" + influencerBuyableProducts.get(position).getProduct().productCategory);

                holder.textView_itemName.setText("" + influencerBuyableProducts.get(position).getProduct().pName);
                holder.textView_itemBrand.setText(influencerBuyableProducts.get(position).getItemHeading());
                // Prefixes the rupee sign, so an earnable value of "50" is shown as ₹50.
                holder.textView_earnableMoney.setText("\u20B9" + influencerBuyableProducts.get(position).getEarnableMoney());

                // The URL is rewritten by modifyDropboxUrl and the image is scaled to 250 by 250
                // pixels. Both callbacks hide the row's spinner, so it disappears whether the load
                // succeeds or fails.
                Picasso.with(activity).load(modifyDropboxUrl(influencerBuyableProducts.get(position).getProduct().pImageURL)).resize(250,250).into(holder.imageView_itemImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.progressBar_imageLoading.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError() {
                        holder.progressBar_imageLoading.setVisibility(View.INVISIBLE);
                        Log.e("InfluencerHomeDealAdapt", "error loading image for " + influencerBuyableProducts.get(position).getProduct().pName);
                    }
                });

                holder.textView_getThis.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Contact details are read from the activity's current influencer at click
                        // time, not at bind time, so changes made after the row was bound are
                        // seen. The adapter's fields are overwritten on every click.
                        Influencer influencer = InfluencerHomeActivity.influencer;
                        influencerId = influencer.getId();
                        address = influencer.getAddress();
                        mobileno = influencer.getMobileno();
                        pincode = influencer.getPincode();
                        // A blank value or the literal text "null" or "Null" counts as missing. If
                        // any of the three is missing, the activity is asked to show its own
                        // dialog and no purchase dialog opens.
                        if (address.equals("null") || address.equals("") || address.equals("Null") ||
                                mobileno.equals("null") || mobileno.equals("") || mobileno.equals("Null") ||
                                pincode.equals("Null") || pincode.equals("null") || pincode.equals("")) {
                            ((Ishowdialog) activity).showdialog();
                        } else {
                            // Builds a bottom-anchored, full-width dialog that does not close when
                            // the user taps outside it; confirm and a swipe both dismiss it.
                            final Dialog dgGetThis = new Dialog(activity);
                            dgGetThis.setContentView(R.layout.custom_dialog_get_this);
                            dgGetThis.setCanceledOnTouchOutside(false);
                            dgGetThis.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            // Kept final because the touch listener below re-applies these same
                            // attributes while the sheet is dragged.
                            final WindowManager.LayoutParams windowParams = dgGetThis.getWindow().getAttributes();
                            windowParams.windowAnimations = R.style.DialogAnimation;
                            windowParams.gravity = Gravity.BOTTOM;
                            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                            dgGetThis.getWindow().setAttributes(windowParams);
                            TextView textView_influencer_getThis_stoCost = dgGetThis.findViewById(R.id.textView_influencer_getThis_stoCost);
                            TextView textView_influencer_getThis_mobileNumber = dgGetThis.findViewById(R.id.textView_influencer_getThis_mobileNumber);
                            TextView textView_influencer_getThis_confirm = dgGetThis.findViewById(R.id.textView_influencer_getThis_confirm);

                            textView_influencer_getThis_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Closes the sheet first; InitiateTransaction then shows its
                                    // own non-cancellable progress dialog.
                                    dgGetThis.dismiss();

                                    // The progress flag and orderedTime are set locally before the
                                    // server replies.
                                    influencerBuyableProducts.get(position).setProgress(1);

                                    Calendar c = Calendar.getInstance();
                                    String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
                                    // Hour and minute are zero-padded, so 9 hours and 7 minutes
                                    // gives "09:07". The display date uses the months table
                                    // because Calendar.MONTH is zero-based, with index 0 being
                                    // "Jan".
                                    String timeStamp = String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
                                    String dateStamp = c.get(Calendar.DAY_OF_MONTH) + " " + months[c.get(Calendar.MONTH)] + " " + c.get(Calendar.YEAR);

                                    influencerBuyableProducts.get(position).orderedTime = dateStamp + ", " + timeStamp;

                                    // The server date is yyyy-MM-dd. The month needs +1 here
                                    // because Calendar.MONTH counts from 0, so month index 2 is
                                    // sent as "03". The position is passed so the task can move
                                    // this same entry after success.
                                    new InitiateTransaction(activity, influencerBuyableProducts.get(position).getProduct().product_id,
                                            "" + String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), (c.get(Calendar.MONTH) + 1), c.get(Calendar.DAY_OF_MONTH)),
                                            influencerBuyableProducts.get(position).getProduct().productCategory, position).execute();

                                }
                            });

                            // The sheet's parent must be a CoordinatorLayout, or the cast to
                            // CoordinatorLayout.LayoutParams throws. Attaching
                            // SwipeDismissBehavior lets a swipe in any direction dismiss the
                            // dialog.
                            View sheetView = dgGetThis.findViewById(R.id.layout_dialog_getThis);
                            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sheetView.getLayoutParams();
                            SwipeDismissBehavior swipe = new SwipeDismissBehavior();
                            swipe.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_ANY);
                            swipe.setListener(new SwipeDismissBehavior.OnDismissListener() {
                                @Override
                                public void onDismiss(View view) {
                                    dgGetThis.dismiss();
                                }

                                @Override
                                public void onDragStateChanged(int i) {
                                }
                            });
                            params.setBehavior(swipe);

                            // Returning true consumes every touch on the sheet; ACTION_DOWN and
                            // ACTION_UP fall through without doing anything.
                            sheetView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    // Re-apply the bottom dialog attributes while the sheet is dragged
                                    switch (motionEvent.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                            break;
                                        case MotionEvent.ACTION_MOVE:
                                            dgGetThis.getWindow().setAttributes(windowParams);
                                            break;
                                        case MotionEvent.ACTION_UP:
                                        default:
                                    }
                                    return true;
                                }
                            });
                            dgGetThis.show();
                        }
                    }
                });

                // Opens a bottom dialog that lists the product's images in a horizontal
                // RecyclerView; the back arrow in its toolbar dismisses it.
                holder.cardView_container.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            // Records the tapped row for getSelectedItem before
                                                            // the dialog opens.
                                                            selectedIndex=position;

                                                            final Dialog dialog = new Dialog(activity);
                                                            dialog.setContentView(R.layout.fragment_influencer_item_description);
                                                            dialog.setCanceledOnTouchOutside(false);

                                                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                            WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
                                                            windowParams.windowAnimations = R.style.DialogAnimation;
                                                            windowParams.gravity = Gravity.BOTTOM;
                                                            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                                            dialog.getWindow().setAttributes(windowParams);

                                                            ImageView imageView_toolbar_influencer_item_description_back = dialog.findViewById(R.id.imageView_toolbar_influencer_item_description_back);
                                                            final RecyclerView recyclerView_itemImages = dialog.findViewById(R.id.relativeLayout_influencer_itemDescription_images);

                                                            imageView_toolbar_influencer_item_description_back.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                                            recyclerView_itemImages.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

                                                            // In get_product_from_json this list is filled with
                                                            // main_image first, then image2, image3 and so on.
                                                            recyclerView_itemImages.setAdapter(new InfluencerItemDescriptionAdapter(activity, influencerBuyableProducts.get(position).getProduct().pImageURLs));

                                                            dialog.show();
                                                        }
                                                    }
                );
            }
        }
    }

    @Override
    public int getItemCount() {
        // One more than the product count, for the footer: 3 products give 4 rows, with the footer
        // at position 3. An empty list still yields one row, the footer, whose binding starts the
        // first load.
        return influencerBuyableProducts.size() + 1;
    }

    public int getSelectedItem() {
        return selectedIndex;
    }

    /**
     * Caches the views of one product card so onBindViewHolder can fill them without looking them
     * up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        CardView cardView_container;
        TextView textView_itemCategory;
        TextView textView_itemBrand;
        TextView textView_itemName;
        TextView textView_itemEarnable;
        TextView textView_details;
        ImageView imageView_itemImage;
        TextView textView_getThis;
        TextView textView_earnableMoney;
        ProgressBar progressBar_imageLoading;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView_container = itemView.findViewById(R.id.cardView_influencer_custom_home);
            textView_itemCategory = itemView.findViewById(R.id.textView_custom_layout_influencer_main_page_itemCategory);
            textView_itemBrand = itemView.findViewById(R.id.textView_influencer_custom_home_brand);
            textView_itemName = itemView.findViewById(R.id.textView_influencer_custom_home_name);
            textView_itemEarnable = itemView.findViewById(R.id.textView_influencer_custom_home_earnable);
            textView_earnableMoney = itemView.findViewById(R.id.textView_influencer_custom_home_earnableMoney);
            textView_getThis = itemView.findViewById(R.id.textView_influencer_custom_home_getThis);
            imageView_itemImage = itemView.findViewById(R.id.imageView_influencer_custom_home_itemImage);
            progressBar_imageLoading=itemView.findViewById(R.id.progressBar_influencer_custom_home_itemImage_loading);
        }
    }

    /**
     * Holds only the spinner shown while the next page loads.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar_loadingMoreContent;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar_loadingMoreContent = itemView.findViewById(R.id.progressBar_influencer_footere_home_product_loading);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position equal to the list size is the footer; every smaller position is a
        // product row.
        if (position == influencerBuyableProducts.size()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_CONTENT;
        }
    }

    // Each array entry holds product_details, product_images, precreated_contents and influencer_earning_per_sale
    private static void get_product_from_json(String json){

        // A JSONException anywhere stops parsing, but products appended before it stay in the
        // list.
        try {
            JSONArray jsonArray=new JSONArray(json);



            Log.e("InfluencerHomeActivity","get_product_from_json size is = "+jsonArray.length());
            // For each entry, builds a Product, wraps it in an InfluencerProduct and calls
            // updateProductListView after the append, so the list is refreshed once per new
            // product.
            for (int productIndex=0;productIndex<jsonArray.length();productIndex++){
                JSONObject outerObject=jsonArray.getJSONObject(productIndex);

                JSONObject productDetails = outerObject.getJSONObject("product_details");
                JSONObject product_images = outerObject.getJSONObject("product_images");
                JSONObject precreated_contents = outerObject.getJSONObject("precreated_contents");

                // Products whose product_id is already among the influencer's products are
                // skipped. This check is why the caller waits for the store list before parsing.
                if(!isProductPurchased(productDetails.getString("product_id"))){

                    ArrayList<String> productImages = new ArrayList<>();
                    productImages.add(product_images.getString("main_image"));
                    // Image keys after main_image are read as image2 up to imageN, where N is the
                    // number of keys in product_images. With main_image, image2 and image3, the
                    // loop runs for 2 and 3. A gap in the numbering makes getString throw a
                    // JSONException.
                    for (int i = 2; i <= product_images.length(); i++) {
                        productImages.add(product_images.getString("image" + i));
                    }
                    // The last argument is the first image URL, so the card thumbnail comes from
                    // main_image.
                    Product product = new Product(
                            productDetails.getString("product_name"),
                            productDetails.getString("product_id"),
                            productDetails.getString("seller_id"),
                            productDetails.getString("seller_name"),
                            productDetails.getString("seller_name"),
                            productDetails.getString("seller_name"),
                            productDetails.getString("seller_name"),
                            productDetails.getString("seller_name"),
                            productDetails.getString("product_max_retail_price"),
                            productDetails.getString("product_selling_price"),
                            productDetails.getString("product_video_link"),
                            productImages.get(0)
                            );
                    // The category and the full image list are assigned after construction because
                    // the constructor call does not take them.
                    product.pImageURLs=productImages;
                    product.productCategory=productDetails.getString("product_category");
                    InfluencerHomeActivity.influencerBuyableProducts.add(
                            new InfluencerProduct(product)
                    );
                    // The new entry is the last one in the list, so index points at it for the
                    // content, earnings and brand fields set below.
                    int index=InfluencerHomeActivity.influencerBuyableProducts.size()-1;
                    // Content keys run from precreated_content1 to precreated_contentN, where N is
                    // the number of keys; with 2 keys, precreated_content1 and precreated_content2
                    // are read.
                    for (int i = 1; i <= precreated_contents.length(); i++) {
                        InfluencerHomeActivity.influencerBuyableProducts.get(index).preCreatedContents.add(precreated_contents.getString("precreated_content" + i));
                    }
                    InfluencerHomeActivity.influencerBuyableProducts.get(index).setEarnableMoney( outerObject.getString("influencer_earning_per_sale"));
                    // The brand becomes itemHeading, which onBindViewHolder shows in the brand
                    // text view.
                    InfluencerHomeActivity.influencerBuyableProducts.get(index).itemHeading=productDetails.getString("product_brand");

                    // Runs on the worker thread of LoadInfluencerProductData, because this method
                    // is called from its doInBackground.
                    InfluencerHomePageFragment.updateProductListView();

                }
            }
        }
        catch (JSONException e){
            e.printStackTrace();
            Log.e("InfluencerHomeActivity","JSONexception in getProductFromResult: online data fetching failed: "+e.getMessage()+"\n"+e.getLocalizedMessage());
        }
    }

    /**
     * Linear search by product_id through the owned products. It returns false on an empty list,
     * so before the store list loads, every product counts as not owned.
     */
    private static boolean isProductPurchased(String productId){
        for (int i = 0; i < InfluencerHomeActivity.influencerProducts.size(); i++) {
            if(InfluencerHomeActivity.influencerProducts.get(i).getProduct().product_id.equals(productId)){
                return true;
            }
        }
        return false;
    }

    public static String modifyDropboxUrl(String url){
        return url.replace("www.dropbox.","dl.dropboxusercontent.").replace("dropbox.","dl.dropboxusercontent.");
    }

    // Blocks until the influencer's store products have been loaded
    private static void waitForStoreProductsLoaded(){
        // Returns as soon as isMyStoreProductLoaded is true. It is called from doInBackground, so
        // the loop runs on the task's worker thread.
        while(!InfluencerHomeActivity.isMyStoreProductLoaded){

        }
    }

    /**
     * Static, so it holds no reference to an adapter. It reports results through the static fields
     * and InfluencerHomeActivity's list, not through onPostExecute, which adds nothing.
     */
    private static class LoadInfluencerProductData extends AsyncTask< String, String, String> {

        String url = "";
        ProgressBar progressBar_loading;
        Activity activity;
        ProgressDialog pd;
        LoadInfluencerProductData(Activity activity,ProgressBar progressBar_loading){
            this.progressBar_loading =progressBar_loading;
            this.activity=activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the UI thread before doInBackground reads it.
            url = "https://market.example/datafetch/influencerproductsfetcher.php?";
        }


        @Override
        protected String doInBackground(String... strings) {
            Log.e("InfluencerHomeActivity","url is = "+url);
            String response=null;
            InputStream is = null;
            DefaultHttpClient httpclient = new DefaultHttpClient();
            try {
                // The request carries no parameters, so every call asks the same URL for a page.
                HttpPost httpPost = new HttpPost(url);
                httpPost.setHeader("Content-Type", "application/json");



                HttpResponse httpResponse = httpclient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                // Reads the body as UTF-8, one line at a time.
                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Each line keeps a trailing newline, so the stored body and lastResult end
                    // with "\n"; the end marker "null" is compared trimmed.
                    sb.append(line + "\n");
                }

                response = sb.toString();


            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes the stream and shuts down the client's connection manager on success and
                // failure alike, so each task's client is used only once.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                httpclient.getConnectionManager().shutdown();
            }
            Log.e("InfluencerHomeActivity","fetching influencer data , result = "+response);

            // There are three outcomes: the literal "null" ends paging, a body equal to lastResult
            // ends paging, and anything else becomes lastResult and is parsed. A failed request
            // leaves response null, so nothing changes and the next footer bind tries again.
            if(response!=null){
                if(response.trim().equals("null")){
                    isDataEnded=true;
                    // The spinner is collapsed to height 0 on the UI thread because views cannot
                    // be changed from doInBackground.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams params = progressBar_loading.getLayoutParams();
                            params.height = 0;
                            progressBar_loading.setLayoutParams(params);
                            progressBar_loading.setVisibility(View.INVISIBLE);
                        }
                    });
                }else if(response.equals(lastResult)){
                    isDataEnded=true;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams params = progressBar_loading.getLayoutParams();
                            params.height = 0;
                            progressBar_loading.setLayoutParams(params);
                            progressBar_loading.setVisibility(View.INVISIBLE);
                        }
                    });
                    Log.e("InfluencerHomeDealAdap", "result is equal to last result");
                } else {
                    // Stored before parsing, so even a body that fails to parse counts as seen,
                    // and a repeat of it ends paging.
                    lastResult=response;
                    // Waits for the store list before parsing, so isProductPurchased sees
                    // every product the influencer already owns. Otherwise owned products could be
                    // offered again.
                    waitForStoreProductsLoaded();
                    get_product_from_json(response);
                    Log.e("InfluencerHomeDealAdap", "result is not equal to last result");
                }
            } else{
                Log.e("InfluencerHomeDealAdap", "error loading data, network connecetion error maybe");
            }

            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * An inner class because onPostExecute edits influencerBuyableProducts and calls
     * notifyDataSetChanged on this adapter.
     */
    private class InitiateTransaction extends AsyncTask<String, String, String> {
        Context context;
        ProgressDialog pd;
        String product_id;
        String dateOfPurchase;
        String product_category;
        int position;

        public InitiateTransaction(Context context, String product_id, String dateOfPurchase, String product_category,int position) {
            this.context = context;
            this.dateOfPurchase=dateOfPurchase;
            this.product_id=product_id;
            this.product_category=product_category;
            this.position=position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancellable dialog that stays until onPostExecute dismisses it, blocking
            // further taps while the purchase is posted.
            pd = new ProgressDialog(context);
            pd.setCancelable(false);
            pd.setMessage("Getting product");
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {


            Log.e("InfluencerHomeDealAdapt", "save details to server");

            HttpURLConnection urlConnection = null;
            // Starts as "", so any exception returns an empty string, which onPostExecute reports
            // as a failed purchase.
            String result = "";

            try {
                URL url = new URL("https://www.market.example/transaction/influencertransaction.php");

                urlConnection = (HttpURLConnection) url.openConnection();
                // The read timeout is 10000 ms and the connect timeout is 15000 ms.
                int TIMEOUT_VALUE = 10000;
                urlConnection.setReadTimeout(TIMEOUT_VALUE);
                urlConnection.setConnectTimeout(TIMEOUT_VALUE + 5000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // Sent as form fields pid, iid, date_of_purchase and product_category. The
                // influencer id is read from InfluencerHomeActivity when the request is built.
                List<NameValuePair> params = new ArrayList<>();
                Log.e("InfluencerHomeDealAdapt", "iid = " + InfluencerHomeActivity.influencer.getId());
                Log.e("InfluencerHomeDealAdapt", "product_id = " + product_id + "\niid = " + InfluencerHomeActivity.influencer.getId() + "\ndop = " + dateOfPurchase + "\ncat = " + product_category);
                params.add(new BasicNameValuePair("pid", "" + product_id));
                params.add(new BasicNameValuePair("iid", "" + InfluencerHomeActivity.influencer.getId()));
                params.add(new BasicNameValuePair("date_of_purchase", "" + dateOfPurchase));
                params.add(new BasicNameValuePair("product_category", "" + product_category));

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                // The body must be written and closed before getInputStream, which sends the
                // request and waits for the reply.
                writer.write(getQuery(params));
                writer.flush();
                writer.close();
                os.close();

                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                result = readStream(in);

            } catch (MalformedURLException e) {
                e.printStackTrace();
                Log.e("InfluencerHomeDealAdapt", "malformed url, unalble to open " + e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("InfluencerHomeDealAdapt", "io exception, unalble to open " + e.getMessage());
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            Log.e("InfluencerHomeDealAdapt", "result ready to send, result = " + result);
            return result;
        }

        /**
         * Joins lines with no separator, so a reply of "ok\nsuccessfully added" becomes
         * "oksuccessfully added"; the "successfully" check still matches.
         */
        private String readStream(InputStream is) throws IOException {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            try {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            } finally {
                reader.close();
            }
        }

        /**
         * Builds a form-encoded body: the pairs pid=12 and iid=7 give "pid=12&iid=7", with names
         * and values URL-encoded so that a space becomes "+". The first flag keeps "&" off the
         * front.
         */
        private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException
        {
            StringBuilder result = new StringBuilder();
            boolean first = true;

            for (NameValuePair pair : params)
            {
                if (first)
                    first = false;
                else
                    result.append("&");

                result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }

            return result.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Success means the reply contains "successfully". The entry at the saved position is
            // added to the owned list and the store count text is updated. The entry is then
            // removed here and the whole list is rebound, which shifts every later row up by one.
            if(result.contains("successfully")){
                InfluencerHomeActivity.influencerProducts.add(influencerBuyableProducts.get(position));
                InfluencerHomePageFragment.textView_myStoreItemCount.setText(""+InfluencerHomeActivity.influencerProducts.size());
                influencerBuyableProducts.remove(position);
                notifyDataSetChanged();
                Toast.makeText(activity, "Purchase successful", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(activity, "Purchase failed", Toast.LENGTH_SHORT).show();
            }
            // Dismissed on both branches, so the progress dialog closes on success and failure
            // alike.
            pd.dismiss();
        }
    }
}
