/*
 * Drives the shopper's order flow end to end under Robolectric. Cart lines and order rows are
 * written through MySQLiteDatabase, screens are opened with Robolectric.buildActivity and clicks,
 * and results are read back from views, started intents, result codes and the orders table. The
 * helpers chain the screens in the order the app opens them: cartWith reaches the buying screen,
 * confirmIntent feeds OrderConfirmActivity, summaryIntent takes the intent that screen starts, and
 * openCancellation builds OrderSummaryActivity from it. Tests share the UserDetails preferences,
 * the database and HomeScreenActivity's static lists, so reset calls TestSupport.resetShopper
 * before each test with pincode 400001 and city Sampletown.
 */
package com.ij.shopcom;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ij.shopcom.HomeScreens.AddAddressFragment;
import com.ij.shopcom.HomeScreens.AddressManageFragment;
import com.ij.shopcom.HomeScreens.HomeScreenActivity;
import com.ij.shopcom.OrderScreens.BuyingProcedureFragment;
import com.ij.shopcom.OrderScreens.CancelationDetailsFragment;
import com.ij.shopcom.OrderScreens.CartActivity;
import com.ij.shopcom.OrderScreens.OrderConfirmActivity;
import com.ij.shopcom.OrderScreens.OrderSummaryActivity;
import com.ij.shopcom.Structures.CartProduct;
import com.ij.shopcom.Structures.Product;
import com.ij.shopcom.Structures.UserOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopperOrderTest {
    /**
     * Saved-address layout the assertions rely on: the name, a '#', then flat, locality, pincode,
     * city and phone on separate lines. Stored lists end each entry with ';', and the buying and
     * order screens show an entry with '#' replaced by a newline.
     */
    static final String ADDRESS = "Alex#Flat 1\nMarket Rd\n400001\nSampletown\n9876543210";

    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        TestSupport.resetShopper("400001", "Sampletown");
    }

    /**
     * Only the id and the price vary between calls. The id carries specs after ':' separators, so
     * "p7:Red::M" ends up as the specs "Red, M" with the empty part dropped, as the checkout test
     * asserts.
     */
    static Product product(String id, String price) {
        return new Product("Lip Tint", id, "seller9", "", "", "", "", "", "999", price, "", "");
    }

    /**
     * These are the same preferences the screens read for userSavedAddresses. Writes use commit(),
     * which is synchronous, so they land before a screen reads them.
     */
    SharedPreferences prefs() {
        return context.getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
    }

    /** Cart lines stored as the description screens store them, then the cart opened from home. */
    CartActivity cartWith(Product... products) {
        // Each product goes into the cart table with quantity 2 and category "b". The cart is then
        // opened the way a user does, through the home toolbar icon, so CartActivity receives the
        // intent HomeScreenActivity builds.
        MySQLiteDatabase db = new MySQLiteDatabase(context);
        for (Product p : products) db.addProduct(p, 2, "b");
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        home.findViewById(R.id.imageView_home_toolbar_cart).performClick();
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TextView total = cart.findViewById(R.id.textView_activity_cart_order_delivery_total_price_numeric);
        // The total reads "0" until the cart lines are loaded, so this wait keeps the buy click
        // from running against an empty cart.
        TestSupport.waitFor(() -> !total.getText().toString().equals("0"));
        cart.findViewById(R.id.textView_activity_cart_buy_order).performClick();
        // The buy click commits a fragment transaction, and idling the main looper runs it before
        // the container is checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(cart.getSupportFragmentManager().findFragmentById(R.id.container_cart) instanceof BuyingProcedureFragment);
        return cart;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Counts the rows in the orders table and closes the cursor, so repeated calls do not leave
     * cursors open.
     */
    static int orderRows(Context context) {
        Cursor c = new MySQLiteDatabase(context).getMyOrders();
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void checkoutFromCartPlacesOrderAndEmptiesCart() {
        // One saved address followed by its ';' separator, so the buying screen has an address to
        // preselect.
        prefs().edit().putString("userSavedAddresses", ADDRESS + ";").commit();
        CartActivity cart = cartWith(product("p7:Red::M", "450"), product("p9:Gold", "300"));
        // A prior order is seeded into the static list so the test can check that new orders go in
        // ahead of it rather than after it.
        HomeScreenActivity.myOrders.add(new UserOrder("OD0", new CartProduct(product("p1", "100"), 1, "b", "x"), "Ordered", "Online", "", ""));

        // Two lines at quantity 2 give 2 × 450 + 2 × 300 = 1500. The screen shows 1525, which is
        // 25 above the line total, and the same 1525 travels to the confirmation screen as
        // paidAmount.
        assertEquals("₹ 1525", text(cart, R.id.textView_buying_procedure_total_payable));
        assertEquals(ADDRESS.replace("#", "\n"), text(cart, R.id.textView_buying_procedure_address));
        // Online is picked explicitly here; the no-address test shows that cash on delivery is the
        // default.
        cart.findViewById(R.id.radioButton_buying_procedure_online).performClick();
        cart.findViewById(R.id.textView_buying_procedure_place_order).performClick();

        Intent confirm = shadowOf(cart).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("1525", confirm.getStringExtra("paidAmount"));
        // One order row is written per cart line, in cart order. Column 10 holds the specs joined
        // with ", ", column 11 the order number, column 13 the payment mode and column 15 the
        // address with '#' turned into newlines.
        Cursor c = new MySQLiteDatabase(cart).getMyOrders();
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("Red, M", c.getString(10));
        assertEquals(confirm.getStringExtra("orderNo"), c.getString(11));
        assertEquals("Online", c.getString(13));
        assertEquals(ADDRESS.replace("#", "\n"), c.getString(15));
        c.moveToNext();
        assertEquals("Gold", c.getString(10));
        c.close();

        // Two new orders plus the seeded one make 3. The newest checkout order sits at index 0 and
        // the seeded OD0 ends last, at index 2.
        assertEquals(3, HomeScreenActivity.myOrders.size());
        assertEquals(confirm.getStringExtra("orderNo"), HomeScreenActivity.myOrders.get(0).getOrderNo());
        assertEquals("OD0", HomeScreenActivity.myOrders.get(2).getOrderNo());
        // Checkout clears the cart in three places (the static list, the cart table and the home
        // toolbar badge) and then finishes the cart screen.
        assertTrue(HomeScreenActivity.cartProducts.isEmpty());
        assertEquals(0, new MySQLiteDatabase(cart).getRecord().getCount());
        assertEquals("0", HomeScreenActivity.textView_cartItemCount.getText().toString());
        assertTrue(cart.isFinishing());
    }

    @Test
    public void checkoutWithoutAddressPlacesNothingUntilOneIsAdded() {
        // Without a saved address the buying screen shows a prompt, and place order only raises a
        // toast: no order row is written and no activity is started.
        CartActivity cart = cartWith(product("p7:Red", "450"));
        assertEquals("No address saved, please add one", text(cart, R.id.textView_buying_procedure_address));
        cart.findViewById(R.id.textView_buying_procedure_place_order).performClick();
        assertEquals("please add a delivery address", ShadowToast.getTextOfLatestToast());
        assertEquals(0, orderRows(cart));
        assertNull(shadowOf(cart).getNextStartedActivity());

        // The address flow runs inside the cart's own container: change address opens
        // AddressManageFragment, and new address then opens AddAddressFragment.
        cart.findViewById(R.id.textView_buying_procedure_change_address).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(cart.getSupportFragmentManager().findFragmentById(R.id.container_cart) instanceof AddressManageFragment);
        cart.findViewById(R.id.textView_manage_address_new_address).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(cart.getSupportFragmentManager().findFragmentById(R.id.container_cart) instanceof AddAddressFragment);
        ((TextView) cart.findViewById(R.id.textView_add_new_address_name)).setText("Robin");
        ((TextView) cart.findViewById(R.id.textView_add_new_address_number)).setText("9123456780");
        ((TextView) cart.findViewById(R.id.textView_add_new_address_pincode)).setText("400002");
        ((TextView) cart.findViewById(R.id.textView_add_new_address_city_state)).setText("Sampletown");
        // Flat and locality are left empty, so the saved entry has two empty lines between the
        // name and the pincode, as the text asserted below shows.
        cart.findViewById(R.id.textView_add_new_address_save_address).performClick();
        shadowOf(getMainLooper()).idle();
        // Back pops to the buying screen, which then shows the newly added address.
        cart.onBackPressed();
        shadowOf(getMainLooper()).idle();

        assertEquals("Robin\n\n\n400002\nSampletown\n9123456780", text(cart, R.id.textView_buying_procedure_address));
        // No payment choice was made, so cash on delivery stays checked and is stored as "Cash on
        // delivery" in column 13.
        assertTrue(((RadioButton) cart.findViewById(R.id.radioButton_buying_procedure_cash_on_delivery)).isChecked());
        cart.findViewById(R.id.textView_buying_procedure_place_order).performClick();
        Cursor c = new MySQLiteDatabase(cart).getMyOrders();
        assertTrue(c.moveToFirst());
        assertEquals("Cash on delivery", c.getString(13));
        c.close();
        assertEquals(OrderConfirmActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void orderSpecStringKeepsEverySpecIncludingTheLast() {
        MySQLiteDatabase db = new MySQLiteDatabase(context);
        // With a Product, the first element of the spec array becomes the category in column 9.
        // The remaining elements are joined with ", " and empty parts are skipped, so {b, Red, "",
        // M, 50ml} gives "Red, M, 50ml".
        db.addProdutToMyOrders(product("p3", "450"), 1, new String[]{"b", "Red", "", "M", "50ml"}, "OD1", "Ordered", "Online", "d", "a");
        db.addProdutToMyOrders(product("p4", "300"), 1, new String[]{"a", "Gold"}, "OD2", "Ordered", "Online", "d", "a");
        // With a CartProduct, the category comes from the cart product ("b") while the first split
        // part, the id p5, is skipped, so "p5:Blue::L" gives "Blue, L".
        db.addProdutToMyOrders(new CartProduct(product("p5:Blue::L", "200"), 1, "b", null), 1, "p5:Blue::L".split(":"), "OD3", "Ordered", "Online", "d", "a");
        // A spec array whose only spec is empty stores an empty string, and so does the
        // one-element split of "p8" below.
        db.addProdutToMyOrders(product("p6", "100"), 1, new String[]{"kh", ""}, "OD4", "Ordered", "Online", "d", "a");
        db.addProdutToMyOrders(new CartProduct(product("p8", "200"), 1, "b", null), 1, "p8".split(":"), "OD5", "Ordered", "Online", "d", "a");
        Cursor c = db.getMyOrders();
        String[] expected = {"Red, M, 50ml", "Gold", "Blue, L", "", ""};
        String[] categories = {"b", "a", "b", "kh", "b"};
        // The expected arrays follow insertion order, so row i is checked against the i-th insert.
        for (int i = 0; i < expected.length; i++) {
            c.moveToPosition(i);
            assertEquals(expected[i], c.getString(10));
            assertEquals(categories[i], c.getString(9));
        }
        c.close();
    }

    @Test
    public void upgradeRecreatesEmptyCartAndOrdersTables() {
        MySQLiteDatabase db = new MySQLiteDatabase(context);
        db.addProduct(product("p7:Red", "450"), 1, "b");
        db.addProdutToMyOrders(product("p3", "450"), 1, new String[]{"b", "Red"}, "OD1", "Ordered", "Online", "d", "a");
        // Calling onUpgrade directly from version 1 to 2 must leave both tables empty and still
        // usable; the final addProduct must return true on the recreated cart table.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertEquals(0, db.getRecord().getCount());
        assertEquals(0, orderRows(context));
        assertTrue(db.addProduct(product("p7:Red", "450"), 1, "b"));
    }

    /** An order row as checkout stores it, then the confirmation screen checkout opens. */
    Intent confirmIntent() {
        // Quantity 2 at price 450 with specs Red and M. The paidAmount extra of 925 is 2 × 450
        // plus the same 25 seen in the cart total, but the confirmation screen only displays the
        // extra.
        new MySQLiteDatabase(context).addProdutToMyOrders(new CartProduct(product("p7:Red:M", "450"), 2, "b", null), 2,
                "p7:Red:M".split(":"), "OD42", "Ordered", "Online", "01 Jan 2024, 10:00 AM", ADDRESS.replace("#", "\n"));
        return new Intent(context, OrderConfirmActivity.class).putExtra("orderNo", "OD42").putExtra("paidAmount", "925");
    }

    Intent summaryIntent() {
        // Opens the confirmation screen and follows its order-details link. The screen finishes
        // itself, and the intent it starts, which carries the order row's fields as extras, is
        // what OrderSummaryActivity is built from.
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, confirmIntent()).setup().get();
        confirm.findViewById(R.id.textView_order_success_order_details).performClick();
        assertTrue(confirm.isFinishing());
        return shadowOf(confirm).getNextStartedActivity();
    }

    @Test
    public void confirmationShowsOrderAndOpensItsSummary() {
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, confirmIntent()).setup().get();
        assertEquals("Amount to be paid ₹ 925", text(confirm, R.id.textView_order_confirmed_amount));
        assertEquals("Order No : OD42", text(confirm, R.id.textView_order_success_order_number));
        confirm.findViewById(R.id.textView_order_success_go_back).performClick();
        // Go back sets result code 502 on the confirmation activity.
        assertEquals(502, shadowOf(confirm).getResultCode());

        Intent summary = summaryIntent();
        assertEquals(OrderSummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals("OD42", summary.getStringExtra("orderNumber"));
        assertEquals("Red, M", summary.getStringExtra("orderProductSpecs"));
        // The selling price travels as an int extra, not as the stored string.
        assertEquals(450, summary.getIntExtra("orderProductSellingPrice", 0));
        assertEquals(ADDRESS.replace("#", "\n"), summary.getStringExtra("orderAddress"));
    }

    OrderSummaryActivity openCancellation() {
        OrderSummaryActivity summary = Robolectric.buildActivity(OrderSummaryActivity.class, summaryIntent()).setup().get();
        summary.findViewById(R.id.textView_order_summary_cancel_order).performClick();
        shadowOf(getMainLooper()).idle();
        // Cancellation replaces the summary content in layout_order_summary inside the same
        // activity, instead of opening a new screen.
        assertTrue(summary.getSupportFragmentManager().findFragmentById(R.id.layout_order_summary) instanceof CancelationDetailsFragment);
        return summary;
    }

    /**
     * setSelection scrolls the row into the list's children. Children are indexed from the first
     * visible position, so subtracting it turns an adapter index into a child index.
     */
    static void pickReason(Activity activity, int index) {
        ListView list = activity.findViewById(R.id.list_view_cancelation_details);
        list.setSelection(index);
        shadowOf(getMainLooper()).idle();
        list.getChildAt(index - list.getFirstVisiblePosition()).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void summaryCopiesOrderNumberAndCancelsWithAReason() {
        OrderSummaryActivity summary = Robolectric.buildActivity(OrderSummaryActivity.class, summaryIntent()).setup().get();
        assertEquals("Order Summary", text(summary, R.id.text_view_orderSummary_toolbar_title));
        assertEquals("Red, M", text(summary, R.id.textView_order_summary_order_description));
        // The summary total is 465 for the 450 selling price, 15 above it.
        assertEquals("₹ 465", text(summary, R.id.textView_order_summary_total_payable_price));
        summary.findViewById(R.id.textView_order_summary_order_number_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) summary.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("OD42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        summary = openCancellation();
        assertEquals("Cancel Order", text(summary, R.id.text_view_orderSummary_toolbar_title));
        // The first reason is a valid one. Cancel now opens a confirmation dialog, and only its OK
        // button sets result 506 and finishes the summary.
        pickReason(summary, 0);
        summary.findViewById(R.id.button_orderCancelDetails_cancelNow).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.text_view_order_cancelation_ok).performClick();
        assertEquals(506, shadowOf(summary).getResultCode());
        assertTrue(summary.isFinishing());
    }

    @Test
    public void summaryTitleFollowsTheScreenShown() {
        Intent intent = summaryIntent();
        // Both activities are built from the same intent so the test can check that the toolbar
        // title belongs to each activity instance.
        ActivityController<OrderSummaryActivity> first = Robolectric.buildActivity(OrderSummaryActivity.class, intent).setup();
        OrderSummaryActivity summary = first.get();
        summary.findViewById(R.id.textView_order_summary_cancel_order).performClick();
        shadowOf(getMainLooper()).idle();
        // Pausing and resuming must not reset the title while the cancellation fragment is shown.
        first.pause().resume();
        assertEquals("Cancel Order", text(summary, R.id.text_view_orderSummary_toolbar_title));

        OrderSummaryActivity second = Robolectric.buildActivity(OrderSummaryActivity.class, intent).setup().get();
        // Back on the first activity restores "Order Summary". The second activity's cancel click
        // then changes only its own title, so the title must not live in state shared between
        // instances.
        summary.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals("Order Summary", text(summary, R.id.text_view_orderSummary_toolbar_title));
        second.findViewById(R.id.textView_order_summary_cancel_order).performClick();
        assertEquals("Order Summary", text(summary, R.id.text_view_orderSummary_toolbar_title));
        assertEquals("Cancel Order", text(second, R.id.text_view_orderSummary_toolbar_title));
    }

    @Test
    public void cancellationNeedsAReasonOtherThanOther() {
        OrderSummaryActivity summary = openCancellation();
        // With no reason picked, the fragment shows "Please select an issue" in its own views
        // rather than in a dialog, which is why the shows helper searches the view tree.
        summary.findViewById(R.id.button_orderCancelDetails_cancelNow).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(shows(summary.getWindow().getDecorView(), "Please select an issue"));
        assertNull(ShadowDialog.getLatestDialog());

        String[] reasons = summary.getResources().getStringArray(R.array.order_cancel_issuesList);
        // The last entry of the reasons array is "other", ignoring case. Picking it still opens no
        // dialog and leaves the activity running.
        assertEquals("other", reasons[reasons.length - 1].toLowerCase());
        pickReason(summary, reasons.length - 1);
        summary.findViewById(R.id.button_orderCancelDetails_cancelNow).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(summary.isFinishing());
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string
     * exactly.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }
}
