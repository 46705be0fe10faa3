/*
 * Lists the user's past orders: each row shows an order's image, number, date, product name,
 * price, status and payment type, taken from a UserOrder. Tapping a row's card starts
 * OrderSummaryActivity and passes it the order's fields one by one as intent extras, not the
 * UserOrder object.
 */
package com.ij.shopcom.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ij.shopcom.OrderScreens.OrderSummaryActivity;
import com.ij.shopcom.R;
import com.ij.shopcom.Structures.UserOrder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyOrdersListAdapter extends RecyclerView.Adapter<MyOrdersListAdapter.ViewHolder> {

    /**
     * Rows in display order; this is the caller's list object, so outside changes to it show after
     * a notifyDataSetChanged.
     */
    ArrayList<UserOrder> orders;
    Activity activity;

    public MyOrdersListAdapter(Activity activity, ArrayList<UserOrder> orders) {
        this.activity = activity;
        this.orders = orders;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_layout_profile_page_my_orders, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Image sources are tried in order: a URL loaded with Picasso, then embedded bytes, then a
        // drawable id. With none, the view is cleared, so a reused row shows no other order's image.
        if (orders.get(position).cartProduct.pImageURL != null) {
            // Picasso loads in the background and puts the image into the view when it arrives.
            Picasso.with(activity).load(orders.get(position).cartProduct.pImageURL).into(holder.imageView);
        } else if (orders.get(position).cartProduct.pImageByte != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(orders.get(position).cartProduct.pImageByte, 0, orders.get(position).cartProduct.pImageByte.length);
            holder.imageView.setImageBitmap(bitmap);
        } else if (orders.get(position).cartProduct.pImage != null) {
            holder.imageView.setImageResource(orders.get(position).cartProduct.pImage);
        } else {
            holder.imageView.setImageDrawable(null);
        }
        holder.tv_orderNo.setText("Order no: " + orders.get(position).getOrderNo());
        // Concatenating with "" turns dateTime into text; a null value shows as the word null.
        holder.tv_orderDate.setText(orders.get(position).dateTime + "");
        holder.tv_itemName.setText(orders.get(position).cartProduct.pName);
        // The price line is a currency sign, a space, then the selling price.
        holder.tv_itemPrice.setText("\u20B9 " + orders.get(position).cartProduct.getpSellingPrice());
        holder.tv_status.setText(orders.get(position).status);
        holder.tv_paymentType.setText(orders.get(position).paymentType);
        // position is fixed at bind time; this adapter never changes orders, so the position still
        // points to this row's order when tapped.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each extra copies one field of the tapped order under its own key, so the
                // summary screen gets values rather than the order itself.
                Intent intent = new Intent(activity, OrderSummaryActivity.class);
                intent.putExtra("PID", orders.get(position).cartProduct.product_id);
                intent.putExtra("orderNumber", orders.get(position).getOrderNo());
                intent.putExtra("orderPaymentType", orders.get(position).paymentType);
                intent.putExtra("orderProductName", orders.get(position).cartProduct.pName);
                intent.putExtra("orderProductSellerID", orders.get(position).cartProduct.pSellerId);
                intent.putExtra("orderProductSellingPrice", orders.get(position).cartProduct.getpSellingPrice());
                intent.putExtra("orderProductMRP", orders.get(position).cartProduct.getpMRP());
                intent.putExtra("orderProductSpecs", orders.get(position).cartProduct.spec);
                intent.putExtra("orderAddress", orders.get(position).address);

                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Looks up the row's views once, when the row is created, so binding only has to set content.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView tv_orderNo;
        TextView tv_orderDate;
        TextView tv_itemName;
        TextView tv_itemPrice;
        TextView tv_paymentType;
        TextView tv_status;
        CardView cardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView_custom_layout_myOrders_order_image);
            tv_orderNo = itemView.findViewById(R.id.textView_custom_layout_myOrders_order_number);
            tv_orderDate = itemView.findViewById(R.id.textView_custom_layout_myOrders_order_date);
            tv_itemName = itemView.findViewById(R.id.textView_custom_layout_myOrders_order_name);
            tv_itemPrice = itemView.findViewById(R.id.textView_custom_layout_myOrders_order_price);
            tv_paymentType = itemView.findViewById(R.id.textView_custom_layout_myOrders_order_payment_type);
            tv_status = itemView.findViewById(R.id.textView_custom_layout_myOrders_order_status);
            cardView = itemView.findViewById(R.id.card_view_myOrders);
        }
    }
}
