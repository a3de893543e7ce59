/*
 * Shows the interstitial house ad through AdView for the given activity, passing no close
 * callback.
 */
package jp.jallazo.Advertising.Providers;

import android.app.Activity;

import stub.ads.AdView;

public class HeyzapHepler {
    public static void showInterstitialHouseAd(Activity activity) {
        AdView.showInterstitial(activity, "Heyzap", null);
    }
}
