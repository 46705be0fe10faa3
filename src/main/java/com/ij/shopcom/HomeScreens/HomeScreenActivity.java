package com.ij.shopcom.HomeScreens;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ij.shopcom.Categories.AccessoryItemDescriptionFragment;
import com.ij.shopcom.Categories.BeautyCosmaticItemDescriptionFragment;
import com.ij.shopcom.Categories.HomeDealsFragment;
import com.ij.shopcom.Categories.ListOfItemsFragment;
import com.ij.shopcom.MySQLiteDatabase;
import com.ij.shopcom.OrderScreens.CartActivity;
import com.ij.shopcom.R;
import com.ij.shopcom.Structures.CartProduct;
import com.ij.shopcom.Structures.ProductStock;
import com.ij.shopcom.Structures.UserOrder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The shopper's home: a toolbar (back arrow, title, help, cart with its count), the tab content
 * and a bottom navigation over the deals, the three category lists and the profile. Detail screens
 * are put into container_home_activity on top of the tab content.
 */
public class HomeScreenActivity extends AppCompatActivity {
    public static boolean isHindi;
    /**
     * The user's located address, null until located. Written from its own thread and read by
     * AddAddressFragment's background wait, hence volatile.
     */
    public static volatile List<Address> address;
    public static LinearLayout linearLayout_toolbar;
    /**
     * Width 0 (hidden) until a description screen gives it its natural width.
     */
    public static ImageView imageView_back;
    public static TextView textView_cartItemCount;
    /**
     * Parallel lists: the cart line at index i has the quantity pQuantity.get(i).
     */
    public static ArrayList<CartProduct> cartProducts = new ArrayList<>();
    public static ArrayList<Integer> pQuantity = new ArrayList<>();
    public static int cartItemsCount;
    /**
     * One stock limit for every product.
     */
    public static int stock = 5;
    public static ArrayList<ProductStock> stocks = new ArrayList<>();
    /**
     * Filled from the orders table by ProfilePageFragment while empty; new orders go to its head.
     */
    public static ArrayList<UserOrder> myOrders = new ArrayList<>();
    public static boolean isItemSpecsSelected;

    BottomNavigationView navigation;
    ImageView imageView_help, imageView_cart;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isHindi = getSharedPreferences("UserDetails", Context.MODE_PRIVATE).getBoolean("setLanguage", false);
        cartItemsCount = getSharedPreferences("UserDetails", Context.MODE_PRIVATE).getInt("cartItemsCount", 0);
        myOrders = new ArrayList<>();

        // No spec is chosen yet: -1 makes the description screens restore nothing on their
        // first resume.
        isItemSpecsSelected = false;
        AccessoryItemDescriptionFragment.selectedPurityIndex = -1;
        AccessoryItemDescriptionFragment.selectedWeightIndex = -1;
        BeautyCosmaticItemDescriptionFragment.selectedUnitIndex = -1;
        BeautyCosmaticItemDescriptionFragment.selectedColorIndex = -1;
        BeautyCosmaticItemDescriptionFragment.selectedWeightIndex = -1;

        loadCartFromDatabase();

        setContentView(R.layout.activity_home_screen);

        linearLayout_toolbar = findViewById(R.id.linearLayout_home_toolbar);
        imageView_back = findViewById(R.id.imageView_home_toolbar_back);
        imageView_help = findViewById(R.id.imageView_home_toolbar_help);
        imageView_cart = findViewById(R.id.imageView_home_toolbar_cart);
        textView_cartItemCount = findViewById(R.id.textView_home_toolbar_cart_count);
        navigation = findViewById(R.id.navigation_home_screen);

        textView_cartItemCount.setText(cartItemsCount + "");

        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportFragmentManager().popBackStack();
            }
        });

        imageView_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
                fragmentTransaction.replace(R.id.container_home_activity, new HelpPageFragment("homePage"));
                fragmentTransaction.addToBackStack("help");
                fragmentTransaction.commit();
            }
        });

        imageView_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cartIntent = new Intent(HomeScreenActivity.this, CartActivity.class);
                startActivity(cartIntent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }
        });

        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        navigation.setSelectedItemId(R.id.navigation_home);

        locateUser();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart screen changes the count while this activity waits below it.
        textView_cartItemCount.setText(cartItemsCount + "");
    }

    /**
     * Restores the cart lines and their quantities from the cart table.
     */
    private void loadCartFromDatabase() {
        cartProducts = new ArrayList<>();
        pQuantity = new ArrayList<>();
        MySQLiteDatabase mySQLiteDatabase = new MySQLiteDatabase(this);
        Cursor cursor = mySQLiteDatabase.getRecord();
        if (cursor.moveToFirst()) {
            do {
                cartProducts.add(new CartProduct(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getBlob(8), cursor.getInt(6), cursor.getString(9), null));
                pQuantity.add(cursor.getInt(6));
            } while (cursor.moveToNext());
        }
        cursor.close();
        mySQLiteDatabase.close();
    }

    /**
     * Finds the address of the last known location on a thread of its own, so a wait for it on
     * the AsyncTask executor does not hold it up. Without a location permission it stays null.
     */
    private void locateUser() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        final LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        final Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null)
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location == null)
                    return;
                try {
                    List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    // An empty result leaves it null, since readers take the first address.
                    if (addresses != null && addresses.size() > 0)
                        address = addresses;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The description screens ask for the location permission with request code 100.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100 && address == null) {
            locateUser();
        }
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            Fragment fragment;
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    fragment = new HomeDealsFragment();
                    break;
                case R.id.navigation_kitchen:
                    fragment = listOfItems("kh", null);
                    break;
                case R.id.navigation_beauty:
                    fragment = listOfItems("b", null);
                    break;
                case R.id.navigation_accessories:
                    ArrayList<Integer> imgArrayList = new ArrayList<>();
                    imgArrayList.add(R.drawable.men1);
                    imgArrayList.add(R.drawable.men2);
                    imgArrayList.add(R.drawable.men3);
                    imgArrayList.add(R.drawable.men4);
                    imgArrayList.add(R.drawable.men5);
                    imgArrayList.add(R.drawable.men6);
                    imgArrayList.add(R.drawable.men7);
                    imgArrayList.add(R.drawable.men8);
                    imgArrayList.add(R.drawable.men9);
                    imgArrayList.add(R.drawable.men10);
                    fragment = listOfItems("a", imgArrayList);
                    break;
                case R.id.navigation_profile:
                    fragment = new ProfilePageFragment(getSharedPreferences("UserDetails", Context.MODE_PRIVATE).getBoolean("isRegistered", false));
                    break;
                default:
                    return false;
            }

            // The profile hides the toolbar; every other tab shows it.
            linearLayout_toolbar.setVisibility(View.VISIBLE);

            fragmentManager = getSupportFragmentManager();
            // Detail screens opened over the previous tab are closed first.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.layout_content_homescreen_activity, fragment);
            fragmentTransaction.commit();
            return true;
        }
    };

    /**
     * imgArrayList gives the accessories list its items (at most 10); the server categories take
     * none.
     */
    private ListOfItemsFragment listOfItems(String category, ArrayList<Integer> imgArrayList) {
        ListOfItemsFragment listOfItemsFragment = new ListOfItemsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("itemCategory", category);
        bundle.putIntegerArrayList("imgArrayList", imgArrayList);
        listOfItemsFragment.setArguments(bundle);
        return listOfItemsFragment;
    }
}
