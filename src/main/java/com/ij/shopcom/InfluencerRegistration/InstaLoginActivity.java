/*
 * Shows AuthenticationDialog as soon as it is created and, when a token arrives through
 * onTokenReceived, fetches the user's Instagram profile in a background task. If the reply parses,
 * it returns the username and follower count with result code 31; on a network failure or a parse
 * error it finishes without setting a result.
 */
package com.ij.shopcom.InfluencerRegistration;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.ij.shopcom.R;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class InstaLoginActivity extends AppCompatActivity implements AuthenticationListener {

    static boolean isBackPresssed;

    private AuthenticationDialog authenticationDialog;
    private String token = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        authenticationDialog = new AuthenticationDialog(this, this);
        // The dialog can be cancelled; dismissing it only logs, and the activity stays open.
        authenticationDialog.setCancelable(true);
        authenticationDialog.show();
        authenticationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                Log.e("result", "on dismiss");
            }
        });

    }

    @Override
    public void onTokenReceived(String token) {
        Log.e("results", "token received");
        // Stored in the field because RequestInstagramApi builds its URL from the field, not from
        // the argument.
        this.token = token;
        getUserInfoByAccessToken(this.token);
    }

    private void getUserInfoByAccessToken(String token) {
        Log.e("results", "getUserINfoByAccessToken entered");
        new RequestInstagramApi().execute();
    }

    private class RequestInstagramApi extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids) {
            Log.e("results", "doInBackground running...");
            HttpClient client = new DefaultHttpClient();
            // The URL is the string resource with the token appended.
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

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("results", "onPostExecuteRunning with input string : " + s);
            if (s != null) {
                try {
                    JSONObject data = new JSONObject(s).getJSONObject("data");
                    String username = data.getString("username");
                    JSONObject counts = data.getJSONObject("counts");

                    long followed_by = counts.getInt("followed_by");
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("username", username);
                    // The follower count travels as a string extra, so 1200 arrives as "1200".
                    resultIntent.putExtra("followed_by", followed_by + "");
                    setResult(31, resultIntent);
                    InstaLoginActivity.this.finish();
                } catch (Exception e) {
                    Log.e("results", "exception : " + e.getMessage());
                    InstaLoginActivity.this.finish();
                }

            } else {
                Log.e("results", "post exe " + s);
                InstaLoginActivity.this.finish();
            }
        }
    }
}
