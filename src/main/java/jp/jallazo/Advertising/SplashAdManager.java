/*
 * Shows optional interstitials, each tagged with a label, and calls the listener's onClose when
 * the ad closes. Each ad is posted to the UI thread. The three public entry points differ only in
 * the label; showOptionalAd appends the numeric id, so an id of 7 gives "Optional 7".
 */
package jp.jallazo.Advertising;

import android.app.Activity;

import stub.ads.AdView;

public class SplashAdManager {
    public interface SplashAdListener {
        void onClose();
    }

    public static void showOptionalAdRank(Activity activity, SplashAdListener lis) {
        show(activity, "Rank", lis);
    }

    public static void showOptionalAd(Activity activity, int adId, SplashAdListener lis) {
        show(activity, "Optional " + adId, lis);
    }

    public static void showIMobileOptionalAd(Activity activity, SplashAdListener lis) {
        show(activity, "i-mobile", lis);
    }

    private static void show(final Activity activity, final String label, final SplashAdListener lis) {
        activity.runOnUiThread(() -> AdView.showInterstitial(activity, label, lis::onClose));
    }
}
