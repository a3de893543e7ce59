/*
 * Keeps a games client for the activity's lifetime. Each start while signed out launches sign-in,
 * and each stop signs out. Asking for the leaderboard while signed out starts sign-in and
 * remembers the request, so doOnActivityResult can open the leaderboards once an OK result
 * returns. Scores are submitted only while signed in, to the leaderboard whose id sits at the
 * board index in the leaderboard_ids array.
 */
package jp.jallazo.Social.GooglePlayServices;

import android.app.Activity;
import android.content.Intent;

import jp.jallazo.HexaCity.R;
import stub.games.GamesClient;

public class GooglePlayServicesManager {
    public static final int REQUEST_CODE_SIGN_IN = 9001;

    private static GamesClient client = null;
    private static Activity mActivity = null;
    /**
     * Set only by showWorldLeaderboard and cleared on every sign-in result, whatever its outcome.
     */
    private static boolean showAfterSignIn = false;

    public static void doOnCreate(Activity activity) {
        mActivity = activity;
        client = new GamesClient();
    }

    public static void doOnStart(Activity activity) {
        if (!client.isSignedIn())
            activity.startActivityForResult(client.getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    public static void doOnStop(Activity activity) {
        client.signOut();
    }

    public static void doOnDestroy(Activity activity) {
        client = null;
    }

    public static void doOnActivityResult(int request, int response, Intent data) {
        // Results for other requests, or ones arriving after doOnDestroy cleared the client, are
        // ignored.
        if (request != REQUEST_CODE_SIGN_IN || client == null)
            return;
        client.onSignInResult(response == Activity.RESULT_OK);
        if (showAfterSignIn && client.isSignedIn())
            client.showLeaderboards(mActivity);
        showAfterSignIn = false;
    }

    public static void showWorldLeaderboard(Activity activity) {
        if (client.isSignedIn()) {
            client.showLeaderboards(activity);
        } else {
            showAfterSignIn = true;
            activity.startActivityForResult(client.getSignInIntent(), REQUEST_CODE_SIGN_IN);
        }
    }

    public static void pushAcomplishements(Activity activity, long score, int board) {
        if (client.isSignedIn())
            client.submitScore(activity.getResources().getStringArray(R.array.leaderboard_ids)[board], score);
    }
}
