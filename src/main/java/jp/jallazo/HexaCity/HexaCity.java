/*
 * Main game activity on top of Cocos2dxActivity, plus static methods that native game code calls.
 * onCreate stores the instance in a static field, lays a splash view over the game frame and
 * starts the advertising, incentive and Google Play services managers. Later lifecycle callbacks
 * and activity results are forwarded to those managers and to the hint and Twitter reward helpers.
 * Every static bridge method reads the stored instance, so none may run before onCreate. Outcomes
 * go back to native code through native methods, such as the storage permission result and the
 * house ad popup trigger.
 */
package jp.jallazo.HexaCity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAgent;

import java.util.List;
import java.util.Locale;

import jp.jallazo.Advertising.AdvertisingManager;
import jp.jallazo.Advertising.CheckSplSpfJson;
import jp.jallazo.Advertising.Providers.FlurryHelper;
import jp.jallazo.Advertising.Providers.HeyzapHepler;
import jp.jallazo.Advertising.Providers.NendHelper;
import jp.jallazo.Advertising.SceneManager;
import jp.jallazo.Advertising.SplashAdManager;
import jp.jallazo.GameUtils.Rewards.HintHelper;
import jp.jallazo.GameUtils.Rewards.TwitterRewardHelper;
import jp.jallazo.Incentive.IncentiveManager;
import jp.jallazo.Social.GooglePlayServices.GooglePlayServicesManager;
import jp.jallazo.Social.RateApp;
import jp.jallazo.Social.ShareUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class HexaCity extends Cocos2dxActivity{

    private static final String TAG = "HexaCity";
    /**
     * Static handle to the running activity, set in onCreate; it must be set before any bridge
     * method runs.
     */
    private static FragmentActivity activity = null;
    /**
     * Splash overlay and its parent layout; both become null once onSceneEnter removes the splash,
     * and a null layoutReference marks the splash as already gone.
     */
    private static View splashart = null;
    private static FrameLayout layoutReference = null;

    /**
     * Dialog from the latest showIndicator call; each call replaces it, so hideIndicator dismisses
     * only the most recent one.
     */
    private static ProgressDialog pd = null;

    private static final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 999;
    /**
     * Native code is told an outcome for every request code. It gets true only when this storage
     * request code comes back with its first permission granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        boolean result = false;
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 許可された
                    result = true;
                }
                break;
        }
        Log.d(TAG, "onRequestPermissionsResult："+result);
        requestPermissionsResultExternalStorage(result);
    }

    /**
     * True only when WRITE_EXTERNAL_STORAGE is currently granted to the stored activity.
     */
    public static boolean permissionCheckExternalStorage() {
        int permissionCheck = ContextCompat.checkSelfPermission(activity,
                "android.permission.WRITE_EXTERNAL_STORAGE");
        boolean result = false;
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            result = true;
        }
        Log.d(TAG, "permissionCheckExternalStorage:"+result);
        return result;
    }

    /**
     * Returns false when the permission is already held, and then no callback follows. Returns
     * true after asking, and the answer then arrives through onRequestPermissionsResult and
     * requestPermissionsResultExternalStorage.
     */
    public static boolean requestPermissionExternalStorage() {
        Log.d(TAG, "requestPermissionExternalStorage: ... ");
        boolean result = false;
        if(permissionCheckExternalStorage()){
            Log.d(TAG, "requestPermissionExternalStorage:許可 済");
        }else{
            result = true;
            ActivityCompat.requestPermissions(activity,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                    MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
            Log.d(TAG, "requestPermissionExternalStorage:問い合わせ");
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A fullscreen theme is picked by API level and set before super.onCreate, which creates
        // the mFrameLayout used below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTheme(android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            setTheme(android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        } else {
            setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        }
        super.onCreate(savedInstanceState);

        layoutReference = mFrameLayout;
        // The splash layout sits on top of the game view until onSceneEnter removes it.
        splashart = getLayoutInflater().inflate(R.layout.splash, null);
        layoutReference.addView(splashart);

        // Stored before the managers start, so static methods they trigger can already reach the
        // activity.
        activity = this;
        AdvertisingManager.doOnCreate(activity, mFrameLayout);
        IncentiveManager.doOnCreate(activity, mFrameLayout);
        GooglePlayServicesManager.doOnCreate(activity);

        // Volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream (AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AdvertisingManager.doOnWindowFocusChanged(activity, hasFocus);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdvertisingManager.doOnStart(activity);
        GooglePlayServicesManager.doOnStart(activity);
    }

    protected void onResume() {
        super.onResume();
        AdvertisingManager.doOnResume(activity);
        IncentiveManager.doOnResume(activity);
    }

    @Override
    protected void onPause() {
        AdvertisingManager.doOnPause(activity);
        IncentiveManager.doOnPause(activity);
        super.onPause();
    }

    @Override
    protected void onStop() {
        AdvertisingManager.doOnStop(activity);
        GooglePlayServicesManager.doOnStop(activity);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        AdvertisingManager.doOnDestroy(activity);
        GooglePlayServicesManager.doOnDestroy(activity);
        super.onDestroy();
        // The process is terminated only after the managers and super have finished tearing down.
        Cocos2dxHelper.terminateProcess();
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent; a reused activity would otherwise keep
        // returning the one it was started with.
        setIntent(intent);
    }

    /**
     * super is not called, so back does not finish the activity by default; AdvertisingManager
     * decides what happens.
     */
    @Override
    public void onBackPressed() {
        AdvertisingManager.doOnBackPressed(activity);
    }


    @Override
    protected void onActivityResult(final int request, final int response, final Intent data){
        super.onActivityResult(request, response, data);
        GooglePlayServicesManager.doOnActivityResult(request, response, data);
        // Each helper receives every result; HintHelper acts only on its own request code.
        HintHelper.onActivityResult(request, response, data);
        TwitterRewardHelper.onActivityResult(request, response, data);
    }

    /**
     * Returns the text between the first 「 and the next 」; for example "a「B」c" gives "B". A title
     * without 「 makes parse1[1] throw ArrayIndexOutOfBoundsException.
     */
    private String getAppName(String title) {
        String[] parse1 = title.split("「",0);
        String[] parse2 = parse1[1].split("」",0);
        return parse2[0];
    }

    /**
     * Scans the installed applications one by one, comparing each package name with scheme; a null
     * scheme or no match gives false.
     */
    private boolean checkInstalled(String scheme){
        boolean isInstalled = false;
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> list = pm.getInstalledApplications(0);
        for(ApplicationInfo info: list) {
            if(scheme != null && scheme.equals(info.packageName)) {
                isInstalled = true;
                break;
            }
        }
        return isInstalled;
    }

    /**
     * Static form for native callers; it checks through the stored activity.
     */
    public static boolean getIsConnected() {
        return isOnline(activity);
    }

    public boolean isOnline() {
        return isOnline(this);
    }

    /**
     * True only when the active network is mobile or Wi-Fi; no active network, or any other
     * network type, gives false.
     */
    public static boolean isOnline(FragmentActivity activity) {
        boolean result = false;
        ConnectivityManager cm =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            int type = ni.getType();
            if ( type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_WIFI) {
                Log.d("myTag", "NetworkInfo:" + ni.getTypeName());
                result = true;
            }
        }
        return result;
    }

    private void createRecomDialog(final String title, final String url) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        // An exact match with Locale.JAPAN is required; any other locale, including other Japanese
        // variants, gets the English texts.
        if(Locale.getDefault().equals(Locale.JAPAN)) {
            adb.setTitle("お知らせ");
            adb.setMessage(title);
            adb.setPositiveButton("はい", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {
                // The event name carries the text between 「 and 」 of title, so tapping yes needs a
                // title that contains those brackets.
                FlurryAgent.logEvent("POPUP_TAP_YES:"+getAppName(title));
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }});
            adb.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {}
            });
        }else{
            adb.setTitle("Hot News!");
            adb.setMessage(title);
            adb.setPositiveButton("YES", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {
                FlurryAgent.logEvent("POPUP_TAP_YES:"+getAppName(title));
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }});
            adb.setNegativeButton("NO", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {}
            });
        }
        adb.create().show();
    }

    /**
     * Vibrates for 100 milliseconds using the stored activity.
     */
    public static void vibrate() {
        ((Vibrator) activity.getSystemService(VIBRATOR_SERVICE)).vibrate(100);
    }

    public static void setWindowSize(float w, float h) {
        SceneManager.setWindowSize(activity, w, h);
    }

    public static void onSceneEnter(int scene) {
        // The removal runs on the UI thread, and the null check is repeated inside because several
        // calls can queue tasks before the first one runs; only the first removes the splash. The
        // scene goes to SceneManager on every call.
        if(layoutReference != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(layoutReference == null) return;
                    layoutReference.removeView(splashart);
                    splashart = null;
                    layoutReference = null;
                }
            });
        SceneManager.setScene(activity, scene);
    }

    /*
      call from cocos2dx
     */

    public static void launchWebView(String url) {
        ShareUtils.launchUrl(activity, url);
    }

    public static void launchTwitterWithMessage(String message) {
        ShareUtils.launchTwitterWithMessage(activity, message);
    }

    public static void launchTwitterWithImage(String message, String filepath) {
        ShareUtils.launchTwitterWithImage(activity, message, filepath);
    }

    public static void reportFlurryWithGameCount(int gameCount) {
        FlurryHelper.reportFlurryWithGameCount(gameCount);
    }

    public static void reportFlurryWithEvent(String message) {
        FlurryHelper.reportFlurryWithEvent(message);
    }

    public static void rankingShowLeaderBoard(int board){
        GooglePlayServicesManager.showWorldLeaderboard(activity);
    }
    public static void rankingReportScore(long score, int board) {
        GooglePlayServicesManager.pushAcomplishements(activity, score, board);
    }

    public static void showOptionalAdRank() {
        // When the ad closes, the native banner is made visible again.
        SplashAdManager.SplashAdListener lis = new SplashAdManager.SplashAdListener() {
            @Override
            public void onClose() {
                Log.d(TAG, "showOptionalAdRank ... onClose");
                SceneManager.setNativeBannerVisible(activity);
            }
        };
        SplashAdManager.showOptionalAdRank(activity, lis);
    }

    /**
     * Works only while online. It reads a launch counter from the NewsPopUp preferences and shows
     * the ad for the news type from CheckSplSpfJson once the count from earlier calls reaches a
     * threshold. Types "1" and "2" need a count of 3 and type "3" needs 2, so with type "3" the
     * third online call (count 2) shows the popup. Any other type shows nothing, but the call is
     * still counted.
     */
    public static void checkShowHouseAdPopUp() {
        if(isOnline(activity)) {
            Log.d("myTag", "online");
            SharedPreferences data = activity.getSharedPreferences("NewsPopUp", Context.MODE_PRIVATE);
            String newsType = CheckSplSpfJson.getNewsType();
            int count = data.getInt("LaunchCount", 0);
            if (newsType.equals("1")) {
                if (count >= 3) {
                    NendHelper.showStartupAd(activity);
                }
            } else if (newsType.equals("2")) {
                if (count >= 3) {
                    HeyzapHepler.showInterstitialHouseAd(activity);
                }
            } else if (newsType.equals("3")) {
                if (count >= 2) {
                    showHouseAdPopup();
                }
            }
            SharedPreferences.Editor editor = data.edit();
            if (editor != null) {
                editor.putInt("LaunchCount", count+1);
                // commit writes synchronously, so the new count is stored before the method
                // returns.
                editor.commit();
            }
        }
    }
    /**
     * Same close handling as showOptionalAdRank, with adId passed through to SplashAdManager.
     */
    public static void showOptionalAd(int adId) {
        SplashAdManager.SplashAdListener lis = new SplashAdManager.SplashAdListener() {
            @Override
            public void onClose() {
                Log.d(TAG, "showOptionalAd ... onClose");
                SceneManager.setNativeBannerVisible(activity);
            }
        };
        SplashAdManager.showOptionalAd(activity, adId, lis);
    }
    public static void showIMobileOptionalAd() {
        SplashAdManager.SplashAdListener lis = new SplashAdManager.SplashAdListener() {
            @Override
            public void onClose() {
                Log.d(TAG, "showIMobileOptionalAd ... onClose");
                SceneManager.setNativeBannerVisible(activity);
            }
        };
        SplashAdManager.showIMobileOptionalAd(activity, lis);
    }
    public static void showReviewPopup() {
        RateApp.showRateDialog(activity);
    }
    public static void showReview() {
        RateApp.rate(activity);
    }
    public static void showIndicator(){
        // The dialog is built inside a task posted to the UI thread, whatever thread calls this
        // method.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pd = new ProgressDialog(activity);
                pd.setMessage("処理中...");
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.show();
            }
        });
    }
    /**
     * Does nothing when showIndicator has never run.
     */
    public static void hideIndicator(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(pd !=null)
                    pd.dismiss();
            }
        });
    }
    /**
     * Forwards to HintHelper, which keeps this activity, the path and the stage for the rest of
     * the hint flow.
     */
    public static void showHintAlert(String filePath, int currentStage){
        HintHelper.showHintAlert(activity, filePath, currentStage);
    }
    /**
     * The OAuth variants go through TwitterRewardHelper, whose login result comes back through
     * onActivityResult.
     */
    public static void oauthLaunchTwitterWithMessage(String message) {
        TwitterRewardHelper.launchTwitter(activity, message);
    }
    public static void oauthLaunchTwitterWithImage(String message, String filepath) {
        TwitterRewardHelper.launchTwitter(activity, message, filepath);
    }

    /**
     * Implemented in the game's native code and reached through JNI.
     */
    public static native float windowSizeX();
    public static native float windowSizeY();
    public static native int continueToGame(boolean state);

    /**
     * Called from checkShowHouseAdPopUp for news type "3".
     */
    private static native void showHouseAdPopup();


    /**
     * Receives the storage permission outcome from onRequestPermissionsResult.
     */
    private static native void requestPermissionsResultExternalStorage(boolean isPermitted);
}
