/*
 * Shows a deals list in a RecyclerView: an image slider header at position 0, product cards at
 * positions 1 to n, then one or two footer rows. Binding a footer row starts a LoadData background
 * fetch for the next range of products. The response is parsed by get_json into Product objects,
 * which are appended to HomeDealsFragment.products, and then HomeDealsFragment.updateList is
 * called. jsonExceptionCount is shared between parsing and the footer: after five failed parses in
 * a row the footer stops requesting and clears its placeholder. The header pages its ViewPager
 * every three seconds using a Timer, a Handler and the static currentPage and NUM_PAGES counters.
 */
package com.ij.shopcom.Adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.ij.shopcom.Categories.AccessoryItemDescriptionFragment;
import com.ij.shopcom.Categories.BeautyCosmaticItemDescriptionFragment;
import com.ij.shopcom.Categories.HomeDealsFragment;
import com.ij.shopcom.HomeScreens.HomeScreenActivity;
import com.ij.shopcom.R;
import com.ij.shopcom.Structures.ImageModel;
import com.ij.shopcom.Structures.Product;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDealsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These view types are returned by getItemViewType and switched on in onCreateViewHolder, so
     * the three values must stay distinct.
     */
    public static final int TYPE_HEADER = 0;  // declaring the type header
    public static final int TYPE_ITEM = 1;  // declaring type item
    public static final int TYPE_FOOTER = 2;  // declaring type footer
    /**
     * Cast to Activity in the constructors. It is used for Picasso, assets and resources, and is
     * cast again to AppCompatActivity on click to run fragment transactions.
     */
    Activity context;
    /**
     * Holds the last response body handed to get_json; a fetch returning exactly the same text is
     * skipped, so the same batch is not appended twice.
     */
    String lastResult;
    String[] arr_image_discount;
    String[] arr_string_ends;
    /**
     * Index 0 is the discount suffix, 1 the deal-end prefix and 2 the hours unit; onBindViewHolder
     * reads indexes 0 to 2, so both arrays must keep this order and length.
     */
    String[] layoutHindiWords = {"छूट", "समाप्त", "घंटो में"};
    String[] layoutWords = {"off", "Ends in", "hrs"};
    ArrayList<Integer> arr_image_item;
    /**
     * Counts failed parses in a row; get_json resets it to 0 after a whole parse, and at 5 the
     * footer stops loading.
     */
    int jsonExceptionCount = 0;
    String[] arr_string_seller;
    String[] arr_string_disc;
    ArrayList<Product> products;
    /**
     * Each drawable becomes one slider page through populateList, in this order, so the ten
     * entries give NUM_PAGES 10.
     */
    private int[] myImageList = new int[]{R.drawable.common8, R.drawable.common2,
            R.drawable.common3, R.drawable.common4, R.drawable.common5, R.drawable.common6, R.drawable.common7, R.drawable.common8, R.drawable.common9, R.drawable.common10};
    private ArrayList<ImageModel> imageModelArrayList;
    /**
     * Static, so every adapter and header instance shares and moves the same page counter.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;

    /**
     * The language flag is read once here; changing HomeScreenActivity.isHindi later does not
     * change an adapter that already exists.
     */
    public HomeDealsAdapter(Context context, ArrayList<Product> products) {
        this.context = (Activity) context;
        if(HomeScreenActivity.isHindi){
            layoutWords = layoutHindiWords;
        }
        imageModelArrayList = new ArrayList<ImageModel>();
        // The list built from myImageList replaces the empty one created just above.
        imageModelArrayList = populateList();

        this.products = products;
    }

    /**
     * Picks the language words the same way as the other constructor; the arrays are stored as
     * references, not copied.
     */
    public HomeDealsAdapter(Context context, String[] arr_disc, String[] arrend_deal, ArrayList<Integer> arr_items, String[] arr_seller, String[] arr_disc_string) {
        if(HomeScreenActivity.isHindi){
            layoutWords = layoutHindiWords;
        }
        arr_image_discount = arr_disc;
        arr_string_ends = arrend_deal;
        arr_image_item = arr_items;
        arr_string_seller = arr_seller;
        arr_string_disc = arr_disc_string;
        imageModelArrayList = new ArrayList<ImageModel>();
        imageModelArrayList = populateList();

        this.context = (Activity) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        if (viewType == TYPE_HEADER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_layout, parent, false);

            // the header is only created on API 23 and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return new HomeListHeaderViewHoleder(v);
            }
        } else if (viewType == TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_layout_deals_frag, parent, false);//Inflating the layout
            ViewHolder vhItem = new ViewHolder(v);//Creating ViewHolder and passing the object of type view

            return vhItem; // Returning the created object
        } else if (viewType == TYPE_FOOTER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_layout, parent, false);
            return new HomeListFooterViewHolder(v);
        }

        // Reached for any viewType other than the three constants above.
        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof HomeListHeaderViewHoleder) {
            HomeListHeaderViewHoleder HeaderViewHolder = (HomeListHeaderViewHoleder) holder;
            // A new SlidingImage_Adapter over the same image list is set each time the header is
            // bound.
            HeaderViewHolder.mPager.setAdapter(new SlidingImage_Adapter(context, imageModelArrayList));
            HeaderViewHolder.indicator.setViewPager(HeaderViewHolder.mPager);
        } else if (holder instanceof HomeListFooterViewHolder) {
            HomeListFooterViewHolder footerViewHolder = (HomeListFooterViewHolder) holder;
            footerViewHolder.shimmerFrameLayout.startShimmerAnimation();
            // Loading is driven by the footer being bound, that is, scrolled into view. Each bind
            // starts another LoadData until five parses in a row have failed; after that the
            // shimmer's children are removed and no further requests are made.
            if (jsonExceptionCount < 5) {
                loadMoreData();
            } else {
                footerViewHolder.shimmerFrameLayout.removeAllViews();
            }
        } else if (holder instanceof ViewHolder) {
            try {
                ViewHolder vh = (ViewHolder) holder;
//DataFetching
                int discount_int = products.get(position - 1).pDiscount;

                Picasso.with(context).load(products.get(position - 1).pImageURL).into(vh.imageView_items);

                int selling_price = products.get(position - 1).getpSellingPrice();
                String product_name = products.get(position - 1).pName;
                int mrp = products.get(position - 1).getpMRP();

                // For a discount of 20 with English words this shows "20 % off".
                vh.imageView_discount.setText(discount_int + " % " + layoutWords[0]);
                // Only the fixed words are joined here, with no hour count in between.
                vh.textView_ends.setText(layoutWords[1] + "  " + layoutWords[2]);
                vh.textView_price.setText("₹ " + selling_price);
                vh.textView_mrp_price.setText("₹" + mrp);
                vh.textView_disc.setText(product_name);
                vh.imageView_items.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppCompatActivity activity = (AppCompatActivity) context;
                        Bundle bundle = new Bundle();
                        // Category "a" opens the accessory description; any other value, including
                        // null, opens the beauty and cosmetic one. Both receive the product and
                        // its list index.
                        Fragment itemDescriptionFragment = "a".equals(products.get(position - 1).productCategory) ? new AccessoryItemDescriptionFragment(products.get(position - 1), position - 1) : new BeautyCosmaticItemDescriptionFragment(products.get(position - 1), position - 1);

                        itemDescriptionFragment.setArguments(bundle);
                        FragmentTransaction transection = activity.getSupportFragmentManager().beginTransaction();
                        transection.setCustomAnimations(R.anim.fade_in,R.anim.fade_out);
                        transection.replace(R.id.container_home_activity, itemDescriptionFragment);
                        // Adding to the back stack lets Back return to this list instead of
                        // leaving the container empty.
                        transection.addToBackStack("ListOfItems");
                        transection.commit();
                    }
                });
            } catch (Exception e) {
                // Any exception while binding a card is reported by a toast showing the adapter
                // position, and the card is left unbound.
                Toast.makeText(context, "exception " + position, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds one ImageModel per drawable id, keeping the array order.
     */
    private ArrayList<ImageModel> populateList() {
        ArrayList<ImageModel> list = new ArrayList<>();

        for (int i = 0; i < myImageList.length; i++) {
            ImageModel imageModel = new ImageModel();
            imageModel.setImage_drawable(myImageList[i]);
            list.add(imageModel);
        }

        return list;
    }


    @Override
    public int getItemCount() {

        if(products.size()%2==0){
            return products.size() + 3; //+1 for header +1 for footer +1 extra
        }
        else{
            return products.size() + 2; //+1 for header +1 for footer
        }

    }

    @Override
    public int getItemViewType(int position) {

        if (isPositionHeader(position))
            return TYPE_HEADER;
        else if (isPositionFooter(position))
            return TYPE_FOOTER;

        return TYPE_ITEM;
    }


    private boolean isPositionFooter(int position) {
        // With 4 products, positions 5 and 6 count as footers, matching the extra row that
        // getItemCount adds for even sizes.
        return position >= products.size() + 1; //is footer if the current position is greater than the size of the items array, since the header is in the 0 index
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Reads the asset data.json whole, parses it as a JSON array and appends one Product per
     * object to HomeDealsFragment.products. The buffer is sized from available() and filled with
     * one read() call.
     */
    private void get_local_json() {
        String json;
        AssetManager assetManager;
        InputStream is;
        int size;
        byte[] buffer;
        try {
            assetManager = context.getAssets();
            is = assetManager.open("data.json");
            size = is.available();
            buffer = new byte[size];
            is.read(buffer);
            is.close();
            // The bytes are decoded as UTF-8 before parsing.
            json = new String(buffer, "UTF-8");
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                Product product = new Product(jsonObject.getString("product_name"), jsonObject.getString("product_id"), jsonObject.getString("seller_id"), jsonObject.getString("product_description_pt1"), jsonObject.getString("product_description_pt2"), jsonObject.getString("product_description_pt3"), jsonObject.getString("product_description_pt4"), jsonObject.getString("product_description_pt5"), jsonObject.getString("product_max_retail_price"), jsonObject.getString("product_selling_price"), jsonObject.getString("youtube_video_link"), R.drawable.men5);
                HomeDealsFragment.products.add(product);
                Log.e("jsonthing", "pName is " + jsonObject.getString("pName"));
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("jsonthing", "exception " + e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("jsonthing", "exception " + e.getMessage());
        }
        // Runs after a caught IOException or JSONException too, so the list is refreshed with
        // whatever was appended before the failure.
        HomeDealsFragment.updateList();
    }

    /**
     * Each array element must hold a "product_details" object and an "images" object. The method
     * returns null only when the body is not a JSON array at all. If an element fails partway, the
     * products appended before it stay in the list and the failure is counted.
     */
    private JSONArray get_json(String result) {
        JSONArray array = null;
        try {
            array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);

                JSONObject productDetails = jsonObject.getJSONObject("product_details");
                JSONObject productImages = jsonObject.getJSONObject("images");
                ArrayList<String> images = new ArrayList<>();
                String main_image = productImages.getString("main_image");
                images.add(main_image);
                // Image keys are expected as main_image, then image2 up to imageN, where N is the
                // number of keys in the images object; three keys give main_image, image2 and
                // image3. Only the first image is passed to Product.
                for (int j = 2; j <= productImages.length(); j++) {
                    images.add(productImages.getString("image" + j));
                }
                Product product = new Product(productDetails.getString("product_name"), productDetails.getString("product_id"), productDetails.getString("seller_name"), "", "", "", "", "", productDetails.getString("product_max_retail_price"), productDetails.getString("product_selling_price"), "", images.get(0));
                // The value stored in productCategory is what the click handler compares with "a".
                product.productCategory = productDetails.getString("c");
                HomeDealsFragment.products.add(product);
            }
            // Only a body that parses whole clears the failures counted so far.
            jsonExceptionCount = 0;

        } catch (JSONException e) {
            e.printStackTrace();
            // One more failure in a row; once the count reaches 5, the footer bind stops calling
            // loadMoreData.
            jsonExceptionCount++;
            Log.e("HomeDealsAdapter", "JSONexception: online data fetching: failed: " + e.getMessage());
        }

        return array;
    }

    private void loadFromServer() {
        // The request starts after the products already held; with 20 products it asks for ids 21
        // to 31.
        LoadData loadData = new LoadData(HomeDealsFragment.products.size() + 1);
        loadData.execute();
    }

    private void loadMoreData() {
        Log.e("LoadingData", "loading more data, list size is " + HomeDealsFragment.products.size());
        loadFromServer();
    }

    /**
     * Fetches one range of products over HTTP. The parsing and the list refresh both happen inside
     * doInBackground; onPostExecute adds nothing beyond the superclass.
     */
    private class LoadData extends AsyncTask<String, String, String> {
        int from;
        int to;

        public LoadData(int from) {
            this.from = from;
            // The query always spans from to from + 10, as sent in id1 and id2.
            to = from + 10;
        }

        ProgressDialog pd;
        String url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built in onPreExecute, which runs before doInBackground reads url.
            url = "https://store.example/datafetch/menproductsfetcher.php?id1=" + from + "&id2=" + to;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays null if the request or the read throws, which leads to the "result is null"
            // log below.
            String result = null;
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("Content-Type", "application/json");
            InputStream in = null;
            try {
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity entity = httpResponse.getEntity();
                in = entity.getContent();
                // The body is read line by line and each line is appended with a newline, so a
                // non-null result ends in "\n".
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                result = sb.toString();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on failure: the stream is closed if it was opened, and the
                // client's connections are shut down.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                httpClient.getConnectionManager().shutdown();
            }
            //trying to cross check lastResult and current result
            if (result != null) {
                // On the first fetch lastResult is null, so any body is parsed. lastResult is set
                // even when parsing failed, so a repeated identical failing body is neither parsed
                // nor counted again.
                if (!result.equals(lastResult)) {
                    get_json(result);
                    lastResult = result;
                    HomeDealsFragment.updateList();
                }
            } else {
                Log.e("OnlineDataFetching", "result is null");
            }

            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Caches the views of one deal card so onBindViewHolder can fill them without looking them up
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView imageView_discount, textView_ends, textView_price, textView_mrp_price, textView_disc;
        ImageView imageView_items;
        RelativeLayout relativeLayout;


        public ViewHolder(View itemView) {
            super(itemView);

            imageView_discount = (TextView) itemView.findViewById(R.id.img_offer);
            textView_ends = (TextView) itemView.findViewById(R.id.txv_deal_end);
            imageView_items = (ImageView) itemView.findViewById(R.id.img_items);
            textView_price = (TextView) itemView.findViewById(R.id.txv_price);
            textView_mrp_price = (TextView) itemView.findViewById(R.id.txv_mrp_price);
            textView_disc = (TextView) itemView.findViewById(R.id.txv_disc_info);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout_customCard_background);
        }
    }

    /**
     * Sets up the slider once per header holder. It reads imageModelArrayList, which both
     * constructors fill before any holder can be created.
     */
    public class HomeListHeaderViewHoleder extends RecyclerView.ViewHolder {

        CirclePageIndicator indicator;
        ViewPager mPager;


        public HomeListHeaderViewHoleder(View header_layout) {
            super(header_layout);
            mPager = header_layout.findViewById(R.id.header_pager);
            indicator = header_layout.findViewById(R.id.indicator);

            // Converts 3 dp to pixels for the indicator radius; at density 2 the radius is 6 px.
            final float density = context.getResources().getDisplayMetrics().density;

            mPager.setOffscreenPageLimit(1);
            //Set circle indicator radius
            indicator.setRadius(3 * density);


            // The page count is the slider's own: its images. currentPage and NUM_PAGES are
            // static, so every header instance shares them.
            NUM_PAGES = imageModelArrayList.size();

            // Auto start of viewpager
            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {
                    // Each tick shows the page after the counter's, wrapping to the first after
                    // the last.
                    if (currentPage == NUM_PAGES) {
                        currentPage = 0;
                    }
                    // With 10 pages and currentPage 9, this shows page 10 % 10 = 0, wrapping to
                    // the first. If currentPage already equals 10 when the tick arrives, it is
                    // reset so the next page shown is 1.
                    mPager.setCurrentItem(++currentPage % NUM_PAGES, true);
                }
            };
            // The timer runs while the header is on screen: it starts when the header is attached
            // and is cancelled when it is detached (scrolled away, or its screen closed).
            header_layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                // A fresh Timer is made on every attach, because a cancelled Timer cannot be
                // scheduled again.
                Timer swipeTimer;

                @Override
                public void onViewAttachedToWindow(View v) {
                    swipeTimer = new Timer();
                    swipeTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The Timer thread only posts; the Handler was created on the thread
                            // that built the holder, so the page change runs on that thread's
                            // looper.
                            handler.post(Update);
                        }
                    }, 3000, 3000);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    swipeTimer.cancel();
                }
            });

            // Pager listener over indicator
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Manual swipes update the shared counter, so the next automatic step
                    // continues from the page the user picked.
                    currentPage = position;
                }

                @Override
                public void onPageScrolled(int pos, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int pos) {
                }
            });

        }
    }

    /**
     * Holds the loading placeholder; its shimmer starts here and again on each bind.
     */
    public class HomeListFooterViewHolder extends RecyclerView.ViewHolder {
        ShimmerFrameLayout shimmerFrameLayout;

        public HomeListFooterViewHolder(View itemView) {


            super(itemView);

            shimmerFrameLayout = itemView.findViewById(R.id.shimmer_view_container);
            shimmerFrameLayout.startShimmerAnimation();
        }
    }
}
