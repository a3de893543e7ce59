/*
 * Opens links and shares text, with an optional image, by starting activities. launchUrl sends a
 * view intent. The Twitter variants check whether the Twitter app is installed, then choose
 * between a direct send intent and the web tweet page.
 */
package jp.jallazo.Social;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class ShareUtils {
    private static final String TWITTER_PACKAGE = "com.twitter.android";

    public static void launchUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void launchTwitterWithMessage(Activity activity, String message) {
        launchTwitterWithImage(activity, message, null);
    }

    // To the Twitter app when it is installed, with the image if one is given; else the tweet web intent, text alone.
    public static void launchTwitterWithImage(Activity activity, String message, String filepath) {
        try {
            // Used only as a presence check; NameNotFoundException means the app is absent.
            activity.getPackageManager().getPackageInfo(TWITTER_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Uri.encode escapes a space as %20, so the message "Hexa 1" becomes text=Hexa%201.
            launchUrl(activity, "https://twitter.com/intent/tweet?text=" + Uri.encode(message));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(TWITTER_PACKAGE).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, message);
        if (filepath != null) {
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filepath)));
        }
        activity.startActivity(intent);
    }
}
