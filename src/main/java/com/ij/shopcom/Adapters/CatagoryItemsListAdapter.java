/*
 * Feeds a RecyclerView with product cards followed by one or two loading footers, and pages in
 * more products each time a footer is bound. Binding a footer starts a LoadData task. The task
 * posts to a URL chosen from the category and the current list size, parses the JSON body in
 * get_json, appends Products to the caller's products list and calls
 * ListOfItemsFragment.updateList so the list redraws. lastResult, jsonExceptionCount and
 * isFinalResultArrived carry state across tasks and decide whether a footer asks for more or
 * clears its shimmer. Tapping a card opens a description fragment chosen by the category code.
 */
package com.ij.shopcom.Adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.ij.shopcom.Categories.AccessoryItemDescriptionFragment;
import com.ij.shopcom.Categories.BeautyCosmaticItemDescriptionFragment;
import com.ij.shopcom.Categories.ListOfItemsFragment;
import com.ij.shopcom.HomeScreens.HomeScreenActivity;
import com.ij.shopcom.R;
import com.ij.shopcom.Structures.Product;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatagoryItemsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Body of the last response that was parsed. An identical body is skipped, so a repeated
     * request for the same page adds no duplicates.
     */
    String lastResult = "";
    /**
     * Counts JSON parse failures in a row. Footers stop requesting once it reaches five, and a
     * body that parses whole resets it to zero.
     */
    int jsonExceptionCount = 0;
    /**
     * Set when the server answers with the text null or a request yields no body at all. After
     * that, footers clear their shimmer instead of loading.
     */
    boolean isFinalResultArrived = false;
    String category;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_FOOTER2 = 3;
    ArrayList<Product> products;
    String [] arr_image_discount,arr_string_ends,arr_string_seller,arr_string_disc;
    ArrayList<Integer> arr_image_item;

    /**
     * Replaces layoutWords when the main constructor sees Hindi. Both arrays keep the same order:
     * discount suffix, deal-ending prefix, hours suffix.
     */
    String layoutHindiWords[] = {"छूट","समाप्त","घंटो में"};
    String layoutWords[] =  {"off","Ends in","hrs"};


    /**
     * Stores only the parallel arrays; products and category are left unset and layoutWords stays
     * English.
     */
    public CatagoryItemsListAdapter(Context context, String[] arr_image_discount, String[] arr_string_ends, ArrayList<Integer> arr_image_item, String[] arr_string_seller, String[] arr_string_disc) {
        this.arr_image_discount = arr_image_discount;
        this.arr_string_ends = arr_string_ends;
        this.arr_image_item = arr_image_item;
        this.arr_string_seller = arr_string_seller;
        this.arr_string_disc = arr_string_disc;
        this.context = context;
    }

    /**
     * products is the caller's list and is appended to in place. category selects both the fetch
     * URL and the description screen.
     */
    public CatagoryItemsListAdapter(Context context, ArrayList<Product> products , String category) {
        this.context = context;
        this.products = products;
        this.category = category;
        if (HomeScreenActivity.isHindi){
            layoutWords = layoutHindiWords;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder vh;
        // getItemViewType only returns TYPE_ITEM or TYPE_FOOTER, so any other type stops here with
        // an exception.
        if (i == TYPE_FOOTER) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.footer_layout, viewGroup, false);
            vh = new CatagoryListFooterViewHolder(view);
        } else if (i == TYPE_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_layout_deals_frag, viewGroup, false);
            vh = new ViewHolder(view);
        } else {
            throw new RuntimeException("there is no type that matches the type " + i + " + make sure your using types correctly");
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        Log.e("CategoryItemListAdaptr","category = "+category+" onBindViewHolder, position = "+i);
        // Every footer bind starts its own LoadData, so two footers or a rebind can send the same
        // request again; the lastResult check absorbs a repeated body.
        if (viewHolder instanceof CatagoryListFooterViewHolder) {
            CatagoryListFooterViewHolder catagoryListFooterViewHolder = (CatagoryListFooterViewHolder) viewHolder;
            // A finished list empties the shimmer container, so the footer slot shows nothing.
            if (isFinalResultArrived){
                catagoryListFooterViewHolder.shimmerFrameLayout.removeAllViews();
            }else if (jsonExceptionCount<5){
                // Reaching the footer triggers loading of the next page
                loadMoreData();
                catagoryListFooterViewHolder.shimmerFrameLayout.startShimmerAnimation();
            }
        }

        if (viewHolder instanceof ViewHolder){
            ViewHolder holder = (ViewHolder) viewHolder;
            int Discount = products.get(i).pDiscount;
            int sellingPrice = products.get(i).getpSellingPrice();
            String toTruncate = products.get(i).pName;
            // Names of 45 characters or more are cut to 42 plus an ellipsis, so a 50-character
            // name shows 45 characters; a 44-character name is shown whole.
            String disc = toTruncate.length()>=45?toTruncate.substring(0,42)+"...":toTruncate;
            int mrp = products.get(i).getpMRP();

            // With a Discount of 20 this shows "20 % off", or "20 % छूट" in Hindi.
            holder.imageView_discount.setText(Discount+" % "+ layoutWords[0]);
            // The end time is the fixed text 2:42, not a value taken from the product.
            holder.textView_ends.setText(layoutWords[1]+" 2:42 "+layoutWords[2]);
            holder.imageView_items.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.with(context)
                    .load(products.get(i).pImageURL)
                    .into(holder.imageView_items);
            holder.textView_price.setText("₹ "+sellingPrice);
            holder.textView_mrp_price.setText("₹"+mrp);
            holder.textView_disc.setText(disc);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppCompatActivity activity = (AppCompatActivity)context;
                    Bundle bundle = new Bundle();
                    Fragment fragment = null;
                    if (category.equals("c")){
                        // "c" has no description screen, so the tap opens nothing.
                        return;
                    }else {
                        Log.e("CategoryItemListAdaptr"," item choosed from category = "+category);
                        // Any code other than a, including kh and b, opens the beauty description.
                        // The product and its position go to the fragment.
                        fragment = category.equals("a") ? new AccessoryItemDescriptionFragment(products.get(i),i) : new BeautyCosmaticItemDescriptionFragment(products.get(i),i);
                    }
                    FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                    // The fragment replaces the home container and joins the back stack under
                    // ListOfItems, so Back returns to this list.
                    fragmentTransaction.replace(R.id.container_home_activity,fragment);
                    fragmentTransaction.addToBackStack("ListOfItems");
                    fragmentTransaction.commit();
                }
            });
        }
    }

    @Override
    public int getItemViewType(int i) {
        // Positions past the last product are footers.
        if (i >= products.size()) {
            return TYPE_FOOTER;
        }else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // The count is always even: products plus two footers when the size is even, plus one when
        // it is odd. For example, 4 products give 6 rows with footers at 4 and 5, 5 products give
        // 6 rows with one footer at 5, and an empty list gives two footers.
        if (products.size()%2==0)
            return products.size() + 2;
        else
            return products.size() + 1;
    }

    private void loadMoreData(){
        Log.e("CategoryItemListAdaptr:","category = "+category+"  loading more data, list size is "+ ListOfItemsFragment.products.size());
        new LoadData().execute();
    }

    private class LoadData extends AsyncTask<String,String,String>{
        /**
         * Stays empty for any category other than kh and b. doInBackground then returns without a
         * request and without setting isFinalResultArrived.
         */
        String url   = "";
        public LoadData() {
            Log.e("CategoryItemListAdaptr","category = "+category+" setting url for load more data , category = "+category);
            // A non-empty list asks for the next page. kh passes the current size as id1 with id2
            // fixed at 5, and b passes the id of the last loaded product. An empty list requests
            // the URL with no parameters.
            if (products.size()!=0){
                int id1 = products.size();
                if (category.equals("kh")){
                    url = "https://store.example/datafetch/kitchenproductsfetcher.php?id1="+id1+"&id2=5";
                }else if (category.equals("b")){
                    url = "https://store.example/datafetch/beautyproductsfetcher.php?id1="+products.get(products.size()-1).product_id;
                }
            }else {
                if (category.equals("kh")){
                    url = "https://store.example/datafetch/kitchenproductsfetcher.php";
                }else if (category.equals("b")){
                    url = "https://store.example/datafetch/beautyproductsfetcher.php";
                }
            }
        }

        @Override
        protected String doInBackground(String... strings) {

            if (url.equals(""))
                return null;

            Log.e("CategoryItemListAdaptr","category = "+category+" started do in background : url is : "+url);

            DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            // The POST carries only the JSON content-type header and no body; the paging values
            // travel in the query string.
            httpPost.setHeader("Content-Type","application/json");
            InputStream stream = null;
            String result = null;
            try {
                HttpResponse response = defaultHttpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                stream = entity.getContent();
                try {
                    // Reads the body as UTF-8, line by line, rejoining the lines with newline
                    // characters.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream,"UTF-8"),8);
                    StringBuilder builder = new StringBuilder();
                    String line = null;

                    while ((line = reader.readLine())!=null){
                        builder.append(line+"\n");
                    }
                    result = builder.toString();

                } catch (ClientProtocolException e){
                    Log.e("CategoryItemListAdaptr","category = "+category+" client protocol exception");
                    e.printStackTrace();
                }
            }catch (ClientProtocolException e) {
                Log.e("CategoryItemListAdaptr","category = "+category+" client protocol exception");
                e.printStackTrace();
            }
            catch (IOException e) {
                Log.e("CategoryItemListAdaptr","category = "+category+" IO exception");
                e.printStackTrace();
            }finally {
                if (stream!=null){
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                defaultHttpClient.getConnectionManager().shutdown();
                Log.e("CategoryItemListAdaptr","category = "+category+" finally result: "+result);

            }

            if (result!=null) {
                // The literal body null marks the end of the list. If it is new it still goes to
                // get_json, where it is not a JSON array and counts as a parse failure.
                if (result.trim().equals("null"))
                    isFinalResultArrived = true;
                Log.e("CategoryItemListAdaptr","category = "+category+" result is not null");
                if (!result.equals(lastResult)) {
                    Log.e("CategoryItemListAdaptr","category = "+category+" result is not equal to last result");
                    get_json(result);
                    lastResult = result;
                    // Runs only after a new body was parsed, so the fragment redraws from the
                    // grown list.
                    ListOfItemsFragment.updateList();
                }else {
                    Log.e("CategoryItemListAdaptr","category = "+category+" result is equal to last result");

                }
                Log.e("CategoryItemListAdaptr","category = "+category+": isFinalResultArrived = "+isFinalResultArrived+" \n result is = " + result);
            }else {
                Log.e("CategoryItemListAdaptr","category = "+category+" result is null");
                // A request that produced no body, such as after an IO failure, also ends paging
                // for this adapter.
                isFinalResultArrived = true;
                Log.e("CategoryItemListAdaptr","category = "+category+" : isFinalResultArrived = "+isFinalResultArrived+" \n result is = " + result);
            }
            // onPostExecute only logs the result; all list changes happen in doInBackground.
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("CategoryItemListAdaptr","category = "+category+" load data, post execute ");
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView imageView_discount, textView_ends;
        ImageView imageView_items;
        TextView textView_price, textView_mrp_price,textView_disc;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView_discount = itemView.findViewById(R.id.img_offer);
            textView_ends = itemView.findViewById(R.id.txv_deal_end);
            imageView_items =  itemView.findViewById(R.id.img_items);
            textView_price = itemView.findViewById(R.id.txv_price);
            textView_mrp_price =itemView. findViewById(R.id.txv_mrp_price);
            textView_disc =itemView. findViewById(R.id.txv_disc_info);
        }
    }

    public class CatagoryListFooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar_loading;
        ShimmerFrameLayout shimmerFrameLayout;
        public CatagoryListFooterViewHolder(View itemView) {
            super(itemView);
            shimmerFrameLayout = itemView.findViewById(R.id.shimmer_view_container);
            // Shimmer starts as soon as the footer is created, before any bind.
            shimmerFrameLayout.startShimmerAnimation();
        }
    }

    public void stopLoadingData(){
    }

    /**
     * Each element of the response body becomes a Product appended to this adapter's products,
     * which a newer list of another tab doesn't share. On a JSONException, elements already added
     * stay, and jsonExceptionCount is increased.
     */
    private JSONArray get_json(String result){
         Log.e("CategoryItemListAdaptr","category = "+category+" getting json");
         JSONArray jsonArray = null;
         try {
             // A body that isn't a JSON array throws here, so nothing is appended and null is
             // returned.
             jsonArray =  new JSONArray(result);
             for (int i =0  ; i < jsonArray.length(); i++){
                 Log.e("CategoryItemListAdaptr","category = "+category+"  getting "+i+" element");
                 JSONObject object = jsonArray.getJSONObject(i);

                 // Each element must carry product_name, product_id, seller_name,
                 // product_max_retail_price, product_selling_price and image1; the empty strings
                 // fill the other constructor slots.
                 products.add(new Product(object.getString("product_name"),object.getString("product_id"),object.getString("seller_name"),"","","","","",object.getString("product_max_retail_price"),object.getString("product_selling_price"),"",object.getString("image1")));
                 Log.e("CategoryItemListAdaptr","category = "+category+"  loading successful "+i+" element: "+ products.get(products.size()-1).product_id);

             }
             // Only a body that parses whole clears the failures counted so far.
             jsonExceptionCount = 0;
         } catch (JSONException e) {
             e.printStackTrace();
             jsonExceptionCount++;
             Log.e("CategoryItemListAdaptr","category = "+category+" JSONexception: count "+jsonExceptionCount+" online data fetching: failed: "+e.getMessage());
         }
         // doInBackground ignores this value; the products appended to the list are what matters.
         return jsonArray;
    }
}
