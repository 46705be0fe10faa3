/*
 * Robolectric tests that drive the influencer screens end to end: loading the home page, buying a
 * product into the store, boosting a store product into content creation, sharing a preview, and
 * the profile, withdrawal and profile-edit flows. Before each test, reset calls
 * ShopServer.startOnce and stores the user name IN1001. openHome then clears
 * InfluencerHomeActivity's static state, builds the activity and waits until the profile and
 * buyable list have loaded and the deal list has paged to its end. Because that state is static, a
 * test calls openHome a second time to check that a change was saved by the server, not only held
 * in memory.
 */
package com.ij.shopcom;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ij.shopcom.HomeScreens.HelpPageFragment;
import com.ij.shopcom.Influencer.InfluencerHomeActivity;
import com.ij.shopcom.Influencer.InfluencerHomeDealAdapter;
import com.ij.shopcom.Influencer.InfluencerMyStoreFragment;
import com.ij.shopcom.Influencer.InfluencerProfileEditFragment;
import com.ij.shopcom.Influencer.InfluencerShopcomFragment;
import com.ij.shopcom.Influencer.Structures.InfluencerProduct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfluencerHomeTest {
    /**
     * This is the Robolectric application, so preferences written through it are the same ones the
     * activities read.
     */
    Context context = RuntimeEnvironment.getApplication();
    InfluencerHomeActivity home;

    @Before
    public void reset() {
        ShopServer.startOnce();
        // commit writes synchronously, so the user name is stored before any activity built in the
        // test reads it. One test replaces it with IN9999 to simulate a profile that never loads.
        context.getSharedPreferences("UserAdvanced", Context.MODE_PRIVATE).edit().putString("InfluencerUserName", "IN1001").commit();
    }

    /** Starts the influencer home and waits for profile, store and buyable products. */
    InfluencerHomeActivity openHome() {
        // Both fields are static and outlive activities and earlier tests. Nulling influencer
        // makes the wait below see a fresh load, and resetting isDataEnded lets paging run again.
        InfluencerHomeActivity.influencer = null;
        InfluencerHomeDealAdapter.isDataEnded = false;
        home = Robolectric.buildActivity(InfluencerHomeActivity.class).setup().get();
        // The condition is checked repeatedly until both loads have finished.
        TestSupport.waitFor(() -> InfluencerHomeActivity.influencer != null && !InfluencerHomeActivity.influencerBuyableProducts.isEmpty());
        // scrolled to, the footer asks for the next page; a repeated page ends the list
        RecyclerView deals = home.findViewById(R.id.recyclerView_layout_influencer_main_page_recyclerView);
        // The item count grows as each page arrives, so every pass scrolls to the new last
        // position, the footer, until a page comes back repeated and isDataEnded turns true.
        TestSupport.waitFor(() -> {
            deals.scrollToPosition(deals.getAdapter().getItemCount() - 1);
            return InfluencerHomeDealAdapter.isDataEnded;
        });
        // Scrolling back to the top and letting layout run once means that RecyclerView child 0 is
        // the first product's row again, which dealRow depends on.
        deals.scrollToPosition(0);
        TestSupport.waitFor(() -> true);
        return home;
    }

    /**
     * After the click, waitFor(() -> true) gives queued main-looper work, such as a request's
     * result, a chance to run before the test reads the screen.
     */
    void click(View parent, int id) {
        parent.findViewById(id).performClick();
        TestSupport.waitFor(() -> true);
    }

    /**
     * Searches only the activity's window. Views in a dialog live in its own window, which is why
     * the dialog tests pass that dialog's decor view to the other overload.
     */
    void click(int id) {
        click(home.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup as above, but searched inside a dialog's own window.
     */
    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    String text(int id) {
        return text(home.getWindow().getDecorView(), id);
    }

    /**
     * Returns the fragment currently held by that container id, or null if the container is empty.
     */
    Fragment shown(int container) {
        return home.getSupportFragmentManager().findFragmentById(container);
    }

    /**
     * Lists are compared by product_id rather than by object, because a reload through openHome
     * builds new InfluencerProduct objects for the same products.
     */
    static List<String> ids(List<InfluencerProduct> products) {
        List<String> ids = new ArrayList<>();
        for (InfluencerProduct product : products)
            ids.add(product.getProduct().product_id);
        return ids;
    }

    /**
     * getChildAt counts laid-out child views, not adapter positions. The two match only while the
     * list sits at its top, which openHome leaves it at.
     */
    View dealRow(int position) {
        return ((RecyclerView) home.findViewById(R.id.recyclerView_layout_influencer_main_page_recyclerView)).getChildAt(position);
    }

    /**
     * ShadowToast reports only the latest toast, so the wait ends once the wanted text is the most
     * recent one.
     */
    void waitForToast(String text) {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Selecting the profile item in the bottom navigation swaps InfluencerShopcomFragment into the
     * content container.
     */
    void openProfile() {
        click(R.id.navigation_influencer_profile);
        assertTrue(shown(R.id.layout_content_influencer_homescreen_activity) instanceof InfluencerShopcomFragment);
    }

    /**
     * The store fragment opens in container_influencer_home_activity, not in the content container
     * used for the profile, so each check names its container.
     */
    RecyclerView openStore() {
        openHome();
        click(R.id.textView_layout_influencer_main_page_mystore);
        assertTrue(shown(R.id.container_influencer_home_activity) instanceof InfluencerMyStoreFragment);
        return home.findViewById(R.id.recyclerView_influencer_my_store);
    }

    /** The intent the first store row's boost starts, storage permission granted. */
    Intent boostFromStore() {
        RecyclerView store = openStore();
        // With storage permission already granted, the status click starts the content screen
        // directly instead of first asking for permission, as happens in the store test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(store.getChildAt(0), R.id.textView_custom_myStoreNew_item_status);
        // getNextStartedActivity removes the intent from the queue, so each started intent can be
        // read only once.
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Writes a real 40x30 PNG into the cache directory, so a picked file has readable, non-empty
     * content.
     */
    File picture(String name) throws IOException {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void homeShowsWalletStoreCountAndBuyableProducts() {
        openHome();
        assertEquals("IN1001", InfluencerHomeActivity.influencer.getId());
        assertEquals("9123456780", InfluencerHomeActivity.influencer.getPhone());
        assertEquals(InfluencerHomeActivity.influencer.getWallet(), text(R.id.textView_layout_influencer_main_page_rupees));
        List<String> owned = ids(InfluencerHomeActivity.influencerProducts);
        List<String> buyable = ids(InfluencerHomeActivity.influencerBuyableProducts);
        assertTrue(owned.contains("b05"));
        assertEquals("" + owned.size(), text(R.id.textView_layout_influencer_main_page_mystore_item_count));
        // Owned and buyable products never overlap, and the buyable list has no duplicates even
        // though a repeated page is fetched to end paging. Together the two lists cover exactly
        // the five products the server knows.
        assertTrue(Collections.disjoint(owned, buyable));
        assertEquals(buyable.size(), new HashSet<>(buyable).size());
        HashSet<String> all = new HashSet<>(owned);
        all.addAll(buyable);
        assertEquals(new HashSet<>(Arrays.asList("kh03", "b02", "b05", "a01", "a04")), all);

        RecyclerView deals = home.findViewById(R.id.recyclerView_layout_influencer_main_page_recyclerView);
        // The extra item is the footer row that requests the next page.
        assertEquals(buyable.size() + 1, deals.getAdapter().getItemCount());
        InfluencerProduct first = InfluencerHomeActivity.influencerBuyableProducts.get(0);
        assertEquals(first.getProduct().pName, text(dealRow(0), R.id.textView_influencer_custom_home_name));
        assertEquals("\u20B9" + first.getEarnableMoney(), text(dealRow(0), R.id.textView_influencer_custom_home_earnableMoney));

        // Clicking the card opens a description dialog whose image list has one item per URL; the
        // count must exceed 1 so that more than one image is actually checked.
        click(dealRow(0), R.id.cardView_influencer_custom_home);
        RecyclerView images = ShadowDialog.getLatestDialog().findViewById(R.id.relativeLayout_influencer_itemDescription_images);
        assertEquals(first.getProduct().pImageURLs.size(), images.getAdapter().getItemCount());
        assertTrue(images.getAdapter().getItemCount() > 1);
    }

    @Test
    public void getThisBuysTheProductIntoTheStore() {
        openHome();
        InfluencerProduct wanted = InfluencerHomeActivity.influencerBuyableProducts.get(0);
        int owned = InfluencerHomeActivity.influencerProducts.size();
        // Get this first opens a confirmation dialog. Confirming sends the purchase, and the toast
        // is the signal that the response has arrived.
        click(dealRow(0), R.id.textView_influencer_custom_home_getThis);
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet.getWindow().getDecorView(), R.id.textView_influencer_getThis_confirm);
        waitForToast("Purchase successful");
        // The same object moves from the buyable list to the owned list, and the store count on
        // the home page rises by one.
        assertTrue(InfluencerHomeActivity.influencerProducts.contains(wanted));
        assertFalse(InfluencerHomeActivity.influencerBuyableProducts.contains(wanted));
        assertEquals("" + (owned + 1), text(R.id.textView_layout_influencer_main_page_mystore_item_count));

        // The id is read before openHome rebuilds the static lists, and the check after the reload
        // shows the server recorded the purchase.
        String id = wanted.getProduct().product_id;
        openHome();
        assertTrue(ids(InfluencerHomeActivity.influencerProducts).contains(id));
        assertFalse(ids(InfluencerHomeActivity.influencerBuyableProducts).contains(id));
    }

    @Test
    public void getThisWithoutAddressAsksForDetailsAndSavesThem() {
        openHome();
        // The text "null", the form a missing value takes, makes Get this ask for address details
        // instead of opening the purchase dialog.
        InfluencerHomeActivity.influencer.setAddress("null");
        click(dealRow(0), R.id.textView_influencer_custom_home_getThis);
        // The details dialog is found by its fragment tag "example dialog".
        Dialog ask = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("example dialog")).getDialog();
        ((EditText) ask.findViewById(R.id.editText_exampledialog_address)).setText("3 Hill Street");
        ((EditText) ask.findViewById(R.id.editText_exampledialog_pincode)).setText("411001");
        ((EditText) ask.findViewById(R.id.editText_exampledialog_phone)).setText("9123456780");
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);
        // Saving the details finishes the home activity and starts a new one, so the reloaded
        // profile carries the saved address.
        assertTrue(home.isFinishing());
        assertEquals(InfluencerHomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        openHome();
        assertEquals("3 Hill Street", InfluencerHomeActivity.influencer.getAddress());
    }

    @Test
    public void myStoreListsProductsAndBoostOpensCreateContent() {
        RecyclerView store = openStore();
        // One store row per owned product, the first being the server's first owned product, b05.
        assertEquals(InfluencerHomeActivity.influencerProducts.size(), store.getAdapter().getItemCount());
        View row = store.getChildAt(0);
        assertEquals("Sunscreen", text(row, R.id.textView_custom_myStoreNew_itemName));
        assertEquals("Beauty Co", text(row, R.id.textView_custom_myStoreNew_item_seller));
        assertEquals("2024-01-05", text(row, R.id.textView_custom_myStoreNew_item_time));

        // Without the permission, the status click asks for WRITE_EXTERNAL_STORAGE with request
        // code 1, which Robolectric records as a started REQUEST_PERMISSIONS activity.
        click(row, R.id.textView_custom_myStoreNew_item_status);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);

        // With the permission granted, the intent carries the product id plus numbered image,
        // video and text extras; only the first and last of each series are checked here.
        Intent boost = boostFromStore();
        assertEquals(CreateContentNew.class.getName(), boost.getComponent().getClassName());
        assertEquals("b05", boost.getStringExtra("productId"));
        assertEquals("https://store.example/images/b05-content1.png", boost.getStringExtra("createContentImg1"));
        assertEquals("https://store.example/images/b05-content6.png", boost.getStringExtra("createContentImg6"));
        assertEquals("https://store.example/videos/b05.mp4", boost.getStringExtra("createContentVid1"));
        assertEquals("Loved this Sunscreen! Get yours from my store.", boost.getStringExtra("createContenttext1"));
        assertEquals("Link in my store for the Sunscreen.", boost.getStringExtra("createContenttext6"));
    }

    @Test
    public void createContentFromPreCreatedImagePreviewsAndShares() {
        CreateContentNew create = Robolectric.buildActivity(CreateContentNew.class, boostFromStore()).setup().get();
        LinearLayout tiles = create.findViewById(R.id.linearLayout_createContentNew_images);
        RadioGroup texts = create.findViewById(R.id.radioGroup_createContentNew_texts);
        // One tile per content item from the boost extras: tile 1 yields an image, and tile 6,
        // used later, yields a video. Each of the six texts gets a radio button.
        assertEquals(7, tiles.getChildCount());
        assertEquals(6, texts.getChildCount());
        View preview = create.findViewById(R.id.button_createContentNew_preview);
        // Preview checks the stream first and the chosen image second, and shows a toast for
        // whichever is missing.
        preview.performClick();
        assertEquals("choose a stream", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.radioButton_createContentNew_streamT).performClick();
        preview.performClick();
        assertEquals("choose an image", ShadowToast.getTextOfLatestToast());

        // Tile 1 and the third text are chosen; stream t was picked above.
        tiles.getChildAt(1).performClick();
        texts.getChildAt(2).performClick();
        preview.performClick();
        // The preview starts only after the chosen media has been saved to a local file, which is
        // why the test waits and then finds a non-empty file: Uri with isPickedFromDevice set to
        // true.
        TestSupport.waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        Intent shown = shadowOf(create).getNextStartedActivity();
        assertEquals(CreateContentPreviewActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("t", shown.getStringExtra("streamName"));
        assertTrue(shown.getBooleanExtra("isPickedFromDevice", false));
        assertEquals("image", shown.getStringExtra("pickedMediaType"));
        assertEquals("Just tried the Sunscreen and it works great.", shown.getStringExtra("selecedText"));
        Uri media = Uri.parse(shown.getStringExtra("selectedMedia"));
        assertEquals("file", media.getScheme());
        assertTrue(new File(media.getPath()).length() > 0);

        // The chosen text fills the footer, and the heading stays empty.
        CreateContentPreviewActivity post = Robolectric.buildActivity(CreateContentPreviewActivity.class, shown).setup().get();
        assertEquals("Just tried the Sunscreen and it works great.", text(post.getWindow().getDecorView(), R.id.textView_createContentNewPreview_footertext));
        assertEquals("", text(post.getWindow().getDecorView(), R.id.textView_createContentNewPreview_headingtext));
        // Post now starts a chooser wrapping a send intent aimed at the package used for stream t,
        // with the saved file as EXTRA_STREAM.
        post.findViewById(R.id.button_newCreateContentPreview_postNow).performClick();
        Intent chooser = shadowOf(post).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.zhiliaoapp.musically", share.getPackage());
        assertEquals(media, share.getParcelableExtra(Intent.EXTRA_STREAM));

        tiles.getChildAt(6).performClick();
        create.findViewById(R.id.radioButton_createContentNew_streamY).performClick();
        preview.performClick();
        TestSupport.waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        shown = shadowOf(create).getNextStartedActivity();
        assertEquals("video", shown.getStringExtra("pickedMediaType"));
        Uri video = Uri.parse(shown.getStringExtra("selectedMedia"));
        assertTrue(new File(video.getPath()).length() > 0);
        post = Robolectric.buildActivity(CreateContentPreviewActivity.class, shown).setup().get();
        post.findViewById(R.id.button_newCreateContentPreview_postNow).performClick();
        share = shadowOf(post).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.google.android.youtube", share.getPackage());
        assertEquals("video/*", share.getType());
        assertEquals(video, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void createContentFromDevicePickPreviewsAndSharesToInstagram() throws IOException {
        // Built without boost extras, the screen shows no tiles, leaving the device pick as the
        // only source.
        CreateContentNew create = Robolectric.buildActivity(CreateContentNew.class).setup().get();
        assertEquals(0, ((LinearLayout) create.findViewById(R.id.linearLayout_createContentNew_images)).getChildCount());
        create.findViewById(R.id.textView_createContentNew_pickFromDevice).performClick();
        // Picking from the device starts ACTION_GET_CONTENT with request code 12, and the result
        // is delivered with a file Uri to the test PNG.
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(12, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri picked = Uri.fromFile(picture("picked.png"));
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        create.findViewById(R.id.radioButton_createContentNew_streamI).performClick();
        create.findViewById(R.id.button_createContentNew_preview).performClick();
        Intent shown = shadowOf(create).getNextStartedActivity();
        assertEquals("i", shown.getStringExtra("streamName"));
        assertEquals("image", shown.getStringExtra("pickedMediaType"));
        // The picked Uri is passed on unchanged, and with no text chosen the text extra is absent.
        assertEquals(picked.toString(), shown.getStringExtra("selectedMedia"));
        assertNull(shown.getStringExtra("selecedText"));

        ResolveInfo instagram = new ResolveInfo();
        instagram.activityInfo = new ActivityInfo();
        instagram.activityInfo.packageName = "com.instagram.android";
        instagram.activityInfo.name = "com.instagram.android.Share";
        instagram.nonLocalizedLabel = "Photos";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), instagram);
        CreateContentPreviewActivity post = Robolectric.buildActivity(CreateContentPreviewActivity.class, shown).setup().get();
        post.findViewById(R.id.button_newCreateContentPreview_postNow).performClick();
        Intent share = shadowOf(post).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", share.getPackage());
        assertEquals(picked, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void profileShowsDetailsPlatformsLinkHelpAndLanguage() {
        openHome();
        openProfile();
        assertEquals(InfluencerHomeActivity.influencer.getName(), text(R.id.textView_layout_influencer_shopcom_name));
        assertEquals("9123456780", text(R.id.textView_layout_influencer_shopcom_phone));
        // The items-sold and earnings values come from the server's profile data for IN1001.
        assertEquals("14", text(R.id.textView_layout_influencer_shopcom_statistics_summary_items_sold_value));
        assertEquals("3200", text(R.id.textView_layout_influencer_shopcom_statistics_summary_rupee_earned_value));
        String link = "https://store.example/s/IN1001";
        assertEquals(link, text(R.id.textView_layout_influencer_shopcom_platform_details_storeLink));
        RecyclerView platforms = home.findViewById(R.id.recyclerView_layout_influencer_shopcom_platforms);
        // Three platform entries in a horizontal list, with Instagram at index 1.
        assertEquals(3, platforms.getAdapter().getItemCount());
        assertEquals(RecyclerView.HORIZONTAL, ((LinearLayoutManager) platforms.getLayoutManager()).getOrientation());
        assertEquals("Instagram", text(platforms.getChildAt(1), R.id.textView_custom_influencer_platform_name));

        // Clicking the store link copies it to the clipboard as the primary clip.
        click(R.id.textView_layout_influencer_shopcom_platform_details_storeLink);
        ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The language dialog asks in Hindi; declining leaves the setLanguage preference false.
        click(R.id.textView_layout_influencer_shopcom_changeLanguage);
        AlertDialog language = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("क्या आप अपनी भाषा को हिंदी में बदलना चाहते हैं?", text(language, android.R.id.message));
        language.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(context.getSharedPreferences("UserDetails", Context.MODE_PRIVATE).getBoolean("setLanguage", false));

        click(R.id.textView_layout_influencer_shopcom_helpSupport);
        assertTrue(shown(R.id.container_influencer_home_activity) instanceof HelpPageFragment);
    }

    @Test
    public void withdrawalChecksAmountAndNumberThenDeductsTheWallet() {
        openHome();
        // The balance is read before any withdrawal, so it serves as the baseline for both
        // deduction checks.
        double wallet = Double.parseDouble(InfluencerHomeActivity.influencer.getWallet());
        openProfile();
        click(R.id.textView_layout_influencer_shopcom_requestWithdraw);
        Dialog payout = ShadowDialog.getLatestDialog();
        assertEquals("Balance: ₹" + wallet, text(payout, R.id.textView_layout_influencer_main_page_rupees));
        EditText amount = payout.findViewById(R.id.editText_influencer_add_payout_details_amount);
        EditText number = payout.findViewById(R.id.editText_influencer_add_payout_details_paytm_number);
        View request = payout.findViewById(R.id.textView_influencer_add_payout_details_requestWithdraw);

        // Validation runs in order: a non-integer amount fails first, then an amount under 1000,
        // and then any amount above the balance.
        amount.setText("1000.5");
        request.performClick();
        assertEquals("please enter Integer amount", amount.getError().toString());
        amount.setText("999");
        request.performClick();
        assertEquals("minimum withdrawal amount ₹1000", amount.getError().toString());
        // One more than the integer part of the balance always exceeds it; for example, a balance
        // of 2500.0 gives 2501.
        amount.setText("" + ((int) wallet + 1));
        request.performClick();
        assertEquals("Amount Exceed Balance", ShadowToast.getTextOfLatestToast());
        amount.setText("1000");
        number.setText("98765");
        request.performClick();
        assertEquals("invalid mobile number", number.getError().toString());
        // A failed check leaves the request button enabled, so the request can be sent again.
        assertTrue(request.isEnabled());

        number.setText("9876543210");
        // Valid input opens a confirmation showing the number. Accepting it deducts 1000 from the
        // in-memory wallet and sets isWithdrawalRequestSent.
        click(payout.getWindow().getDecorView(), R.id.textView_influencer_add_payout_details_requestWithdraw);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(confirm, android.R.id.message).contains("9876543210"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("request received, amount deducted");
        assertEquals(wallet - 1000, Double.parseDouble(InfluencerHomeActivity.influencer.getWallet()), 0);
        assertTrue(context.getSharedPreferences("UserAdvanced", Context.MODE_PRIVATE).getBoolean("isWithdrawalRequestSent", false));

        // After a reload, the deducted wallet comes back from the server, the home page warns that
        // a request is pending, and the profile's withdraw button is disabled with new text.
        openHome();
        assertEquals(wallet - 1000, Double.parseDouble(InfluencerHomeActivity.influencer.getWallet()), 0);
        assertEquals("your request still pending", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        openProfile();
        assertEquals("last withdraw request pending", text(R.id.textView_layout_influencer_shopcom_requestWithdraw));
        assertFalse(home.findViewById(R.id.textView_layout_influencer_shopcom_requestWithdraw).isEnabled());
    }

    @Test
    public void profileEditSavesToServerKeepsGenderLocallyAndTakesAPicture() throws IOException {
        openHome();
        openProfile();
        // The edit screen's username field shows the profile id, and the Instagram label shows the
        // saved account.
        click(R.id.imageView_layout_influencer_shopcom_image_edit);
        assertTrue(shown(R.id.container_influencer_home_activity) instanceof InfluencerProfileEditFragment);
        assertEquals("IN1001", text(R.id.editText_influencer_editProfile_username));
        assertEquals("asha.makes", text(R.id.textView_influencer_profile_add_insta_icon_label));

        click(R.id.circleImageView_influencer_edit_profile_pic);
        // The picture click asks the media store for an image. The returned Uri is stored in
        // preferences, and its bytes are written to the InfluencerImageBytes file.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        Uri picked = Uri.fromFile(picture("face.png"));
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked.toString(), context.getSharedPreferences("UserAdvanced", Context.MODE_PRIVATE).getString("InfluencerProfilePicURI", null));
        assertTrue(home.getFileStreamPath("InfluencerImageBytes").length() > 0);

        ((EditText) home.findViewById(R.id.editText_influencer_editProfile_name)).setText("Asha Test");
        ((EditText) home.findViewById(R.id.editText_influencer_editProfile_bio)).setText("Recipes and reviews");
        ((EditText) home.findViewById(R.id.editText_influencer_editProfile_email)).setText("asha.test@mail.example");
        ((EditText) home.findViewById(R.id.editText_influencer_editProfile_city)).setText("Howrah");
        ((EditText) home.findViewById(R.id.editText_influencer_editProfile_address)).setText("9 Ganga Road");
        // Gender stays on the device in preferences, and the birthday preference stores the text
        // "birthday". After saving, the edit fragment closes and the profile shows the new name.
        click(R.id.radioButton_influencer_profileEdit_female);
        click(R.id.textView_influencer_editProfile_save);
        waitForToast("saved");
        assertEquals("female", context.getSharedPreferences("UserAdvanced", Context.MODE_PRIVATE).getString("InfluencerGender", null));
        assertEquals("birthday", context.getSharedPreferences("UserAdvanced", Context.MODE_PRIVATE).getString("InfluencerBirthday", null));
        assertFalse(shown(R.id.container_influencer_home_activity) instanceof InfluencerProfileEditFragment);
        assertEquals("Asha Test", text(R.id.textView_layout_influencer_shopcom_name));

        // After a reload, the server returns every edited field, while the phone number, which was
        // not edited, is unchanged.
        openHome();
        assertEquals("Asha Test", InfluencerHomeActivity.influencer.getName());
        assertEquals("Recipes and reviews", InfluencerHomeActivity.influencer.getAbout());
        assertEquals("asha.test@mail.example", InfluencerHomeActivity.influencer.getEmail());
        assertEquals("Howrah", InfluencerHomeActivity.influencer.getCity());
        assertEquals("9 Ganga Road", InfluencerHomeActivity.influencer.getAddress());
        assertEquals("9123456780", InfluencerHomeActivity.influencer.getPhone());
    }

    @Test
    public void profileEditOpensEmptyAndSavesWithoutCrashWhenTheProfileIsNotLoaded() {
        // The server has no profile for this user name, so the wait covers only the buyable list,
        // and influencer stays null.
        context.getSharedPreferences("UserAdvanced", Context.MODE_PRIVATE).edit().putString("InfluencerUserName", "IN9999").commit();
        InfluencerHomeActivity.influencer = null;
        home = Robolectric.buildActivity(InfluencerHomeActivity.class).setup().get();
        TestSupport.waitFor(() -> !InfluencerHomeActivity.influencerBuyableProducts.isEmpty());
        assertNull(InfluencerHomeActivity.influencer);
        openProfile();
        click(R.id.imageView_layout_influencer_shopcom_image_edit);
        assertTrue(shown(R.id.container_influencer_home_activity) instanceof InfluencerProfileEditFragment);
        assertEquals("", text(R.id.editText_influencer_editProfile_name));
        assertEquals("", text(R.id.editText_influencer_editProfile_city));

        click(R.id.textView_influencer_editProfile_save);
        // Saving without a loaded profile dismisses its dialog, and the edit fragment stays open
        // instead of the screen crashing.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(R.id.container_influencer_home_activity) instanceof InfluencerProfileEditFragment);
    }

    @Test
    public void productNamesRequestThatFailsLeavesTheHomeRunning() {
        home = Robolectric.buildActivity(InfluencerHomeActivity.class).setup().get();
        // A URL the server does not serve, so the product names request fails.
        home.getdata("https://market.example/datafetch/missing.php");
        // tasks run one at a time: this one runs once the request has answered; waitFor then runs
        // the request's result on the main looper
        boolean[] done = {false};
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);
        TestSupport.waitFor(() -> done[0]);
        // The failed request leaves the activity running.
        assertFalse(home.isFinishing());
    }
}
