/*
 * Shows the Twitter authorisation page, taken from the intent's URL extra, in a WebView and waits
 * for the redirect to the app's callback URL. On that redirect the activity returns RESULT_OK with
 * the oauth_verifier query value and finishes; leaving by back yields the default RESULT_CANCELED.
 */
package jp.jallazo.Social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.jallazo.HexaCity.R;

public class TwitterOAuthLogInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every other page itself, so the user can
                // move through the login pages.
                if (!url.startsWith(getString(R.string.twitter_callback_url)))
                    return false;
                setResult(RESULT_OK, new Intent().putExtra("oauth_verifier", Uri.parse(url).getQueryParameter("oauth_verifier")));
                finish();
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
