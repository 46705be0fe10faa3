/*
 * Confirms a placed order. onCreate reads the last row of the local orders cursor into a
 * UserOrder, then reads the order number and paid amount from the intent extras. A missing order
 * number closes the screen with a toast; otherwise the labels are filled, in Hindi when
 * HomeScreenActivity.isHindi is set. The details button hands the stored order's fields to
 * OrderSummaryActivity. Back always returns result 502.
 */
package com.ij.shopcom.OrderScreens;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ij.shopcom.HomeScreens.HomeScreenActivity;
import com.ij.shopcom.MySQLiteDatabase;
import com.ij.shopcom.R;
import com.ij.shopcom.Structures.CartProduct;
import com.ij.shopcom.Structures.UserOrder;

public class OrderConfirmActivity extends AppCompatActivity {

    ImageView imageView_toobar_back;
    Toolbar toolbar;
    TextView textView_amount_paid;
    TextView textView_go_back;
    TextView textView_order_details;
    TextView textView_orderNo;
    String orderNo;
    int paidAmount;
    UserOrder order;
    MySQLiteDatabase mySQLiteDatabase;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mySQLiteDatabase = new MySQLiteDatabase(OrderConfirmActivity.this);
        // The last row in cursor order is taken as the order to show; with no rows, order stays
        // null.
        Cursor orders = mySQLiteDatabase.getMyOrders();

        if(orders.moveToLast()){
            // Column positions are fixed, so they must match the layout of the cursor from
            // getMyOrders; column 6 is not read.
            order = new UserOrder(orders.getString(11),
                    new CartProduct(orders.getString(1), orders.getString(2), orders.getString(3), orders.getString(4), orders.getString(5), orders.getBlob(7), orders.getInt(8), orders.getString(9), orders.getString(10)), orders.getString(12), orders.getString(13), orders.getString(14), orders.getString(15));
        }
        // The cursor is closed as soon as the single row is read.
        orders.close();

        setContentView(R.layout.container_order_confirmed);

        setupUiElements();

        paidAmount = -1;
        orderNo = "1";
        Bundle extras = getIntent().getExtras();
        // The activity must be started with extras, since getExtras is used directly.
        orderNo = extras.getString("orderNo", null);
        // The amount arrives as a String; a missing key parses "-1" to -1, and non-numeric text
        // throws NumberFormatException.
        paidAmount = Integer.parseInt(extras.getString("paidAmount", "-1"));


        if(orderNo==null){
            Toast.makeText(this, "order failed", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Runs before the appends because changeUiToHindi resets the label prefixes and the
        // appends then add the values, for example the Hindi amount label, then " ₹ ", then 250.
        if(HomeScreenActivity.isHindi){
            changeUiToHindi();
        }

        toolbar.setTitle("");

        textView_amount_paid.append(paidAmount+"");

        textView_orderNo.append(orderNo+"");

        textView_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        textView_order_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderConfirmActivity.this, OrderSummaryActivity.class);
                intent.putExtra("PID",  order.cartProduct.product_id);
                intent.putExtra("orderNumber", order.getOrderNo());
                intent.putExtra("orderPaymentType", order.paymentType);
                intent.putExtra("orderProductName", order.cartProduct.pName);
                intent.putExtra("orderProductSellerID", order.cartProduct.pSellerId);

                intent.putExtra("orderProductSellingPrice", order.cartProduct.getpSellingPrice());
                intent.putExtra("orderProductMRP", order.cartProduct.getpMRP());
                intent.putExtra("orderProductSpecs", order.cartProduct.spec);
                Log.e("orderConfirmActivity", "order spec are = "+ order.cartProduct.spec);
                intent.putExtra("orderAddress", order.address);

                // Starts the summary with request code 505 and then finishes, so back from the
                // summary does not return to this screen.
                startActivityForResult(intent, 505);
                finish();
            }
        });


    }

    private void setupUiElements() {
        toolbar = findViewById(R.id.toolbar_order_confirmed);
        imageView_toobar_back = findViewById(R.id.imageView_toolbar_back_button_order_confirmed);
        textView_amount_paid = findViewById(R.id.textView_order_confirmed_amount);
        textView_go_back = findViewById(R.id.textView_order_success_go_back);
        textView_order_details = findViewById(R.id.textView_order_success_order_details);
        textView_orderNo = findViewById(R.id.textView_order_success_order_number);
    }

    private void changeUiToHindi() {
        Resources resources = getResources();

        TextView tv_confirmed = findViewById(R.id.textView_order_success_confirmed);
        tv_confirmed.setText(resources.getString(R.string.order_confirmed_hi)+"");
        textView_amount_paid.setText(resources.getString(R.string.order_confirmed_amount_to_be_paid_hi) + " ₹ ");
        textView_go_back.setText(resources.getString(R.string.order_confirmed_go_back_hi)+"");
        textView_order_details.setText(resources.getString(R.string.order_confirmed_Order_details_hi)+"");
        textView_orderNo.setText(resources.getString(R.string.order_confirmed_orderNo_hi)+ " : ");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The toolbar is set as the action bar again on every resume.
        setSupportActionBar(toolbar);

        imageView_toobar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Every exit through back, the go-back text or the toolbar arrow reports code 502 with an
        // empty intent.
        setResult(502, intent);
        finish();
    }


}
