/*
 * Backs the cart screen's list: each row shows one cart line's image, name, price, seller, specs
 * and quantity, and its buttons change the quantity or drop the line. Each quantity step is
 * written to the shared quantity list, the CartProduct, MySQLiteDatabase and the total text views
 * on CartActivity. totalPrice only moves by deltas, so the shown totals are right only when it is
 * seeded with the cart's sum through setTotalPrice. Removing a line edits HomeScreenActivity's
 * static lists and the saved cart count. When the total falls to 0, the activity switches to the
 * empty-cart layout.
 */
package com.ij.shopcom.Adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.BiMap;
import com.ij.shopcom.HomeScreens.HomeScreenActivity;
import com.ij.shopcom.MySQLiteDatabase;
import com.ij.shopcom.OrderScreens.CartActivity;
import com.ij.shopcom.R;
import com.ij.shopcom.Structures.CartProduct;
import com.ij.shopcom.Structures.Product;
import com.ij.shopcom.Structures.ProductStock;

import java.util.ArrayList;

public class MyCartListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static String TAG = "MyCartListAdapter";
    /**
     * Running cart sum; it starts at 0 and each tap adds to it or subtracts from it, so
     * setTotalPrice supplies the base value.
     */
    int totalPrice;
    /**
     * Added only to the displayed delivery total and never stored into totalPrice; both
     * constructors set it to 25.
     */
    int deliveryFee;
    ArrayList<CartProduct> products;
    /**
     * Quantities that line up with products by index; this is the caller's list object, so every
     * set made here is visible to whoever passed it in.
     */
    ArrayList<Integer> pQuantity;
    ArrayList<Integer> commonProductOfAStockCount;
    BiMap<String, Integer> stockIdAndCount;
    Activity activity;
    MySQLiteDatabase mySQLiteDatabase;
    /**
     * Stock cap applied to every row alike; only the second constructor sets it, and the first
     * leaves the int default of 0.
     */
    int pStock;

    /**
     * Wraps each Product with the quantity at the same index, so pQuantity must be at least as
     * long as products; stockIdAndCount is kept as given.
     */
    public MyCartListAdapter(Activity activity, ArrayList<Product> products, ArrayList<Integer> pQuantity, ArrayList<ProductStock> stocks, BiMap<String, Integer> stockIdAndCount) {
        this.activity = activity;
        // The rows are cart lines: each product becomes one with its quantity.
        this.products = new ArrayList<>();
        for (int i = 0; i < products.size(); i++)
            this.products.add(new CartProduct(products.get(i), pQuantity.get(i), products.get(i).productCategory, null));
        this.pQuantity = pQuantity;
        this.stockIdAndCount = stockIdAndCount;
        totalPrice = 0;
        deliveryFee = 25;
        mySQLiteDatabase = new MySQLiteDatabase(activity);
    }

    /**
     * Uses the caller's CartProduct list as the row list itself, so removals made through the same
     * list object show up in getItemCount.
     */
    public MyCartListAdapter(Activity activity, ArrayList<CartProduct> products, ArrayList<Integer> pQuantity, int pStock) {
        this.activity = activity;
        this.products = products;
        this.pQuantity = pQuantity;
        this.pStock = pStock;
        totalPrice = 0;
        deliveryFee = 25;
        mySQLiteDatabase = new MySQLiteDatabase(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_layout_cart_items, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderObject, final int position) {
        if (holderObject instanceof ItemViewHolder) {
            final ItemViewHolder holder = (ItemViewHolder) holderObject;

            // Embedded bytes take priority over a drawable resource id. With neither, the image
            // view shows nothing: a reused row keeps no picture of the line it showed before.
            holder.imageView_itemImage.setImageDrawable(null);
            holder.imageView_itemImage.setBackgroundResource(0);
            // decodeByteArray returns null for bytes it cannot decode, which leaves the image view
            // empty.
            if (products.get(position).pImageByte != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(products.get(position).pImageByte, 0, products.get(position).pImageByte.length);
                holder.imageView_itemImage.setImageBitmap(bitmap);
            } else if (products.get(position).pImage != null)
                holder.imageView_itemImage.setBackgroundResource(products.get(position).pImage);

            holder.textView_itemName.setText(products.get(position).pName);
            holder.textView_itemPrice.setText(products.get(position).getpSellingPrice() + "");
            holder.textView_itemSeller.setText(products.get(position).pSellerId);

            // Specs come from product_id: the part before the first ':' is skipped, and the rest
            // are joined with ", " while empty parts are skipped. For example "P1:Red::XL" shows
            // "specs: Red, XL". String.split drops trailing empty parts, so "P1:Red:" shows
            // "specs: Red".
            String[] specs = products.get(position).product_id.split(":");
            String spec = "";
            try {
                for (int i = 1; i < specs.length; i++) {
                    if (!specs[i].equals("")) {
                        if (i != (specs.length - 1)) {
                            spec += specs[i] + ", ";
                        } else {
                            spec += specs[i];
                        }
                    }
                }
                holder.textView_itemColor.setText("specs: " + spec);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            // Every row gets the same cap, pStock, and the plus button checks against it.
            holder.stockCount = pStock;
            // Read from pQuantity on every bind, which replaces the value the holder parsed or
            // kept from a previous row.
            holder.quantity = pQuantity.get(position);
            holder.textView_itemQuantity.setText(holder.quantity + "");

            // position is the one captured at bind time; after a removal, notifyDataSetChanged
            // rebinds every row, so later taps use the shifted positions.
            holder.imageView_itemRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes the whole line out of the total as price times quantity. For example,
                    // 500 minus 120 × 2 leaves 260, which shows as 285 with delivery.
                    totalPrice = totalPrice - (products.get(position).getpSellingPrice() * pQuantity.get(position));
                    mySQLiteDatabase.removeProduct(products.get(position).product_id);
                    // Rows leave through HomeScreenActivity's static lists, not through products;
                    // the row count drops only when products and pQuantity are those same list
                    // objects.
                    HomeScreenActivity.cartProducts.remove(position);
                    HomeScreenActivity.pQuantity.remove(position);
                    notifyDataSetChanged();
                    HomeScreenActivity.cartItemsCount = products.size();
                    CartActivity.textView_totalPrice.setText(totalPrice + "");
                    // A total of 0 counts as an empty cart: the whole screen is replaced by the
                    // empty-cart layout, and its back arrow and add-items text both just go back.
                    if (totalPrice != 0) {
                        CartActivity.textView_totalPriceWithDelevery.setText((totalPrice + deliveryFee) + "");
                    } else {
                        CartActivity.textView_totalPriceWithDelevery.setText("0");
                        activity.setContentView(R.layout.activity_cart_empty);
                        TextView textView_addItems = (TextView) activity.findViewById(R.id.textView_empty_cart_addItems);
                        ImageView imageView_back = (ImageView) activity.findViewById(R.id.imageView_empty_cart_back);
                        imageView_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.onBackPressed();
                            }
                        });
                        textView_addItems.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.onBackPressed();
                            }
                        });
                    }
                    // Saves the new line count under "cartItemsCount"; apply writes it in the
                    // background.
                    activity.getSharedPreferences("UserDetails", Activity.MODE_PRIVATE).edit().putInt("cartItemsCount", HomeScreenActivity.cartItemsCount).apply();
                }
            });

            holder.textView_quantityDecrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The minus button stays disabled until the step completes or the dialog
                    // closes, so rapid taps cannot stack decrements.
                    holder.textView_quantityDecrease.setEnabled(false);

                    if (holder.quantity > 0)
                        holder.quantity--;
                    // Reaching 0 writes nothing yet: pQuantity still holds 1, so confirming goes
                    // through the remove handler, which subtracts exactly one selling price for
                    // the line.
                    if (holder.quantity == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("Removing item");
                        builder.setMessage("this action will remove this item from cart, please confirm");
                        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The line goes, so the dismissal has no decrement to undo.
                                ((AlertDialog) dialog).setOnDismissListener(null);
                                holder.textView_quantityDecrease.setEnabled(true);
                                // Reuses the remove button's handler, so removal, totals and the
                                // empty-cart switch all follow one path.
                                holder.imageView_itemRemove.callOnClick();
                            }
                        });
                        // Cancel needs no body, because a button click dismisses the dialog and
                        // the dismiss listener restores the quantity.
                        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Cancel and back keep the line: the decrement is undone, so
                                // the quantity stays at 1.
                                holder.quantity++;
                                pQuantity.set(position, holder.quantity);
                                holder.textView_itemQuantity.setText(holder.quantity + "");
                                holder.textView_quantityDecrease.setEnabled(true);
                                notifyDataSetChanged();
                            }
                        });
                        builder.show();
                    } else {
                        pQuantity.set(position, holder.quantity);
                        // The database row and the in-memory CartProduct get the same new
                        // quantity, which keeps them equal.
                        mySQLiteDatabase.updateProduct(products.get(position), holder.quantity);
                        products.get(position).quantity = holder.quantity;
                        holder.textView_itemQuantity.setText(holder.quantity + "");
                        Log.e("databasep", "price to deduct " + products.get(position).getpSellingPrice() + " total is " + totalPrice);
                        // One step changes the total by exactly one selling price. The shown
                        // delivery total adds deliveryFee. For example, a total of 500 with a price
                        // of 120 shows 380 and 405.
                        totalPrice = totalPrice - (products.get(position).getpSellingPrice());
                        CartActivity.textView_totalPrice.setText(totalPrice + "");
                        CartActivity.textView_totalPriceWithDelevery.setText(totalPrice + deliveryFee + "");
                        notifyDataSetChanged();
                        holder.textView_quantityDecrease.setEnabled(true);
                    }
                }
            });

            holder.textView_quantityIncrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here it is the minus button that is held disabled, so a decrement cannot run
                    // partway through an increment; it is re-enabled whether or not the stock
                    // allowed the step.
                    holder.textView_quantityDecrease.setEnabled(false);
                    // Stepping up stops at the stock count: with stockCount 3, quantities 1 and 2
                    // can go up, and 3 stays at 3.
                    if (holder.quantity < holder.stockCount) {
                        Log.e(TAG, ": quantity increased before = " + holder.quantity);
                        holder.quantity++;
                        Log.e(TAG, ": quantity increased now = " + holder.quantity);
                        // Adds exactly one selling price, the mirror of a decrement step.
                        totalPrice = totalPrice + (products.get(position).getpSellingPrice());
                        pQuantity.set(position, holder.quantity);
                        products.get(position).quantity = holder.quantity;
                        mySQLiteDatabase.updateProduct(products.get(position), holder.quantity);
                        holder.textView_itemQuantity.setText(holder.quantity + "");
                        CartActivity.textView_totalPrice.setText(totalPrice + "");
                        CartActivity.textView_totalPriceWithDelevery.setText((totalPrice + deliveryFee) + "");
                        notifyDataSetChanged();
                    }
                    holder.textView_quantityDecrease.setEnabled(true);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Seeds the running total; the click handlers only apply deltas to it, so every displayed
     * total is relative to this value.
     */
    public void setTotalPrice(int price) {
        totalPrice = price;
    }

    /**
     * Returns the running total after all taps so far.
     */
    public int getTotalPrice() {
        return totalPrice;
    }

    /**
     * Holds one row's views plus its own quantity and cap, which the click handlers read and
     * change directly.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView_itemImage;
        TextView textView_itemName;
        TextView textView_itemPrice;
        TextView textView_itemQuantity;
        TextView textView_itemSeller;
        TextView textView_quantityDecrease;
        TextView textView_quantityIncrease;
        ImageView imageView_itemRemove;
        TextView textView_itemColor;
        private int quantity;
        int stockCount;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView_itemImage = itemView.findViewById(R.id.imageView_custom_cart_item_image);
            textView_itemName = itemView.findViewById(R.id.textView_custom_cart_item_title);
            textView_itemSeller = itemView.findViewById(R.id.textView_custom_cart_item_seller_info);
            textView_itemPrice = itemView.findViewById(R.id.textView_custom_cart_item_price);
            textView_itemQuantity = itemView.findViewById(R.id.textView_custom_cart_item_quantity);
            textView_quantityIncrease = itemView.findViewById(R.id.textView_custom_cart_quantity_plus);
            textView_quantityDecrease = itemView.findViewById(R.id.textView_custom_cart_quantity_minus);
            imageView_itemRemove = itemView.findViewById(R.id.imageView_custom_cart_remove_order);
            textView_itemColor = itemView.findViewById(R.id.textView_custom_cart_item_color);
            // Parses the layout's initial quantity text, so that text must be an integer or
            // construction throws NumberFormatException; onBindViewHolder overwrites the value.
            quantity = Integer.parseInt(textView_itemQuantity.getText().toString());
        }
    }
}
