/*
 * Checks how the overlay follows the settings and Unity's scene number. It checks which of the
 * banner, bottom rectangle and centre rectangle are visible for each scene. It checks which banner
 * view the language and BannerType choose. It also checks that repeated Five reloads leave one ad
 * per layout. start serves the settings, launches MainActivity and returns the overlay, and
 * CommonPlugin.updateAd sets the scene.
 */
package jp.cynerel.Advertising;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ad_stir.AdstirView;
import com.five_corp.ad.FiveAdW320H180;
import com.heyzap.sdk.ads.BannerAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import jp.cynerel.ImpossibleKart.CommonPlugin;
import jp.cynerel.ImpossibleKart.MainActivity;
import jp.cynerel.ImpossibleKart.R;
import jp.cynerel.SettingsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SceneManagerTest {
    private Activity game;

    /** Starts the game on these settings; returns the overlay: banner, bottom rectangle, centre rectangle. */
    private ViewGroup start(String settings) throws Exception {
        try (SettingsServer server = new SettingsServer(settings)) {
            game = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        ArrayList<View> found = new ArrayList<View>();
        game.getWindow().getDecorView().findViewsWithText(found, "advertisingLayout", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return (ViewGroup) found.get(0);
    }

    private static String shown(ViewGroup overlay) {
        String shown = "";
        // Gives one sign per child in overlay order; for example, "+-+" means the banner and the
        // centre rectangle are shown and the bottom one is hidden.
        for (int i = 0; i < 3; i++) shown += overlay.getChildAt(i).getVisibility() == View.VISIBLE ? "+" : "-";
        return shown;
    }

    private static ViewGroup ad(ViewGroup overlay, int index) {
        return (ViewGroup) ((ViewGroup) overlay.getChildAt(index)).getChildAt(0);
    }

    @Test
    public void updateAdShowsTheScenesAds() throws Exception {
        ViewGroup overlay = start("{\"BannerType\":\"S\",\"RectangleType\":\"N\",\"RectangleEndType\":\"I\"}");
        CommonPlugin plugin = new CommonPlugin();
        // Scenes 0, 1, 3, 1000 and 12345 show the banner alone, and 2 and 10000 add the centre
        // rectangle. Scene 4 shows only the bottom rectangle.
        int[] scenes = {0, 1, 3, 1000, 12345, 2, 10000, 4};
        String[] expected = {"+--", "+--", "+--", "+--", "+--", "+-+", "+-+", "-+-"};
        for (int i = 0; i < scenes.length; i++) {
            plugin.updateAd(scenes[i]);
            assertEquals("scene " + scenes[i], expected[i], shown(overlay));
        }
    }

    @Test
    public void bannerFollowsLanguageAndType() throws Exception {
        // In ja with BannerType S, the banner layout holds an AdstirView directly; type N leaves
        // the layout empty.
        RuntimeEnvironment.setQualifiers("ja");
        assertTrue(((ViewGroup) start("{\"BannerType\":\"S\"}").getChildAt(0)).getChildAt(0) instanceof AdstirView);
        assertEquals(0, ((ViewGroup) start("{\"BannerType\":\"N\"}").getChildAt(0)).getChildCount());
        RuntimeEnvironment.setQualifiers("en");
        // In en, the S banner is a Heyzap BannerAdView one level deeper, inside the layout's first
        // child.
        assertTrue(ad(start("{\"BannerType\":\"S\"}"), 0).getChildAt(0) instanceof BannerAdView);
    }

    @Test
    public void fiveReloadsKeepOneAdPerLayout() throws Exception {
        ViewGroup overlay = start("{\"RectangleType\":\"F\",\"RectangleEndType\":\"F\"}");
        CommonPlugin plugin = new CommonPlugin();
        // Scenes 4, 10000 and 4 switch from the bottom rectangle to the centre one and back, so
        // each layout is loaded more than once.
        plugin.updateAd(4);
        plugin.updateAd(10000);
        plugin.updateAd(4);
        String[] slots = {game.getString(R.string.Five_RectEndSpotID), game.getString(R.string.Five_RectSpotID)};
        for (int i = 1; i <= 2; i++) {
            ViewGroup layout = ad(overlay, i);
            assertEquals(1, layout.getChildCount());
            // Layout 1, the bottom one, holds the end spot, and layout 2, the centre one, holds
            // the plain rectangle spot.
            assertEquals(slots[i - 1], ((FiveAdW320H180) layout.getChildAt(0)).getSlotId());
        }
    }
}
