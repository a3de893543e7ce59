/*
 * Asks for a review in a yes/no dialog; on yes it opens the app's store page through the market
 * scheme, or through the Play Store web address when nothing handles that scheme. Both addresses
 * use the app's package name as the id.
 */
package jp.jallazo.Social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;

public class RateApp {
    public static void showRateDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("レビューのお願い")
                .setMessage("レビューをお願いします！")
                .setPositiveButton("はい", (dialog, which) -> rate(activity))
                .setNegativeButton("いいえ", null)
                .show();
    }

    public static void rate(Activity activity) {
        String id = activity.getPackageName();
        try {
            ShareUtils.launchUrl(activity, "market://details?id=" + id);
        } catch (ActivityNotFoundException e) {
            ShareUtils.launchUrl(activity, "https://play.google.com/store/apps/details?id=" + id);
        }
    }
}
