/*
 * Shows the startup interstitial through AdView, passing no close callback.
 */
package jp.jallazo.Advertising.Providers;

import android.app.Activity;

import stub.ads.AdView;

public class NendHelper {
    public static void showStartupAd(Activity activity) {
        AdView.showInterstitial(activity, "Nend", null);
    }
}
