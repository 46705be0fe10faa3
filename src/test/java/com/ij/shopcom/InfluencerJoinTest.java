/*
 * Robolectric tests of the influencer signup path: the registration screen that collects
 * Instagram, YouTube and TikTok ids, the splash screen's code-verification dialog, and the
 * Instagram login web dialog. Every test relies on ShopServer, started in reset, for the codes it
 * hands out and the codes it last received, and checks results in the "UserAdvanced" preferences
 * that the screens write. The helpers build activities, tick a platform box and type its id, and
 * wait for the next started activity. apply and splash are meant to run in that order: apply
 * leaves the "applied" state in preferences, and splash then expects that state to bring up the
 * verification dialog.
 */
package com.ij.shopcom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ij.shopcom.Influencer.InfluencerHomeActivity;
import com.ij.shopcom.InfluencerRegistration.AuthenticationDialog;
import com.ij.shopcom.InfluencerRegistration.InfluencerRegistrationActivity;
import com.ij.shopcom.InfluencerRegistration.InstaLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfluencerJoinTest {
    /**
     * The application context; preferences opened through it are the same files the activities
     * under test read and write.
     */
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        ShopServer.startOnce();
        // commit writes synchronously, so the flag is stored before any activity in the test is
        // created.
        context.getSharedPreferences("UserDetails", Context.MODE_PRIVATE).edit().putBoolean("isFirstTime", false).commit();
    }

    /**
     * The preference file where registration and verification record flags and ids; the assertions
     * read it directly.
     */
    SharedPreferences advanced() {
        return context.getSharedPreferences("UserAdvanced", Context.MODE_PRIVATE);
    }

    /**
     * Works for input fields too, since EditText is a TextView; any other view type throws
     * ClassCastException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls with peek, which leaves the queue untouched, then pops with getNextStartedActivity, so
     * a later call sees the start after this one.
     */
    static Intent started(Activity activity) {
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    InfluencerRegistrationActivity registration(Intent intent) {
        // A null intent gives the activity its default launch intent; setup runs it through
        // create, start and resume.
        return Robolectric.buildActivity(InfluencerRegistrationActivity.class, intent).setup().get();
    }

    /**
     * The click toggles the box, so calling this on an already checked box unchecks it; the id is
     * typed after the click.
     */
    void fill(Activity activity, int box, int field, String id) {
        activity.findViewById(box).performClick();
        ((EditText) activity.findViewById(field)).setText(id);
    }

    /** Applies with an Instagram and a TikTok id through the registration screen. */
    void apply(String insta, String tiktok) {
        InfluencerRegistrationActivity activity = registration(null);
        fill(activity, R.id.checkBox_insta, R.id.editText_influencer_registration_instaId, insta);
        fill(activity, R.id.checkBox_tiktok, R.id.editText_influencer_registration_tiktokId, tiktok);
        activity.findViewById(R.id.button_influencer_registration_submit).performClick();
        // A successful submit always leaves through SplashScreen; this assertion also consumes
        // that start.
        assertEquals(SplashScreen.class.getName(), started(activity).getComponent().getClassName());
    }

    /** Starts the launcher; an applicant gets the verification dialog. */
    SplashScreen splash() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Only holds if the stored preferences already mark an application, as apply or a test's
        // own setup does.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return splash;
    }

    @Test
    public void registrationSendsCheckedIdsAndRestartsThroughSplash() {
        // Stored before the activity is created, because the screen shows it when it opens.
        context.getSharedPreferences("UserDetails", Context.MODE_PRIVATE).edit().putString("userName", "Mira").commit();
        InfluencerRegistrationActivity activity = registration(null);
        assertEquals("Mira", text(activity, R.id.textView_influencer_registration_username));
        fill(activity, R.id.checkBox_insta, R.id.editText_influencer_registration_instaId, "test.reg.insta");
        fill(activity, R.id.checkBox_youtube, R.id.editText_influencer_registration_youtubeId, "test.reg.yt");
        activity.findViewById(R.id.button_influencer_registration_submit).performClick();

        assertEquals(SplashScreen.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isSubmitted", false));
        // Only the two ticked platforms send codes; TikTok's unticked box leaves it out of the
        // keys.
        assertEquals(new HashSet<>(Arrays.asList("inac", "yoac")), ShopServer.lastCodes().keySet());
        // The code sent for YouTube is the one ShopServer assigns to that id.
        assertEquals(ShopServer.lastCodes().get("yoac"), ShopServer.codeFor("test.reg.yt"));
        SharedPreferences prefs = advanced();
        assertTrue(prefs.getBoolean("isAppliedForInfluencer", false));
        assertEquals("test.reg.insta", prefs.getString("instaUserName", null));
        assertEquals("test.reg.yt", prefs.getString("youtubeUserName", null));
        // The default is the opposite of the expected value, so the assertion fails if the key was
        // never written; the same holds for the next line and for the one after the second submit.
        assertFalse(prefs.getBoolean("isTiktokDetailsSaved", true));
        assertFalse(prefs.getBoolean("isAlreadyRegistered", true));

        // the seeded influencer's Instagram id, handed back by the splash's back button
        Intent back = new Intent(context, InfluencerRegistrationActivity.class)
                .putExtra("instaId", "asha.makes").putExtra("youtubeId", "").putExtra("tiktokId", "");
        // A second registration that is fed ids through extras, with empty strings for the
        // platforms not in use.
        activity = registration(back);
        // A non-empty extra ticks its box, and an empty one leaves the box unticked.
        assertTrue(((CheckBox) activity.findViewById(R.id.checkBox_insta)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.checkBox_youtube)).isChecked());
        activity.findViewById(R.id.button_influencer_registration_submit).performClick();
        assertEquals(SplashScreen.class.getName(), started(activity).getComponent().getClassName());
        // This id is known to the server, so the application is marked as already registered.
        assertTrue(prefs.getBoolean("isAlreadyRegistered", false));
        assertEquals("asha.makes", prefs.getString("instaUserName", null));
        assertFalse(prefs.getBoolean("isYoutubeDetailsSaved", true));
        // The Instagram code is still sent for an id that is already registered.
        assertTrue(ShopServer.lastCodes().containsKey("inac"));
    }

    @Test
    public void registrationWithOneIdHandedBackLeavesTheOthersEmpty() {
        // Only instaId is supplied, so the other two extras are absent rather than empty.
        InfluencerRegistrationActivity activity = registration(new Intent(context, InfluencerRegistrationActivity.class)
                .putExtra("instaId", "asha.makes"));
        assertEquals("asha.makes", text(activity, R.id.editText_influencer_registration_instaId));
        // Absent extras show as empty text and unticked boxes, just as empty ones do.
        assertEquals("", text(activity, R.id.editText_influencer_registration_youtubeId));
        assertEquals("", text(activity, R.id.editText_influencer_registration_tiktokId));
        assertFalse(((CheckBox) activity.findViewById(R.id.checkBox_youtube)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.checkBox_tiktok)).isChecked());
    }

    @Test
    public void registrationNeedsOneCheckedNonEmptyId() {
        InfluencerRegistrationActivity activity = registration(null);
        EditText insta = activity.findViewById(R.id.editText_influencer_registration_instaId);
        EditText youtube = activity.findViewById(R.id.editText_influencer_registration_youtubeId);
        EditText tiktok = activity.findViewById(R.id.editText_influencer_registration_tiktokId);
        // The cases run against one activity and build on each other: first nothing, then text in
        // the unticked TikTok field, then Instagram ticked but empty, then YouTube ticked, filled
        // and unticked again, which clears its text. Each state must still count as having no id.
        Runnable[] cases = {
                () -> { },
                () -> tiktok.setText("test.unchecked"),
                () -> activity.findViewById(R.id.checkBox_insta).performClick(),
                () -> {
                    fill(activity, R.id.checkBox_youtube, R.id.editText_influencer_registration_youtubeId, "test.dropped");
                    activity.findViewById(R.id.checkBox_youtube).performClick();
                    assertEquals("", youtube.getText().toString());
                },
        };
        for (Runnable setUp : cases) {
            // Cleared before every case, so each assertion sees an error set by that case's own
            // submit.
            insta.setError(null);
            tiktok.setError(null);
            setUp.run();
            activity.findViewById(R.id.button_influencer_registration_submit).performClick();
            assertEquals("enter at least one id", tiktok.getError().toString());
            assertEquals("enter at least one id", insta.getError().toString());
        }
        // No dialog was ever shown, so none of the failed submits moved on.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void verificationSendsCodesAndOpensInfluencerHome() {
        // No YouTube id is given, so the dialog should offer only the Instagram and TikTok rows.
        apply("test.ver.insta", "test.ver.tt");
        SplashScreen splash = splash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("test.ver.insta", ((TextView) dialog.findViewById(R.id.textView_influencer_id_code_verification_id_insta)).getText().toString());
        assertEquals("test.ver.tt", ((TextView) dialog.findViewById(R.id.textView_influencer_id_code_verification_id_tiktok)).getText().toString());
        // The YouTube input is collapsed to zero height instead of being shown for an id that was
        // not given.
        assertEquals(0, dialog.findViewById(R.id.editText_influencer_id_code_verification_youtube).getLayoutParams().height);
        EditText insta = dialog.findViewById(R.id.editText_influencer_id_code_verification_insta);
        EditText tiktok = dialog.findViewById(R.id.editText_influencer_id_code_verification_tiktok);
        TextView verify = dialog.findViewById(R.id.textView_influencer_id_code_verification_verify);

        insta.setText(ShopServer.codeFor("test.ver.insta"));
        // A two-digit code gets "invalid code" on the field itself.
        tiktok.setText("12");
        verify.performClick();
        assertEquals("invalid code", tiktok.getError().toString());

        // Accepted by the field, but the server answers "verification pending" and nothing is
        // marked verified.
        tiktok.setText("000");
        verify.performClick();
        TestSupport.waitFor(() -> "verification pending".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(advanced().getBoolean("isVerifiedForInfluencer", false));

        // With both codes right, verification succeeds and the splash activity starts the
        // influencer home.
        tiktok.setText(ShopServer.codeFor("test.ver.tt"));
        verify.performClick();
        Intent home = started(splash);
        assertEquals(InfluencerHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(advanced().getBoolean("isVerifiedForInfluencer", false));
        String id = advanced().getString("InfluencerUserName", "");
        // The id is passed as the failure message so a mismatch prints it; the assigned id must be
        // IN1 followed by three digits and must not be IN1001.
        assertTrue(id, id.matches("IN1\\d{3}"));
        assertNotEquals("IN1001", id);
    }

    @Test
    public void verificationOfUnknownIdsFailsAndBackReturnsToRegistration() {
        // Preferences are set up by hand as if an application had been made, for an id the server
        // never received.
        advanced().edit().putBoolean("isAppliedForInfluencer", true).putBoolean("isAlreadyRegistered", true)
                .putBoolean("isInstaDetailsSaved", true).putString("instaUserName", "test.never.applied").commit();
        SplashScreen splash = splash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The already-registered flag changes the dialog heading.
        assertTrue(((TextView) dialog.findViewById(R.id.textView_influencer_id_code_verification_headingText))
                .getText().toString().startsWith("You are already registered"));
        ((EditText) dialog.findViewById(R.id.editText_influencer_id_code_verification_insta)).setText("1234");
        dialog.findViewById(R.id.textView_influencer_id_code_verification_verify).performClick();
        TestSupport.waitFor(() -> "verification failed".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed verification, nothing may be started.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // Back hands the saved ids to a new registration screen and closes the splash; YouTube and
        // TikTok were never saved, so they come back as empty strings, not as absent extras.
        dialog.findViewById(R.id.imageView_influencer_id_code_verification_back).performClick();
        Intent back = shadowOf(splash).getNextStartedActivity();
        assertEquals(InfluencerRegistrationActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("test.never.applied", back.getStringExtra("instaId"));
        assertEquals("", back.getStringExtra("youtubeId"));
        assertEquals("", back.getStringExtra("tiktokId"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void instagramLoginReturnsTheUserOfTheRedirectToken() {
        // The authentication dialog opens as soon as the activity is set up.
        InstaLoginActivity activity = Robolectric.buildActivity(InstaLoginActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AuthenticationDialog);
        WebView web = dialog.findViewById(R.id.webView);
        String redirect = context.getString(R.string.redirect_url);
        // The authorize URL is built from the base_url, client_id and redirect_url string
        // resources.
        assertEquals(context.getString(R.string.base_url) + "oauth/authorize/?client_id=" + context.getString(R.string.client_id)
                + "&redirect_uri=" + redirect + "&response_type=token&display=touch&scope=public_content",
                shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // The authorize page is reported as finished before the redirect arrives.
        client.onPageFinished(web, context.getString(R.string.base_url) + "oauth/authorize/");
        // A redirect carrying an access_token fragment is taken over by the client (true) and
        // closes the dialog.
        assertTrue(client.shouldOverrideUrlLoading(web, redirect + "#access_token=testtoken"));
        assertFalse(dialog.isShowing());
        // The user lookup with the token completes later, so the test polls until the activity
        // finishes.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(31, shadowOf(activity).getResultCode());
        // Username and follower count come from the server's answer for the token "testtoken".
        assertEquals("asha.makes", shadowOf(activity).getResultIntent().getStringExtra("username"));
        assertEquals("1520", shadowOf(activity).getResultIntent().getStringExtra("followed_by"));
    }
}
