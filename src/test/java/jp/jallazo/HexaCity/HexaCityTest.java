/*
 * Runs the game activity under Robolectric against a local Twitter server and checks the platform
 * glue end to end. The areas covered are lifecycle and ad views, scenes and house ads, dialogs,
 * permissions, connectivity, sharing, leaderboards, hint and reward tweets, and the points content
 * provider. Results the Java side reports back to the game are gathered in the calls list, which
 * several tests compare. launch builds a fresh activity for each test, resets shared static state
 * and writes a small file that the tweet tests upload as the image.
 */
package jp.jallazo.HexaCity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.database.Cursor;
import android.net.*;
import android.os.*;
import android.view.*;
import android.webkit.WebView;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import jp.jallazo.Advertising.*;
import jp.jallazo.GameUtils.Rewards.*;
import jp.jallazo.GoodiaPoints.GoodiaPointsProvider;
import jp.jallazo.Social.TwitterOAuthLogInActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import stub.ads.AdView;
import stub.engine.ShadowHexaCity;
import stub.twitter.TwitterServer;

@RunWith(RobolectricTestRunner.class)
public class HexaCityTest {
    private ActivityController<HexaCity> controller;
    private HexaCity activity;
    private ShadowActivity shadow;
    /**
     * A shared static list, cleared in launch so each test sees only its own entries.
     */
    private final List<String> calls = ShadowHexaCity.calls;
    private String shot;

    @Before
    public void launch() throws Exception {
        TwitterServer.start();
        calls.clear();
        // Both helpers hold a static TwitterOAuthHelper; clearing them stops a login begun in one
        // test from carrying into the next.
        HintHelper.tweet_hlp = null;
        TwitterRewardHelper.tweet_hlp = null;
        controller = Robolectric.buildActivity(HexaCity.class).setup();
        activity = controller.get();
        shadow = shadowOf(activity);
        // Waits for the news fetch started in onCreate, so the news type is settled before any
        // test reads it.
        AdvertisingManager.newsReader.join();
        shot = new File(activity.getFilesDir(), "shot.png").getPath();
        // The file holds the three bytes PNG, which the upload tests then look for in the request
        // body.
        Files.write(new File(shot).toPath(), "PNG".getBytes());
    }

    static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper runs whatever the click posted to the UI thread before the test
        // checks the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String dialogText() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void startsAndEndsTheGame() {
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.app_name), ((android.widget.TextView) frame.getChildAt(0)).getText());
        // Child 0 is a text view with the app name, child 1 the bottom banner and child 3 the
        // reward ad, in the order the managers added them.
        AdView banner = (AdView) frame.getChildAt(1), reward = (AdView) frame.getChildAt(3);
        assertTrue(banner.running && reward.running);
        // Starting while signed out launches the games sign-in for a result.
        assertEquals("stub.games.SIGN_IN", shadow.getNextStartedActivityForResult().intent.getAction());
        controller.pause();
        assertFalse(banner.running || reward.running);
        HexaCity.vibrate();
        assertTrue(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
        // Destroy must detach the banner from its parent, and the test also expects the process to
        // be killed.
        controller.stop().destroy();
        assertNull(banner.getParent());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void firstSceneRemovesSplashAndSizesNativeBanner() throws Exception {
        // The first child of the frame holding the native banner is the view shown before any
        // scene is entered.
        View splash = ((ViewGroup) SceneManager.nativeBanner.getParent()).getChildAt(0);
        HexaCity.setWindowSize(640, 1136);
        // Scenes are entered from a non-UI thread, so the view changes take effect only after the
        // main looper idles.
        Thread game = new Thread(() -> { HexaCity.onSceneEnter(2); HexaCity.onSceneEnter(3); });
        game.start();
        game.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(splash.getParent());
        assertEquals(3, SceneManager.scene);
        assertEquals(View.GONE, SceneManager.nativeBanner.getVisibility());
        ViewGroup.LayoutParams size = SceneManager.nativeBanner.getLayoutParams();
        // Height over width does not depend on scale: 1136 / 4 = 284 and 284 / 640 = 0.44375; the
        // tolerance absorbs the truncation of both sizes to int.
        assertEquals(1136 / 4 / 640f, size.height / (float) size.width, 0.01f);
    }

    @Test
    public void backAsksBeforeQuitting() {
        activity.onBackPressed();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reportsAreRecordedByFlurry() {
        HexaCity.reportFlurryWithGameCount(5);
        HexaCity.reportFlurryWithEvent("CLEAR");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FlurryHelper");
        // Each log line joins the event name and the status that logEvent returned.
        assertEquals("GAME_COUNT:5 kFlurryEventRecorded", logs.get(0).msg);
        assertEquals("CLEAR kFlurryEventRecorded", logs.get(1).msg);
    }

    @Test
    public void optionalAdsShowNativeBannerWhenClosed() {
        // Three entry points, each checked after entering scene 1, which hides the native banner.
        for (Runnable ad : new Runnable[]{HexaCity::showOptionalAdRank, () -> HexaCity.showOptionalAd(7), HexaCity::showIMobileOptionalAd}) {
            HexaCity.onSceneEnter(1);
            ad.run();
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertEquals(View.GONE, SceneManager.nativeBanner.getVisibility());
            // Closing the ad through its positive button fires onClose, which must bring the
            // native banner back.
            click(AlertDialog.BUTTON_POSITIVE);
            assertEquals(View.VISIBLE, SceneManager.nativeBanner.getVisibility());
        }
    }

    // Types 1 and 2 show their ad from the fourth launch on, type 3 the popup from the third; others nothing.
    @Test
    public void houseAdFollowsLaunchCountAndNewsType() throws Exception {
        String[] shown = {"Nend", "Heyzap", "showHouseAdPopup", null};
        for (int type = 1; type <= 4; type++) {
            File json = File.createTempFile("news", ".json");
            // Each round writes a news file holding one type and reads it through a file: URI,
            // which URL.openStream also accepts.
            Files.writeString(json.toPath(), "{\"newsType\": \"" + type + "\"}");
            CheckSplSpfJson.check(json.toURI().toString());
            // Clearing these preferences restarts the launch count at zero for each type.
            activity.getSharedPreferences("NewsPopUp", 0).edit().clear().commit();
            for (int launch = 1; launch <= 4; launch++) {
                ShadowAlertDialog.reset();
                HexaCity.checkShowHouseAdPopUp();
                AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
                // An interstitial appears as a dialog titled with its label. The popup appears in
                // calls and is removed so the next launch starts empty. When neither appears, seen
                // is null.
                String seen = ad != null ? shadowOf(ad).getTitle().toString() : calls.isEmpty() ? null : calls.remove(0);
                // For type 3, launch 3 expects the popup because 3 > 2. For type 1, launch 3
                // expects nothing because 3 > 3 fails. Type 4's entry is null, so nothing is
                // expected at any launch.
                assertEquals(type + "/" + launch, launch > (type == 3 ? 2 : 3) ? shown[type - 1] : null, seen);
            }
        }
        ShadowAlertDialog.reset();
        // Offline, the check neither counts a launch, so LaunchCount stays at 4 from the last
        // loop, nor shows anything.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        HexaCity.checkShowHouseAdPopUp();
        assertEquals(4, activity.getSharedPreferences("NewsPopUp", 0).getInt("LaunchCount", 0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void storagePermissionIsAskedAndAnswered() {
        // Not granted yet, so the request really asks and returns true.
        assertFalse(HexaCity.permissionCheckExternalStorage());
        assertTrue(HexaCity.requestPermissionExternalStorage());
        String[] asked = shadow.getLastRequestedPermission().requestedPermissions;
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", asked[0]);
        // Each answer reaches the game, first denied and then granted, as the calls list shows at
        // the end.
        activity.onRequestPermissionsResult(999, asked, new int[]{PackageManager.PERMISSION_DENIED});
        shadow.grantPermissions(asked);
        activity.onRequestPermissionsResult(999, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(HexaCity.permissionCheckExternalStorage());
        // Already granted, so nothing is asked and false comes back.
        assertFalse(HexaCity.requestPermissionExternalStorage());
        assertEquals(List.of("storage false", "storage true"), calls);
    }

    @Test
    public void onlineCheck() {
        assertTrue(HexaCity.getIsConnected());
        // No active network reads as offline.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(HexaCity.getIsConnected());
    }

    @Test
    public void indicatorShowsAndHides() {
        HexaCity.showIndicator();
        Dialog indicator = ShadowDialog.getLatestDialog();
        assertTrue(indicator instanceof ProgressDialog && indicator.isShowing());
        HexaCity.hideIndicator();
        assertFalse(indicator.isShowing());
    }

    @Test
    public void opensUrl() {
        HexaCity.launchWebView("https://example.com/");
        assertEquals("https://example.com/", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void sharesToTwitterAppOrWeb() {
        HexaCity.launchTwitterWithImage("Hexa 1", shot);
        // Without the Twitter app the web page is used and the image is dropped; the space comes
        // out as %20.
        assertEquals("https://twitter.com/intent/tweet?text=Hexa%201", shadow.getNextStartedActivity().getDataString());
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(activity.getPackageManager()).installPackage(twitter);
        HexaCity.launchTwitterWithMessage("Hexa 2");
        HexaCity.launchTwitterWithImage("Hexa 3", shot);
        // Started intents come back newest first, so the image share is read before the text one.
        Intent image = shadow.getNextStartedActivity(), text = shadow.getNextStartedActivity();
        assertEquals("com.twitter.android Hexa 2 null", text.getPackage() + " " + text.getStringExtra(Intent.EXTRA_TEXT)
                + " " + text.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("com.twitter.android Hexa 3 file://" + shot, image.getPackage()
                + " " + image.getStringExtra(Intent.EXTRA_TEXT) + " " + image.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void leaderboardSignsInAndKeepsBestScorePerBoard() {
        HexaCity.rankingShowLeaderBoard(0);
        // An OK sign-in result opens the leaderboards that were asked for; with no scores yet, the
        // dialog text is empty.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("", dialogText());
        HexaCity.rankingReportScore(500, 0);
        // A lower score on the same board does not replace 500.
        HexaCity.rankingReportScore(300, 0);
        HexaCity.rankingReportScore(40, 1);
        HexaCity.rankingShowLeaderBoard(0);
        // Each board index maps to its id in leaderboard_ids, and the dialog lists the best score
        // kept for each board.
        assertEquals("leaderboard_score: 500\nleaderboard_stage: 40\n", dialogText());
    }

    @Test
    public void reviewOpensStorePage() {
        HexaCity.showReviewPopup();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=jp.jallazo.HexaCity", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void hintIsDeclinedOrEarnedByLoggingInAndTweeting() {
        HexaCity.showHintAlert(shot, 12);
        // Item 1 declines the hint, which reports false to the game at once.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        HexaCity.showHintAlert(shot, 12);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Not logged in, so choosing to tweet opens the login page for a result.
        Intent login = shadow.getNextStartedActivityForResult().intent;
        TwitterOAuthLogInActivity page = Robolectric.buildActivity(TwitterOAuthLogInActivity.class, login).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // token-1 is the first request token the server hands out.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/oauth/authorization?oauth_token=token-1"));
        // Simulates the redirect to the callback URL, which sets RESULT_OK with verifier v and
        // finishes the page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "hexacity://twitter?oauth_verifier=v");
        // A cancelled result for the games sign-in code, arriving in between, must leave the
        // pending Twitter login untouched.
        activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        shadow.receiveResult(login, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // Requests 0 and 1 are the request-token and access-token exchanges; the third is the
        // tweet, carrying stage 12 in its text and the file's PNG bytes.
        assertTrue(TwitterServer.requests.get(2).matches("(?s)/1.1/statuses/update_with_media.json .*「HexaCity ステージ12」.*PNG.*"));
        // Confirming the result dialog passes the earned hint on to the game.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("hint false", "hint true"), calls);
    }

    private void logInToTwitter() {
        // A stored token and secret make verify_logindata true, so no login page is needed.
        activity.getSharedPreferences("TwitterOAuth", 0).edit().putString("token", "t").putString("secret", "s").commit();
    }

    @Test
    public void refusedHintTweetFails() {
        logInToTwitter();
        // The server rejects the tweet, so the first and only request fails.
        TwitterServer.refuse = true;
        HexaCity.showHintAlert(shot, 3);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(1, TwitterServer.requests.size());
        assertEquals("ヒントの獲得に失敗しました。", dialogText());
        click(DialogInterface.BUTTON_POSITIVE);
        // Dismissing the failure message reports the hint as not earned, and nothing else reaches
        // the game.
        assertEquals(List.of("hint false"), calls);
    }

    @Test
    public void rewardTweetsReachServer() {
        logInToTwitter();
        HexaCity.oauthLaunchTwitterWithMessage("Hexa 1");
        HexaCity.oauthLaunchTwitterWithImage("Hexa 2", shot);
        // A text tweet is sent to update.json with the status form-encoded; one with an image goes
        // to update_with_media.json along with the file's bytes.
        assertTrue(TwitterServer.requests.get(0).startsWith("/1.1/statuses/update.json status=Hexa%201&"));
        assertTrue(TwitterServer.requests.get(1).matches("(?s)/1.1/statuses/update_with_media.json .*Hexa 2.*PNG.*"));
        // Each finished tweet reports true through twitterRewardCompleted.
        assertEquals(List.of("reward true", "reward true"), calls);
    }

    // What the other app sends: the points encoded with the app name as the key.
    private String setPoints(String path, int points) throws Exception {
        // The same key derivation GoodiaPointsCrypto.decode uses: the first 16 bytes of the
        // SHA-256 of the app name serve as the AES key.
        byte[] key = Arrays.copyOf(java.security.MessageDigest.getInstance("SHA-256").digest("HexaCity".getBytes()), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        ContentValues values = new ContentValues();
        values.put("value", Base64.getEncoder().encodeToString(cipher.doFinal(("" + points).getBytes())));
        ContentResolver resolver = activity.getContentResolver();
        // update returns how many rows changed; the path appended to CONTENT_URI selects the
        // target.
        int updated = resolver.update(Uri.withAppendedPath(GoodiaPointsProvider.CONTENT_URI, path), values, null, null);
        try (Cursor c = resolver.query(GoodiaPointsProvider.CONTENT_URI, null, null, null, null)) {
            c.moveToFirst();
            // The result reads as the count, then the stored value, for example "1 120".
            return updated + " " + c.getString(c.getColumnIndexOrThrow("value"));
        }
    }

    @Test
    public void goodiaPointsStartAtZeroAndAreSet() throws Exception {
        // An unknown path changes nothing and the seeded 0 remains; the empty path updates the
        // single row.
        assertEquals("0 0", setPoints("other", 50));
        assertEquals("1 120", setPoints("", 120));
    }

    @Test
    public void goodiaPointsStayWithinLimits() throws Exception {
        // Stored values are kept within 0 to 9999: 12000 is stored as 9999 and -5 as 0.
        assertEquals("1 9999", setPoints("", 12000));
        assertEquals("1 0", setPoints("", -5));
    }
}
