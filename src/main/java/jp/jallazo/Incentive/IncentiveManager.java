package jp.jallazo.Incentive;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import stub.ads.AdView;

public class IncentiveManager {
    private static AdView rewardAd = null;

    // The reward ad waits hidden in the layout until the game shows it.
    public static void doOnCreate(Activity activity, FrameLayout layout) {
        rewardAd = new AdView(activity, "Reward", 0xFF6A1B9A);
        rewardAd.setVisibility(View.GONE);
        layout.addView(rewardAd);
    }

    public static void doOnResume(Activity activity) {
        rewardAd.resume();
    }

    public static void doOnPause(Activity activity) {
        rewardAd.pause();
    }
}
