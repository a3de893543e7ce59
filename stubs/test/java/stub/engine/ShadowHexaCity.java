// Stand-in for the game's native (C++) side: each native method that Java calls records the call in `calls`.
package stub.engine;

import java.util.ArrayList;
import java.util.List;
import jp.jallazo.GameUtils.Rewards.HintHelper;
import jp.jallazo.GameUtils.Rewards.TwitterRewardHelper;
import jp.jallazo.HexaCity.HexaCity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(HexaCity.class)
public class ShadowHexaCity extends ShadowActivity {
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void showHouseAdPopup() { calls.add("showHouseAdPopup"); }

    @Implementation
    protected static void requestPermissionsResultExternalStorage(boolean isPermitted) { calls.add("storage " + isPermitted); }

    @Implements(HintHelper.class)
    public static class Hint {
        @Implementation
        protected static void hintNormCompleted(boolean state) { calls.add("hint " + state); }
    }

    @Implements(TwitterRewardHelper.class)
    public static class TwitterReward {
        @Implementation
        protected static void twitterRewardCompleted(boolean state) { calls.add("reward " + state); }
    }
}
