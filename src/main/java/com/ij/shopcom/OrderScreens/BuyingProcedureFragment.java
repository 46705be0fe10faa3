package com.ij.shopcom.OrderScreens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ij.shopcom.HomeScreens.AddressManageFragment;
import com.ij.shopcom.HomeScreens.HomeScreenActivity;
import com.ij.shopcom.HomeScreens.ProfileEditFragment;
import com.ij.shopcom.MySQLiteDatabase;
import com.ij.shopcom.R;
import com.ij.shopcom.Structures.CartProduct;
import com.ij.shopcom.Structures.Product;
import com.ij.shopcom.Structures.UserOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Checkout: what is bought and the amount, the delivery address and the payment type. Built from
 * the cart (its lines, quantities and total) or from one product of a description screen (its
 * specs, quantity and group price). The "buttonName" argument is "buy" or "groupBuy".
 */
public class BuyingProcedureFragment extends Fragment {
    TextView textView_items, textView_itemsPrice, textView_deliveryFee, textView_totalPayable,
            textView_address, textView_changeAddress, textView_placeOrder;
    RadioGroup radioGroup_paymentType;

    // cart path
    ArrayList<CartProduct> cartProducts;
    ArrayList<Integer> pQuantity;
    int totalPrice;

    // one product path
    Product product;
    String[] specs;
    int quantity, groupBuyPrice;

    String buttonName;
    int deliveryFee = 25;
    String deliveryAddress;

    public BuyingProcedureFragment(ArrayList<CartProduct> cartProducts, ArrayList<Integer> pQuantity, int totalPrice) {
        this.cartProducts = cartProducts;
        this.pQuantity = pQuantity;
        this.totalPrice = totalPrice;
    }

    /**
     * specs[0] is the category, the rest are the chosen specs.
     */
    public BuyingProcedureFragment(Product product, String[] specs, int quantity, int groupBuyPrice) {
        this.product = product;
        this.specs = specs;
        this.quantity = quantity;
        this.groupBuyPrice = groupBuyPrice;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buying_procedure, container, false);
        textView_items = view.findViewById(R.id.textView_buying_procedure_items);
        textView_itemsPrice = view.findViewById(R.id.textView_buying_procedure_items_price);
        textView_deliveryFee = view.findViewById(R.id.textView_buying_procedure_delivery_fee);
        textView_totalPayable = view.findViewById(R.id.textView_buying_procedure_total_payable);
        textView_address = view.findViewById(R.id.textView_buying_procedure_address);
        textView_changeAddress = view.findViewById(R.id.textView_buying_procedure_change_address);
        radioGroup_paymentType = view.findViewById(R.id.radioGroup_buying_procedure_payment_type);
        textView_placeOrder = view.findViewById(R.id.textView_buying_procedure_place_order);

        buttonName = getArguments().getString("buttonName");

        // what is bought, one line each
        String items = "";
        if (cartProducts != null) {
            for (int i = 0; i < cartProducts.size(); i++) {
                items += cartProducts.get(i).pName + " (" + specsOf(cartProducts.get(i).product_id.split(":")) + ") x " + pQuantity.get(i) + "\n";
            }
        } else {
            totalPrice = getUnitPrice() * quantity;
            items = product.pName + " (" + specsOf(specs) + ") x " + quantity;
        }
        textView_items.setText(items.trim());
        textView_itemsPrice.setText("₹ " + totalPrice);
        textView_deliveryFee.setText("+ ₹ " + deliveryFee);
        textView_totalPayable.setText("₹ " + (totalPrice + deliveryFee));

        textView_changeAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address page opens in this screen's own container; back returns here.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(getId(), new AddressManageFragment(getId()));
                transaction.addToBackStack("manageAddress");
                transaction.commit();
            }
        });

        textView_placeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeOrder();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on return from the address page, where one may have been chosen or added.
        deliveryAddress = getDeliveryAddress();
        if (deliveryAddress.equals(""))
            textView_address.setText("No address saved, please add one");
        else
            textView_address.setText(deliveryAddress);
    }

    /**
     * The address chosen on the address page, else the first saved one, else "". A saved entry
     * "name#flat\nlocality\npin\ncity\nmobile" is shown and stored with the name on its own line.
     */
    private String getDeliveryAddress() {
        String address = ProfileEditFragment.selectedAddress;
        if (address.equals("")) {
            String savedAddresses = getActivity().getSharedPreferences("UserDetails", Context.MODE_PRIVATE).getString("userSavedAddresses", "");
            address = savedAddresses.split(";")[0];
        }
        return address.replace("#", "\n");
    }

    private int getUnitPrice() {
        if (buttonName.equals("groupBuy"))
            return groupBuyPrice;
        return product.getpSellingPrice();
    }

    /**
     * The specs after the first entry, non-empty ones joined with ", ", as the orders table
     * stores them.
     */
    private String specsOf(String[] spec) {
        String pSpecs = "";
        for (int i = 1; i < spec.length; i++) {
            if (!spec[i].equals("")) {
                pSpecs += (pSpecs.equals("") ? "" : ", ") + spec[i];
            }
        }
        return pSpecs;
    }

    private void placeOrder() {
        if (deliveryAddress.equals("")) {
            Toast.makeText(getActivity(), "please add a delivery address", Toast.LENGTH_SHORT).show();
            return;
        }

        String orderNo = "OD" + System.currentTimeMillis();
        String status = "Ordered";
        String paymentType = radioGroup_paymentType.getCheckedRadioButtonId() == R.id.radioButton_buying_procedure_online ? "Online" : "Cash on delivery";
        String dateTime = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date());
        int paidAmount = totalPrice + deliveryFee;

        MySQLiteDatabase mySQLiteDatabase = new MySQLiteDatabase(getActivity());
        ArrayList<UserOrder> orders = new ArrayList<>();
        if (cartProducts != null) {
            for (int i = 0; i < cartProducts.size(); i++) {
                CartProduct cartProduct = cartProducts.get(i);
                // The cart line's id carries its specs: "p7:c2:u1:w3".
                String[] spec = cartProduct.product_id.split(":");
                mySQLiteDatabase.addProdutToMyOrders(cartProduct, pQuantity.get(i), spec, orderNo, status, paymentType, dateTime, deliveryAddress);
                orders.add(new UserOrder(orderNo, new CartProduct(cartProduct.pName, cartProduct.product_id, cartProduct.pSellerId, cartProduct.getpMRP() + "", cartProduct.getpSellingPrice() + "", cartProduct.pImageByte, pQuantity.get(i), cartProduct.category, specsOf(spec)), status, paymentType, dateTime, deliveryAddress));
            }

            // the cart is bought: empty it
            mySQLiteDatabase.removeAllProductsFromCart();
            HomeScreenActivity.cartProducts.clear();
            HomeScreenActivity.pQuantity.clear();
            HomeScreenActivity.cartItemsCount = 0;
            HomeScreenActivity.textView_cartItemCount.setText("0");
            getActivity().getSharedPreferences("UserDetails", Context.MODE_PRIVATE).edit().putInt("cartItemsCount", 0).apply();
        } else {
            mySQLiteDatabase.addProdutToMyOrders(product, quantity, specs, orderNo, status, paymentType, dateTime, deliveryAddress);
            orders.add(new UserOrder(orderNo, new CartProduct(product, quantity, specs[0], specsOf(specs)), status, paymentType, dateTime, deliveryAddress));
        }
        mySQLiteDatabase.close();

        // ProfilePageFragment fills an empty list from the orders table, new orders included, so
        // they are only added to a list that is already filled.
        if (HomeScreenActivity.myOrders.size() != 0) {
            for (int i = 0; i < orders.size(); i++) {
                HomeScreenActivity.myOrders.add(0, orders.get(i));
            }
        }

        Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("paidAmount", paidAmount + "");
        startActivity(intent);

        // The emptied cart screen closes; a product's buying screen goes back to the product.
        if (cartProducts != null)
            getActivity().finish();
        else
            getFragmentManager().popBackStack();
    }
}
