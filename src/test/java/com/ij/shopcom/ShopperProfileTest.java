/*
 * Covers the shopper's profile side of HomeScreenActivity under Robolectric: the profile page, the
 * orders list, the influencer button, profile edit, saved addresses, the help FAQ and the Hindi
 * texts. Every test works on one activity held in home, reached through clicks on the bottom
 * navigation and toolbar. The helpers click, text, type and shown all read that field, so openHome
 * or a controller must set it first. reset fills the UserDetails preferences with a name, a phone
 * and one saved address after TestSupport.resetShopper, and click idles the looper so fragment
 * changes finish before assertions.
 */
package com.ij.shopcom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ij.shopcom.HomeScreens.AddAddressFragment;
import com.ij.shopcom.HomeScreens.AddressManageFragment;
import com.ij.shopcom.HomeScreens.HelpPageFragment;
import com.ij.shopcom.HomeScreens.HelpScreens.HelpFragment;
import com.ij.shopcom.HomeScreens.HomeScreenActivity;
import com.ij.shopcom.HomeScreens.ProfileEditFragment;
import com.ij.shopcom.HomeScreens.ProfilePageFragment;
import com.ij.shopcom.Influencer.InfluencerHomeActivity;
import com.ij.shopcom.InfluencerRegistration.InfluencerRegistrationActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopperProfileTest {
    /**
     * Same saved-address layout as the order tests: the name, a '#', then flat, locality, pincode,
     * city and phone; stored entries end with ';'.
     */
    static final String SAVED = "Alex#Flat 1\nMarket Rd\n400001\nSampletown\n9876543210";

    Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by openHome or taken from a controller; the helpers dereference it, so calling them
     * before it is set throws a NullPointerException.
     */
    HomeScreenActivity home;

    @Before
    public void reset() {
        // Pincode 560001 and city Testville are what the new-address form prefills, as the address
        // test asserts.
        TestSupport.resetShopper("560001", "Testville");
        prefs().edit().putString("userName", "Alex").putString("userPhoneNumber", "9876543210")
                .putString("userSavedAddresses", SAVED + ";").commit();
    }

    SharedPreferences prefs() {
        return context.getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
    }

    void idle() {
        // idleFor advances the looper clock by one second, so tasks posted with a delay inside
        // that window run as well as those ready now.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    void click(int id) {
        home.findViewById(id).performClick();
        idle();
    }

    String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    void type(int id, String text) {
        ((TextView) home.findViewById(id)).setText(text);
    }

    /**
     * Returns the fragment currently in the given container, or null when the container is empty.
     */
    Fragment shown(int container) {
        return home.getSupportFragmentManager().findFragmentById(container);
    }

    void openHome() {
        home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        idle();
    }

    void openProfile() {
        openHome();
        click(R.id.navigation_profile);
        assertTrue(shown(R.id.layout_content_homescreen_activity) instanceof ProfilePageFragment);
    }

    /**
     * Addresses are reached through profile, then edit, then address details. The address screen
     * opens in container_home_activity, not in the content layout the profile page uses.
     */
    void openAddresses() {
        openProfile();
        click(R.id.imageView_profile_edit);
        click(R.id.imageView_edit_profile_address_details);
        assertTrue(shown(R.id.container_home_activity) instanceof AddressManageFragment);
    }

    /**
     * setSelection scrolls the row into the list's children; the child index is the position minus
     * the first visible position.
     */
    View addressRow(int position) {
        ListView list = home.findViewById(R.id.listView_savedAddresses);
        list.setSelection(position);
        idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void profileShowsUserAndOrdersAndOffersInfluencer() {
        // The id "p7:Red" is paired with the spec array {p7, Red}. The CartProduct overload skips
        // the first element, so the summary intent carries "Red".
        Product product = new Product("Lip Tint", "p7:Red", "seller9", "", "", "", "", "", "999", "450", "", "");
        new MySQLiteDatabase(context).addProdutToMyOrders(new CartProduct(product, 1, "b", null), 1,
                new String[]{"p7", "Red"}, "OD77", "Ordered", "Online", "01 Jan 2024, 10:00 AM", "Alex");
        openProfile();
        assertEquals("Alex", text(R.id.textView_account_user_name));
        assertEquals("9876543210", text(R.id.textView_account_my_number));
        // The profile page hides the home toolbar's static layout.
        assertEquals(View.INVISIBLE, HomeScreenActivity.linearLayout_toolbar.getVisibility());

        RecyclerView orders = home.findViewById(R.id.recyclerVIew_myOrders);
        View row = orders.getChildAt(0);
        assertEquals("Order no: OD77", ((TextView) row.findViewById(R.id.textView_custom_layout_myOrders_order_number)).getText().toString());
        // Tapping an order card starts OrderSummaryActivity with that order's number and specs as
        // extras.
        row.findViewById(R.id.card_view_myOrders).performClick();
        Intent summary = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderSummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals("OD77", summary.getStringExtra("orderNumber"));
        assertEquals("Red", summary.getStringExtra("orderProductSpecs"));

        // Become influencer starts registration for a result, so the intent is read from the
        // for-result queue.
        click(R.id.button_become_influencer);
        assertEquals(InfluencerRegistrationActivity.class.getName(),
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void orderRowsShowTheirOwnOrdersImage() {
        openHome();
        // The orders go straight into the static list after home opens, and the profile click
        // builds the list from it. OD1 uses an image URL, OD2 image bytes and OD3 null bytes.
        HomeScreenActivity.myOrders.add(new UserOrder("OD1", new CartProduct("Lip Tint", "p7", "seller9", "999", "450",
                "https://store.example/images/p7-1.png", 1, "b"), "Ordered", "Online", "", "Alex"));
        HomeScreenActivity.myOrders.add(new UserOrder("OD2", new CartProduct("Face Wash", "b01", "seller1", "299", "199",
                ShopperCartTest.png(), 1, "b", ""), "Ordered", "Online", "", "Alex"));
        HomeScreenActivity.myOrders.add(new UserOrder("OD3", new CartProduct("Kadai", "kh01", "seller1", "1299", "899",
                (byte[]) null, 1, "b", ""), "Ordered", "Online", "", "Alex"));
        click(R.id.navigation_profile);
        RecyclerView orders = home.findViewById(R.id.recyclerVIew_myOrders);
        assertEquals("Order no: OD1", ((TextView) orders.getChildAt(0).findViewById(R.id.textView_custom_layout_myOrders_order_number)).getText().toString());
        RecyclerView.ViewHolder holder = orders.getChildViewHolder(ShopperBrowseTest.row(orders, 1));
        ImageView image = holder.itemView.findViewById(R.id.imageView_custom_layout_myOrders_order_image);
        assertNotNull(image.getDrawable());
        // Rebinding OD2's holder to OD3, whose image bytes are null, must clear the drawable so a
        // reused row does not keep the previous order's picture.
        orders.getAdapter().bindViewHolder(holder, 2);
        assertNull(image.getDrawable());
    }

    @Test
    public void influencerButtonFollowsTheApplication() {
        SharedPreferences advanced = context.getSharedPreferences("UserAdvanced", Context.MODE_PRIVATE);
        // The UserAdvanced flags drive the button. Applied alone shows a disabled "Awaiting
        // Confirmation...", and applied plus verified shows "Switch to Influencer".
        advanced.edit().putBoolean("isAppliedForInfluencer", true).commit();
        openProfile();
        Button button = home.findViewById(R.id.button_become_influencer);
        assertEquals("Awaiting Confirmation...", button.getText().toString());
        assertFalse(button.isEnabled());

        advanced.edit().putBoolean("isVerifiedForInfluencer", true).commit();
        // Leaving the profile page and opening it again makes the page read the flags anew.
        click(R.id.navigation_home);
        click(R.id.navigation_profile);
        button = home.findViewById(R.id.button_become_influencer);
        assertEquals("Switch to Influencer", button.getText().toString());
        button.performClick();
        assertEquals(InfluencerHomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Switching starts InfluencerHomeActivity and finishes home.
        assertTrue(home.isFinishing());
    }

    @Test
    public void profileEditSavesNameAndGenderAndOpensPhoneAndAddresses() {
        openProfile();
        click(R.id.imageView_profile_edit);
        assertTrue(shown(R.id.container_home_activity) instanceof ProfileEditFragment);
        assertEquals("Alex", text(R.id.editText_edit_profile_name));
        // An empty name is not saved, so userName stays Alex.
        type(R.id.editText_edit_profile_name, "");
        click(R.id.textView_edit_profile_save_changes);
        assertEquals("Alex", prefs().getString("userName", null));

        type(R.id.editText_edit_profile_name, "Robin");
        click(R.id.radioButton_female);
        click(R.id.textView_edit_profile_save_changes);
        assertEquals("Robin", prefs().getString("userName", null));
        assertEquals("female", prefs().getString("userGender", null));
        assertEquals("changed", ShadowToast.getTextOfLatestToast());

        // The number edit opens a dialog prefilled with the stored phone number.
        click(R.id.imageView_edit_profile_number_edit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("9876543210", ((EditText) dialog.findViewById(R.id.et_mobile)).getText().toString());
        dialog.dismiss();

        click(R.id.imageView_edit_profile_address_details);
        assertTrue(shown(R.id.container_home_activity) instanceof AddressManageFragment);
    }

    @Test
    public void addressesAreListedAddedEditedAndSelected() {
        openAddresses();
        assertEquals("Alex", ((TextView) addressRow(0).findViewById(R.id.radioButton_custom_manage_address_name)).getText().toString());

        click(R.id.textView_manage_address_new_address);
        assertTrue(shown(R.id.container_home_activity) instanceof AddAddressFragment);
        // The new-address form prefills pincode and city from the values reset passed to
        // TestSupport.
        assertEquals("560001", text(R.id.textView_add_new_address_pincode));
        assertEquals("Testville", text(R.id.textView_add_new_address_city_state));
        type(R.id.textView_add_new_address_name, "Robin");
        type(R.id.textView_add_new_address_number, "9123456780");
        type(R.id.textView_add_new_address_flat_no, "House 5");
        type(R.id.textView_add_new_address_locality, "Lake Rd");
        click(R.id.textView_add_new_address_save_address);
        String robin = "Robin#House 5\nLake Rd\n560001\nTestville\n9123456780";
        // A new entry is appended after the existing one, each ending in ';', and flat and
        // locality fill the second and third lines.
        assertEquals(SAVED + ";" + robin + ";", prefs().getString("userSavedAddresses", null));
        assertTrue(shown(R.id.container_home_activity) instanceof AddressManageFragment);
        assertEquals("Robin", ((TextView) addressRow(1).findViewById(R.id.radioButton_custom_manage_address_name)).getText().toString());

        // Editing row 0 loads its fields into the same form. Saving replaces that entry in place,
        // so it keeps its position before Robin's.
        addressRow(0).findViewById(R.id.imageView_custom_manage_address_editAddress).performClick();
        idle();
        assertEquals("Flat 1", text(R.id.textView_add_new_address_flat_no));
        assertEquals("9876543210", text(R.id.textView_add_new_address_number));
        type(R.id.textView_add_new_address_name, "Casey");
        click(R.id.textView_add_new_address_save_address);
        assertEquals(SAVED.replace("Alex", "Casey") + ";" + robin + ";", prefs().getString("userSavedAddresses", null));

        // Tapping a row stores the full entry string in ProfileEditFragment.selectedAddress and
        // shows the check only on that row; after back, the edit page shows the entry.
        addressRow(1).performClick();
        idle();
        assertEquals(robin, ProfileEditFragment.selectedAddress);
        assertEquals(View.VISIBLE, addressRow(1).findViewById(R.id.imageView_cancelationDetails_check).getVisibility());
        assertEquals(View.INVISIBLE, addressRow(0).findViewById(R.id.imageView_cancelationDetails_check).getVisibility());
        home.onBackPressed();
        idle();
        assertEquals(robin, text(R.id.textView_edit_profile_address_details));
    }

    @Test
    public void profileAndAddressPagesSurviveRecreation() {
        // The controller is kept so recreate() can rebuild the activity mid-flow, and home is
        // reassigned afterwards because the helpers read that field.
        ActivityController<HomeScreenActivity> controller = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        home = controller.get();
        click(R.id.navigation_profile);
        click(R.id.imageView_profile_edit);
        click(R.id.imageView_edit_profile_address_details);
        // After recreation, the full path to the new-address form must still work in the fresh
        // activity.
        home = controller.recreate().get();
        idle();
        click(R.id.navigation_profile);
        click(R.id.imageView_profile_edit);
        click(R.id.imageView_edit_profile_address_details);
        click(R.id.textView_manage_address_new_address);
        assertTrue(shown(R.id.container_home_activity) instanceof AddAddressFragment);
    }

    @Test
    public void newAddressNeedsNameMobilePincodeAndCity() {
        openAddresses();
        click(R.id.textView_manage_address_new_address);
        // Fields are checked in this order. Each save fails on the first invalid field, sets that
        // field's error, leaves the preferences unchanged and stays on the form; the loop then
        // fills that field and tries again.
        int[] fields = {R.id.textView_add_new_address_name, R.id.textView_add_new_address_number,
                R.id.textView_add_new_address_pincode, R.id.textView_add_new_address_city_state};
        String[] values = {"Robin", "9123456780", "560001", "Testville"};
        String[] errors = {"please enter name", "mobile number invalid", "please enter pincode", "please enter city/state"};
        // The prefilled pincode and city are cleared so that their checks can fail.
        type(R.id.textView_add_new_address_pincode, "");
        type(R.id.textView_add_new_address_city_state, "");
        // Nine digits, one short of the ten used elsewhere, so the number fails its check even
        // though the field is filled.
        type(R.id.textView_add_new_address_number, "912345678");
        for (int i = 0; i < fields.length; i++) {
            click(R.id.textView_add_new_address_save_address);
            assertEquals(errors[i], ((TextView) home.findViewById(fields[i])).getError().toString());
            assertEquals(SAVED + ";", prefs().getString("userSavedAddresses", null));
            assertTrue(shown(R.id.container_home_activity) instanceof AddAddressFragment);
            type(fields[i], values[i]);
        }
        click(R.id.textView_add_new_address_save_address);
        // Flat and locality stay empty, so the entry has two blank lines after the name.
        assertTrue(prefs().getString("userSavedAddresses", null).endsWith("Robin#\n\n560001\nTestville\n9123456780;"));
    }

    @Test
    public void helpShowsTabsAndFaqAnswersOpenAndClose() {
        openHome();
        click(R.id.imageView_home_toolbar_help);
        assertTrue(shown(R.id.container_home_activity) instanceof HelpPageFragment);
        TabLayout tabs = home.findViewById(R.id.tabLayout_help_page);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Learn", tabs.getTabAt(2).getText().toString());

        RecyclerView faq = home.findViewById(R.id.recycler_view_faq);
        // The default help page lists three FAQ topics; the influencer page below lists one.
        assertEquals(3, faq.getAdapter().getItemCount());
        View row = faq.getChildAt(0);
        TextView answer = row.findViewById(R.id.textVIew_faq_answer1);
        // Tapping a question toggles its answer: the first tap expands it to a positive height and
        // the second collapses it to 0.
        row.findViewById(R.id.textVIew_faq_quesion1).performClick();
        idle();
        assertEquals(home.getResources().getStringArray(R.array.cat1_answers)[0], answer.getText().toString());
        assertTrue(answer.getHeight() > 0);
        row.findViewById(R.id.textVIew_faq_quesion1).performClick();
        idle();
        assertEquals(0, answer.getHeight());

        tabs.getTabAt(1).select();
        idle();
        ViewPager pager = home.findViewById(R.id.viewPager_help_page);
        assertEquals(1, pager.getCurrentItem());
        // Selecting tab 1 moves the pager and resumes a HelpFragment among the help page's child
        // fragments.
        assertTrue(shown(R.id.container_home_activity).getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HelpFragment && f.isResumed()));

        // Built with "influencerPage", the help page lists the influencer topics instead of the
        // shopper ones.
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_home_activity, new HelpPageFragment("influencerPage")).commit();
        idle();
        faq = home.findViewById(R.id.recycler_view_faq);
        assertEquals(1, faq.getAdapter().getItemCount());
        row = faq.getChildAt(0);
        assertEquals("Influencer Program", ((TextView) row.findViewById(R.id.textVIew_faq_sublist_title)).getText().toString());
        row.findViewById(R.id.textVIew_faq_quesion1).performClick();
        idle();
        assertEquals(home.getResources().getStringArray(R.array.influencer_cat1_answers)[0],
                ((TextView) row.findViewById(R.id.textVIew_faq_answer1)).getText().toString());
    }

    @Test
    public void faqRowReusedForAnotherTopicShowsAllItsQuestionsClosed() {
        openHome();
        click(R.id.imageView_home_toolbar_help);
        RecyclerView faq = home.findViewById(R.id.recycler_view_faq);
        // This is the holder of the second topic; its first answer is opened before the holder is
        // rebound.
        RecyclerView.ViewHolder holder = faq.getChildViewHolder(ShopperBrowseTest.row(faq, 1));
        View row = holder.itemView;
        TextView answer = row.findViewById(R.id.textVIew_faq_answer1);
        row.findViewById(R.id.textVIew_faq_quesion1).performClick();
        idle();
        assertTrue(answer.getHeight() > 0);
        // the holder of the second topic (3 questions) reused for the first (4 questions)
        faq.getAdapter().bindViewHolder(holder, 0);
        // Binding alone does not lay the row out, so it is measured at the list width with a free
        // height and laid out before heights are read.
        row.measure(View.MeasureSpec.makeMeasureSpec(faq.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, faq.getWidth(), row.getMeasuredHeight());
        assertEquals(0, answer.getHeight());
        assertTrue(row.findViewById(R.id.textVIew_faq_quesion4).getHeight() > 0);
        row.findViewById(R.id.textVIew_faq_quesion1).performClick();
        idle();
        assertEquals(home.getResources().getStringArray(R.array.cat1_answers)[0], answer.getText().toString());
    }

    @Test
    public void hindiSettingShowsHindiTexts() {
        // setLanguage true selects Hindi, and userName is removed so the profile shows the Hindi
        // placeholder instead of a name.
        prefs().edit().putBoolean("setLanguage", true).remove("userName").commit();
        openProfile();
        assertTrue(HomeScreenActivity.isHindi);
        assertEquals(home.getString(R.string.become_influencer_button_hi), text(R.id.button_become_influencer));
        assertEquals(home.getString(R.string.my_orders_title_hi), text(R.id.textView_account_order_label));
        assertEquals("नाम दर्ज", text(R.id.textView_account_user_name));

        click(R.id.imageView_profile_edit);
        assertEquals(home.getString(R.string.profile_edit_save_changes_hi), text(R.id.textView_edit_profile_save_changes));
        assertEquals(home.getString(R.string.profile_edit_female_hi), text(R.id.radioButton_female));

        click(R.id.imageView_home_toolbar_help);
        assertEquals(home.getString(R.string.faq_page_fragment_toolbar_title_hi), text(R.id.title_faq));
        View row = ((RecyclerView) home.findViewById(R.id.recycler_view_faq)).getChildAt(0);
        assertEquals(home.getResources().getStringArray(R.array.categories_list_hi)[0],
                ((TextView) row.findViewById(R.id.textVIew_faq_sublist_title)).getText().toString());

        // The confirmation screen is built directly, with no order row behind it. It still shows
        // the Hindi title, and the amount text followed by " ₹ " and the paidAmount extra.
        Intent intent = new Intent(context, OrderConfirmActivity.class)
                .putExtra("orderNo", "OD9").putExtra("paidAmount", "475");
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
        assertEquals(home.getString(R.string.order_confirmed_hi),
                ((TextView) confirm.findViewById(R.id.textView_order_success_confirmed)).getText().toString());
        assertEquals(home.getString(R.string.order_confirmed_amount_to_be_paid_hi) + " ₹ 475",
                ((TextView) confirm.findViewById(R.id.textView_order_confirmed_amount)).getText().toString());
    }
}
