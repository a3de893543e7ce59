/*
 * Wraps a twitter4j client set up with the app's consumer key and secret, plus an access token
 * kept in private shared preferences under "token" and "secret". Login takes two calls in order.
 * get_AuthenticationURL first fetches a request token and its authorisation URL. onActivityResult
 * then trades that token and the returned verifier for an access token, stores it and posts the
 * pending tweet. Every network call goes through onNetwork, which runs it on a new thread and
 * blocks the caller until it ends.
 */
package jp.jallazo.Social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import jp.jallazo.HexaCity.R;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterOAuthHelper {
    private static final String TAG = "TwitterOAuthHelper";

    private final Activity activity;
    private final SharedPreferences prefs;
    private final Twitter twitter;
    /**
     * Set by get_AuthenticationURL and read by onActivityResult, so the same helper instance must
     * serve both calls.
     */
    private RequestToken requestToken = null;

    public TwitterOAuthHelper(Activity activity) {
        this.activity = activity;
        prefs = activity.getSharedPreferences("TwitterOAuth", Context.MODE_PRIVATE);
        twitter = new TwitterFactory(new ConfigurationBuilder()
                .setOAuthConsumerKey(activity.getString(R.string.twitter_consumer_key))
                .setOAuthConsumerSecret(activity.getString(R.string.twitter_consumer_secret)).build()).getInstance();
        // Stored credentials are loaded at construction, so a helper built after a login can tweet
        // at once.
        if (verify_logindata())
            twitter.setOAuthAccessToken(new AccessToken(prefs.getString("token", ""), prefs.getString("secret", "")));
    }

    public boolean verify_logindata() {
        // Only the "token" key is checked; its presence counts as being logged in.
        return prefs.contains("token");
    }

    public String get_AuthenticationURL() throws Exception {
        return onNetwork(() -> {
            requestToken = twitter.getOAuthRequestToken(activity.getString(R.string.twitter_callback_url));
            return requestToken.getAuthorizationURL();
        });
    }

    public boolean Send_Tweet(final String tweet, final String filePath) {
        try {
            return onNetwork(() -> {
                StatusUpdate update = new StatusUpdate(tweet);
                // With a file path the update carries that file as media; otherwise the tweet is
                // text only.
                if (filePath != null)
                    update.media(new File(filePath));
                twitter.updateStatus(update);
                return true;
            });
        } catch (Exception e) {
            Log.d(TAG, "Send_Tweet failed: " + e);
            return false;
        }
    }

    public boolean onActivityResult(int request, int response, Intent data, String tweet, String filePath) {
        // A cancelled page, or one with no result intent, ends the flow before any network call.
        if (response != Activity.RESULT_OK || data == null)
            return false;
        try {
            AccessToken token = onNetwork(() ->
                    twitter.getOAuthAccessToken(requestToken, data.getStringExtra("oauth_verifier")));
            // commit writes synchronously, so the token is saved before the tweet is sent.
            prefs.edit().putString("token", token.getToken()).putString("secret", token.getTokenSecret()).commit();
        } catch (Exception e) {
            Log.d(TAG, "login failed: " + e);
            return false;
        }
        return Send_Tweet(tweet, filePath);
    }

    // Android forbids network on the UI thread: the work runs on another thread while the caller waits.
    private static <T> T onNetwork(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        // get blocks until the work finishes and rethrows any failure of the work wrapped in an
        // ExecutionException.
        return task.get();
    }
}
