/*
 * Robolectric tests of the shopper's browsing path: launch routing from the splash screen by saved
 * preferences, the intro skip, the home deals list with its image slider, the category tabs, and
 * the paging of their lists. The static helpers drive the UI and flush background work so each
 * assertion sees a settled screen, and ShopperCartTest imports them too. Most checks read static
 * state that every instance of a screen shares, such as HomeDealsFragment.products and
 * ListOfItemsFragment.products and recyclerView. A test therefore has to let a tab's pages land
 * before it reads them. setUp resets the HomeScreenActivity statics isHindi and stock before every
 * test, because the runner does not reset app statics between tests.
 */
package com.ij.shopcom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ij.shopcom.Adapters.HomeDealsAdapter;
import com.ij.shopcom.Categories.AccessoryItemDescriptionFragment;
import com.ij.shopcom.Categories.BeautyCosmaticItemDescriptionFragment;
import com.ij.shopcom.Categories.HomeDealsFragment;
import com.ij.shopcom.Categories.ListOfItemsFragment;
import com.ij.shopcom.HomeScreens.HomeScreenActivity;
import com.ij.shopcom.Influencer.InfluencerHomeActivity;
import com.ij.shopcom.InfluencerRegistration.InfluencerRegistrationActivity;
import com.ij.shopcom.Structures.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopperBrowseTest {

    /**
     * Runs before every test; stock is set to 5, which is the cap that the quantity checks in
     * ShopperCartTest rely on.
     */
    @Before
    public void setUp() {
        ShopServer.startOnce();
        HomeScreenActivity.isHindi = false;
        HomeScreenActivity.stock = 5;
    }

    // ---- helpers, also used by ShopperCartTest ----

    /** Waits until every AsyncTask queued so far has run, then lets the screen settle. */
    static void drain() {
        // Pending main-looper work runs first, so AsyncTasks started from the main thread are
        // queued ahead of the marker below.
        shadowOf(Looper.getMainLooper()).idle();
        AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so this marker runs only
        // after every AsyncTask queued before it has finished its background work.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        TestSupport.waitFor(done::get);
        // One second of looper time lets results posted back to the main thread, such as
        // onPostExecute, and short delayed posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static HomeScreenActivity home() {
        // setup() takes the activity through create, start and resume to visible; drain then waits
        // for the loads this starts.
        HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        drain();
        return activity;
    }

    static void tab(Activity activity, int itemId) {
        activity.findViewById(itemId).performClick();
        // Idling a second lets the fragment transaction and short delays run before drain waits
        // for the loads the new tab queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drain();
    }

    static View row(RecyclerView list, int position) {
        // Scrolling and idling make the RecyclerView lay out and bind the row;
        // findViewHolderForAdapterPosition returns null for an unbound position, which would fail
        // here with a NullPointerException.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static Fragment shown(FragmentActivity activity, int containerId) {
        // Returns null when the container holds no fragment; tests assert this for screens that
        // must not open.
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string
     * exactly.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    /** Scrolls to the list's end until a page brings nothing new (20 rounds at most); the ids in list order. */
    static List<String> pageToEnd(RecyclerView list, List<Product> products) {
        int before;
        int rounds = 0;
        // Each round scrolls to the last item three times and drains after each scroll, so the
        // page a scroll requested has landed before the next one; the first round that leaves
        // products.size() unchanged ends the loop, and ++rounds < 20 caps it at 20 rounds.
        do {
            before = products.size();
            for (int i = 0; i < 3; i++) {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                drain();
            }
        } while (products.size() != before && ++rounds < 20);
        List<String> ids = new ArrayList<>();
        // products is the fragment's own live list, so the ids come in its final order, with any
        // repeats kept.
        for (Product product : products)
            ids.add(product.product_id);
        return ids;
    }

    // ---- launch and intro ----

    @Test
    public void launchRoutesEachKindOfUser() {
        // Every SplashScreen built below reads the same application's preferences, so each edit
        // stays in force for the later launches in this test.
        Context context = RuntimeEnvironment.getApplication();
        SplashScreen first = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // At 900 ms of looper time the splash container is still empty; by 1100 ms it holds the
        // intro fragment, and a first run starts no other activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shown(first, R.id.layout_splash_screen));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shown(first, R.id.layout_splash_screen) instanceof IntroVideoFragment);
        assertNull(shadowOf(first).getNextStartedActivity());

        // With isFirstTime false and no influencer flags set, launch goes straight to influencer
        // registration.
        context.getSharedPreferences("UserDetails", Context.MODE_PRIVATE).edit().putBoolean("isFirstTime", false).commit();
        SplashScreen other = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(InfluencerRegistrationActivity.class.getName(),
                shadowOf(other).getNextStartedActivity().getComponent().getClassName());

        // An applicant who is not yet verified gets no new activity, only a dialog that contains
        // the verify control.
        context.getSharedPreferences("UserAdvanced", Context.MODE_PRIVATE).edit().putBoolean("isAppliedForInfluencer", true).commit();
        SplashScreen applicant = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertNull(shadowOf(applicant).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.textView_influencer_id_code_verification_verify) != null);

        // A verified user whose isInfluencerPage flag is set is routed to the influencer home.
        context.getSharedPreferences("UserAdvanced", Context.MODE_PRIVATE).edit()
                .putBoolean("isVerifiedForInfluencer", true).putBoolean("isInfluencerPage", true).commit();
        SplashScreen influencer = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(InfluencerHomeActivity.class.getName(),
                shadowOf(influencer).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Skip on the intro starts home, finishes the splash and clears isFirstTime, so a second
     * launch routes like a returning user.
     */
    @Test
    public void introSkipOpensHomeAndEndsFirstRun() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // One second of looper time lets the intro fragment attach, so its skip button exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        splash.findViewById(R.id.layout_intro_video_button_skip).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(HomeScreenActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(splash.getSharedPreferences("UserDetails", Context.MODE_PRIVATE).getBoolean("isFirstTime", true));
        SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(InfluencerRegistrationActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- home deals and category lists ----

    @Test
    // its own sandbox (another instrumentation): the slider timers that other tests' home screens
    // leave running would move the page counter that every header shares
    @Config(instrumentedPackages = "com.viewpagerindicator")
    public void homeDealsShowSliderAndServerDealsAndOpenProduct() {
        HomeScreenActivity activity = home();
        // the header of the deals left for another tab stops its timer, so it moves no page
        tab(activity, R.id.navigation_kitchen);
        tab(activity, R.id.navigation_home);
        assertTrue(shown(activity, R.id.layout_content_homescreen_activity) instanceof HomeDealsFragment);
        RecyclerView list = activity.findViewById(R.id.recycler_view_home_deals);
        // Waits for at least two deals so that products index 1, checked below, exists.
        TestSupport.waitFor(() -> HomeDealsFragment.products.size() > 1);

        View header = row(list, 0);
        ViewPager pager = header.findViewById(R.id.header_pager);
        // The slider header holds 10 image pages and shows its page indicator.
        assertEquals(10, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, header.findViewById(R.id.indicator).getVisibility());
        // every 3 s the next of the 10 images, the last followed by the first
        List<Integer> pages = new ArrayList<>();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pages.add(position);
            }
        });
        // Setting the shared static page counter to 8 makes the next two timer ticks select page 9
        // and then wrap to page 0.
        ReflectionHelpers.setStaticField(HomeDealsAdapter.class, "currentPage", 8);
        TestSupport.waitFor(() -> pages.size() >= 2);
        assertEquals(List.of(9, 0), pages.subList(0, 2));
        assertEquals("Steel Kadai", HomeDealsFragment.products.get(1).pName);
        // Row 0 is the slider header, so the deal at products index 1 is drawn at adapter position
        // 2.
        View deal = row(list, 2);
        assertEquals("Steel Kadai", text(deal, R.id.txv_disc_info));
        // The price has a space after the rupee sign and the MRP has none; 30 % is the
        // whole-percent discount from 1299 down to 899, as checked in
        // discountIsWholePercentOffMrp.
        assertEquals("₹ 899", text(deal, R.id.txv_price));
        assertEquals("₹1299", text(deal, R.id.txv_mrp_price));
        assertEquals("30 % off", text(deal, R.id.img_offer));

        // Tapping the deal's image opens the beauty description screen in the activity's outer
        // container, and that screen shows the deal's name.
        deal.findViewById(R.id.img_items).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity, R.id.container_home_activity) instanceof BeautyCosmaticItemDescriptionFragment);
        assertTrue(shows(activity.getWindow().getDecorView(), "Steel Kadai"));
    }

    @Test
    public void categoryTabsListServerAndLocalItemsAndOpenThem() {
        HomeScreenActivity activity = home();
        tab(activity, R.id.navigation_kitchen);
        // The tabs share ListOfItemsFragment's static products and recyclerView, so each wait
        // counts the list of the tab now shown.
        TestSupport.waitFor(() -> ListOfItemsFragment.products.size() >= 10);
        View kitchen = row(ListOfItemsFragment.recyclerView, 0);
        assertEquals("Steel Kadai", text(kitchen, R.id.txv_disc_info));
        assertEquals("₹ 899", text(kitchen, R.id.txv_price));
        // Kitchen rows open the beauty description screen.
        kitchen.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity, R.id.container_home_activity) instanceof BeautyCosmaticItemDescriptionFragment);

        tab(activity, R.id.navigation_beauty);
        TestSupport.waitFor(() -> ListOfItemsFragment.products.size() >= 6);
        assertEquals("Face Wash", text(row(ListOfItemsFragment.recyclerView, 0), R.id.txv_disc_info));

        tab(activity, R.id.navigation_accessories);
        // tab() has already drained, so the accessories list is checked for exactly 10 items,
        // named from pName0, without another wait.
        assertEquals(10, ListOfItemsFragment.products.size());
        View accessory = row(ListOfItemsFragment.recyclerView, 0);
        assertEquals("pName0", text(accessory, R.id.txv_disc_info));
        assertEquals("₹ 539", text(accessory, R.id.txv_price));
        // Accessory rows open their own description screen.
        accessory.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity, R.id.container_home_activity) instanceof AccessoryItemDescriptionFragment);
    }

    @Test
    public void categoryWithoutDescriptionScreenOpensNothingOnTap() {
        HomeScreenActivity activity = home();
        // Builds a list fragment for category "c" with a single image; tapping its first row must
        // leave the outer container empty.
        ListOfItemsFragment other = new ListOfItemsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("itemCategory", "c");
        bundle.putIntegerArrayList("imgArrayList", new ArrayList<>(List.of(R.drawable.men1)));
        other.setArguments(bundle);
        // commitNow attaches the fragment at once, so drain can wait for the loads it starts.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.layout_content_homescreen_activity, other).commitNow();
        drain();
        row(ListOfItemsFragment.recyclerView, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown(activity, R.id.container_home_activity));
    }

    // ---- paging ends ----

    @Test
    public void categoryPagingWalksServerPagesToTheEnd() {
        HomeScreenActivity activity = home();
        tab(activity, R.id.navigation_kitchen);
        // Walks the kitchen pages until one adds nothing; exactly 16 ids must arrive, kh01 to
        // kh16, in order.
        List<String> kitchen = pageToEnd(ListOfItemsFragment.recyclerView, ListOfItemsFragment.products);
        assertEquals(16, kitchen.size());
        // The format pads to two digits: i = 0 gives kh01 and i = 15 gives kh16.
        for (int i = 0; i < 16; i++)
            assertEquals(String.format("kh%02d", i + 1), kitchen.get(i));
        // After the last page, the footer row must end up with no child views.
        assertFooterCleared(ListOfItemsFragment.recyclerView);

        tab(activity, R.id.navigation_beauty);
        // The beauty tab must page to exactly 12 ids, b01 to b12, in order.
        List<String> beauty = pageToEnd(ListOfItemsFragment.recyclerView, ListOfItemsFragment.products);
        assertEquals(12, beauty.size());
        for (int i = 0; i < 12; i++)
            assertEquals(String.format("b%02d", i + 1), beauty.get(i));
        assertFooterCleared(ListOfItemsFragment.recyclerView);
    }

    @Test
    public void categoryPageArrivingAfterTheTabChangedStaysInItsOwnList() {
        // home() drains first, so only the tab loads queued after this point are held.
        HomeScreenActivity activity = home();
        // the kitchen page and the first beauty page wait behind this task until both tabs were shown
        CountDownLatch pages = TestSupport.holdBackTasks();
        activity.findViewById(R.id.navigation_kitchen).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.navigation_beauty).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Releasing the latch lets the held kitchen and beauty pages finish after the beauty tab
        // is showing; the shared static list must then hold beauty items only, starting at b01.
        pages.countDown();
        drain();
        assertEquals("b01", ListOfItemsFragment.products.get(0).product_id);
        for (Product product : ListOfItemsFragment.products)
            assertTrue(product.product_id, product.product_id.startsWith("b"));
    }

    /**
     * The last adapter position is the footer row; the wait ends once its view group has no
     * children, which means the footer's content was removed when paging stopped.
     */
    static void assertFooterCleared(RecyclerView list) {
        TestSupport.waitFor(() -> ((ViewGroup) list.findViewHolderForAdapterPosition(
                list.getAdapter().getItemCount() - 1).itemView).getChildCount() == 0);
    }

    /**
     * Walking the deals to the end must yield these 8 ids, each once, so a response that repeats
     * deals already held adds none of them.
     */
    @Test
    public void repeatedDealsBodyAddsNothing() {
        HomeScreenActivity activity = home();
        RecyclerView list = activity.findViewById(R.id.recycler_view_home_deals);
        TestSupport.waitFor(() -> HomeDealsFragment.products.size() > 1);
        List<String> ids = pageToEnd(list, HomeDealsFragment.products);
        assertEquals(List.of("pid1", "kh01", "kh03", "kh06", "b01", "b04", "a01", "a02"), ids);
    }

    @Test
    public void dealsPagingAsksForTheDealsAfterThoseHeld() {
        HomeScreenActivity activity = home();
        RecyclerView list = activity.findViewById(R.id.recycler_view_home_deals);
        // Waits for all 8 deals, then drains so that no page is still in flight when the list is
        // cut.
        TestSupport.waitFor(() -> HomeDealsFragment.products.size() == 8);
        drain();
        // with the first five held, the next page brings the other three, once each
        HomeDealsFragment.products.subList(5, 8).clear();
        // The adapter is told of the shortened list, so its item count matches the data before
        // pageToEnd scrolls to the end.
        list.getAdapter().notifyDataSetChanged();
        assertEquals(List.of("pid1", "kh01", "kh03", "kh06", "b01", "b04", "a01", "a02"),
                pageToEnd(list, HomeDealsFragment.products));
    }
}
