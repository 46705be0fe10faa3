/*
 * Collects a user's Instagram, YouTube and TikTok IDs, each gated by a check box, and submits them
 * to a server as a pending influencer request. onCreate prefills the fields from intent extras and
 * stored user details, and attaches one shared CheckBoxListener that enables or clears each field.
 * Submit runs SendInfluencerRequestToServer, and the reply text decides whether
 * sendVerificationRequest runs; that method writes per-platform results into the "UserAdvanced"
 * preferences, sets the activity result and opens SplashScreen. A separate Instagram path takes a
 * token from AuthenticationDialog, fetches the profile in RequestInstagramApi, and then fills in
 * and stores the username.
 */
package com.ij.shopcom.InfluencerRegistration;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ij.shopcom.R;
import com.ij.shopcom.SplashScreen;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class InfluencerRegistrationActivity extends AppCompatActivity implements AuthenticationListener {
    private TextView textView_userName, textView_phoneNumber;
    SharedPreferences sp_userDetails;

    private EditText editText_insta, editText_youtube, editText_tiktok;
    private CheckBox checkBox_insta, checkBox_youtube, checkBox_tiktok;
    private ImageView imageView_toolbar_back;
    private Button button_send_verifyRequest;

    /**
     * Values from the launching intent, used only to prefill the three fields; later reads always
     * come from the fields, not from these.
     */
    String instaId = "", youtubeId = "", tiktokId = "";

    static boolean isBackPresssed;

    private AuthenticationDialog authenticationDialog;
    private String token = null;
    private InstagramUser instagramUser;

    private boolean isInstaLogined;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_influencer_registration);

        isInstaLogined = false;
        // With no extras, getExtras() is null and the NPE is caught, so all three IDs keep their
        // "" defaults; an ID whose key is missing is "" too.
        try {
            Bundle bundle = getIntent().getExtras();
            instaId = bundle.getString("instaId", "");
            youtubeId = bundle.getString("youtubeId", "");
            tiktokId = bundle.getString("tiktokId", "");
        } catch (NullPointerException nullPointerException) {
            Log.e("InfluencerRegistration", "unable to load bundle");
        }


        textView_userName = findViewById(R.id.textView_influencer_registration_username);
        textView_phoneNumber = findViewById(R.id.textView_influencer_registration_userPhone);

        sp_userDetails = getSharedPreferences("UserDetails", MODE_PRIVATE);
        // When nothing is stored, the views show the literal text "null" rather than an empty
        // string.
        textView_userName.setText(sp_userDetails.getString("userName", "null"));
        textView_phoneNumber.setText(sp_userDetails.getString("userPhoneNumber", "null"));

        editText_insta = findViewById(R.id.editText_influencer_registration_instaId);
        editText_tiktok = findViewById(R.id.editText_influencer_registration_tiktokId);
        editText_youtube = findViewById(R.id.editText_influencer_registration_youtubeId);

        checkBox_insta = findViewById(R.id.checkBox_insta);
        checkBox_youtube = findViewById(R.id.checkBox_youtube);
        checkBox_tiktok = findViewById(R.id.checkBox_tiktok);

        imageView_toolbar_back = findViewById(R.id.imageView_toolbar_back_button_influencer_registration);

        editText_insta.setText("" + instaId);
        editText_youtube.setText("" + youtubeId);
        editText_tiktok.setText("" + tiktokId);

        // These boxes are checked before the shared listener is attached further down, so checking
        // them here does not run CheckBoxListener or change the fields' enabled state or hints.
        if (!editText_insta.getText().toString().equals(""))
            checkBox_insta.setChecked(true);

        if (!editText_youtube.getText().toString().equals(""))
            checkBox_youtube.setChecked(true);

        if (!editText_tiktok.getText().toString().equals(""))
            checkBox_tiktok.setChecked(true);

        // Back returns RESULT_CANCELED with isSubmitted=false and stores nothing.
        imageView_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("isSubmitted", false);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        CheckBoxListener checkBoxListener = new CheckBoxListener();
        checkBox_insta.setOnCheckedChangeListener(checkBoxListener);
        checkBox_youtube.setOnCheckedChangeListener(checkBoxListener);
        checkBox_tiktok.setOnCheckedChangeListener(checkBoxListener);

        button_send_verifyRequest = findViewById(R.id.button_influencer_registration_submit);
        button_send_verifyRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String ti = editText_tiktok.getText().toString();
                String in = editText_insta.getText().toString();
                String yo = editText_youtube.getText().toString();

                // Counts the IDs that are both non-empty and checked; for example, TikTok "abc"
                // left unchecked with the other two fields empty gives 0, so all three fields show
                // the error and nothing is sent.
                int count = 0;
                if (!ti.equals("") && checkBox_tiktok.isChecked()) {
                    count++;
                }
                if (!in.equals("") && checkBox_insta.isChecked()) {
                    count++;
                }
                if (!yo.equals("") && checkBox_youtube.isChecked()) {
                    count++;
                }
                if (count == 0) {
                    editText_tiktok.setError("enter at least one id");
                    editText_insta.setError("enter at least one id");
                    editText_youtube.setError("enter at least one id");
                    editText_tiktok.requestFocus();
                    return;
                }

                // All three typed values are sent, even for unchecked boxes; unchecking a box
                // clears its field through CheckBoxListener, so those values normally arrive
                // empty.
                new SendInfluencerRequestToServer(in, yo, ti).execute();


            }
        });

    }

    /**
     * Runs only after the server accepts the request or reports an existing influencer;
     * isAlreadyInfluencer tells these two cases apart in the stored "isAlreadyRegistered" flag.
     */
    private void sendVerificationRequest(boolean isAlreadyInfluencer) {

        SharedPreferences sp_userAdvanced_save = getSharedPreferences("UserAdvanced", MODE_PRIVATE);
        SharedPreferences.Editor editor_userAdvanced_save = sp_userAdvanced_save.edit();
        editor_userAdvanced_save.putBoolean("isAppliedForInfluencer", true).apply();

        // One editor serves all three unchecked branches and the final flag; each apply() commits
        // whatever has been put on it up to that point.
        editor_userAdvanced_save = getSharedPreferences("UserAdvanced", MODE_PRIVATE).edit();
        // A checked box with an empty field still calls the save method, which ignores empty
        // names, so that platform's previously stored keys stay as they were.
        if (checkBox_insta.isChecked()) {
            saveInstaLoginDetails(editText_insta.getText().toString() + "");
        } else {
            editor_userAdvanced_save.putBoolean("isInstaDetailsSaved", false);
            editor_userAdvanced_save.putString("instaUserName", "");
            editor_userAdvanced_save.apply();
        }
        if (checkBox_youtube.isChecked()) {
            saveYoutubeLoginDetails(editText_youtube.getText().toString() + "");
        } else {
            editor_userAdvanced_save.putBoolean("isYoutubeDetailsSaved", false);
            editor_userAdvanced_save.putString("youtubeUserName", "");
            editor_userAdvanced_save.apply();
        }
        if (checkBox_tiktok.isChecked()) {
            saveTiktokLoginDetails(editText_tiktok.getText().toString() + "");
        } else {
            editor_userAdvanced_save.putBoolean("isTiktokDetailsSaved", false);
            editor_userAdvanced_save.putString("tiktokUserName", "");
            editor_userAdvanced_save.apply();
        }
        editor_userAdvanced_save.putBoolean("isAlreadyRegistered",isAlreadyInfluencer).apply();
        // The result is set before SplashScreen starts and this activity finishes, so the caller
        // receives RESULT_OK with isSubmitted=true.
        Intent intent = new Intent();
        intent.putExtra("isSubmitted", true);
        setResult(RESULT_OK, intent);

        startActivity(new Intent(InfluencerRegistrationActivity.this, SplashScreen.class));
        finish();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The dialog ignores touches outside it; the Instagram box is re-enabled both when it opens
     * and when it is dismissed.
     */
    private void openInstaLoginPage() {
        authenticationDialog = new AuthenticationDialog(this, this);
        authenticationDialog.setCanceledOnTouchOutside(false);
        authenticationDialog.show();
        checkBox_insta.setEnabled(true);

        authenticationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                // Uncheck Instagram, then re-check it once an ID gets filled in.
                checkBox_insta.setEnabled(true);
                // Unchecking runs CheckBoxListener, which clears and disables the Instagram field;
                // the watcher is added after this, so that clearing does not reach it.
                checkBox_insta.setChecked(false);
                editText_insta.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (!editText_insta.getText().toString().equals("")) {
                            isInstaLogined = true;
                            checkBox_insta.setChecked(true);
                        }
                        // The watcher removes itself after the first text change even if the text
                        // was empty, so it re-checks the box at most once per dismissal.
                        editText_insta.removeTextChangedListener(this);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        });

    }

    @Override
    public void onTokenReceived(String token) {
        Log.e("results", "token received");
        // Kept in the field because RequestInstagramApi reads the token from there, not from the
        // argument.
        this.token = token;
        getUserInfoByAccessToken(this.token);
    }

    private void getUserInfoByAccessToken(String token) {
        Log.e("results", "getUserINfoByAccessToken entered");
        new RequestInstagramApi().execute();
    }

    /**
     * Fetches the profile for the current token off the main thread, then fills and stores the
     * username on the main thread.
     */
    private class RequestInstagramApi extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids) {
            Log.e("results", "doInBackground running...");
            HttpClient client = new DefaultHttpClient();
            // The token is appended directly to the end of the URL held in the string resource.
            HttpGet get = new HttpGet(getResources().getString(R.string.get_user_info_url) + token);
            HttpResponse response;
            try {
                response = client.execute(get);
                HttpEntity entity = response.getEntity();
                String responseString = EntityUtils.toString(entity);

                return responseString;
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Null signals a network failure; onPostExecute then only logs.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("results", "onPostExecuteRunning with input string : " + s);
            if (s != null) {
                try {
                    // Expects a body shaped like
                    // {"data":{"username":...,"counts":{"followed_by":n}}}; a missing key throws,
                    // is only logged, and leaves the field and preferences unchanged.
                    JSONObject data = new JSONObject(s).getJSONObject("data");
                    String username = data.getString("username");
                    JSONObject counts = data.getJSONObject("counts");

                    // Read as an int and widened to long.
                    long followed_by = counts.getInt("followed_by");

                    // Setting the text can fire the one-shot watcher added when the dialog was
                    // dismissed, which re-checks the Instagram box.
                    editText_insta.setText("" + username);
                    saveInstaLoginDetails(username);
                    Toast.makeText(InfluencerRegistrationActivity.this, "followed by " + followed_by, Toast.LENGTH_SHORT).show();


                } catch (Exception e) {
                    Log.e("results", "exception : " + e.getMessage());
                }

            } else {
                Log.e("results", "post exe " + s);
            }
        }
    }

    /**
     * Stores the name and sets isInstaDetailsSaved only for a non-empty name; an empty name writes
     * nothing.
     */
    private void saveInstaLoginDetails(String username) {
        if (!username.equals("")) {
            SharedPreferences sp_userAdvanced_save = getSharedPreferences("UserAdvanced", MODE_PRIVATE);
            SharedPreferences.Editor editor_userAdvanced_save = sp_userAdvanced_save.edit();
            editor_userAdvanced_save.putBoolean("isInstaDetailsSaved", true);
            editor_userAdvanced_save.putString("instaUserName", "" + username);
            editor_userAdvanced_save.apply();
        }

    }

    /**
     * Same rule as the Instagram save: a non-empty name sets isYoutubeDetailsSaved and
     * youtubeUserName, and an empty name writes nothing.
     */
    private void saveYoutubeLoginDetails(String username) {
        if (!username.equals("")) {
            SharedPreferences sp_userAdvanced_save = getSharedPreferences("UserAdvanced", MODE_PRIVATE);
            SharedPreferences.Editor editor_userAdvanced_save = sp_userAdvanced_save.edit();
            editor_userAdvanced_save.putBoolean("isYoutubeDetailsSaved", true);
            editor_userAdvanced_save.putString("youtubeUserName", "" + username);
            editor_userAdvanced_save.apply();
        }
    }

    /**
     * Same rule again: a non-empty name sets isTiktokDetailsSaved and tiktokUserName, and an empty
     * name writes nothing.
     */
    private void saveTiktokLoginDetails(String username) {
        if (!username.equals("")) {
            SharedPreferences sp_userAdvanced_save = getSharedPreferences("UserAdvanced", MODE_PRIVATE);
            SharedPreferences.Editor editor_userAdvanced_save = sp_userAdvanced_save.edit();
            editor_userAdvanced_save.putBoolean("isTiktokDetailsSaved", true);
            editor_userAdvanced_save.putString("tiktokUserName", "" + username);
            editor_userAdvanced_save.apply();
        }
    }


    class InstagramUser {
        String userName;
        Counts counts = new Counts();

        class Counts {
            long followed_by;
        }
    }

    /**
     * Posts the three IDs as form data and turns the reply text into a submit, an
     * already-registered submit, or an error toast.
     */
    private class SendInfluencerRequestToServer extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        String instaId, youtubeId, tik_tokId;

        public SendInfluencerRequestToServer(String instaId, String youtubeId, String tik_tokId) {
            this.instaId = instaId;
            this.youtubeId = youtubeId;
            this.tik_tokId = tik_tokId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled and stays up until onPostExecute dismisses it,
            // whatever the outcome.
            pd = new ProgressDialog(InfluencerRegistrationActivity.this);
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection conn = null;
            // Starts as "" so that any failure returns an empty string rather than null, which
            // onPostExecute treats as an error.
            String result = "";

            try {
                URL url = new URL("https://www.marketplace.example/datafeed/influencerpendingrequests.php");
                conn = (HttpURLConnection) url.openConnection();
                // Timeouts are in milliseconds: 10 s to read and 15 s to connect.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                Log.e("InfluencerRegistration", "verifying influencer inac = " + instaId + "\nyoac = " +
                        youtubeId + "\ntiac = " + tiktokId);
                // The server's form field names are inac, yoac and tiac for the Instagram, YouTube
                // and TikTok IDs.
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("inac", instaId + ""));
                params.add(new BasicNameValuePair("yoac", youtubeId + ""));
                params.add(new BasicNameValuePair("tiac", tik_tokId + ""));

                // The whole body is written and closed before the response is read.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getQuery(params));
                writer.flush();
                writer.close();
                os.close();

                // For HTTP error statuses HttpURLConnection.getInputStream throws IOException, so
                // result stays "".
                InputStream in = new BufferedInputStream(conn.getInputStream());
                result = readStream(in);

            } catch (MalformedURLException e) {
                e.printStackTrace();
                Log.e("InfluencerRegistration", "malformed url, unalble to open " + e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("InfluencerRegistration", "io exception, unalble to open " + e.getMessage());
            } finally {
                if (conn != null)
                    conn.disconnect();
            }

            Log.e("InfluencerRegistration", "sent id request , result = " + result);
            return result;
        }

        /**
         * Lines are joined without separators, so a reply of "ok\nsuccess" becomes "oksuccess".
         */
        private String readStream(InputStream in) throws IOException {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
                StringBuilder result = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                return result.toString();
            }
        }

        /**
         * URL-encodes each pair and joins the pairs with '&'; for example, inac "a b", yoac "" and
         * tiac "x" give "inac=a+b&yoac=&tiac=x".
         */
        private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
            StringBuilder result = new StringBuilder();
            boolean first = true;

            for (NameValuePair pair : params) {
                if (first)
                    first = false;
                else
                    result.append("&");

                result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            return result.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("InfluencerRegistration", "postExecute, fetched profile data , result = " + s);
            // "success" is matched case-sensitively and checked first; the already-influencer
            // phrase is matched on lower-cased text, so "Already An Influencer" also counts. An
            // empty reply matches neither and falls to the toast.
            if (s.contains("success")) {
                sendVerificationRequest(false);
            } else if (s.toLowerCase().contains("already an influencer")) {
                sendVerificationRequest(true);
            } else {
                Toast.makeText(InfluencerRegistrationActivity.this, "something went wrong, try again later", Toast.LENGTH_SHORT).show();
            }
            // The dialog is dismissed after either branch has run.
            pd.dismiss();
        }
    }

    /**
     * One instance serves all three boxes and picks the matching field by the box's view ID.
     */
    private class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking enables the field and removes any "enter at least one id" error left by a
            // failed submit.
            if (isChecked) {
                switch (buttonView.getId()) {
                    case R.id.checkBox_insta:
                        editText_insta.setEnabled(isChecked);
                        editText_insta.setHint("Enter Insta ID");
                        editText_insta.setError(null);
                        break;
                    case R.id.checkBox_youtube:
                        editText_youtube.setEnabled(isChecked);
                        editText_youtube.setHint("Enter Youtube ID");
                        editText_youtube.setError(null);
                        break;
                    case R.id.checkBox_tiktok:
                        editText_tiktok.setEnabled(isChecked);
                        editText_tiktok.setHint("Enter Tik-Tok ID");
                        editText_tiktok.setError(null);
                        break;
                }

            } else {
                // Unchecking disables the field and clears its text, which also removes any typed
                // ID from what submit sends.
                switch (buttonView.getId()) {
                    case R.id.checkBox_insta:
                        editText_insta.setEnabled(isChecked);
                        editText_insta.setText("");
                        editText_insta.setHint("Check for Instagram Login");
                        break;
                    case R.id.checkBox_youtube:
                        editText_youtube.setEnabled(isChecked);
                        editText_youtube.setText("");
                        editText_youtube.setHint("Check for Youtube Login");
                        break;
                    case R.id.checkBox_tiktok:
                        editText_tiktok.setEnabled(isChecked);
                        editText_tiktok.setText("");
                        editText_tiktok.setHint("Check for Tik-Tok Login");
                        break;
                }


            }
        }

    }
}
