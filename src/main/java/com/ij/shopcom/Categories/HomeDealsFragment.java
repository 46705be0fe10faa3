/*
 * Shows a two-column grid of deals: onCreateView builds a static product list, hands it to a
 * HomeDealsAdapter and lays it out with a GridLayoutManager that lets header rows span both
 * columns. A scroll listener refreshes the adapter once, the first time the grid can no longer
 * scroll down. The recycler view, adapter and product list are static so that updateList, called
 * from elsewhere, can post a refresh without holding the fragment. get_json reads the asset
 * data.json into seven parallel string lists, one value per product in each.
 */
package com.ij.shopcom.Categories;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ij.shopcom.Adapters.HomeDealsAdapter;
import com.ij.shopcom.R;
import com.ij.shopcom.Structures.Product;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDealsFragment extends Fragment {
    View v;
    ArrayList<String> pNames = new ArrayList<>();
    ArrayList<String>  pIds= new ArrayList<>();
    ArrayList<String> sellers = new ArrayList<>();
    Integer[] pImages = {R.drawable.men1, R.drawable.men2, R.drawable.men3, R.drawable.men4, R.drawable.men5, R.drawable.men6, R.drawable.men7, R.drawable.men8, R.drawable.men9, R.drawable.men10, R.drawable.women1};
    ArrayList<Integer> pImagesList;

    ArrayList<String> ends = new ArrayList<>();
    ArrayList<String> discount = new ArrayList<>();
    ArrayList<String> price = new ArrayList<>();
    ArrayList<String> stockId= new ArrayList<>();

    /**
     * Guards the end-of-list refresh so it runs at most once per created view; onCreateView resets
     * it to false.
     */
    boolean isEnd=false;

    /**
     * These statics are overwritten each time onCreateView runs, so updateList always refreshes
     * the most recently created grid.
     */
    static RecyclerView recyclerView_deals_list;
    public static HomeDealsAdapter homeDealsAdapter;
    public static ArrayList<Product> products;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_home_deals, container, false);

        recyclerView_deals_list = v.findViewById(R.id.recycler_view_home_deals);
        isEnd = false;
        products = new ArrayList<>();
        bindItemsToProduct();
        // One fixed product goes in before the adapter is built, so the adapter starts with an
        // entry; its ninth and tenth arguments are the MRP "999" and the selling price "789".
        products.add(new Product("pname", "pid1", "pSellerId", "des1", "des2", "des3", "des4", "des5", "999", "789", "https://www.youtube.com/watch?v=TF9SvnY7Mtw", "https://images-na.ssl-images-amazon.com/images/I/61lwPuzFzXL._SL1200_.jpg"));
        homeDealsAdapter = new HomeDealsAdapter(getActivity(), products);
        recyclerView_deals_list.setAdapter(homeDealsAdapter);
        // Two spans per row, which the lookup below divides between headers and cards.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(),2);

        // The header spans both columns as a full-width row; items and footers take one column
        // each, so two of them sit side by side.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = homeDealsAdapter.getItemViewType(position);
                switch (viewType) {
                    case HomeDealsAdapter.TYPE_HEADER:
                        return 2;
                    case HomeDealsAdapter.TYPE_ITEM:
                    case HomeDealsAdapter.TYPE_FOOTER:
                        return 1;
                    default:
                        return -1;
                }
            }
        });
        recyclerView_deals_list.setLayoutManager(gridLayoutManager);

        recyclerView_deals_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the bottom is reached; together with isEnd,
                // only the first stop at the bottom triggers notifyDataSetChanged.
                if (!recyclerView.canScrollVertically(1) && !isEnd) {
                    homeDealsAdapter.notifyDataSetChanged();
                    isEnd = true;
                }
            }
        });

        return v;
    }

    private void bindItemsToProduct() {
        pImagesList= new ArrayList<>();

        for (int i=0;i<11;i++)
        {
        }

    }

    private void get_json() {
        String json;
        try {
            // The whole asset is read in one read call into a buffer sized from available().
            InputStream inputStream = getActivity().getAssets().open("data.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();

            json = new String(buffer, "UTF-8");

            // The asset must hold a top-level JSON array; each object appends one value to every
            // list, so index i in pNames, price, pIds, sellers, discount, ends and stockId
            // describes the same product.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                pNames.add(object.getString("pName"));
                price.add(object.getString("pPrice"));
                pIds.add(object.getString("pId"));
                sellers.add(object.getString("pSeller"));
                discount.add(object.getString("pDiscount"));
                ends.add(object.getString("pDealEndTime"));
                stockId.add(object.getString("product_id"));

                Log.e("jsonthing", "pName is " + object.getString("pName"));
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("jsonthing", "exception " + e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("jsonthing", "exception " + e.getMessage());
        }
    }

    /**
     * Posting puts notifyDataSetChanged on the view's UI-thread queue, so this may be called from
     * a background thread; onCreateView must have run first, because it assigns both static fields
     * used here.
     */
    public static void updateList() {
        recyclerView_deals_list.post(new Runnable() {
            @Override
            public void run() {
                homeDealsAdapter.notifyDataSetChanged();
            }
        });
    }



}
