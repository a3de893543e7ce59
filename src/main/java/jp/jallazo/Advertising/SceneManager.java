/*
 * Holds the native banner shared with AdvertisingManager and the current scene number, and sizes,
 * hides or shows that banner. Every view change is posted to the UI thread, so these methods may
 * be called from another thread. addNativeBanner must run first, because nativeBanner starts null
 * and each other method touches it.
 */
package jp.jallazo.Advertising;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import stub.ads.AdView;

public class SceneManager {
    public static AdView nativeBanner = null;
    public static int scene = 0;

    static void addNativeBanner(Activity activity, FrameLayout layout) {
        nativeBanner = new AdView(activity, "Native Banner", 0xFF2E7D32);
        nativeBanner.setVisibility(View.GONE);
        layout.addView(nativeBanner);
    }

    // The native banner spans the game's window width and a quarter of its height, at its centre.
    public static void setWindowSize(Activity activity, final float w, final float h) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The smaller ratio fits the game's w by h window inside the screen. On a 1080 by 1920
        // screen with w 640 and h 1136, scale is min(1.6875, 1.690) = 1.6875, which gives a 1080
        // by 479 banner.
        final float scale = Math.min(dm.widthPixels / w, dm.heightPixels / h);
        activity.runOnUiThread(() -> nativeBanner.setLayoutParams(
                new FrameLayout.LayoutParams((int) (w * scale), (int) (h * scale / 4), Gravity.CENTER)));
    }

    public static void setScene(Activity activity, int scene) {
        // Entering any scene hides the native banner; it comes back only through
        // setNativeBannerVisible.
        SceneManager.scene = scene;
        activity.runOnUiThread(() -> nativeBanner.setVisibility(View.GONE));
    }

    public static void setNativeBannerVisible(Activity activity) {
        activity.runOnUiThread(() -> nativeBanner.setVisibility(View.VISIBLE));
    }
}
