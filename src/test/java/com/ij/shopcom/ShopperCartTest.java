/*
 * Robolectric tests of the shopper's cart path: choosing specs on the description screens, add to
 * cart, buy now and group buy, screen recreation, and the cart screen's quantities, totals and
 * removal. They also cover the discount, badge and stock rules. Each cart check compares records
 * that must agree: the static HomeScreenActivity fields such as cartProducts, pQuantity and
 * cartItemsCount, the rows of the MySQLiteDatabase table read by cartRows, and the cartItemsCount
 * value saved in the UserDetails preferences. Navigation helpers come from ShopperBrowseTest,
 * while open, pick and click add the description-screen steps. setUp fixes stock at 5, which is
 * the cap behind every refusal below.
 */
package com.ij.shopcom;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.HashBiMap;
import com.ij.shopcom.Adapters.MyCartListAdapter;
import com.ij.shopcom.Categories.HomeDealsFragment;
import com.ij.shopcom.Categories.ListOfItemsFragment;
import com.ij.shopcom.HomeScreens.HomeScreenActivity;
import com.ij.shopcom.OrderScreens.BuyingProcedureFragment;
import com.ij.shopcom.OrderScreens.CartActivity;
import com.ij.shopcom.Structures.Product;
import com.ij.shopcom.Structures.ProductStock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static com.ij.shopcom.ShopperBrowseTest.drain;
import static com.ij.shopcom.ShopperBrowseTest.home;
import static com.ij.shopcom.ShopperBrowseTest.row;
import static com.ij.shopcom.ShopperBrowseTest.shown;
import static com.ij.shopcom.ShopperBrowseTest.shows;
import static com.ij.shopcom.ShopperBrowseTest.tab;
import static com.ij.shopcom.ShopperBrowseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopperCartTest {
    /**
     * Ids on the beauty description screen, which kitchen rows also open: the unit, colour and
     * weight option lists, and the quantity plus, minus, number and add-to-cart controls.
     */
    static final int UNIT = R.id.recycler_view_cosmetic_selectUnit, COLOR = R.id.recycler_view_cosmetic_selectColor,
            WEIGHT = R.id.recycler_view_cosmetic_selectWeight, PLUS = R.id.textView_fragment_beauty_and_cosmetics_layout_quantity_plus,
            MINUS = R.id.textView_fragment_beauty_and_cosmetics_layout_quantity_minus,
            QUANTITY = R.id.textView_fragment_beauty_and_cosmetics_layout_quantity_number,
            ADD = R.id.fab_beauty_and_cosmetics_layout_item_add_cart;

    /**
     * The test application's context, used to open the cart database and to read saved
     * preferences.
     */
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShopServer.startOnce();
        HomeScreenActivity.isHindi = false;
        HomeScreenActivity.stock = 5;
    }

    /** Opens the list row of a category tab: kitchen rows open the beauty description screen. */
    static View open(HomeScreenActivity activity, int tabId, int position) {
        // Waits until the static list has more than position items so the row exists; after the
        // tap it drains so the description screen's loads finish, then returns the root view of
        // the fragment in the outer container.
        tab(activity, tabId);
        TestSupport.waitFor(() -> ListOfItemsFragment.products.size() > position);
        row(ListOfItemsFragment.recyclerView, position).performClick();
        drain();
        return shown(activity, R.id.container_home_activity).getView();
    }

    static void pick(View screen, int listId, int position) {
        // An option is chosen by tapping the text inside its row, not the row view itself.
        row(screen.findViewById(listId), position).findViewById(R.id.textView_custom_layout_itemDescription_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View screen, int id, int times) {
        for (int i = 0; i < times; i++)
            screen.findViewById(id).performClick();
        // All the clicks run back to back, and the looper idles once after the last of them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String badge(Activity activity) {
        // Reads the toolbar cart badge from the activity's whole window.
        return text(activity.getWindow().getDecorView(), R.id.textView_home_toolbar_cart_count);
    }

    List<String> cartRows() {
        List<String> rows = new ArrayList<>();
        // Opens a fresh database helper and reads every record, and try-with-resources closes the
        // cursor; column 2 holds the line id with its specs and column 6 the quantity, which gives
        // strings such as "kh01:c1:u2:w3 x2".
        try (Cursor cursor = new MySQLiteDatabase(context).getRecord()) {
            while (cursor.moveToNext())
                rows.add(cursor.getString(2) + " x" + cursor.getInt(6));
        }
        return rows;
    }

    int savedCount() {
        // Returns -1 when the key was never saved, so an unsaved count is told apart from a saved
        // 0.
        return context.getSharedPreferences("UserDetails", Context.MODE_PRIVATE).getInt("cartItemsCount", -1);
    }

    // ---- description screens ----

    @Test
    public void descriptionAddsToCartOnceEverySpecIsChosen() {
        HomeScreenActivity activity = home();
        View screen = open(activity, R.id.navigation_kitchen, 0);
        assertEquals("Steel Kadai", text(screen, R.id.textView_beauty_and_cosmetics_layout_item_name));
        assertEquals("Free shipping", text(screen, R.id.textView_beauty_and_cosmetics_layout_item_shipping_description));
        assertEquals("₹ 899", text(screen, R.id.textView_description_buy_price));
        // The group-buy price of 849 sits below the single price of 899.
        assertEquals("₹ 849", text(screen, R.id.textView_description_group_buy_price));
        assertNotNull(((ImageView) screen.findViewById(R.id.imageView_beauty_and_cosmetics_layout_image)).getDrawable());
        // This kitchen item offers 4 unit options and 3 colour options.
        assertEquals(4, ((RecyclerView) screen.findViewById(UNIT)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) screen.findViewById(COLOR)).getAdapter().getItemCount());

        pick(screen, UNIT, 1);
        pick(screen, COLOR, 0);
        // With unit and colour picked but no weight, add shows a prompt and adds nothing, and buy
        // starts no activity.
        click(screen, ADD, 1);
        assertTrue(shows(activity.getWindow().getDecorView(), "Please select weight"));
        assertTrue(HomeScreenActivity.cartProducts.isEmpty());
        click(screen, R.id.linear_layout_buy_button, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());

        pick(screen, WEIGHT, 2);
        click(screen, PLUS, 1);
        // Options are picked by 0-based position and stored 1-based in the line id, in colour,
        // unit, weight order: colour 0, unit 1 and weight 2 give c1:u2:w3. One plus raises the
        // quantity from 1 to 2, and the badge, saved count and table row all show 2.
        click(screen, ADD, 1);
        assertEquals("kh01:c1:u2:w3", HomeScreenActivity.cartProducts.get(0).product_id);
        assertEquals(2, (int) HomeScreenActivity.pQuantity.get(0));
        assertEquals("2", badge(activity));
        assertEquals(2, savedCount());
        assertEquals(List.of("kh01:c1:u2:w3 x2"), cartRows());

        // a re-add adds to the line; one past the stock is refused; the table follows the line
        click(screen, ADD, 1);
        assertEquals(4, (int) HomeScreenActivity.pQuantity.get(0));
        assertEquals(List.of("kh01:c1:u2:w3 x4"), cartRows());
        // 4 + 2 = 6 exceeds the stock of 5, so a toast refuses the add and neither the line nor
        // the table changes.
        click(screen, ADD, 1);
        assertEquals("product stock size exceeded", ShadowToast.getTextOfLatestToast());
        assertEquals(4, (int) HomeScreenActivity.pQuantity.get(0));
        assertEquals(List.of("kh01:c1:u2:w3 x4"), cartRows());
        // another colour then takes the 2 still shown
        pick(screen, COLOR, 1);
        click(screen, ADD, 1);
        // A different colour gives a different line id, so the add creates a second row.
        assertEquals(List.of("kh01:c1:u2:w3 x4", "kh01:c2:u2:w3 x2"), cartRows());
    }

    @Test
    public void buyNowAddsAndOpensCart() {
        HomeScreenActivity activity = home();
        View screen = open(activity, R.id.navigation_accessories, 0);
        assertEquals("pName0", text(screen, R.id.textView_jewellery_and_accessories_layout_item_name));
        assertNotNull(((ImageView) screen.findViewById(R.id.imageView_jewellery_and_accessories_layout_image)).getDrawable());
        // Buy with no purity or weight picked starts nothing.
        click(screen, R.id.linear_layout_buy_button, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        pick(screen, R.id.recyclerView_jewellery_and_accessories_selectPurity, 0);
        pick(screen, R.id.recyclerView_jewellery_and_accessories_selectWeight, 1);
        // Accessory line ids put weight before purity: weight position 1 and purity position 0
        // give sid0:w2:u1. Buy now adds the shown quantity of 1 and then opens CartActivity.
        click(screen, R.id.linear_layout_buy_button, 1);

        assertEquals(List.of("sid0:w2:u1 x1"), cartRows());
        assertEquals("1", badge(activity));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), next.getComponent().getClassName());
        // Add on the same specs puts the shown 1 onto the existing line, making 2.
        click(screen, R.id.fab_jewellery_and_accessories_layout_item_add_cart, 1);
        assertEquals(List.of("sid0:w2:u1 x2"), cartRows());
        // 2 + 4 is refused; another weight then takes the 4 still shown
        click(screen, R.id.textView_fragment_jewellery_and_accessories_layout_quantity_plus, 3);
        click(screen, R.id.fab_jewellery_and_accessories_layout_item_add_cart, 1);
        pick(screen, R.id.recyclerView_jewellery_and_accessories_selectWeight, 2);
        click(screen, R.id.fab_jewellery_and_accessories_layout_item_add_cart, 1);
        assertEquals(List.of("sid0:w2:u1 x2", "sid0:w3:u1 x4"), cartRows());
    }

    @Test
    public void groupBuySharesThenAsksForLocationThenOpensBuying() {
        HomeScreenActivity activity = home();
        View screen = open(activity, R.id.navigation_accessories, 1);
        // Group buy with no purity picked shows a prompt and starts nothing.
        click(screen, R.id.linear_layout_group_buy_button, 1);
        assertTrue(shows(activity.getWindow().getDecorView(), "Please select purity"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        pick(screen, R.id.recyclerView_jewellery_and_accessories_selectPurity, 2);
        pick(screen, R.id.recyclerView_jewellery_and_accessories_selectWeight, 0);
        click(screen, R.id.linear_layout_group_buy_button, 1);
        // With the specs picked, group buy opens a chooser that wraps a SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // While fine location is not granted, an OK share result leads to a permission request
        // with code 100, and the buying screen does not open yet.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertTrue(List.of(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertFalse(shown(activity, R.id.container_home_activity) instanceof BuyingProcedureFragment);

        // Once fine location is granted, the same OK share result opens the buying screen in the
        // outer container.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(screen, R.id.linear_layout_group_buy_button, 1);
        chooser = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity, R.id.container_home_activity) instanceof BuyingProcedureFragment);
    }

    /** Group buy, with the share target answering cancelled as most do. */
    static void groupBuyCancelled(HomeScreenActivity activity, View screen) {
        // Callers grant fine location first; the test then checks that a cancelled share result
        // still opens the buying screen.
        click(screen, R.id.linear_layout_group_buy_button, 1);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity, R.id.container_home_activity) instanceof BuyingProcedureFragment);
    }

    @Test
    public void addAndGroupBuyGoOnBeforeTheImageArrivesAndWhenTheShareIsCancelled() {
        // Granting location up front keeps group buy from stopping at the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeScreenActivity activity = home();
        tab(activity, R.id.navigation_kitchen);
        // The first kitchen page must land before the hold starts, so the list itself is not held
        // back.
        TestSupport.waitFor(() -> !ListOfItemsFragment.products.isEmpty());
        // the image downloads wait behind this task until the end
        CountDownLatch image = TestSupport.holdBackTasks();
        try {
            // Only idle is used here, not drain, because drain waits on the serial executor and
            // would sit behind the held task until the latch is released.
            row(ListOfItemsFragment.recyclerView, 0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View screen = shown(activity, R.id.container_home_activity).getView();
            pick(screen, UNIT, 0);
            pick(screen, COLOR, 0);
            pick(screen, WEIGHT, 0);
            click(screen, ADD, 1);
            groupBuyCancelled(activity, screen);

            // The tab is switched by hand instead of with tab(), for the same reason, since tab()
            // drains.
            activity.findViewById(R.id.navigation_accessories).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            row(ListOfItemsFragment.recyclerView, 0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            screen = shown(activity, R.id.container_home_activity).getView();
            pick(screen, R.id.recyclerView_jewellery_and_accessories_selectPurity, 0);
            pick(screen, R.id.recyclerView_jewellery_and_accessories_selectWeight, 0);
            click(screen, R.id.fab_jewellery_and_accessories_layout_item_add_cart, 1);
            groupBuyCancelled(activity, screen);
        } finally {
            // The finally releases the held task even when an assertion fails, so later background
            // work is not stuck behind it.
            image.countDown();
        }
        drain();
        // Only the two add clicks put lines in the cart, each with quantity 1; the group buys add
        // nothing.
        assertEquals(List.of("kh01:c1:u1:w1 x1", "sid0:w1:u1 x1"), cartRows());
    }

    @Test
    public void descriptionScreensOutliveRecreation() {
        // Covers both the beauty screen, opened from the kitchen tab, and the accessory screen,
        // each in a fresh activity.
        for (int tabId : new int[]{R.id.navigation_kitchen, R.id.navigation_accessories}) {
            ActivityController<HomeScreenActivity> controller = Robolectric.buildActivity(HomeScreenActivity.class).setup();
            drain();
            open(controller.get(), tabId, 0);
            // the screen is made again from its saved product, then the home screen starts on its deals
            controller.recreate();
            drain();
            assertTrue(shown(controller.get(), R.id.layout_content_homescreen_activity) instanceof HomeDealsFragment);
        }
    }

    // ---- cart ----

    @Test
    public void cartShowsRowsTotalsAndChangesThem() {
        MySQLiteDatabase database = new MySQLiteDatabase(context);
        // Two lines are written straight to the database, 2 kadai at 899 and 1 face wash at 199;
        // among the constructor arguments the MRP comes before the price.
        database.addProduct(new Product("Steel Kadai", "kh01:c1:u1:w1", "Kitchen Seller 1", "", "", "", "", "", "1299", "899", "", ""), 2, "b");
        database.addProduct(new Product("Face Wash", "b01:c2:u1:w3", "Beauty Seller 1", "", "", "", "", "", "299", "199", "", ""), 1, "b");
        HomeScreenActivity home = home();
        // The toolbar cart icon starts CartActivity, and a real activity is then built from that
        // recorded intent.
        home.findViewById(R.id.imageView_home_toolbar_cart).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, next).setup().get();
        drain();
        RecyclerView list = cart.findViewById(R.id.recyclerView_activity_cart_mycart);
        View first = row(list, 0);
        assertEquals("Steel Kadai", text(first, R.id.textView_custom_cart_item_title));
        assertEquals("899", text(first, R.id.textView_custom_cart_item_price));
        assertEquals("2", text(first, R.id.textView_custom_cart_item_quantity));
        // The specs text lists the parts of the line id that follow the product id.
        assertEquals("specs: c1, u1, w1", text(first, R.id.textView_custom_cart_item_color));
        // The item total is 2 x 899 + 199 = 1997; the delivery total adds 25, giving 2022.
        assertTotals(cart, "1997", "2022");

        click(row(list, 1), R.id.textView_custom_cart_quantity_plus, 1);
        // Face wash raised to 2 gives 1798 + 398 = 2196, and kadai lowered to 1 gives 899 + 398 =
        // 1297; each delivery total is 25 more, and the table follows both changes.
        assertTotals(cart, "2196", "2221");
        click(row(list, 0), R.id.textView_custom_cart_quantity_minus, 1);
        assertTotals(cart, "1297", "1322");
        assertEquals(List.of("kh01:c1:u1:w1 x1", "b01:c2:u1:w3 x2"), cartRows());

        // With no active network, ordering shows the no-internet message and puts no fragment in
        // the cart container.
        shadowOf((ConnectivityManager) cart.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(cart.getWindow().getDecorView(), R.id.textView_activity_cart_buy_order, 1);
        assertTrue(shows(cart.getWindow().getDecorView(), "No Internet, please connect and try again"));
        assertNull(shown(cart, R.id.container_cart));

        // minus at 1 asks; Confirm removes that line alone, Cancel keeps it at 1
        removeByMinus(row(list, 0), DialogInterface.BUTTON_POSITIVE);
        // Removing the kadai leaves 2 face wash: 398, or 423 with delivery.
        assertTotals(cart, "398", "423");
        assertEquals("2", text(row(list, 0), R.id.textView_custom_cart_item_quantity));
        assertEquals(List.of("b01:c2:u1:w3 x2"), cartRows());
        click(row(list, 0), R.id.textView_custom_cart_quantity_minus, 1);
        removeByMinus(row(list, 0), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("1", text(row(list, 0), R.id.textView_custom_cart_item_quantity));
        assertEquals(List.of("b01:c2:u1:w3 x1"), cartRows());
        removeByMinus(row(list, 0), DialogInterface.BUTTON_POSITIVE);
        // Removing the last line shows the empty-cart view and sets both the static count and the
        // saved count to 0.
        assertTrue(shows(cart.getWindow().getDecorView(), "Your cart is empty"));
        assertNotNull(cart.findViewById(R.id.textView_empty_cart_addItems));
        assertTrue(cartRows().isEmpty());
        assertEquals(0, HomeScreenActivity.cartItemsCount);
        assertEquals(0, savedCount());
    }

    /**
     * Taps minus on a line at quantity 1 and answers the dialog it opens with the given button.
     */
    static void removeByMinus(View line, int answer) {
        click(line, R.id.textView_custom_cart_quantity_minus, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(answer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the item total and the total with delivery shown on the cart screen.
     */
    static void assertTotals(Activity cart, String price, String withDelivery) {
        assertEquals(price, text(cart.getWindow().getDecorView(), R.id.textView_activity_cart_order_price_numeric));
        assertEquals(withDelivery, text(cart.getWindow().getDecorView(), R.id.textView_activity_cart_order_delivery_total_price_numeric));
    }

    @Test
    public void cartRowsShowTheirOwnImageAndComeFromProductsToo() {
        MySQLiteDatabase database = new MySQLiteDatabase(context);
        // Only the first line is stored with image bytes.
        database.addProduct(new Product("Steel Kadai", "kh01:c1", "Kitchen Seller 1", "", "", "", "", "", "1299", "899", "", "", png()), 1, "b");
        database.addProduct(new Product("Face Wash", "b01:c2", "Beauty Seller 1", "", "", "", "", "", "299", "199", "", ""), 1, "b");
        HomeScreenActivity home = home();
        home.findViewById(R.id.imageView_home_toolbar_cart).performClick();
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        drain();
        RecyclerView list = cart.findViewById(R.id.recyclerView_activity_cart_mycart);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        ImageView image = holder.itemView.findViewById(R.id.imageView_custom_cart_item_image);
        assertNotNull(image.getDrawable());
        // the row reused for the line without an image shows none
        list.getAdapter().bindViewHolder(holder, 1);
        assertNull(image.getDrawable());

        Product tint = new Product("Lip Tint", "p7:Red", "seller9", "", "", "", "", "", "999", "450", "", "");
        // An adapter given a product list and a quantity list directly, without the database,
        // still shows the title and the quantity 2 from those lists.
        list.setAdapter(new MyCartListAdapter(cart, new ArrayList<>(List.of(tint)), new ArrayList<>(List.of(2)),
                HomeScreenActivity.stocks, HashBiMap.create()));
        View line = row(list, 0);
        assertEquals("Lip Tint", text(line, R.id.textView_custom_cart_item_title));
        assertEquals("2", text(line, R.id.textView_custom_cart_item_quantity));
    }

    static byte[] png() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes a 4 by 4 bitmap as PNG bytes; PNG is lossless, so the quality argument of 100
        // has no effect.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    // ---- rules ----

    @Test
    public void discountIsWholePercentOffMrp() {
        // The discount is cut down to a whole percent of the MRP: (1299 - 899) / 1299 is about
        // 30.8 %, giving 30 rather than 31; (999 - 799) / 999 is about 20.02 %, giving 20; equal
        // prices give 0.
        assertEquals(30, new Product("n", "i", "s", "", "", "", "", "", "1299", "899", "", "").pDiscount);
        assertEquals(20, new Product("n", "i", "s", "", "", "", "", "", "999", "799", "", "").pDiscount);
        assertEquals(0, new Product("n", "i", "s", "", "", "", "", "", "539", "539", "", "").pDiscount);
    }

    @Test
    public void badgeCountsUpToNineThenShowsPlus() {
        // A saved count of 7 is shown unchanged when home opens.
        context.getSharedPreferences("UserDetails", Context.MODE_PRIVATE).edit().putInt("cartItemsCount", 7).commit();
        HomeScreenActivity activity = home();
        assertEquals("7", badge(activity));
        View screen = open(activity, R.id.navigation_kitchen, 1);
        pick(screen, UNIT, 0);
        pick(screen, COLOR, 0);
        pick(screen, WEIGHT, 0);
        click(screen, PLUS, 1);
        click(screen, ADD, 1);
        // Quantity 2 on kitchen row 1 takes the count from 7 to 9.
        assertEquals("9", badge(activity));

        pick(screen, COLOR, 1);
        click(screen, ADD, 1);
        // Another colour at quantity 2 makes a second line; the badge then reads 9+, while the
        // static and saved counts are asserted at 9 and both lines are held.
        assertEquals("9+", badge(activity));
        assertEquals(9, HomeScreenActivity.cartItemsCount);
        assertEquals(9, savedCount());
        assertEquals(2, HomeScreenActivity.cartProducts.size());
    }

    @Test
    public void quantitiesStayWithinStock() {
        HomeScreenActivity activity = home();
        View screen = open(activity, R.id.navigation_kitchen, 0);
        // Minus at 1 stays at 1, and six plus clicks stop at the stock of 5.
        click(screen, MINUS, 1);
        assertEquals("1", text(screen, QUANTITY));
        click(screen, PLUS, 6);
        assertEquals("5", text(screen, QUANTITY));
        pick(screen, UNIT, 0);
        pick(screen, COLOR, 0);
        pick(screen, WEIGHT, 0);
        click(screen, ADD, 1);
        // A second add of 5 would make 10, over the stock of 5, so it is refused.
        click(screen, ADD, 1);
        assertEquals("product stock size exceeded", ShadowToast.getTextOfLatestToast());
        assertEquals(5, (int) HomeScreenActivity.pQuantity.get(0));

        activity.findViewById(R.id.imageView_home_toolbar_cart).performClick();
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        drain();
        View line = row(cart.findViewById(R.id.recyclerView_activity_cart_mycart), 0);
        // In the cart, plus at the stock limit keeps 5 and minus stays enabled; 5 x 899 = 4495, or
        // 4520 with delivery.
        click(line, R.id.textView_custom_cart_quantity_plus, 1);
        assertEquals("5", text(line, R.id.textView_custom_cart_item_quantity));
        assertTrue(line.findViewById(R.id.textView_custom_cart_quantity_minus).isEnabled());
        assertTotals(cart, "4495", "4520");
    }

    @Test
    public void stockSellsDownToItsLastUnit() {
        // deductFromStock returns the stock left: 5 - 2 = 3, then 3 - 3 = 0; asking for 1 from 0
        // returns -1 and leaves the count at 0.
        ProductStock stock = new ProductStock("sid0", 5);
        assertEquals(3, stock.deductFromStock(2));
        assertEquals(0, stock.deductFromStock(3));
        assertEquals(-1, stock.deductFromStock(1));
        assertEquals(0, stock.getStockCount());
    }
}
