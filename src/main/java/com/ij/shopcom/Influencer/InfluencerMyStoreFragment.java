package com.ij.shopcom.Influencer;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ij.shopcom.R;

/**
 * The influencer's store: one row per product in InfluencerHomeActivity.influencerProducts.
 * Opened over the home page from its "my store" text, with Back returning to it.
 */
public class InfluencerMyStoreFragment extends Fragment {
    TextView textView_title;
    RecyclerView recyclerView;
    InfluencerMyStoreAdapter influencerMyStoreAdapter;

    public InfluencerMyStoreFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_influencer_my_store, container, false);
        textView_title = view.findViewById(R.id.textView_influencer_my_store_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_influencer_my_store);

        if (InfluencerHomeActivity.isHindi) {
            changeUiToHindi();
        }

        // The adapter keeps the shared list itself, so products bought later show up too.
        influencerMyStoreAdapter = new InfluencerMyStoreAdapter(InfluencerHomeActivity.influencerProducts, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(influencerMyStoreAdapter);

        return view;
    }

    private void changeUiToHindi() {
        Resources resources = getActivity().getResources();
        textView_title.setText(resources.getString(R.string.influencer_home_mystore_hi));
    }
}
