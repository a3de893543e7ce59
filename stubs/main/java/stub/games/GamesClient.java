// Stand-in for Google Play Games (not served): sign-in, the best score per leaderboard,
// the leaderboards shown in a plain dialog.
package stub.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import java.util.Map;
import java.util.TreeMap;

public class GamesClient {
    private final Map<String, Long> best = new TreeMap<>();
    private boolean signedIn;

    public Intent getSignInIntent() { return new Intent("stub.games.SIGN_IN"); }

    public void onSignInResult(boolean ok) { signedIn = ok; }

    public boolean isSignedIn() { return signedIn; }

    public void signOut() { signedIn = false; }

    public void submitScore(String leaderboardId, long score) { best.merge(leaderboardId, score, Math::max); }

    public void showLeaderboards(Activity activity) {
        StringBuilder text = new StringBuilder();
        best.forEach((id, score) -> text.append(id).append(": ").append(score).append('\n'));
        new AlertDialog.Builder(activity).setTitle("Leaderboards").setMessage(text).setPositiveButton("OK", null).show();
    }
}
