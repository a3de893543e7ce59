/*
 * Wires ads and analytics into the game activity's lifecycle. doOnCreate starts Flurry with the
 * key from resources and adds a bottom banner, then the scene native banner, to the given layout.
 * It also fetches the news setting on a background thread. The later hooks resume, pause, destroy
 * or raise those two views, and doOnBackPressed asks before finishing. doOnCreate must run before
 * any other hook, since banner and SceneManager.nativeBanner start null.
 */
package jp.jallazo.Advertising;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAgent;

import jp.jallazo.HexaCity.R;
import stub.ads.AdView;

public class AdvertisingManager {
    private static AdView banner = null;
    /**
     * Public so callers can join it and wait until CheckSplSpfJson has settled the news type.
     */
    public static Thread newsReader = null;

    public static void doOnCreate(Activity activity, FrameLayout layout) {
        new FlurryAgent.Builder().build(activity, activity.getString(R.string.flurry_key));
        banner = new AdView(activity, "Banner", 0xFF424242);
        // The height is 50 density-independent pixels turned into pixels: at a density of 2.0 the
        // banner is 100 px tall and pinned to the bottom edge.
        layout.addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                (int) (50 * activity.getResources().getDisplayMetrics().density), Gravity.BOTTOM));
        // Added after the banner, so the native banner follows it in the frame's child order.
        SceneManager.addNativeBanner(activity, layout);
        final String url = activity.getString(R.string.news_url);
        // The fetch runs off the UI thread because Android forbids network access on it; until the
        // fetch finishes, getNewsType still reports its default "0".
        newsReader = new Thread(() -> CheckSplSpfJson.check(url));
        newsReader.start();
    }

    public static void doOnWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (hasFocus) {
            // Regaining focus lifts both ad views above any views added to the layout after them.
            banner.bringToFront();
            SceneManager.nativeBanner.bringToFront();
        }
    }

    public static void doOnStart(Activity activity) {
        FlurryAgent.onStartSession(activity);
    }

    public static void doOnResume(Activity activity) {
        banner.resume();
        SceneManager.nativeBanner.resume();
    }

    public static void doOnPause(Activity activity) {
        banner.pause();
        SceneManager.nativeBanner.pause();
    }

    public static void doOnStop(Activity activity) {
        FlurryAgent.onEndSession(activity);
    }

    public static void doOnDestroy(Activity activity) {
        banner.destroy();
        SceneManager.nativeBanner.destroy();
    }

    /**
     * The positive button finishes the activity; the negative one only dismisses the dialog.
     */
    public static void doOnBackPressed(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("終了確認")
                .setMessage("ゲームを終了しますか？")
                .setPositiveButton("はい", (dialog, which) -> activity.finish())
                .setNegativeButton("いいえ", null)
                .show();
    }
}
