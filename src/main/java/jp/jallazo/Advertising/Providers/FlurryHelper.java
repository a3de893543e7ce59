/*
 * Sends analytics events to Flurry and logs each event name together with the status that logEvent
 * returns. Game counts go out as events named GAME_COUNT: plus the number, for example
 * GAME_COUNT:5.
 */
package jp.jallazo.Advertising.Providers;

import android.util.Log;

import com.flurry.android.FlurryAgent;

public class FlurryHelper {
    private static final String TAG = "FlurryHelper";

    public static void reportFlurryWithGameCount(int gameCount) {
        reportFlurryWithEvent("GAME_COUNT:" + gameCount);
    }

    public static void reportFlurryWithEvent(String message) {
        Log.d(TAG, message + " " + FlurryAgent.logEvent(message));
    }
}
