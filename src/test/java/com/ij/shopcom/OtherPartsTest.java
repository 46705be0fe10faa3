/*
 * Robolectric tests for assorted app pieces: SMS forwarding, the login and OTP screens, the colour
 * chooser, the SD card check, two list adapters, the content-progress timeline and the picture
 * screen. host supplies a plain AppCompatActivity with the app theme, which hosts fragments,
 * dialogs and adapter views; adapters are driven by calling getView or createViewHolder and
 * bindViewHolder directly, without layout. deliverPdu builds raw SMS PDUs so the SMS broadcast can
 * be sent as the platform would send it. Tests that need network answers start ShopServer first.
 */
package com.ij.shopcom;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ij.shopcom.Adapters.CoupensListAdapter;
import com.ij.shopcom.Adapters.DealsCollectionAdapter;
import com.ij.shopcom.HomeScreens.HomeScreenActivity;
import com.ij.shopcom.Influencer.CreateContent.PictureActivity;
import com.ij.shopcom.Influencer.InfluencerContentProgressAdapter;
import com.ij.shopcom.Influencer.Structures.InfluencerProduct;
import com.ij.shopcom.Login.LoginActivity;
import com.ij.shopcom.Login.OTPfragment;
import com.ij.shopcom.Structures.ColorChooserDialog;
import com.ij.shopcom.Structures.IconWithText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherPartsTest {

    private static AppCompatActivity host() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before setup, so it is in effect when onCreate runs.
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    /** A GSM SMS-DELIVER PDU (no SMSC, 7-bit text) from the given number. */
    private static byte[] deliverPdu(String from, String text) {
        // Fields are written in PDU order; after the sender number, the text is packed seven bits
        // per character.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);
        pdu.write(0x04);
        // The address length counts digits, not bytes.
        pdu.write(from.length());
        pdu.write(0x91);
        // An odd digit count is padded with F so the digits pair up into whole bytes.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2)
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        pdu.write(0);
        pdu.write(0);
        pdu.write(new byte[]{0x42, 0x10, 0x10, 0, 0, 0, 0}, 0, 7);
        // The user-data length is given in characters (septets), not in packed bytes.
        pdu.write(text.length());
        // Rounds up to whole bytes: 18 characters, like "Your OTP is 482913", take 126 bits, and
        // (126 + 7) / 8 gives 16 bytes.
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            // Only the low seven bits of each character are kept; character i starts at bit i * 7
            // of the packed stream.
            int septet = text.charAt(i) & 0x7f, bit = i * 7;
            // The compound assignment narrows to byte, so bits shifted past bit 7 are dropped here
            // and written by the spill below.
            packed[bit / 8] |= septet << (bit % 8);
            // At bit offset 0 or 1 the seven bits fit in one byte; above that they cross the
            // boundary. For example, character 1 starts at bit 7: one bit goes into byte 0, and
            // septet >> 1 puts the other six into byte 1.
            if (bit % 8 > 1)
                packed[bit / 8 + 1] |= septet >> (8 - bit % 8);
        }
        pdu.write(packed, 0, packed.length);
        return pdu.toByteArray();
    }

    @Test
    public void eachReceivedSmsBodyIsRebroadcastAsMessageReceiver() {
        Context app = RuntimeEnvironment.getApplication();
        List<String> bodies = new ArrayList<>();
        // Collects the msg extra of every "Message Receiver" broadcast, which is where the app
        // forwards SMS bodies.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                bodies.add(intent.getStringExtra("msg"));
            }
        }, new IntentFilter("Message Receiver"));
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // Two PDUs in one broadcast must come out as two separate bodies, in the same order.
        sms.putExtra("pdus", new Object[]{deliverPdu("919876543210", "Your OTP is 482913"),
                deliverPdu("919876543210", "Second part")});
        app.sendBroadcast(sms);
        // Broadcasts are delivered on the main looper, so it has to run before the list is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Your OTP is 482913", "Second part"), bodies);
    }

    @Test
    public void loginScreenAsksForThePhoneNumber() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.et_mobile));
        assertEquals("Verify Now", ((Button) activity.findViewById(R.id.btn_custom_dialog_verify)).getText().toString());
    }

    @Test
    public void otpValidationOpensHome() {
        AppCompatActivity activity = host();
        OTPfragment fragment = new OTPfragment();
        Bundle args = new Bundle();
        args.putString("mobile_number", "9876543210");
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so its views can be found right away.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("your number is 9876543210, click here to change",
                ((TextView) activity.findViewById(R.id.text_view_otp_page_mobilenumber)).getText().toString());
        ((EditText) activity.findViewById(R.id.editText_otp_enter)).setText("482913");
        activity.findViewById(R.id.button_otp_validate).performClick();
        // Validation finishes later, so the test waits for the home screen to be started, and the
        // host then finishes.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HomeScreenActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void colorChooserPaintsBothViewsWithTheConfirmedColour() {
        AppCompatActivity activity = host();
        View first = new View(activity), second = new View(activity);
        first.setBackgroundColor(Color.RED);
        ColorChooserDialog chooser = new ColorChooserDialog(activity, first, second);
        // Nothing is picked until the dialog is confirmed.
        assertNull(chooser.getPickedColor());
        // Confirming without a change picks the first view's red, reported as lowercase ARGB hex,
        // and paints the second view with it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("#ffff0000", chooser.getPickedColor());
        assertEquals(Color.RED, ((ColorDrawable) second.getBackground()).getColor());
    }

    @Test
    public void sdCardCountsOnlyWhenMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // True only for MEDIA_MOUNTED; a removed card reads as absent.
        assertTrue(CheckForSDCard.isSDCardPresent());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(CheckForSDCard.isSDCardPresent());
    }

    @Test
    public void couponRowShowsNameAndDetails() {
        AppCompatActivity activity = host();
        ListView list = new ListView(activity);
        CoupensListAdapter adapter = new CoupensListAdapter(activity, new String[]{"FIRST50", "FEST20"},
                new String[]{"50% off your first order", "20% off festive deals"});
        list.setAdapter(adapter);
        // The row shows both the name and the description, but getItem returns the description,
        // not the name.
        View row = adapter.getView(1, null, list);
        assertEquals("FEST20", ((TextView) row.findViewById(R.id.textView_custom_layout_coupon_name)).getText().toString());
        assertEquals("20% off festive deals",
                ((TextView) row.findViewById(R.id.textView_custom_layout_coupon_disc)).getText().toString());
        assertEquals("20% off festive deals", adapter.getItem(1));
    }

    @Test
    public void dealsCollectionShowsAddedItemsInItsRow() {
        AppCompatActivity activity = host();
        ListView list = new ListView(activity);
        DealsCollectionAdapter adapter = new DealsCollectionAdapter(activity,
                new IconWithText[]{new IconWithText(R.drawable.common2, "Kitchen")});
        list.setAdapter(adapter);
        adapter.add("Kitchen deals");
        // The added item becomes position 0, and its row view is a TextView itself.
        assertEquals("Kitchen deals", ((TextView) adapter.getView(0, null, list)).getText().toString());
    }

    @Test
    public void contentProgressShowsStepsAndCreateContentOpensTheEditor() {
        AppCompatActivity activity = host();
        InfluencerProduct product = new InfluencerProduct(R.drawable.common2, "100", "200", "10", "20",
                R.color.colorIndigo, "Steel pan", "Pan");
        product.orderedTime = "1 Jan 2024, 10:00";
        // Built at stage 3, which, as the assertions below show, dims the fourth row and gives the
        // third a create-content link.
        InfluencerContentProgressAdapter adapter = new InfluencerContentProgressAdapter(activity, product, 3);
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        List<View> rows = new ArrayList<>();
        // Every position is bound by hand, each with a holder of its own view type, because no
        // layout pass runs.
        for (int position = 0; position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            rows.add(holder.itemView);
        }
        assertEquals("1 Jan 2024, 10:00", text(rows.get(0), R.id.textView_mystore_timeline_phase_one_item_time));
        // Status labels carry a trailing space.
        assertEquals("Delivered ", text(rows.get(1), R.id.textView_mystore_timeline_phase_one_item_status));
        assertEquals("Boost ", text(rows.get(3), R.id.textView_mystore_timeline_phase_one_item_status));
        assertEquals(0.6f, rows.get(3).getAlpha(), 0f);
        rows.get(2).findViewById(R.id.textView_mystore_timeline_phase_three_createContent).performClick();
        assertEquals(CreateContentNew.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contentProgressTapAdvancesTheTimelineAndShowsTheDeliveredTime() {
        AppCompatActivity activity = host();
        InfluencerProduct product = new InfluencerProduct(R.drawable.common2, "100", "200", "10", "20",
                R.color.colorIndigo, "Steel pan", "Pan");
        // At stage 1, delivery is still pending.
        InfluencerContentProgressAdapter adapter = new InfluencerContentProgressAdapter(activity, product, 1);
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.ViewHolder ordered = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        RecyclerView.ViewHolder delivery = adapter.createViewHolder(parent, adapter.getItemViewType(1));
        adapter.bindViewHolder(ordered, 0);
        adapter.bindViewHolder(delivery, 1);
        assertEquals("Delivery Pending ", text(delivery.itemView, R.id.textView_mystore_timeline_phase_one_item_status));

        // Tapping the ordered row's status stamps deliveredTime on the product; the held delivery
        // row changes only after it is bound again.
        ordered.itemView.findViewById(R.id.textView_mystore_timeline_phase_one_item_status).performClick();
        adapter.bindViewHolder(delivery, 1);
        assertEquals("Delivered ", text(delivery.itemView, R.id.textView_mystore_timeline_phase_one_item_status));
        assertFalse(product.deliveredTime.isEmpty());
        assertEquals(product.deliveredTime, text(delivery.itemView, R.id.textView_mystore_timeline_phase_one_item_time));
        // Once delivered, the row is at full opacity.
        assertEquals(1f, delivery.itemView.getAlpha(), 0f);
    }

    /**
     * Same lookup as in the influencer tests, but on a row view rather than an activity.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pictureActivityShowsTheImageAtTheUrl() {
        ShopServer.startOnce();
        // The test expects ShopServer, started just before, to answer this url.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureActivity.class)
                .putExtra("url", "https://store.example/images/picture-test.png");
        PictureActivity activity = Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
        ImageView picture = activity.findViewById(R.id.imageView_picture);
        // The image loads asynchronously, so the test polls until a drawable is set.
        TestSupport.waitFor(() -> picture.getDrawable() != null);
        // The drawable's intrinsic width must match the served image, 48 pixels.
        assertEquals(48, picture.getDrawable().getIntrinsicWidth());
    }
}
