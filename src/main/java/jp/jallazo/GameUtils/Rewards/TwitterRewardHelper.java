/*
 * Posts a reward tweet, as text with an optional image, through a TwitterOAuthHelper that is kept
 * across the login round trip, and reports success or failure to native code through
 * twitterRewardCompleted. Without stored login data it opens TwitterOAuthLogInActivity for a
 * result. onActivityResult then finishes the login, posts the saved tweet and drops the helper, so
 * the next launch builds a fresh one.
 */
package jp.jallazo.GameUtils.Rewards;

import android.app.Activity;
import android.content.Intent;

import jp.jallazo.Social.TwitterOAuthHelper;
import jp.jallazo.Social.TwitterOAuthLogInActivity;

public class TwitterRewardHelper {
    public static final int REQUEST_CODE_TWITTER = 1002;

    /**
     * Null until launchTwitter creates it, and null again once a login result has been handled.
     */
    public static TwitterOAuthHelper tweet_hlp = null;
    /**
     * Saved because the login path ends in onActivityResult, which receives nothing else telling
     * it what to post.
     */
    private static String mTweet = null;
    private static String mFilePath = null;

    public static void launchTwitter(Activity activity, String message) {
        launchTwitter(activity, message, null);
    }

    public static void launchTwitter(final Activity activity, String message, String filepath) {
        mTweet = message;
        mFilePath = filepath;
        if (tweet_hlp == null)
            tweet_hlp = new TwitterOAuthHelper(activity);
        activity.runOnUiThread(() -> {
            try {
                if (!tweet_hlp.verify_logindata()) {
                    Intent i = new Intent(activity, TwitterOAuthLogInActivity.class);
                    i.putExtra("URL", tweet_hlp.get_AuthenticationURL());
                    activity.startActivityForResult(i, REQUEST_CODE_TWITTER);
                } else {
                    twitterRewardCompleted(tweet_hlp.Send_Tweet(mTweet, mFilePath));
                }
            } catch (Exception e) {
                // Any thrown failure, such as not getting the authorisation URL, still reports
                // false, so native code always receives a result.
                twitterRewardCompleted(false);
            }
        });
    }

    public static void onActivityResult(final int request, final int response, final Intent data) {
        // Results with other request codes are ignored here, as is a result that arrives when no
        // helper is pending.
        if (request == REQUEST_CODE_TWITTER && tweet_hlp != null) {
            twitterRewardCompleted(tweet_hlp.onActivityResult(request, response, data, mTweet, mFilePath));
            tweet_hlp = null;
        }
    }

    private native static void twitterRewardCompleted(boolean state);
}
