/*
 * Shows one beauty or cosmetics product, lets the user pick unit, color, weight and quantity, and
 * adds the picked variant to the app-wide cart or starts a group buy. onCreateView wires the
 * screen in a fixed order, starts a background image download, and installs the click handlers.
 * The cart button builds an id that joins the specs, looks that id up in
 * HomeScreenActivity.cartProducts, and then either raises the stored quantity or appends a new
 * entry, with the local database kept in step. The group-buy button opens a share chooser; coming
 * back from it checks location permission and then replaces the home container with a
 * BuyingProcedureFragment.
 */
package com.ij.shopcom.Categories;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.ij.shopcom.Adapters.SizeAndColorSelectorAdapter;
import com.ij.shopcom.Categories.structures.CosmaticProduct;
import com.ij.shopcom.HomeScreens.HomeScreenActivity;
import com.ij.shopcom.MySQLiteDatabase;
import com.ij.shopcom.OrderScreens.BuyingProcedureFragment;
import com.ij.shopcom.OrderScreens.CartActivity;
import com.ij.shopcom.R;
import com.ij.shopcom.Structures.CartProduct;
import com.ij.shopcom.Structures.Product;
import com.ij.shopcom.Structures.ProductStock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Keeps its state in fields shared by the click handlers. It also reads and writes static state on
 * HomeScreenActivity: the cart lists, the cart counter view, the stock value and the back button.
 */
public class BeautyCosmaticItemDescriptionFragment extends Fragment {
    ProgressDialog pd;
    /**
     * The product shown on this screen. The cart handler rewrites its product_id for the length of
     * one add, then puts the plain id back.
     */
    CosmaticProduct cosmaticProduct;
    TextView
            textView_itemShortDescription,
            textView_itemShippingDetails,
            textView_quantity,
            textView_increase_quantity,
            textView_decrease_quantity,
            textView_buyPrice,
            textView_groupBuyPrice,
            textView_price,
            textView_itemSeller,
            textView_itemName;

    LinearLayout
            linearLayout_description,
            linearLayout_buy,
            linearLayout_groupBuy;

    RecyclerView
            recyclerView_selectColor,
            recyclerView_selectUnit,
            recyclerView_selectWeight;

    ImageView imageView_itemImage;
    FloatingActionButton fab_cart;
    /**
     * Written by the background download and read when the product goes to the cart or to the
     * buying screen. It stays null until the download has finished, and stays null for good if the
     * download failed.
     */
    Bitmap pImageBitmap;

    /**
     * Mirrors the number in textView_quantity. Handlers parse that text again before using the
     * value, and the increase button caps it at stockCount.
     */
    int
            selectedQuantity = 1,
            stockCount,
            itemPrice,
            groupBuyPrice;

    String
            itemName,
            itemSeller,
            itemShortDescription,
            itemShippingDetails;

    /**
     * Filled with five description lines in setUiElementsValues. Only indices 0 to 4 are shown.
     */
    ArrayList<String>
            desciption = new ArrayList<>();

    SizeAndColorSelectorAdapter
            selectUnitAdapter,
            selectColorAdapter,
            selectWeightAdapter;

    ArrayList<String> weightList, colorList, unitList;

    /**
     * Opened in setupDataElements. The cart handler uses it to keep cartItemsCount under the key
     * "cartItemsCount".
     */
    SharedPreferences sp;
    /**
     * Static, so the spec selections outlive this instance. onPause and
     * setupTransactionFragmentFor store them, and onResume puts them back into the adapters
     * whenever they are not -1.
     */
    public static int
            selectedUnitIndex,
            selectedColorIndex,
            selectedWeightIndex;

    MySQLiteDatabase mySQLiteDatabase;

    public BeautyCosmaticItemDescriptionFragment() {
        // The system recreates the screen through this constructor; onCreateView takes the
        // product back from the saved state.
    }

    /**
     * Wraps the given product in a CosmaticProduct with three empty extra fields. The stock limit
     * for the quantity buttons is read once here from HomeScreenActivity.stock.
     */
    public BeautyCosmaticItemDescriptionFragment(
            Product product,
            int index) {
        pImageBitmap = null;
        this.cosmaticProduct = new CosmaticProduct(
                product, "", "", "");
        this.stockCount = HomeScreenActivity.stock;
    }

    /**
     * The order matters: the views are looked up, labels are optionally switched to Hindi, the
     * data is derived, the view values are set, and only then are the image load and the click
     * handlers added.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // A null product means the screen was recreated through the no-argument constructor, so
        // the product comes back from the key that onSaveInstanceState wrote.
        if (cosmaticProduct == null) {
            cosmaticProduct = (CosmaticProduct) savedInstanceState.getSerializable("product");
            stockCount = HomeScreenActivity.stock;
        }
        mySQLiteDatabase = new MySQLiteDatabase(getActivity());
        View view = inflater.inflate(
                R.layout.fragment_beauty_and_cosmetics_layout, container, false);
        setupUiElements(view);

        if(HomeScreenActivity.isHindi){
            changeUiToHindi(view);
        }

        // Must run after setupUiElements, because it parses the text of textView_quantity.
        // setUiElementsValues then needs the lists and strings built here.
        setupDataElements();
        setUiElementsValues();

        // load the product image in the background
        new AsyncTask<String, String, String>() {
            // Runs off the main thread and only stores the decoded bitmap. On an IOException the
            // field stays null.
            @Override
            protected String doInBackground(String... strings) {
                try (InputStream imageStream = new URL(cosmaticProduct.pImageURL)
                        .openConnection()
                        .getInputStream()) {
                    pImageBitmap = BitmapFactory.decodeStream(imageStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            // Runs on the main thread once the download is done. If decoding failed, the image
            // view is given null.
            @Override
            protected void onPostExecute(String s) {
                imageView_itemImage.setImageBitmap(pImageBitmap);
            }
        }.execute();

        setupQuantityListeners();
        setupBuyingListeners();
        // Adds the chosen variant to the cart. Everything runs on the main thread, so the progress
        // dialog is shown and dismissed within this one click.
        fab_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Checks unit, color and weight in that order and stops at the first one still at
                // "-1", which this code treats as not chosen. Nothing has been changed yet at that
                // point.
                if (selectUnitAdapter.getselectedItem().equals("-1")) {
                    Snackbar.make(view, "Please select unit", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                    return;
                }
                if (selectColorAdapter.getselectedItem().equals("-1")) {
                    Snackbar.make(view, "Please select color", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                    return;
                }
                if (selectWeightAdapter.getselectedItem().equals("-1")) {
                    Snackbar.make(view, "Please select weight", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                    return;
                }


                // copy product id
                final String product_id = cosmaticProduct.product_id;


                Log.e("cartItems", "adding to cart initialize: " + cosmaticProduct.pName +
                        " color is " + selectColorAdapter.getselectedItem() +
                        " unit is " + selectUnitAdapter.getselectedItem() +
                        " weight is " + selectWeightAdapter.getselectedItem());

                    // append the selected specs to the product id
                    Log.e("cartItems", "product is instance of clothing cosmaticProduct: creating new cosmaticProduct id");
                    // Joins the specs into the id in the order color, unit, weight. If the
                    // adapters return "c2", "u1" and "w3" for a product "p7", the id becomes
                    // "p7:c2:u1:w3", so each spec combination becomes its own cart entry.
                    cosmaticProduct.product_id += ":" + selectColorAdapter.getselectedItem()
                                    + ":" + selectUnitAdapter.getselectedItem()
                                    + ":" + selectWeightAdapter.getselectedItem();


                // initialise and show progressbar
                pd = new ProgressDialog(getActivity());
                pd.setMessage("adding to cart");
                pd.show();

                // index of the matching product in the cart
                int selectedPID = -1;

                // add product image to cosmaticProduct
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // pImageBitmap stays null until the background download has stored a bitmap (or
                // for good if it failed); the entry then goes without an image.
                if (pImageBitmap != null) pImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                final byte[] pImageByte = baos.toByteArray();
                cosmaticProduct.pImageByte = pImageByte;

                Log.e("cartItems", "adding the cosmaticProduct, cosmaticProduct id is: " + cosmaticProduct.product_id);
                // checking if new cosmaticProduct is already in the cart or not
                Boolean isProductInCart = false;
                // Linear search for the joined id. The first match gives the index that is also
                // used in the parallel list HomeScreenActivity.pQuantity.
                for (int i = 0; i < HomeScreenActivity.cartProducts.size(); i++) {
                    if (cosmaticProduct.product_id.equals(HomeScreenActivity.cartProducts.get(i).product_id)) {
                        selectedPID = i;
                        isProductInCart = true;
                        break;
                    }
                }

                // check if already a product with same id is in the cart and increase quantity if it's so
                if (isProductInCart) {
                    Toast.makeText(getActivity(), "product quantity updated", Toast.LENGTH_SHORT).show();
                    Log.e("cartItems", "old cosmaticProduct updated with size and color equality for the very first check");

                    // get the previous quantity
                    int previousQuantity = HomeScreenActivity.pQuantity.get(selectedPID);
                    // Starts as the chosen quantity and drops to zero when the stock check below
                    // fails.
                    int addedQuantity = selectedQuantity;
                    // do not add quantity if it goes over the stock size
                    if ((previousQuantity + selectedQuantity) > HomeScreenActivity.stock) {
                        // The stored quantity is left as it was when the sum would pass the stock.
                        // For example, with 3 in the cart, 4 chosen and a stock of 5, 7 > 5, so it
                        // stays 3. selectedQuantity keeps the chosen quantity for the next add.
                        addedQuantity = 0;
                        Toast.makeText(getActivity(), "product stock size exceeded", Toast.LENGTH_SHORT).show();
                    }

                    // Uses the same index as cartProducts, so the two lists must stay aligned. The
                    // database row keyed by the joined id gets the same total.
                    HomeScreenActivity.pQuantity.set(selectedPID, (previousQuantity + addedQuantity));
                    //update the existing cosmaticProduct that was set in list before
                    mySQLiteDatabase.updateProduct(cosmaticProduct, previousQuantity + addedQuantity);
                } else {

                    // check for quantity stock and update cart
                    String buttonText = "";
                    // Below 9, the counter grows by the chosen quantity: with 7 and 3 chosen it
                    // becomes 10 and shows "10". At 9 or more it is left as it is and shows, for
                    // example, "9+".
                    if (HomeScreenActivity.cartItemsCount < 9) {
                        // increase the count in the tab button
                        HomeScreenActivity.cartItemsCount += selectedQuantity;
                        buttonText = HomeScreenActivity.cartItemsCount + "";
                    } else {
                        // set cart item count 9+
                        buttonText = HomeScreenActivity.cartItemsCount + "+";
                    }
                    HomeScreenActivity.textView_cartItemCount.setText(buttonText);

                    cosmaticProduct.pImageByte = pImageByte;
                    // Appending to cartProducts and to pQuantity together keeps the index of the
                    // new entry the same in both lists.
                    HomeScreenActivity.cartProducts.add(new CartProduct(cosmaticProduct, selectedQuantity, "b", null));
                    // Reads back the number the counter was just set to. In the "+" case the
                    // counter was not changed, so it is skipped.
                    if (!buttonText.endsWith("+")) {
                        HomeScreenActivity.cartItemsCount = Integer.parseInt(buttonText);
                    }
                    HomeScreenActivity.pQuantity.add(selectedQuantity);

                    // update the database
                    mySQLiteDatabase.addProduct(
                            cosmaticProduct,
                            selectedQuantity,
                            "b");
                    Log.e("databasep", " added with stock id = " + cosmaticProduct.product_id);

                    // Only the new-entry path saves the counter, since only that path changes it.
                    sp.edit().putInt("cartItemsCount", HomeScreenActivity.cartItemsCount).apply();

                    Snackbar.make(view, "Added to Cart", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                }

                // restore the original product id
                cosmaticProduct.product_id = product_id;
                // Runs on every path past the spec checks, including the path where the stock
                // limit blocks the quantity.
                pd.dismiss();
            }

        });
        return view;
    }

    private void setupUiElements(View view) {
        imageView_itemImage = view.findViewById(R.id.imageView_beauty_and_cosmetics_layout_image);
        textView_itemName = view.findViewById(R.id.textView_beauty_and_cosmetics_layout_item_name);
        textView_itemSeller = view.findViewById(R.id.textView_beauty_and_cosmetics_layout_item_seller_info);
        textView_itemShortDescription = view.findViewById(R.id.textView_beauty_and_cosmetics_layout_item_short_description);
        textView_itemShippingDetails = view.findViewById(R.id.textView_beauty_and_cosmetics_layout_item_shipping_description);
        recyclerView_selectUnit = view.findViewById(R.id.recycler_view_cosmetic_selectUnit);
        recyclerView_selectColor = view.findViewById(R.id.recycler_view_cosmetic_selectColor);
        recyclerView_selectWeight = view.findViewById(R.id.recycler_view_cosmetic_selectWeight);
        textView_quantity = view.findViewById(R.id.textView_fragment_beauty_and_cosmetics_layout_quantity_number);
        textView_increase_quantity = view.findViewById(R.id.textView_fragment_beauty_and_cosmetics_layout_quantity_plus);
        textView_decrease_quantity = view.findViewById(R.id.textView_fragment_beauty_and_cosmetics_layout_quantity_minus);
        linearLayout_description = view.findViewById(R.id.linearLayout_description);
        fab_cart = view.findViewById(R.id.fab_beauty_and_cosmetics_layout_item_add_cart);
        textView_buyPrice = view.findViewById(R.id.textView_description_buy_price);
        textView_groupBuyPrice = view.findViewById(R.id.textView_description_group_buy_price);
        textView_price = view.findViewById(R.id.textView_beauty_and_cosmetics_layout_item_price);
        linearLayout_buy = view.findViewById(R.id.linear_layout_buy_button);
        linearLayout_groupBuy = view.findViewById(R.id.linear_layout_group_buy_button);
    }

    /**
     * Derives the displayed strings and prices from the product and builds the three fixed spec
     * lists.
     */
    private void setupDataElements() {
        itemName = cosmaticProduct.pName;
        itemSeller = cosmaticProduct.pSellerId;
        itemShortDescription = "a great " + itemName + " by " + itemSeller;
        itemPrice = cosmaticProduct.getpSellingPrice();

        // The free-shipping threshold is inclusive: 500 gives "Free shipping", 499 gives "delivery
        // charges apply".
        if (itemPrice >= 500) {
            itemShippingDetails = "Free shipping";
        } else {
            itemShippingDetails = "delivery charges apply";
        }

        // A flat 50 off the selling price, so 300 becomes 250.
        groupBuyPrice = itemPrice - 50;

        // Parses the starting quantity from the layout text, so that text must be an integer.
        selectedQuantity = Integer.parseInt(textView_quantity.getText().toString());

        unitList = new ArrayList<>();
        colorList = new ArrayList<>();
        weightList = new ArrayList<>();

        // The choices are fixed here rather than read from the product: four units, three colors
        // and three weights.
        unitList.add("u1");
        unitList.add("u2");
        unitList.add("u3");
        unitList.add("u4");
        colorList.add("c1");
        colorList.add("c2");
        colorList.add("c3");
        weightList.add("w1");
        weightList.add("w2");
        weightList.add("w3");

        // setup the shared preference for cart
        sp = getActivity().getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
    }

    /**
     * Fills the views from the fields set in setupDataElements and attaches a horizontal selector
     * adapter for each spec.
     */
    private void setUiElementsValues() {
        textView_itemName.setText("" + itemName);
        textView_itemSeller.setText("" + itemSeller);
        textView_itemShortDescription.setText("" + itemShortDescription);
        textView_itemShippingDetails.setText("" + itemShippingDetails);
        textView_price.setText("₹ " + itemPrice);

        // recyclerView
        recyclerView_selectUnit.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView_selectColor.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView_selectWeight.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));


        // The third argument tells each adapter which spec it serves. Later code reads the choice
        // through getselectedItem and getSelectedItemPosition.
        selectUnitAdapter = new SizeAndColorSelectorAdapter(getContext(), unitList, "unit");
        selectColorAdapter = new SizeAndColorSelectorAdapter(getContext(), colorList, "color");
        selectWeightAdapter = new SizeAndColorSelectorAdapter(getContext(), weightList, "weight");


        recyclerView_selectUnit.setAdapter(selectUnitAdapter);
        recyclerView_selectColor.setAdapter(selectColorAdapter);
        recyclerView_selectWeight.setAdapter(selectWeightAdapter);

        // itemDescription

        desciption.add(cosmaticProduct.description1);
        desciption.add(cosmaticProduct.description2);
        desciption.add(cosmaticProduct.description3);
        desciption.add(cosmaticProduct.description4);
        desciption.add(cosmaticProduct.description5);

        // Adds one check-marked line for each of the first five descriptions, skipping any whose
        // text is the string "NULL".
        for (int index = 0; index < 5; index++) {
            if (!desciption.get(index).equals("NULL")) {
                TextView textView_item = new TextView(getActivity());
                textView_item.setText("" + desciption.get(index));
                textView_item.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icons_check_one_smaller, 0, 0, 0);
                linearLayout_description.addView(textView_item);
            }
        }

        // price
        textView_buyPrice.setText("₹ " + itemPrice);
        textView_groupBuyPrice.setText("₹ " + groupBuyPrice);

    }

    /**
     * The plus and minus handlers read the current number from the text, change it within limits
     * and write it back, so the text stays the source of truth.
     */
    private void setupQuantityListeners() {
        textView_increase_quantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedQuantity = Integer.parseInt(textView_quantity.getText().toString());

                // Capped at the stock read in the constructor: with a stock of 5, pressing plus at
                // 5 leaves 5.
                if (selectedQuantity < stockCount) {
                    selectedQuantity++;
                }

                textView_quantity.setText("" + selectedQuantity);
            }
        });

        textView_decrease_quantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedQuantity = Integer.parseInt(textView_quantity.getText().toString());

                // Never goes below 1.
                if (selectedQuantity > 1) {
                    selectedQuantity--;
                }

                textView_quantity.setText("" + selectedQuantity);
            }
        });
    }

    /**
     * Buy runs the cart handler and then opens the cart. Group buy checks the specs itself and
     * then shares.
     */
    private void setupBuyingListeners() {
        linearLayout_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //add the product and open cart activity
                fab_cart.callOnClick();
                // A missing spec was prompted for and nothing was added: stay on this screen.
                if (selectUnitAdapter.getselectedItem().equals("-1") || selectColorAdapter.getselectedItem().equals("-1")
                        || selectWeightAdapter.getselectedItem().equals("-1")) return;

                // Reorder-to-front brings an existing cart activity forward instead of stacking a
                // new one.
                Intent cartIntent = new Intent(getActivity(), CartActivity.class);
                cartIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(cartIntent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }
        });

        // Checks the three specs in the same order as the cart handler. Only when all three are
        // chosen does it go on to the share chooser.
        linearLayout_groupBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectUnitAdapter.getselectedItem().equals("-1")) {
                    Snackbar.make(textView_groupBuyPrice, "Please select size", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                    return;
                }
                if (selectColorAdapter.getselectedItem().equals("-1")) {
                    Snackbar.make(textView_groupBuyPrice, "Please select color", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                    return;
                }
                if (selectWeightAdapter.getselectedItem().equals("-1")) {
                    Snackbar.make(textView_groupBuyPrice, "Please select weight", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                    return;
                }

                // The group-buy flow continues in onActivityResult once the chooser returns.
                shareToGroup();
            }
        });
    }

    /**
     * Builds the buying screen for the chosen specs. The selections are stored in the static
     * indices, and isItemSpecsSelected is set so that onPause keeps them and onResume restores
     * them when the user comes back.
     */
    private BuyingProcedureFragment setupTransactionFragmentFor(String buttonName){
        selectedUnitIndex = selectUnitAdapter.getSelectedItemPosition();
        selectedColorIndex = selectColorAdapter.getSelectedItemPosition();
        selectedWeightIndex = selectWeightAdapter.getSelectedItemPosition();
        HomeScreenActivity.isItemSpecsSelected = true;

        selectedQuantity = Integer.parseInt(textView_quantity.getText().toString());

        // add product image
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Without a downloaded bitmap the product goes without an image.
        if (pImageBitmap != null) pImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        final byte[] pImageByte = baos.toByteArray();
        cosmaticProduct.pImageByte = pImageByte;

        // all triple values of specs
        String[] specs = {"b",
                selectColorAdapter.getselectedItem(),
                selectWeightAdapter.getselectedItem(),
                selectUnitAdapter.getselectedItem()};

        // The specs array is ordered "b", color, weight, unit, which differs from the color, unit,
        // weight order of the joined cart id.
        Log.e("BeautyCosmatic", "specs are = " + specs[0] + ":" + specs[1] + ":" + specs[2] + ":" + specs[3]);

        // Passes the group price, not the normal selling price, along with the product, specs and
        // quantity.
        BuyingProcedureFragment buyingProcedureFragment = new BuyingProcedureFragment(
                cosmaticProduct, specs, selectedQuantity, groupBuyPrice);

        // pass the pressed button name
        Bundle arguments = new Bundle();
        // The button name travels in the arguments Bundle. From this file it is always "groupBuy".
        arguments.putString("buttonName", buttonName);
        buyingProcedureFragment.setArguments(arguments);

        return buyingProcedureFragment;
    }

    /**
     * Saves the product so that onCreateView can restore it after the screen is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("product", cosmaticProduct);
    }

    /**
     * Shows the shared back button by giving it its natural width, points it at the activity's
     * back handling, and puts back any stored spec selections.
     */
    @Override
    public void onResume() {
        super.onResume();
        // make back button for fragment
        ViewGroup.LayoutParams param = HomeScreenActivity.imageView_back.getLayoutParams();
        param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        HomeScreenActivity.imageView_back.setLayoutParams(param);
        HomeScreenActivity.imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // An index of -1 leaves that selector as it is. Otherwise the adapter is told the index
        // and redraws.
        if (selectedUnitIndex != -1) {
            selectUnitAdapter.setSelectedItem(selectedUnitIndex);
            selectUnitAdapter.notifyDataSetChanged();
        }

        if (selectedColorIndex != -1) {
            selectColorAdapter.setSelectedItem(selectedColorIndex);
            selectColorAdapter.notifyDataSetChanged();
        }
        if (selectedWeightIndex != -1) {
            selectWeightAdapter.setSelectedItem(selectedWeightIndex);
            selectWeightAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the shared back button again by setting its width to 0.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // make back button invisible
        ViewGroup.LayoutParams param = HomeScreenActivity.imageView_back.getLayoutParams();
        param.width = 0;
        HomeScreenActivity.imageView_back.setLayoutParams(param);
    }

    private ProductStock searchStockById(String stockId) {
        ArrayList<ProductStock> pStocks = HomeScreenActivity.stocks;
        for (int i = 0; i < pStocks.size(); i++) {
            Log.e("databasep", " searching product " + pStocks.get(i).getStockId() + " for id " + stockId);
            if (pStocks.get(i).getStockId().equals(stockId)) {
                return pStocks.get(i);
            }
        }
        throw new NullPointerException("no stock found for stock id = "+stockId);
    }

    /**
     * Keeps the selector positions only after setupTransactionFragmentFor has set
     * isItemSpecsSelected, so the choices survive a trip to the buying screen and back.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (HomeScreenActivity.isItemSpecsSelected) {
            selectedUnitIndex = selectUnitAdapter.getSelectedItemPosition();
            selectedColorIndex = selectColorAdapter.getSelectedItemPosition();
            selectedWeightIndex = selectWeightAdapter.getSelectedItemPosition();
        }
    }


    /**
     * Replaces the label texts with the Hindi string resources. It runs before the data views are
     * filled, and it changes labels only.
     */
    private void changeUiToHindi(View view) {
        TextView
                textView_selectUnit = view.findViewById(R.id.textView_beauty_and_cosmetics_layout_item_select_unit),
                textView_selectColor = view.findViewById(R.id.textView_beauty_and_cosmetics_layout_item_select_color),
                textView_selectWeight = view.findViewById(R.id.textView_beauty_and_cosmetics_layout_item_select_weight),
                textView_selectQuantity = view.findViewById(R.id.textView_beauty_and_cosmetics_layout_item_select_quantity),
                textView_productDetails = view.findViewById(R.id.textView_beauty_and_cosmetics_layout_item_details),
                textView_buyNow = view.findViewById(R.id.textView_description_buy),
                textView_groupBuy = view.findViewById(R.id.textView_description_group_buy);

        Resources res = getResources();

        textView_selectUnit.setText(""+res.getString(R.string.itemDescription_selectSize_hi));
        textView_selectColor.setText(""+res.getString(R.string.itemDescription_selectColor_hi));
        textView_selectWeight.setText(""+res.getString(R.string.itemDescription_selectColor_hi));
        textView_selectQuantity.setText(""+res.getString(R.string.itemDescription_selectQuantity_hi));
        textView_productDetails.setText(""+res.getString(R.string.itemDescription_productDetails_hi));
        textView_buyNow.setText(""+res.getString(R.string.itemDescription_buyNow_hi));
        textView_groupBuy.setText(""+res.getString(R.string.itemDescription_groupBuy_hi));
    }

    /**
     * Sends a plain-text invitation through the system chooser. Request code 10 is what
     * onActivityResult waits for.
     */
    private void shareToGroup() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                "Hey we can get some discount if buy this product in group. just figure this on ShopCom.");
        startActivityForResult(Intent.createChooser(sendIntent, "Share using..."), 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Back from the share chooser. Share targets set no result of their own and most give
        // RESULT_CANCELED, so either result goes on with the group buy.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {

                //checking the location permission
                if (ActivityCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Asks for both location permissions under request code 100 and stops here, so
                    // the buying screen is not opened on this pass. The flow goes on only when at
                    // least one of the two permissions was already granted.
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                            },
                            100);
                    return;
                }

                // Opens the buying screen in the home activity's container and adds it to the back
                // stack, so that Back returns to this description screen.
                Fragment fragment = setupTransactionFragmentFor("groupBuy");
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_home_activity, fragment);
                fragmentTransaction.addToBackStack("ItemDescriptionFragment");
                fragmentTransaction.commit();
            }
        }
    }
}
