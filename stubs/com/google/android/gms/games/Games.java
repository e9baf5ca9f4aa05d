// Stand-in for the games service (a sign-in service): signing in always succeeds; scores and
// achievement progress are kept here, and the leaderboard screen is only an Intent.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class Games {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
    public static final Map<String, Long> scores = new HashMap<String, Long>();
    public static final Map<String, Integer> steps = new HashMap<String, Integer>();

    public static boolean signIn(Context context) {
        return true;
    }

    public static Intent getLeaderboardIntent(Context context, String leaderboardId) {
        return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    public static void submitScore(String leaderboardId, long score) {
        scores.put(leaderboardId, score);
    }

    public static void setSteps(String achievementId, int numSteps) {
        steps.put(achievementId, numSteps);
    }
}
