// Stand-in for the ad networks (banner, native banner, interstitials, house ads, incentive):
// an ad is a labelled view, or a dialog whose close button runs the caller's close action.
package stub.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public boolean running;

    public AdView(Context context, String label, int color) {
        super(context);
        setText(label);
        setBackgroundColor(color);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    public void resume() { running = true; }

    public void pause() { running = false; }

    public void destroy() {
        pause();
        if (getParent() != null) ((android.view.ViewGroup) getParent()).removeView(this);
    }

    public static void showInterstitial(Activity activity, String label, Runnable onClose) {
        new AlertDialog.Builder(activity).setTitle(label).setMessage("AD")
                .setPositiveButton("Close", null)
                .setOnDismissListener(d -> { if (onClose != null) onClose.run(); })
                .show();
    }
}
