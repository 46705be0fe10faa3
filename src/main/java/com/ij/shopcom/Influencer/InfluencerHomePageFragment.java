/*
 * Builds the influencer home screen from static data on InfluencerHomeActivity: the store item
 * count from influencerProducts, the deal list from influencerBuyableProducts, the wallet from
 * influencer, and a Hindi label when isHindi is set. Its views and adapter are kept in static
 * fields, so the static updateProductListView and updateWallet can refresh the screen from other
 * classes. Those updaters only work once onCreateView has stored the views. Tapping the store
 * label or the item count swaps in InfluencerMyStoreFragment.
 */
package com.ij.shopcom.Influencer;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ij.shopcom.R;

public class InfluencerHomePageFragment extends Fragment {
    TextView textView_mystore;
    /**
     * Static so that the static updaters can reach the view.
     */
    public static TextView textView_myStoreItemCount;

    static TextView textView_mysto;
    private static TextView textView_wallet;
    /**
     * Set in onCreateView; updateProductListView depends on both this and the adapter below.
     */
    private static RecyclerView recyclerView;
    private static InfluencerHomeDealAdapter influencerHomeDealAdapter;

    Integer[] deal_Images = {R.drawable.men1, R.drawable.men2, R.drawable.men3, R.drawable.men4, R.drawable.men5,
            R.drawable.men6, R.drawable.men7, R.drawable.men8, R.drawable.men9, R.drawable.men10};
    String[] deal_Data = {"200", "200", "200", "200", "200", "200", "200", "200", "200", "200"};


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_influencer_home_page, container, false);
        // Must run first, because every following line uses the views it finds.
        setupUiElements(view);

        if (InfluencerHomeActivity.isHindi) {
            changeUiToHindi();
        }

        textView_myStoreItemCount.setText("" + InfluencerHomeActivity.influencerProducts.size());


        textView_mystore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding the transaction to the back stack under "influencerHome" lets Back return
                // to this screen.
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container_influencer_home_activity, new InfluencerMyStoreFragment());
                fragmentTransaction.addToBackStack("influencerHome");
                fragmentTransaction.commit();
            }
        });

        // if item counter clicked it has the same effect of mystore button
        textView_myStoreItemCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView_mystore.callOnClick();
            }
        });


        // The adapter gets the shared list itself, so when updateProductListView calls
        // notifyDataSetChanged it shows changes made to that list.
        influencerHomeDealAdapter = new InfluencerHomeDealAdapter(InfluencerHomeActivity.influencerBuyableProducts, getActivity());
        recyclerView.setAdapter(influencerHomeDealAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        return view;
    }

    private void setFontTypeFace() {
        Typeface myFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/myFont.ttf");

        textView_mystore.setTypeface(myFont);
        textView_myStoreItemCount.setTypeface(myFont);
    }

    private void setupUiElements(@NonNull View view) {
        textView_myStoreItemCount = view.findViewById(R.id.textView_layout_influencer_main_page_mystore_item_count);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_layout_influencer_main_page_recyclerView);
        textView_mystore = view.findViewById(R.id.textView_layout_influencer_main_page_mystore);
        textView_wallet = view.findViewById(R.id.textView_layout_influencer_main_page_rupees);
    }

    private void changeUiToHindi() {
        Resources resources = getActivity().getResources();
        textView_mystore.setText(resources.getString(R.string.influencer_home_mystore_hi));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The wallet is re-read on every resume; any exception, such as a missing influencer,
        // shows the literal text "null".
        try {
            textView_wallet.setText("" + InfluencerHomeActivity.influencer.getWallet());
        } catch (Exception e) {
            textView_wallet.setText("null");
        }

    }

    /**
     * Posts the refresh to the RecyclerView's queue. If this is called before onCreateView,
     * recyclerView is null, so post throws NullPointerException, which is caught and logged.
     */
    public static void updateProductListView() {

        try {
            // post the run and update data
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    influencerHomeDealAdapter.notifyDataSetChanged();
                    textView_myStoreItemCount.setText("" + InfluencerHomeActivity.influencerProducts.size());
                }
            });
        } catch (NullPointerException e) {
            Log.e("influencerHomePageFrag", " attempt to update data inside recycler view but its not created yet, " + e.getMessage());
        }

    }

    /**
     * Sets the text directly, so onCreateView must have run first.
     */
    public static void updateWallet(String amount){
        textView_wallet.setText(""+amount);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
