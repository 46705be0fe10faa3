/*
 * Shows the summary of one order using values passed as intent extras. onCreate reads the extras,
 * binds the views in setupUiElements, fills in prices and text in setDataElementsToUI, optionally
 * swaps labels to Hindi resources, and then attaches listeners. That order matters because each
 * later step uses the view fields bound first. The title field is chosen during onCreate and
 * written to the visible heading in onResume. Tapping cancel puts a cancellation fragment over the
 * summary layout on the back stack. The back stack count then decides whether onResume restores
 * the summary title.
 */
package com.ij.shopcom.OrderScreens;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.ij.shopcom.HomeScreens.HomeScreenActivity;
import com.ij.shopcom.R;
import com.ij.shopcom.Structures.UserOrder;

public class OrderSummaryActivity extends AppCompatActivity {
    Toolbar toolbar ;
    ImageView imageView_toolbar_back,imageView_copy_order_number;
    TextView textView_title;
    TextView textView_order_number,tv_itemName,tv_sellerName,
            tv_itemShortDescription,tv_selling_price,tv_mrp_price,tv_discount,
            tv_deliveryFee,tv_totalPayable_amount,textView_orderAddress,textView_cancel_order,
            tv_deliveryPartner;

    TextView tv_orderStatus;
    UserOrder userOrder;
    /**
     * Heading text chosen in onCreate, either the Hindi resource or the English literal. It is
     * only shown when onResume copies it into textView_title.
     */
    String title ;
    /**
     * Filled from the launching intent's extras in onCreate and read by setDataElementsToUI and
     * changeUiToHindi. The two prices are whole rupee amounts read with getInt, which yields 0 for
     * a missing key.
     */
    String orderNo,productName,sellerId,specs,address;
    int productSellingPrice,productMRP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_order_summary);

        // The extra keys must match the ones the launching screen puts. Each value lands in a
        // field that the following calls read.
        Bundle bundle = getIntent().getExtras();
        orderNo = bundle.getString("orderNumber");
        productName = bundle.getString("orderProductName");
        sellerId = bundle.getString("orderProductSellerID");
        productSellingPrice = bundle.getInt("orderProductSellingPrice");
        productMRP = bundle.getInt("orderProductMRP");
        specs = bundle.getString("orderProductSpecs");
        address= bundle.getString("orderAddress");
        // setupUiElements must run first, because the next call, changeUiToHindi and
        // setupListeners all dereference the view fields it assigns.
        setupUiElements();
        setDataElementsToUI();

        // The toolbar's own title is blanked. The visible heading is the separate textView_title,
        // which onResume fills.
        toolbar.setTitle("");
        // In Hindi mode, the order-number text already built by setDataElementsToUI is overwritten
        // with the Hindi prefix plus orderNo. The delivery-partner label is also replaced before
        // the append below.
        if(HomeScreenActivity.isHindi)
        {
            changeUiToHindi();
        }
      else
        title = "Order Summary";

        // Runs after any Hindi relabelling, so the fixed partner name follows whichever label is
        // currently shown.
        tv_deliveryPartner.append(" "+ "Delivery wala");

        setupListeners();

    }


    private void setupUiElements() {
        toolbar = findViewById(R.id.toolbar_order_summary);
        imageView_toolbar_back  = findViewById(R.id.imageView_toolbar_back_button_order_sumamry);
        textView_title = findViewById(R.id.text_view_orderSummary_toolbar_title);
        textView_order_number = findViewById(R.id.textView_order_summary_order_number);
        imageView_copy_order_number = findViewById(R.id.textView_order_summary_order_number_copy);
        tv_itemName = findViewById(R.id.textView_order_summary_order_name);
        tv_sellerName = findViewById(R.id.textView_order_summary_order_seller_info);
        tv_itemShortDescription = findViewById(R.id.textView_order_summary_order_description);
        tv_selling_price = findViewById(R.id.textView_order_summary_order_price);
        tv_mrp_price = findViewById(R.id.textView_order_summary_mrp_price);
        tv_discount = findViewById(R.id.textView_order_summary_discount_price);
        tv_deliveryFee = findViewById(R.id.textView_order_summary_delivery_price);
        tv_totalPayable_amount = findViewById(R.id.textView_order_summary_total_payable_price);
        textView_orderAddress = findViewById(R.id.textView_order_summary_orderAddress);
        textView_cancel_order = findViewById(R.id.textView_order_summary_cancel_order);
        tv_deliveryPartner = findViewById(R.id.textView_order_summary_deliveryPartner);

    }

    /**
     * Looks up caption views that only this method touches and replaces each caption with its
     * Hindi string resource. It also stores the Hindi heading in title for onResume.
     */
    private void changeUiToHindi() {
        Resources res = getResources();

      TextView price_details =  findViewById(R.id.textView_order_summary_price_details);
       TextView mrp =  findViewById(R.id.textView_order_summary_mrp);
       TextView discount =  findViewById(R.id.textView_order_summary_discount);
       TextView deliverFee =  findViewById(R.id.textView_order_summary_delivery);
        TextView totalPayable =  findViewById(R.id.textView_order_summary_total_payable);
       TextView orderAddress =  findViewById(R.id.textView_order_summary_my_address);
      TextView deliveryDetails =  findViewById(R.id.textView_order_summary_delivery_details);



       title = res.getString(R.string.order_summary_title_hi);
       textView_order_number.setText(res.getString(R.string.order_summary_orderNo_hi)+orderNo);
       textView_cancel_order.setText(res.getString(R.string.order_summary_cancelOrder_hi));
       price_details.setText(res.getString(R.string.order_summary_priceDetails_hi));
       mrp.setText(res.getString(R.string.order_summary_mrp_hi));
        discount.setText(res.getString(R.string.order_summary_discount_hi));
       deliverFee.setText(res.getString(R.string.order_summary_deliveryFee_hi));
        totalPayable.setText(res.getString(R.string.order_summary_totalPayable_hi));
        tv_deliveryPartner.setText(res.getString(R.string.order_summary_deliveryPartner_hi));
        orderAddress.setText(res.getString(R.string.order_summary_addressDetails_hi));
        deliveryDetails.setText(res.getString(R.string.order_summary_deliveryDetails_hi));
    }


    private void setDataElementsToUI() {
        // Appended rather than set, so the number follows the label text the layout already holds.
        // The copy listener later splits this combined text on colons.
        textView_order_number.append(""+orderNo);

        tv_itemName.setText(""+productName);

        tv_sellerName.setText(""+ sellerId);

        tv_selling_price.setText("₹ "+productSellingPrice);

        tv_mrp_price.setText("₹ "+productMRP);
        // Shows the discount as a rupee difference, not a percentage: MRP 799 and selling price
        // 499 display - ₹ 300.
        tv_discount.setText("- ₹ "+(productMRP-productSellingPrice));

        // The delivery fee is a fixed 15 here and again in the total below, so the two must change
        // together.
        tv_deliveryFee.setText("+ ₹ "+15);

        // The total adds the fee to the selling price only: 499 + 15 displays ₹ 514.
        int totalPayable = productSellingPrice+15;
        tv_totalPayable_amount.setText("₹ "+totalPayable);

        tv_itemShortDescription.setText(""+specs);

        textView_orderAddress.setText(""+address);
    }

    private void setupListeners() {
        textView_cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replacing layout_order_summary and adding the change to the back stack lets back
                // pop the fragment to reveal the summary again. The back stack entry also makes
                // onResume skip resetting the title.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.fade_in,R.anim.fade_out,R.anim.fade_in,R.anim.fade_out);
                transaction.replace(R.id.layout_order_summary,new CancelationDetailsFragment());
                transaction.addToBackStack("orderSummary");
                // The heading is switched before commit so the cancellation title matches the
                // language mode.
                if(HomeScreenActivity.isHindi)
                    textView_title.setText(getResources().getString(R.string.order_cancelation_toolbar_title_hi));
                else
                    textView_title.setText(getResources().getString(R.string.order_cancelation_toolbar_title));

                transaction.commit();
            }
        });

        imageView_copy_order_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the second piece of the displayed text split on colons, leading space
                // included: "Order No: 123" gives " 123".
                String order = textView_order_number.getText().toString();
                String[] orderArr = order.split(":");
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", orderArr[1]);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(OrderSummaryActivity.this,"copied",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on every resume, unless the cancellation screen is shown over the summary.
        if(getSupportFragmentManager().getBackStackEntryCount() == 0)
            textView_title.setText(""+title);
        // Runs on every resume, so the action bar, the transparent system bars, the gradient
        // background and the back-arrow listener are reapplied each time the screen returns.
        setSupportActionBar(toolbar);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        window.setNavigationBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        window.setBackgroundDrawableResource(R.drawable.gradient_status_toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        // getSupportActionBar returns the toolbar just installed by setSupportActionBar above.
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_status_toolbar));
        imageView_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar arrow through onBackPressed. This pops the cancellation
                // fragment first if one is on the back stack; otherwise it finishes the activity.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
