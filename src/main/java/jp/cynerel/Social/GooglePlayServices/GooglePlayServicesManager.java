/*
 * Wraps the Play Games calls the game uses: signing in on create, opening the world leaderboard
 * screen, submitting a score and setting steps on an achievement picked by index. The leaderboard
 * id and the achievement ids come from resources.
 */
package jp.cynerel.Social.GooglePlayServices;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.games.Games;

import jp.cynerel.ImpossibleKart.R;

/**
 * ゲームサービス: サインイン、リーダーボード、実績.
 */
public class GooglePlayServicesManager {
    private static final String TAG = "GooglePlayServices";
    /**
     * Request code that tags the leaderboard screen's activity result.
     */
    private static final int REQUEST_LEADERBOARD = 5001;

    public static void doOnCreate(Activity activity) {
        Log.d(TAG, "doOnCreate() signIn:" + Games.signIn(activity));
    }

    public static void showWorldLeaderboard(Activity activity) {
        activity.startActivityForResult(Games.getLeaderboardIntent(activity, activity.getString(R.string.Leaderboard_World_Id)), REQUEST_LEADERBOARD);
    }

    public static void reportScore(Activity activity, String scoreString, int scoreInt) {
        Log.d(TAG, "reportScore:" + scoreString);
        // Only scoreInt is submitted; scoreString is only logged.
        Games.submitScore(activity.getString(R.string.Leaderboard_World_Id), scoreInt);
    }

    public static void pushAcomplishements(Activity activity, int achievementsInt, int achievementsMode) {
        // achievementsMode indexes the Achievement_Ids array, so it must lie within that array or
        // the lookup throws ArrayIndexOutOfBoundsException.
        String achievementId = activity.getResources().getStringArray(R.array.Achievement_Ids)[achievementsMode];
        Log.d(TAG, "pushAcomplishements:" + achievementId + ":" + achievementsInt);
        Games.setSteps(achievementId, achievementsInt);
    }
}
