/*
 * Runs the share-for-a-hint flow. showHintAlert stores the activity, screenshot path and stage in
 * static fields, builds the share text and offers a choice on the UI thread. Choosing to share
 * leads to launchTwitter, which either posts at once with a logged-in TwitterOAuthHelper or starts
 * the login activity and resumes in onActivityResult once the host activity forwards the result.
 * Either way the outcome reaches didNormCompleted, whose dialog passes it to the native
 * hintNormCompleted; declining calls that native method with false directly. showHintAlert must
 * run first, since the other methods read the fields it sets.
 */
package jp.jallazo.GameUtils.Rewards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import jp.jallazo.HexaCity.R;
import jp.jallazo.Social.TwitterOAuthHelper;
import jp.jallazo.Social.TwitterOAuthLogInActivity;

public class HintHelper {
    final private static String TAG = "HintHelper";
    /**
     * Request code given to the login activity; onActivityResult ignores results that carry any
     * other code.
     */
    public static final int REQUEST_CODE_TWITTER = 1001;

    /**
     * Created on first use by launchTwitter and set back to null after a login result is handled,
     * so the next login round starts with a fresh helper.
     */
    public static TwitterOAuthHelper tweet_hlp;

    private static Activity mActivity = null;
    private static String mFilePath = null;
    private static int mCurrentStage = 0;
    /**
     * Share text built by showHintAlert and posted on both the direct path and the post-login
     * path.
     */
    public static String tweet = "";

    /**
     * Must run on the UI thread; its callers are the UI-thread task in launchTwitter and
     * onActivityResult. The dialog cannot be cancelled, so the native callback fires only when OK
     * is tapped, and it receives the same result.
     */
    public static void didNormCompleted(boolean result){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        if(result){
            alertDialogBuilder.setTitle("ヒントを獲得");
            alertDialogBuilder.setMessage("ありがとうございます！\nヒントを表示します。" + "\n\n※ステージの初期状態からスタートします");
            alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    hintNormCompleted(true);
                }
            });
            alertDialogBuilder.setCancelable(false);
        }else{
            alertDialogBuilder.setTitle("ヒントの獲得に失敗");
            alertDialogBuilder.setMessage("ヒントの獲得に失敗しました。");
            alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    hintNormCompleted(false);
                }
            });
            alertDialogBuilder.setCancelable(false);
        }
        alertDialogBuilder.show();
    }

    public static void showHintAlert(Activity activity, String filePath, int currentStage){
        Log.d(TAG, "showHintAlert()");
        mActivity = activity;
        mFilePath = filePath;
        mCurrentStage = currentStage;

        // Spaces are stripped so the app name works as a single hashtag token at the end of the
        // text.
        final String strAppName = activity.getResources().getString(R.string.app_name).replaceAll(" ", "");
        tweet = "だれか、この問題教えて！！！\nAndroidゲーム 「"+strAppName+" ステージ"+mCurrentStage+"」\nhttps://play.google.com/store/apps/details?id="+activity.getPackageName()+"\n#"+strAppName+" ";

        if(activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
                    alertDialogBuilder.setTitle("ヒントをもらう？");

                    CharSequence items[] = {"シェアしてヒントをもらう", "いらない"};
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped item's index: 0 starts sharing, and 1 reports to
                            // native code that no hint was granted.
                            switch (which) {
                                case 0:
                                    launchTwitter();
                                    break;
                                case 1:
                                    hintNormCompleted(false);
                                    break;
                            }
                        }
                    };

                    alertDialogBuilder.setItems(items, listener);
                    // Neither back nor an outside tap dismisses the list, so the flow ends only
                    // through one of the two items.
                    alertDialogBuilder.setCancelable(false);

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();

                }
            });
    }

    private static void onTriggerVideo() {

    }

    private static void launchTwitter(){
        Log.d(TAG, "launchTwitter()");

        // Built here only when no helper is held; otherwise the existing one is reused until
        // onActivityResult clears it.
        if(tweet_hlp == null)
            tweet_hlp = new TwitterOAuthHelper(mActivity);
        if(mActivity != null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // When not logged in, the outcome arrives later through onActivityResult
                        // with REQUEST_CODE_TWITTER; when logged in, the post happens now and its
                        // outcome is reported at once.
                        if(!tweet_hlp.verify_logindata()) {
                            Intent i = new Intent(mActivity, TwitterOAuthLogInActivity.class);
                            i.putExtra("URL", tweet_hlp.get_AuthenticationURL());
                            mActivity.startActivityForResult(i, REQUEST_CODE_TWITTER);
                        }else{
                            boolean result = tweet_hlp.Send_Tweet(tweet, mFilePath);
                            didNormCompleted(result);
                        }
                    }catch(Exception e){
                        // Any exception from login or posting is shown to the user as a failed
                        // hint.
                        didNormCompleted(false);
                        e.printStackTrace();
                        Log.d(TAG, "Twitter起動失敗 Error");
                    }
                }
            });
        }
    }

    /**
     * Called by the host activity for every activity result. It acts only on REQUEST_CODE_TWITTER
     * with a live helper while verify_logindata still reports false; the helper then finishes with
     * the result data, posting tweet with mFilePath, and its outcome goes to didNormCompleted
     * before the helper is dropped.
     */
    public static void onActivityResult(final int request, final int response, final Intent data){
        if(request == REQUEST_CODE_TWITTER && tweet_hlp != null) {
            if(!tweet_hlp.verify_logindata()) {
                boolean result = tweet_hlp.onActivityResult(request, response, data, tweet, mFilePath);
                didNormCompleted(result);
                tweet_hlp = null;
            }
        }
    }

    /**
     * Native callback that receives true when a hint is granted and false on failure or decline.
     */
    private native static void hintNormCompleted(boolean state);
}
