/*
 * Shows one accessory product's detail screen: name, seller, price, a shipping note, up to five
 * description lines, a downloaded image, horizontal purity and weight pickers and a quantity
 * stepper. onCreateView builds it in a fixed order (find views, derive data, fill values, attach
 * listeners), and each step reads fields the step before it set. Adding to the cart merges into
 * the cartProducts and pQuantity lists on HomeScreenActivity, which are matched by index, and into
 * the local SQLite database. The key is the product id with weight and purity appended. Buy now
 * runs the cart flow and then opens the cart screen. Group buy sends a share message, then checks
 * location permission before replacing the home container with BuyingProcedureFragment.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.ij.shopcom.Adapters.SizeAndColorSelectorAdapter;
import com.ij.shopcom.Categories.structures.AccessoriesProduct;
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

public class AccessoryItemDescriptionFragment extends Fragment
{

    /**
     * Views found once in setupUiElements; every later method assumes they are non-null.
     */
    TextView   textView_itemName, textView_itemSeller, textView_itemShortDescription, textView_itemShippingDetails,
            textView_price, textView_buyPrice,
            textView_groupBuyPrice, textView_decrease_quantity,
            textView_increase_quantity, textView_quantity;

    ImageView imageView_itemImage;
    FloatingActionButton fab_cart;

    LinearLayout linearLayout_description, linearLayout_buy, linearLayout_groupBuy;

    /**
     * itemPrice is the product's selling price; groupBuyPrice is always 50 less and is what
     * BuyingProcedureFragment receives.
     */
    int itemPrice,  groupBuyPrice;
    String itemName, itemSeller, itemShortDescription, itemShippingDetails;
    int itemImage;

    /**
     * Mirrors the quantity text view, which it is re-read from by setupDataElements, the stepper
     * clicks and setupTransactionFragmentFor; a cart add uses its current value.
     */
    int selectedQuantity = 1;

    RecyclerView recyclerView_selectPurity, recyclerView_selectWeight;
    /**
     * Fixed label lists for the two pickers, built in setupDataElements; a picker's selected label
     * is what goes into the composite cart id.
     */
    ArrayList<String> purityList,weightList;

    /**
     * The code treats a selected item of "-1" from either adapter as no choice made yet and
     * prompts instead of continuing.
     */
    SizeAndColorSelectorAdapter selectPurityAdapter, selectWeightAdapter;

    /**
     * The "UserDetails" preferences, opened in setupDataElements; only a new cart line writes
     * cartItemsCount back to them.
     */
    SharedPreferences sp;

    /**
     * Receives the five description fields in setUiElementsValues; the display loop reads only
     * indexes 0 to 4.
     */
    ArrayList<String> desciption = new ArrayList<>();

    /**
     * Static, so they outlast this instance; written by setupTransactionFragmentFor and onPause,
     * and applied back to the pickers in onResume when not -1.
     */
    public static int selectedWeightIndex, selectedPurityIndex;
    //constructor variables
    AccessoriesProduct accessoriesProduct;

    /**
     * Upper bound for the plus button, copied from HomeScreenActivity.stock when the screen is
     * built or restored.
     */
    int stockCount;

    /**
     * Shown at the start of a cart add and dismissed at the end of the same click handler.
     */
    ProgressDialog pd;

    /**
     * Written by the background download; it stays null until that finishes and also if the
     * download fails.
     */
    Bitmap pImageBitmap = null;

    /**
     * Created anew on each onCreateView; the cart add uses it for updateProduct and addProduct.
     */
    MySQLiteDatabase mySQLiteDatabase;
    public AccessoryItemDescriptionFragment()
    {
        // The system recreates the screen through this constructor; onCreateView takes the
        // product back from the saved state.
    }

    public AccessoryItemDescriptionFragment(Product product, int index)
    {
        // The product is wrapped with two empty strings. The index argument is not kept.
        this.accessoriesProduct = new AccessoriesProduct(product,"","");
        // Stock is a snapshot taken here; later changes to HomeScreenActivity.stock reach the plus
        // button only when the screen is rebuilt.
        this.stockCount = HomeScreenActivity.stock;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Only the no-argument constructor leaves the product null. The product is then read back
        // from the bundle that onSaveInstanceState filled.
        if (accessoriesProduct == null)
        {
            accessoriesProduct = (AccessoriesProduct) savedInstanceState.getSerializable("product");
            stockCount = HomeScreenActivity.stock;
        }
        mySQLiteDatabase = new MySQLiteDatabase(getActivity());
        View view = inflater.inflate(R.layout.fragment_jewellery_and_accessories_layout, container, false);

        // The order below matters: setupDataElements reads textView_quantity found here,
        // setUiElementsValues needs the label lists from setupDataElements, and the listeners use
        // the adapters made in setUiElementsValues.
        setupUiElements(view);
        // Relabels the picker and button captions before any values are set.
        if (HomeScreenActivity.isHindi) changeUiToHindi(view);

        setupDataElements();
        setUiElementsValues();
        setupQuantityListeners();
        setupBuyingListeners();



        // The image is fetched off the main thread because Android rejects network access on the
        // UI thread. If an IOException occurs, pImageBitmap stays null. The cart button and
        // setupTransactionFragmentFor compress this bitmap once the download has finished, and
        // go without an image before that.
        new AsyncTask<String, String, String>(){
            @Override
            protected String doInBackground(String... strings) {
                // The try-with-resources closes the stream even when decoding fails; BitmapFactory
                // returns null for data it cannot decode, which leaves the image empty.
                try (InputStream imageStream = new URL(accessoriesProduct.pImageURL).openConnection().getInputStream()) {
                    pImageBitmap = BitmapFactory.decodeStream(imageStream);
                } catch (IOException e)

                {
                    e.printStackTrace();

                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                // Runs on the main thread after doInBackground, so touching the view here is
                // allowed; a null bitmap just shows no image.
                imageView_itemImage.setImageBitmap(pImageBitmap);
            }
        }.execute();



        fab_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both pickers must have a choice; otherwise a Snackbar prompts and nothing is
                // added.
                if(selectPurityAdapter.getselectedItem().equals("-1")) Snackbar.make(view, "Please select purity", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                else if(selectWeightAdapter.getselectedItem().equals("-1")) Snackbar.make(view, "Please select weight", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                else
                {

                    // The plain id is kept so it can be put back after this add, since the key is
                    // built by appending to the field itself.
                    String product_id = accessoriesProduct.product_id;
                    Log.e("cartItems","adding to cart initialize: "+ accessoriesProduct.pName +
                            " purity is "+selectPurityAdapter.getselectedItem()+" weight is "+selectWeightAdapter.getselectedItem());

                    Log.e("cartItems","product is instance of clothing accessoriesProduct: creating new accessoriesProduct id");
                    // Builds the cart key from weight then purity: id "P7" with "w2" and "u1"
                    // becomes "P7:w2:u1", so each combination is its own cart line.
                    accessoriesProduct.product_id+=":"+selectWeightAdapter.getselectedItem()+":"+selectPurityAdapter.getselectedItem();

                    pd = new ProgressDialog(getActivity());
                    pd.setMessage("adding to cart");
                    pd.show();

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // JPEG at quality 100; if the download has not finished, the stream stays
                    // empty and an empty byte array is stored.
                    if (pImageBitmap != null) pImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    final byte[] image = stream.toByteArray() ;
                    accessoriesProduct.pImageByte=image;

                    Log.e("cartItems","adding the accessoriesProduct, accessoriesProduct id is: "+accessoriesProduct.product_id);
                    CartProduct previousCart = null;
                    int cartIndex = 0;
                    // Linear search for a cart line with the same composite key; the first match
                    // wins and its index is kept for pQuantity.
                    for(int i=0;i<HomeScreenActivity.cartProducts.size();i++)
                    {
                        if(accessoriesProduct.product_id.equals(HomeScreenActivity.cartProducts.get(i).product_id))
                        {

                            previousCart = HomeScreenActivity.cartProducts.get(i);
                            cartIndex = i;

                            break;
                        }
                    }
                    if(previousCart != null)
                    {
                        Toast.makeText(getActivity(), "product quantity updated", Toast.LENGTH_SHORT).show();
                        Log.e("cartItems","old accessoriesProduct updated with size and color equality for the very first check");

                        // pQuantity is read at the same index as cartProducts, so the two lists
                        // must be kept matched by index.
                        int productPQuantity = HomeScreenActivity.pQuantity.get(cartIndex);
                        int addedQuantity = selectedQuantity;
                        // If the addition would go over stock, nothing is added. With stock 5, 4
                        // already in the cart and 2 selected, 6 > 5, so the line stays at 4.
                        // selectedQuantity keeps the chosen quantity for the next add.
                        if((selectedQuantity + productPQuantity) > HomeScreenActivity.stock)
                        {
                            addedQuantity = 0;
                            Toast.makeText(getActivity(), "product stock size exceeded", Toast.LENGTH_SHORT).show();
                        }

                        // Memory and the database get the same total; cartItemsCount and the badge
                        // are not touched when merging into an existing line.
                        HomeScreenActivity.pQuantity.set(cartIndex,addedQuantity+productPQuantity);
                        mySQLiteDatabase.updateProduct(accessoriesProduct, addedQuantity+productPQuantity);
                    }
                    else
                    {
                        String temp;
                        // The badge counts up only while below 9, adding the whole quantity: from
                        // 7 adding 3 gives 10. At 9 or more it stops counting and shows the count
                        // with "+", for example "10+".
                        if(HomeScreenActivity.cartItemsCount < 9)
                        {
                            HomeScreenActivity.cartItemsCount += selectedQuantity ;
                            temp = "" + HomeScreenActivity.cartItemsCount;
                        }
                        else { temp=HomeScreenActivity.cartItemsCount+"+";}
                        HomeScreenActivity.textView_cartItemCount.setText(temp);
                        accessoriesProduct.pImageByte=image;
                        // A new cart line carries the composite key; pQuantity gets its quantity
                        // at the same index right after.
                        HomeScreenActivity.cartProducts.add(new CartProduct(accessoriesProduct, selectedQuantity,"a",null));

                        HomeScreenActivity.pQuantity.add(selectedQuantity);



                        // Persists the new line with the chosen quantity so the cart survives
                        // restarts.
                        mySQLiteDatabase.addProduct(accessoriesProduct, selectedQuantity,"b");
                        Log.e("databasep"," added with stock id = "+accessoriesProduct.product_id);

                        // apply writes the count in the background.
                        sp.edit().putInt("cartItemsCount",HomeScreenActivity.cartItemsCount).apply();

                        Snackbar.make(view, "Added to Cart", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                    }
                    // Restores the plain id so a later add with other choices builds a fresh key
                    // instead of appending to "P7:w2:u1".
                    accessoriesProduct.product_id = product_id;
                    pd.dismiss();

                }
            }
        });

        return view;
    }

    /**
     * Must run before every other setup step, since all of them use these views.
     */
    private void setupUiElements(View view)
    {

        // -- general elements
        imageView_itemImage = view.findViewById(R.id.imageView_jewellery_and_accessories_layout_image);
        textView_itemName = view.findViewById(R.id.textView_jewellery_and_accessories_layout_item_name);
        textView_itemSeller = view.findViewById(R.id.textView_jewellery_and_accessories_layout_item_seller_info);
        textView_itemShortDescription = view.findViewById(R.id.textView_jewellery_and_accessories_layout_item_short_description);
        textView_itemShippingDetails = view.findViewById(R.id.textView_jewellery_and_accessories_layout_item_shipping_description);
        textView_price = view.findViewById(R.id.textView_jewellery_and_accessories_layout_item_price);
        textView_quantity = view.findViewById(R.id.textView_fragment_jewellery_and_accessories_layout_quantity_number);
        textView_increase_quantity = view.findViewById(R.id.textView_fragment_jewellery_and_accessories_layout_quantity_plus);
        textView_decrease_quantity = view.findViewById(R.id.textView_fragment_jewellery_and_accessories_layout_quantity_minus);
        fab_cart = view.findViewById(R.id.fab_jewellery_and_accessories_layout_item_add_cart);
        recyclerView_selectPurity = view.findViewById(R.id.recyclerView_jewellery_and_accessories_selectPurity);
        recyclerView_selectWeight = view.findViewById(R.id.recyclerView_jewellery_and_accessories_selectWeight);
        linearLayout_description = view.findViewById(R.id.linearLayout_description);
        textView_buyPrice = view.findViewById(R.id.textView_description_buy_price);
        textView_groupBuyPrice = view.findViewById(R.id.textView_description_group_buy_price);

        linearLayout_buy = view.findViewById(R.id.linear_layout_buy_button);
        linearLayout_groupBuy = view.findViewById(R.id.linear_layout_group_buy_button);
    }

    /**
     * Derives the displayed strings and prices from accessoriesProduct and opens the preferences;
     * getActivity must be attached here.
     */
    private void setupDataElements()
    {
        itemName = accessoriesProduct.pName;
        itemSeller = accessoriesProduct.pSellerId;
        itemShortDescription = "a great "+itemName+" by " +
                itemSeller;
        itemPrice = accessoriesProduct.getpSellingPrice();
        // The threshold includes 500: a price of 499 shows delivery charges, 500 shows free
        // shipping.
        if(itemPrice >=500) itemShippingDetails = "Free shipping"; else itemShippingDetails = "delivery charges apply";

        // For example, 800 gives a group price of 750.
        groupBuyPrice = itemPrice - 50;

        // Starts from whatever number the layout's quantity text holds, so that text must parse as
        // an integer.
        selectedQuantity = Integer.parseInt(textView_quantity.getText().toString());

        purityList=new ArrayList<>();
        weightList=new ArrayList<>();
        purityList.add("u1");
        purityList.add("u2");
        purityList.add("u3");
        purityList.add("u4");
        weightList.add("w1");
        weightList.add("w2");
        weightList.add("w3");


        sp = getActivity().getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
    }

    /**
     * Fills the views, attaches the two picker adapters and adds the description lines; it needs
     * setupDataElements to have run.
     */
    private void setUiElementsValues()
    {
        // Concatenating with "" turns a null value into the text "null" instead of throwing.
        textView_itemName.setText(itemName+"");
        textView_itemSeller.setText(itemSeller+"");
        textView_itemShortDescription.setText(itemShortDescription+"");
        textView_itemShippingDetails.setText(itemShippingDetails+"");
        textView_price.setText("₹ "+itemPrice);

        recyclerView_selectPurity.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView_selectWeight.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // The third argument is a tag string passed through to the adapter.
        selectPurityAdapter = new SizeAndColorSelectorAdapter(getContext(), purityList, "unit");
        selectWeightAdapter = new SizeAndColorSelectorAdapter(getContext(), weightList, "weight");

        recyclerView_selectPurity.setAdapter(selectPurityAdapter);
        recyclerView_selectWeight.setAdapter(selectWeightAdapter);

        desciption.add(accessoriesProduct.description1);
        desciption.add(accessoriesProduct.description2);
        desciption.add(accessoriesProduct.description3);
        desciption.add(accessoriesProduct.description4);
        desciption.add(accessoriesProduct.description5);

        // Only an entry whose text is exactly "NULL" is skipped; each other entry becomes a
        // TextView with a check icon on its left.
        for(int i=0;i<5;i++)
        {
            if(!desciption.get(i).equals("NULL")) {
                TextView descriptionText = new TextView(getActivity());
                descriptionText.setText("" + desciption.get(i));
                descriptionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icons_check_one_smaller, 0, 0, 0);
                linearLayout_description.addView(descriptionText);
            }
        }


        textView_buyPrice.setText("₹ "+itemPrice);
        textView_groupBuyPrice.setText("₹ "+groupBuyPrice);
    }

    /**
     * Keeps the quantity between 1 and stockCount, re-reading the text each time so the view and
     * the field cannot drift apart.
     */
    private void setupQuantityListeners()
    {
        textView_increase_quantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedQuantity = Integer.parseInt(textView_quantity.getText().toString());
                // With stockCount 3 and quantity 3, plus leaves it at 3; if stockCount is 1 or
                // less, plus never raises it.
                if(selectedQuantity < stockCount)
                    ++selectedQuantity;
                textView_quantity.setText(selectedQuantity+"");

            }
        });

        textView_decrease_quantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedQuantity = Integer.parseInt(textView_quantity.getText().toString());
                // Minus stops at 1, so a quantity of zero can never be chosen.
                if(selectedQuantity > 1)
                    --selectedQuantity;
                textView_quantity.setText(selectedQuantity +"");
            }
        });

    }

    private void setupBuyingListeners() {
        linearLayout_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cart flow runs first, including its purity and weight prompts. The cart
                // screen then opens only when both were chosen.
                fab_cart.callOnClick();
                if(selectPurityAdapter.getselectedItem().equals("-1") || selectWeightAdapter.getselectedItem().equals("-1")) return;
                Intent cartIntent = new Intent(getActivity(), CartActivity.class);
                cartIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(cartIntent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);

            }
        });

        linearLayout_groupBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same two prompts as the cart button, anchored on the group price text.
                if(selectPurityAdapter.getselectedItem().equals("-1")) Snackbar.make(textView_groupBuyPrice, "Please select purity", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                else if(selectWeightAdapter.getselectedItem().equals("-1")) Snackbar.make(textView_groupBuyPrice, "Please select weight", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                else
                {
                    // The transaction screen is not opened here; it follows in onActivityResult
                    // once the share chooser returns.
                    shareToGroup();
                }
            }
        });
    }

    /**
     * Records the picker positions and sets isItemSpecsSelected, so onPause keeps saving positions
     * from then on. It returns a new fragment that carries the image, specs, quantity and group
     * price.
     */
    private BuyingProcedureFragment setupTransactionFragmentFor(String buttonName)
    {
        // -- remember the selection and build the transaction fragment for the given button

        selectedPurityIndex=selectPurityAdapter.getSelectedItemPosition();
        selectedWeightIndex=selectWeightAdapter.getSelectedItemPosition();

        HomeScreenActivity.isItemSpecsSelected = true;
        selectedQuantity = Integer.parseInt(textView_quantity.getText().toString());

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (pImageBitmap != null) pImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        final byte[] image = stream.toByteArray();
        accessoriesProduct.pImageByte=image;

        // Spec order is "b", then weight, then purity; BuyingProcedureFragment receives them in
        // that order.
        String [] pSpecs={"b",selectWeightAdapter.getselectedItem(),selectPurityAdapter.getselectedItem()};
        BuyingProcedureFragment transactionFragment = new BuyingProcedureFragment(accessoriesProduct,pSpecs, selectedQuantity,groupBuyPrice);
        Bundle bundle = new Bundle();
        // The button name travels as a fragment argument, while the price passed is always
        // groupBuyPrice.
        bundle.putString("buttonName", buttonName);
        transactionFragment.setArguments(bundle);
        return transactionFragment;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreateView; the cast there works only because the same
        // object is stored here.
        outState.putSerializable("product", accessoriesProduct);
    }

    @Override
    public void onResume()
    {
        super.onResume();


        // Shows the home activity's back icon by giving it WRAP_CONTENT width; onDestroy collapses
        // it to zero width again.
        final ViewGroup.LayoutParams lp = HomeScreenActivity.imageView_back.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        HomeScreenActivity.imageView_back.setLayoutParams(lp);
        HomeScreenActivity.imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon triggers the activity's back handling, which pops this screen off
                // the back stack.
                getActivity().onBackPressed();
            }
        });

        // Restores the static positions and calls notifyDataSetChanged so the lists redraw with
        // the selection marked.
        if(selectedPurityIndex != -1) {selectPurityAdapter.setSelectedItem(selectedPurityIndex); selectPurityAdapter.notifyDataSetChanged(); }
        if(selectedWeightIndex != -1) {selectWeightAdapter.setSelectedItem(selectedWeightIndex); selectWeightAdapter.notifyDataSetChanged(); }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Hides the shared back icon again by zero width, undoing onResume.
        final ViewGroup.LayoutParams lp = HomeScreenActivity.imageView_back.getLayoutParams();
        lp.width = 0 ;
        HomeScreenActivity.imageView_back.setLayoutParams(lp);

    }

    /**
     * Scans HomeScreenActivity.stocks in order and returns the first entry whose getStockId equals
     * stockId. It throws NullPointerException with the id in its message instead of returning
     * null, so a caller gets a match or an exception.
     */
    private ProductStock searchStockById(String stockId)
    {
        ArrayList<ProductStock> productStocks = HomeScreenActivity.stocks;
        for(int i=0;i<productStocks.size();i++)
        {
            Log.e("databasep"," searching product "+productStocks.get(i).getStockId()+" for id "+stockId);
            if(productStocks.get(i).getStockId().equals(stockId))
            {

                return productStocks.get(i);

            }
        }
        throw new NullPointerException("no stock found for stock id = "+stockId);
    }

    @Override
    public void onPause()
    {
        // Positions are saved only after a transaction fragment has been built, so opening and
        // leaving the screen without buying changes nothing.
        super.onPause();
        // -- keep this user's selection for when the screen is shown again
        if(HomeScreenActivity.isItemSpecsSelected)
        {
            selectedPurityIndex=selectPurityAdapter.getSelectedItemPosition();
            selectedWeightIndex=selectWeightAdapter.getSelectedItemPosition();

        }

    }

    /**
     * Swaps four captions for Hindi resources; the purity label uses the selectSize string and the
     * weight label the selectColor string.
     */
    private void changeUiToHindi(View view)
    {
        TextView text_purity, text_weight, text_buy_now, text_group_buy;
        text_purity= view.findViewById(R.id.textView_jewellery_and_accessories_layout_item_select_purity);
        text_weight= view.findViewById(R.id.textView_jewellery_and_accessories_layout_item_select_weight);
        text_buy_now=view.findViewById(R.id.textView_description_buy);
        text_group_buy=view.findViewById(R.id.textView_description_group_buy);

        Resources res = getResources();

        text_purity.setText(res.getString((R.string.itemDescription_selectSize_hi))+"");
        text_weight.setText(res.getString(R.string.itemDescription_selectColor_hi)+"");
        text_buy_now.setText(res.getString(R.string.itemDescription_buyNow_hi)+"");
        text_group_buy.setText(res.getString(R.string.itemDescription_groupBuy_hi)+"");
    }

    /**
     * Opens a chooser for a plain-text message; request code 10 is what onActivityResult matches
     * to continue the group buy.
     */
    private void shareToGroup() {


        Intent Shareint =new Intent(Intent.ACTION_SEND);
        Shareint.setType("text/plain");
        Shareint.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        Shareint.putExtra(Intent.EXTRA_TEXT, "Hey we can get some discount if buy this product in group. just figure this on ShopCom.");
        startActivityForResult(Intent.createChooser(Shareint, "Share using..."),10);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Share targets set no result of their own and most give RESULT_CANCELED, so either
        // result goes on with the group buy.
        if (requestCode == 10)
        {
            if(resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED)
            {
                // Continues if either location permission is granted. If both are missing it
                // requests them with code 100 and returns, and the group buy does not resume by
                // itself here.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},100);
                    return;
                }

                BuyingProcedureFragment transactionFragment = setupTransactionFragmentFor("groupBuy");
                // Replaces the home container and adds the step to the back stack, so pressing
                // back returns to this description screen.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.container_home_activity, transactionFragment);
                transaction.addToBackStack("ItemDescriptionFragment");
                transaction.commit();
            }
        }
    }


}
