/*
 * Shows the cart held in HomeScreenActivity's static lists: cartProducts and pQuantity,
 * index-aligned, plus stock. The lists feed a RecyclerView adapter. onCreate looks up views,
 * builds the adapter, then starts an AsyncTask that totals the prices in the background. Its
 * post-execute step updates both price labels and the adapter, and swaps in an empty-cart layout
 * when there are no products. The buy button checks that a network exists and then slides in
 * BuyingProcedureFragment. onDestroy saves the adapter's item count to SharedPreferences.
 */
package com.ij.shopcom.OrderScreens;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.ij.shopcom.Adapters.MyCartListAdapter;
import com.ij.shopcom.HomeScreens.HomeScreenActivity;
import com.ij.shopcom.MySQLiteDatabase;
import com.ij.shopcom.R;
import com.ij.shopcom.Structures.ProductStock;

import java.util.ArrayList;

public class CartActivity extends AppCompatActivity {
    /**
     * Static, so these always refer to the views of the most recently created CartActivity.
     */
    public static TextView textView_totalPrice, textView_totalPriceWithDelevery;
    TextView textView_buy;
    ImageView imageView_back;
    Toolbar toolbar;
    TextView textView_title;
    RecyclerView recyclerView_myCart;
    /**
     * Shared by the price task, onResume, the buy click and onDestroy, so setCartList must run
     * before any of them.
     */
    static MyCartListAdapter cartAdapter;
    private MySQLiteDatabase mDatabase;
    int cartItemsCount;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs on the UI thread
     * after the background step ends.
     */
    int totalPrice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_cart);

        textView_totalPrice = findViewById(R.id.textView_activity_cart_order_price_numeric);
        totalPrice =0;

        // setupUIElements must come before setCartList, which needs recyclerView_myCart.
        setupUIElements();

        setCartList();

        // Started after the views and adapter exist, since onPostExecute writes to both.
        new AsyncTask<String, String, String>() {

            ProgressDialog pd;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                pd = new ProgressDialog(CartActivity.this);
                pd.setMessage("loading your cart");
                pd.setCancelable(false);
                pd.show();
                mDatabase = new MySQLiteDatabase(CartActivity.this);
                Log.e("cartList", "in CartActivity, cart is loading, pre execute: size of cartProducts = "+ HomeScreenActivity.cartProducts.size());

            }

            @Override
            protected String doInBackground(String... strings) {

                // Reset first so that a rerun does not add onto an old total.
                totalPrice = 0;
                for(int i=0 ; i<HomeScreenActivity.cartProducts.size() ; i++){
                    try {

                        // Quantity i is paired with product i. For example, quantities 2 and 1
                        // with prices 100 and 50 give 2*100 + 1*50 = 250. If an index fails, for
                        // example when pQuantity is shorter, that product is logged and adds
                        // nothing.
                        totalPrice = totalPrice + ((HomeScreenActivity.pQuantity.get(i)) * HomeScreenActivity.cartProducts.get(i).getpSellingPrice());
                        Log.e("cartList", "in cartActivity product is "+HomeScreenActivity.cartProducts.get(i).pName+" and quantity is "+String.valueOf(HomeScreenActivity.pQuantity.get(i)));
                    }catch (Exception e){
                        Log.e("cartList", e.getMessage()+" ,this is i = "+ i);
                    }
                }
                Log.e("cartList", "in cartActivity, do in background execution completed");
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                Log.e("cartList", "in CartActivity, post execute");
                // Syncs the global item count to the number of products in the list.
                HomeScreenActivity.cartItemsCount = HomeScreenActivity.cartProducts.size();
                textView_totalPrice.setText(totalPrice+"");
                // The with-delivery label shows the item total plus a fixed 25, so a total of 250
                // is shown as 275.
                textView_totalPriceWithDelevery.setText((totalPrice+25)+"");
                // The buy click later reads this total back from the adapter, not from the field.
                cartAdapter.setTotalPrice(totalPrice);
                pd.dismiss();

                if(HomeScreenActivity.cartProducts.size()==0){
                    // Replacing the content view detaches every view found earlier. Both controls
                    // on the empty layout just go back.
                    setContentView(R.layout.activity_cart_empty);
                    TextView tv_addItems= CartActivity.this.findViewById(R.id.textView_empty_cart_addItems);
                    ImageView iv_back = CartActivity.this.findViewById(R.id.imageView_empty_cart_back);

                    iv_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onBackPressed();
                        }
                    });

                    tv_addItems.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onBackPressed();
                        }
                    });

                }

            }
        }.execute();



        // An empty toolbar title leaves room for the custom title TextView set below.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        textView_title.setText("Cart");

        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        textView_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when there is no default network. This checks
                // only that a network exists, not that it can reach the internet.
                if(networkInfo==null){
                    Snackbar.make(view, "No Internet, please connect and try again", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                    return;
                }
                // The fragment gets the shared product and quantity lists plus the adapter's
                // current total.
                BuyingProcedureFragment buyingProcedureFragment = new BuyingProcedureFragment(HomeScreenActivity.cartProducts, HomeScreenActivity.pQuantity, cartAdapter.getTotalPrice());

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                Bundle bundle = new Bundle();
                bundle.putString("buttonName", "buy");

                buyingProcedureFragment.setArguments(bundle);
                //animation
                transaction.setCustomAnimations(R.anim.slide_up_enter_from_buy, R.anim.slide_up_out);
                // Replaces everything in container_cart. The back-stack entry "cartBuying" lets
                // back return to the cart.
                transaction.replace(R.id.container_cart, buyingProcedureFragment);
                transaction.addToBackStack("cartBuying");
                transaction.commit();
            }
        });


    }

    private void setCartList() {



        cartAdapter = new MyCartListAdapter(CartActivity.this, HomeScreenActivity.cartProducts, HomeScreenActivity.pQuantity, HomeScreenActivity.stock);

        recyclerView_myCart.setAdapter(cartAdapter);

        recyclerView_myCart.setLayoutManager(new LinearLayoutManager(this));


    }

    private void setupUIElements() {

        toolbar = findViewById(R.id.toolbar_cart);
        textView_title = toolbar.findViewById(R.id.text_view_cart_toolbar_title);
        imageView_back = toolbar.findViewById(R.id.imageView_toolbar_back_button_cart);
        textView_totalPriceWithDelevery = findViewById(R.id.textView_activity_cart_order_delivery_total_price_numeric);
        recyclerView_myCart = findViewById(R.id.recyclerView_activity_cart_mycart);
        textView_buy = findViewById(R.id.textView_activity_cart_buy_order);

    }

    @Override
    protected void onResume() {
        super.onResume();

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        window.setNavigationBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        window.setBackgroundDrawableResource(R.drawable.gradient_status_toolbar);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_status_toolbar));

        // Redraws the list on every resume so changes made to the shared lists while away are
        // shown.
        cartAdapter.notifyDataSetChanged();
    }



    /**
     * Searches HomeScreenActivity.stocks in order for a matching stock id and returns the first
     * match. A missing id throws NullPointerException instead of returning null.
     */
    private ProductStock searchStockById(String pid) {
        ArrayList<ProductStock> productStocks = HomeScreenActivity.stocks;

        for(int i=0 ; i<productStocks.size() ; i++){
            Log.e("databasep", " searching product "+ productStocks.get(i).getStockId()+" for id "+pid);
            if(productStocks.get(i).getStockId().equals(pid)){
                return productStocks.get(i);
            }
        }
        throw  new NullPointerException("no stock found for stock id = "+pid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Takes the count from the adapter at teardown and stores it under "cartItemsCount" in the
        // "UserDetails" preferences so it survives a restart.
        HomeScreenActivity.cartItemsCount = cartAdapter.getItemCount();
        Log.e("cartActivity", "cart item count is = "+HomeScreenActivity.cartItemsCount);
        getSharedPreferences("UserDetails", MODE_PRIVATE).edit().putInt("cartItemsCount", HomeScreenActivity.cartItemsCount).apply();
        overridePendingTransition(R.anim.enter_from_left,0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
