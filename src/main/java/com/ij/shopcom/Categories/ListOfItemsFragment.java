/*
 * Shows a two-column grid of products for a category passed in the fragment arguments.
 * onCreateView reads the category and an image id list, and bindItemsToProduct turns them into
 * Product objects using the fixed price, stock id and seller arrays by index. A scroll listener
 * refreshes the adapter once at the bottom of the list, and the static view and adapter let
 * updateList refresh the grid from elsewhere. onDestroy asks the adapter to stop loading data.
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

import com.ij.shopcom.Adapters.CatagoryItemsListAdapter;
import com.ij.shopcom.R;
import com.ij.shopcom.Structures.Product;

import java.util.ArrayList;

public class ListOfItemsFragment extends Fragment {
    public static RecyclerView recyclerView;
    ArrayList<Integer> imgList;
    String category ;
    boolean isEnd=false;
    /**
     * The three arrays are read at the same index i, so they stay ten long together; an imgList
     * longer than ten entries would run past them.
     */
    String[] price = {"539", "449", "799", "645", "699", "499", "495", "599", "729", "899"};
    String[] stockId ={"sid0", "sid1", "sid2", "sid3", "sid4", "sid5", "sid6", "sid7", "sid8", "sid9"};
    String[] seller = {"Seller number 1", "Seller number 2", "Seller number 3", "selller4", "Seller number 5", "Seller number 6", "Seller number 7", "Seller number 8", "Seller number 9", "Seller number 10"};

    public static CatagoryItemsListAdapter catagoryItemsListAdapter ;
    public static ArrayList<Product> products;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_list_of_items, container, false);

        // The fragment must be created with arguments holding "itemCategory" (default "") and
        // "imgArrayList"; a missing bundle fails on the next reads.
        Bundle bundle=getArguments();

        isEnd=false;

        products = new ArrayList<>();

        category = bundle.getString("itemCategory", "");
        Log.e("ListOfItems", "category "+ category+ " generated");
        imgList=bundle.getIntegerArrayList("imgArrayList");
        // Runs after category and imgList are set, since it depends on both.
        bindItemsToProduct();
        recyclerView=v.findViewById(R.id.recycler_view_list_of_items);

        catagoryItemsListAdapter= new CatagoryItemsListAdapter(getActivity(),products, category);

        recyclerView.setAdapter(catagoryItemsListAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Same once-only bottom check as in the deals grid: the first stop at the bottom
                // refreshes, and later ones do nothing until the view is created again.
                if (!recyclerView.canScrollVertically(1) && !isEnd) {
                    catagoryItemsListAdapter.notifyDataSetChanged();
                    isEnd=true;

                }
            }
        });


        return v;
    }

    private void bindItemsToProduct() {
        if(category.equals("kh"))
        {

        }
        else if(category.equals("b"))
        {

        }
        else {
            // One product per image id; for example, three ids give pName0 to pName2 with sid0 to
            // sid2 and prices 539, 449 and 799, each passed as both MRP and selling price.
            for (int i = 0; i < imgList.size(); i++) {
                products.add(new Product("pName" + i, stockId[i], seller[i], "des1", "des2", "des3", "des4", "des5", price[i], price[i], "videoLink", "https://images-na.ssl-images-amazon.com/images/I/31eEEKlvBbL.jpg"));

            }
        }
    }

    public static void updateList()
    {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The posted runnable runs on the UI thread, so this raises that thread's
                // priority, and the setting stays on the thread after the refresh.
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

                catagoryItemsListAdapter.notifyDataSetChanged() ;
                Log.e("CategoryItemListAdaptr", "in list of items, size of adapter items is = "+ catagoryItemsListAdapter.getItemCount());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the static adapter, which is the one from the most recently created view.
        catagoryItemsListAdapter.stopLoadingData();
    }
}
