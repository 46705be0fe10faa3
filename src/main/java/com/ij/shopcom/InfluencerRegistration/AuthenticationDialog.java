/*
 * Runs an OAuth implicit-grant login inside a dialog and passes the resulting access token to a
 * listener. The constructor builds the authorize URL from string resources, and onCreate loads it
 * into a WebView. The WebViewClient watches each navigation: when one targets the redirect
 * address, it reads access_token from the URL fragment, calls onTokenReceived and dismisses the
 * dialog. URLs are logged only after withoutFragment removes the fragment, so the token is kept
 * out of the log.
 */
package com.ij.shopcom.InfluencerRegistration;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ij.shopcom.R;

public class AuthenticationDialog extends Dialog {

    private String request_url, redirect_url;
    private AuthenticationListener listener;

    Context context;

    public AuthenticationDialog(Context context, AuthenticationListener listener) {
        super(context);
        this.context = context;

        this.listener = listener;
        redirect_url = context.getResources().getString(R.string.redirect_url);
        // response_type=token asks the server to put the token in the redirect URL's fragment,
        // which is where onPageFinished looks for it.
        request_url = context.getResources().getString(R.string.base_url) + "oauth/authorize/?client_id=" + context.getResources().getString(R.string.client_id) + "&redirect_uri=" + redirect_url + "&response_type=token&display=touch&scope=public_content";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_dialog);

        // Resizing keeps the login fields visible above the soft keyboard instead of letting it
        // cover them.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        WebView mWebView = (WebView) findViewById(R.id.webView);
        // Scripts on the loaded login pages run only with this enabled.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(webViewClient);
        mWebView.loadUrl(request_url);
    }

    WebViewClient webViewClient= new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("results","url in 'shouldoverride': "+withoutFragment(url));
            // Prefix match, so any URL under the redirect address closes the dialog, and returning
            // true stops the WebView loading it. onPageFinished never sees that URL then, so it is
            // handed the URL here to read the token.
            if(url.startsWith(redirect_url)) {
                onPageFinished(view, url);
                AuthenticationDialog.this.dismiss();
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.e("results","url in 'onpagestarted': "+withoutFragment(url));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("results","url in 'onpagefinished': "+withoutFragment(url));
            super.onPageFinished(view, url);
            // Ordinary login pages also finish loading here; only a URL carrying a token reaches
            // the listener.
            if (url.contains("access_token=")) {
                // The token is the access_token value in the URL fragment, up to the next '&'
                String fragment = Uri.parse(url).getEncodedFragment();
                // For example, fragment "access_token=abc123&expires_in=3600" gives "abc123".
                String access_token = fragment.split("access_token=")[1].split("&")[0];
                Log.e("results", "access token received");
                listener.onTokenReceived(access_token);
            }
        }
    };

    private static String withoutFragment(String url) {
        if (url == null) {
            return null;
        }
        int hash = url.indexOf('#');
        return hash >= 0 ? url.substring(0, hash) : url;
    }
}
