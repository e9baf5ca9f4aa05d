/*
 * Robolectric tests of CommonPlugin running inside a fully set-up MainActivity. Each test calls
 * one plugin method and checks what it left behind: the Intent started on the activity, the dialog
 * shown, or the entries kept by the Flurry and Games classes. Calls that open dialogs go through
 * fromUnity, which runs them off the main thread and then drains the main looper, so posted UI
 * work has run before the assertions. nextViewedUrl removes started Intents in order, so each
 * check uses up exactly one started activity.
 */
package jp.cynerel.ImpossibleKart;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.games.Games;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonPluginTest {
    private ShadowActivity game;
    private CommonPlugin plugin;

    @Before
    public void startGame() {
        // setup() takes the activity through create, start and resume; the shadow records every
        // activity it starts.
        game = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
        plugin = new CommonPlugin();
    }

    /** Makes the call on a thread of its own, as Unity does, then runs the UI thread's queue. */
    public static void fromUnity(Runnable call) throws InterruptedException {
        Thread unity = new Thread(call);
        unity.start();
        // join waits until the call has posted its UI work, such as a dialog made with
        // runOnUiThread; idling the main looper then runs that work.
        unity.join();
        ShadowLooper.idleMainLooper();
    }

    private String nextViewedUrl() {
        // Returns and removes the oldest started Intent. If none was started it returns null, and
        // getAction then throws NullPointerException.
        Intent intent = game.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void infoPagesOpenInTheBrowser() {
        // These calls run on the test thread without fromUnity; each URL is checked before the
        // next call so the Intents match in order.
        plugin.showGoodiaWebJPN();
        assertEquals("http://apps.example/appinfo/appinfo_simple.html", nextViewedUrl());
        plugin.showGoodiaWebUSA();
        assertEquals("http://apps.example/appinfo/appinfo_simple_en.html", nextViewedUrl());
    }

    @Test
    public void rateDialogLeadsToTheStorePage() throws Exception {
        fromUnity(() -> plugin.showReviewPopup());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Anything the click handler posts runs only after this idle, before the store Intent is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=jp.cynerel.ImpossibleKart", nextViewedUrl());
    }

    @Test
    public void exitAdShowsTheOnExitDialogWhoseQuitEndsTheGame() throws Exception {
        fromUnity(() -> plugin.showExitAd());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> cancel = new ArrayList<View>(), quit = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case.
        // Exactly one Cancel is required, while quit.get(0) throws if no Quit view exists.
        dialog.getWindow().getDecorView().findViewsWithText(cancel, "Cancel", View.FIND_VIEWS_WITH_TEXT);
        dialog.getWindow().getDecorView().findViewsWithText(quit, "Quit", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, cancel.size());
        quit.get(0).performClick();
        assertFalse(dialog.isShowing());
        // One Quit click must both dismiss the dialog and finish the activity that UnityPlayer
        // recorded.
        assertTrue(UnityPlayer.currentActivity.isFinishing());
    }

    @Test
    public void tweetComposerGetsTheEncodedMessage() {
        plugin.launchTwitterWithMessage("Impossible Kart: 120 pts & more!");
        // The text is form-encoded: spaces become '+', ':' becomes %3A, '&' becomes %26 and '!'
        // becomes %21.
        assertEquals("https://twitter.com/intent/tweet?text=Impossible+Kart%3A+120+pts+%26+more%21", nextViewedUrl());
    }

    @Test
    public void analyticsEventIsLogged() {
        plugin.reportToFlurry("GameOver");
        // FlurryAgent.events is static and keeps entries from earlier tests, so only the last
        // entry is checked.
        assertEquals("GameOver", FlurryAgent.events.get(FlurryAgent.events.size() - 1));
    }

    @Test
    public void gamesServiceGetsScoresAchievementsAndShowsTheLeaderboard() {
        // The display string "1,500" goes in alongside the number; 1500 is what is stored, as a
        // Long, under LEADERBOARD_WORLD.
        plugin.reportScore("1,500", 1500);
        assertEquals(Long.valueOf(1500), Games.scores.get("LEADERBOARD_WORLD"));
        // This overload takes an achievement number and a step count: 2 and 7 store 7 steps under
        // ACHIEVEMENT_2.
        plugin.reportScore(2, 7);
        assertEquals(Integer.valueOf(7), Games.steps.get("ACHIEVEMENT_2"));
        plugin.showLeaderBoard(1500);
        // The leaderboard is started for a result, so it comes from the for-result queue rather
        // than from nextViewedUrl.
        Intent leaderboard = game.getNextStartedActivityForResult().intent;
        assertEquals(Games.ACTION_SHOW_LEADERBOARD, leaderboard.getAction());
        assertEquals("LEADERBOARD_WORLD", leaderboard.getStringExtra(Games.EXTRA_LEADERBOARD_ID));
    }
}
