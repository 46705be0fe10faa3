/*
 * Routes the launch screen using flags stored in the "UserDetails" and "UserAdvanced" preferences.
 * onCreate sends a verified influencer to InfluencerHomeActivity or
 * InfluencerRegistrationActivity. It sends a returning user who has applied to a passcode dialog,
 * and any other returning user to registration; a first-time user stays here and onResume swaps in
 * IntroVideoFragment after a one-second delay. The dialog collects one passcode per saved social
 * account and starts VerifyCode, which posts account names and passcodes on a background thread. A
 * success reply stores the verified flag and a user name, so later launches take the first branch
 * of onCreate.
 */
package com.ij.shopcom;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ij.shopcom.Influencer.InfluencerHomeActivity;
import com.ij.shopcom.InfluencerRegistration.InfluencerRegistrationActivity;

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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SplashScreen extends AppCompatActivity {
    /**
     * Account names filled by checkAccessGrantedForInfluencer only for platforms whose details
     * were saved; unsaved ones stay empty and are still sent, both as registration extras on back
     * and to VerifyCode.
     */
    String instaId = "",youtubeId = "",tiktokId = "";
    /**
     * Delay in milliseconds between onResume and the swap to the intro video fragment.
     */
    private final int SPLASH_SCREEN_LENGTH = 1000;
    Handler handler;
    /**
     * isPause is set by onPause and cleared by onResume; the delayed runnable reads it so that no
     * fragment transaction is committed while the activity is paused.
     */
    boolean isFirstTime,isPause = false;
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        // Defaults to true, so a first launch (no preference yet) shows the intro video; skipping
        // it stores false.
        isFirstTime = getSharedPreferences("UserDetails",MODE_PRIVATE).getBoolean("isFirstTime",true);
        // The verified flag is checked before isFirstTime, so a verified influencer never sees the
        // intro; isInfluencerPage then picks home or registration.
        if(isUserInfluencer()){
            if(getSharedPreferences("UserAdvanced",MODE_PRIVATE).getBoolean("isInfluencerPage",false)){
                startActivity(new Intent(SplashScreen.this,InfluencerHomeActivity.class));
                finish();
            }else {
                startActivity(new Intent(SplashScreen.this, InfluencerRegistrationActivity.class));
                finish();
            }
        }else
        if(!isFirstTime){
            if(isUserAppliedForInfluencer()){
                checkAccessGrantedForInfluencer();
            }else
            {
                Intent intent = new Intent(this, InfluencerRegistrationActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    private boolean isUserInfluencer() {
        return getSharedPreferences("UserAdvanced",MODE_PRIVATE).getBoolean("isVerifiedForInfluencer",false);
    }
    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Only first launches schedule the intro, and each resume posts a fresh runnable one
        // second later.
        if(isFirstTime){
            isPause = false;
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Committing a fragment transaction after the activity's state is saved throws
                    // IllegalStateException, so the swap is skipped if the activity is paused when
                    // the runnable fires.
                    if(!isPause){
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.layout_splash_screen,new IntroVideoFragment());
                        fragmentTransaction.commit();
                    }
                }
            },SPLASH_SCREEN_LENGTH);
        }
    }



    private boolean isUserAppliedForInfluencer() {
        return getSharedPreferences("UserAdvanced",MODE_PRIVATE).getBoolean("isAppliedForInfluencer",false);
    }

    /**
     * Builds the passcode dialog from saved account details and wires its back and verify buttons;
     * setCancelable(false) means the dialog closes only through those buttons or a success reply.
     */
    private void checkAccessGrantedForInfluencer() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_influencer_id_code_verification);
        dialog.setCancelable(false);
        TextView textView_id_insta = (TextView)dialog.findViewById(R.id.textView_influencer_id_code_verification_id_insta);
        TextView textView_id_youtube = (TextView)dialog.findViewById(R.id.textView_influencer_id_code_verification_id_youtube);
        TextView textView_id_tiktok = (TextView)dialog.findViewById(R.id.textView_influencer_id_code_verification_id_tiktok);
        EditText editText_code_insta = (EditText)dialog.findViewById(R.id.editText_influencer_id_code_verification_insta);
        EditText editText_code_youtube = (EditText)dialog.findViewById(R.id.editText_influencer_id_code_verification_youtube);
        EditText editText_code_tiktok = (EditText)dialog.findViewById(R.id.editText_influencer_id_code_verification_tiktok);
        SharedPreferences sharedPreferences = getSharedPreferences("UserAdvanced",MODE_PRIVATE);
        boolean isInsta = sharedPreferences.getBoolean("isInstaDetailsSaved",false);
        boolean isYoutube = sharedPreferences.getBoolean("isYoutubeDetailsSaved",false);
        boolean isTikTok = sharedPreferences.getBoolean("isTiktokDetailsSaved",false);
        // Users already registered get login wording in the heading instead of the layout's
        // default text.
        if(sharedPreferences.getBoolean("isAlreadyRegistered",false)){
            TextView textView_reg_or_log = (TextView)dialog.findViewById(R.id.textView_influencer_id_code_verification_headingText);
            textView_reg_or_log.setText("You are already registered to Shopcomm as an Influnecer, please enter your passcode to login");
        }
        if(isInsta) {
            instaId = sharedPreferences.getString("instaUserName", "");
            textView_id_insta.setText(""+instaId);
        }
        else
        {
            // The text view's LayoutParams, with height set to 0, is applied to both the label and
            // its edit text, so one shared instance collapses the whole row for an unsaved
            // platform.
            ViewGroup.LayoutParams params = textView_id_insta.getLayoutParams();
            params.height = 0;
            textView_id_insta.setLayoutParams(params);
            editText_code_insta.setLayoutParams(params);
        }
        if(isYoutube){
            youtubeId = sharedPreferences.getString("youtubeUserName","");
            textView_id_youtube.setText(""+youtubeId);
        }else{
            ViewGroup.LayoutParams params = textView_id_youtube.getLayoutParams();
            params.height = 0;
            textView_id_youtube.setLayoutParams(params);
            editText_code_youtube.setLayoutParams(params);
        }
        if (isTikTok){
            tiktokId = sharedPreferences.getString("tiktokUserName","");
            textView_id_tiktok.setText(""+tiktokId);
        }else{
            ViewGroup.LayoutParams params = textView_id_tiktok.getLayoutParams();
            params.height = 0;
            textView_id_tiktok.setLayoutParams(params);
            editText_code_tiktok.setLayoutParams(params);
        }
        ImageView imageView_back = (ImageView) dialog.findViewById(R.id.imageView_influencer_id_code_verification_back);
        TextView textView_verify = (TextView)dialog.findViewById(R.id.textView_influencer_id_code_verification_verify);
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Extras carry empty strings for any platform whose details were not saved.
                Intent intent = new Intent(SplashScreen.this,InfluencerRegistrationActivity.class);
                intent.putExtra("instaId", instaId);
                intent.putExtra("youtubeId", youtubeId);
                intent.putExtra("tiktokId", tiktokId);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });
        textView_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Codes for unsaved platforms stay empty and are posted as empty values.
                String codeInsta="",codeYoutube="",codeTikTok="";
                if(isInsta){
                    codeInsta = editText_code_insta.getText().toString();
                    // Each saved platform needs a code of at least 3 characters, checked in the
                    // order Instagram, YouTube, TikTok; for example, an Instagram code "12" marks
                    // that field, focuses it and sends nothing.
                    if(codeInsta.length() < 3) {
                        editText_code_insta.setError("invalid code");
                        editText_code_insta.requestFocus();
                        return;
                    }
                }
                if(isYoutube){
                    codeYoutube = editText_code_youtube.getText().toString();
                    if(codeYoutube.length() < 3) {
                        editText_code_youtube.setError("invalid code");
                        editText_code_youtube.requestFocus();
                        return;
                    }
                }
                if(isTikTok){
                    codeTikTok = editText_code_tiktok.getText().toString();
                    if(codeTikTok.length() < 3) {
                        editText_code_tiktok.setError("invalid code");
                        editText_code_tiktok.requestFocus();
                        return;
                    }
                }
                // Arguments alternate id and code to match the constructor's parameter order.
                new VerifyCode(instaId,codeInsta,youtubeId,codeYoutube,tiktokId,codeTikTok).execute();
            }
        });
        dialog.show();
    }

    /**
     * Runs one verification request; its fields shadow the activity's fields of the same names, so
     * the background work uses the values captured when verify was tapped.
     */
    private class VerifyCode extends AsyncTask<String,String,String>{
        String instaId,youtubeId,tiktokId,codeInsta,codeYoutube,codeTikTok;
        ProgressDialog pd;

        public VerifyCode(String instaId, String codeInsta, String youtubeId, String codeYoutube, String tiktokId,String codeTikTok) {
            this.instaId = instaId;
            this.youtubeId = youtubeId;
            this.tiktokId = tiktokId;
            this.codeInsta = codeInsta;
            this.codeYoutube = codeYoutube;
            this.codeTikTok = codeTikTok;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the request starts and dismissed at the end of
            // onPostExecute, whichever reply branch runs.
            pd = new ProgressDialog(SplashScreen.this);
            pd.setTitle("verifying...");
            pd.setMessage("please wait while we verify the code");
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            String URL = "https://store.example/datafeed/influencerpendingrequestsapprove.php";
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(URL);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Waits at most 10 seconds for data and 15 seconds to connect before an
                // IOException ends the request.
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                // Enable reading and writing
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                Log.e("SplashScreen","verifying influencer inac = "+this.instaId+"\nyoac = "+youtubeId+"\ntiac = "+tiktokId);
                // Write the form parameters
                List<NameValuePair> postParam = new ArrayList<NameValuePair>();
                // The server pairs names by position: inac/otp1, yoac/otp2 and tiac/otp3.
                postParam.add(new BasicNameValuePair("inac",""+this.instaId));
                postParam.add(new BasicNameValuePair("yoac",""+youtubeId));
                postParam.add(new BasicNameValuePair("tiac",""+tiktokId));
                postParam.add(new BasicNameValuePair("otp1",""+codeInsta));
                postParam.add(new BasicNameValuePair("otp2",""+codeYoutube));
                postParam.add(new BasicNameValuePair("otp3",""+codeTikTok));
                // The body is written and closed before getInputStream, which completes the
                // request and reads the reply.
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getQuery(postParam));
                writer.flush();
                writer.close();
                os.close();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                result = readStream(in);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Log.e("SplashScreen", "malformed url, unalble to open " + e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("SplashScreen", "io exception, unalble to open " + e.getMessage());
            }
            finally {
                // Runs on both success and failure, so the connection is released either way.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            Log.e("SplashScreen"," verifying influencer,result is  ="+result);
            return result;
        }
        /**
         * Joins the reply's lines with no separator; for example, a reply of "ok\nabc" becomes
         * "okabc".
         */
        private String readStream(InputStream is) throws IOException {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            }
        }

        /**
         * Builds a URL-encoded form body; for example, [("inac","a b"),("otp1","x&y")] becomes
         * "inac=a+b&otp1=x%26y".
         */
        private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
            StringBuilder result = new StringBuilder();
            boolean first = true;
            for (NameValuePair pair : params) {
                if (first) {
                    first = false;
                } else {
                    result.append("&");
                }
                result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            return result.toString();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // "success" is matched case-insensitively and checked first, while "pending" is
            // matched case-sensitively; for example, "Success;abc" splits into ["Success","abc"],
            // and "abc" is stored as the user name.
            if (s.toLowerCase().contains("success")){
                String[] array = s.split(";");
                // Setting this flag makes the next launch skip the dialog and route straight from
                // onCreate to InfluencerHomeActivity.
                getSharedPreferences("UserAdvanced",MODE_PRIVATE).edit().putBoolean("isVerifiedForInfluencer",true).apply();
                // Expects the reply to contain a ';' with the user name as the second segment.
                getSharedPreferences("UserAdvanced",MODE_PRIVATE).edit().putString("InfluencerUserName",""+array[1]).apply();
                Intent intent = new Intent(SplashScreen.this,InfluencerHomeActivity.class);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }else if(s.contains("pending")){
                Toast.makeText(SplashScreen.this, "verification pending", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(SplashScreen.this, "verification failed", Toast.LENGTH_SHORT).show();
            }
            pd.dismiss();
        }
    }
}
