/*
 * Checks the splash, full-screen and wall ads that CommonPlugin shows. start sets the locale,
 * serves the settings while MainActivity starts, and returns a new plugin. shownBy runs one plugin
 * call, drains the main looper and returns the texts of the single dialog it showed. The tests
 * cover the frequency rule, the provider picked by SplashType and locale, and the rank variant.
 * They also cover closes reaching CommonPlugin's log and the wall ad.
 */
package jp.cynerel.Advertising;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import jp.cynerel.ImpossibleKart.CommonPlugin;
import jp.cynerel.ImpossibleKart.CommonPluginTest;
import jp.cynerel.ImpossibleKart.MainActivity;
import jp.cynerel.ImpossibleKart.R;
import jp.cynerel.SettingsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class SplashAdManagerTest {
    /** Starts the game in this locale on these settings, then Unity's plugin. */
    private CommonPlugin start(Locale locale, String settings) throws Exception {
        // Locale.JAPAN becomes the qualifier ja-rJP, so resources follow the locale; setDefault
        // changes what Locale.getDefault returns.
        RuntimeEnvironment.setQualifiers(locale.getLanguage() + "-r" + locale.getCountry());
        Locale.setDefault(locale);
        try (SettingsServer server = new SettingsServer(settings)) {
            Robolectric.buildActivity(MainActivity.class).setup();
        }
        return new CommonPlugin();
    }

    /** The texts of the ad that the call showed, "" if it showed none; fails if it showed more than one. */
    private static String shownBy(Runnable call) {
        int before = ShadowDialog.getShownDialogs().size();
        call.run();
        // Dialogs posted to the main thread appear only after the looper runs.
        ShadowLooper.idleMainLooper();
        int shown = ShadowDialog.getShownDialogs().size() - before;
        assertEquals(shown > 0 ? 1 : 0, shown);
        return shown == 0 ? "" : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static String texts(View view) {
        // Empty text views add nothing, so a dialog reads as, for example, [AppLovin][Close].
        if (view instanceof TextView) return ((TextView) view).length() == 0 ? "" : "[" + ((TextView) view).getText() + "]";
        String texts = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts += texts(((ViewGroup) view).getChildAt(i));
        return texts;
    }

    private static String ad(String network, int spotId) {
        // The expected texts of a provider's dialog are the network, the spot id resource's value
        // and the Close button.
        return "[" + network + " " + RuntimeEnvironment.getApplication().getString(spotId) + "][Close]";
    }

    @Test
    public void showOptionalAdShowsOnEveryNthCount() throws Exception {
        String[] frequencies = {"4", "0"};
        // Frequency 4 shows at counts 0, 4 and 8. Frequency 0 shows at 0, 3 and 6, so it acts as
        // every third count.
        List<?>[] expected = {Arrays.asList(0, 4, 8), Arrays.asList(0, 3, 6)};
        for (int f = 0; f < frequencies.length; f++) {
            final CommonPlugin plugin = start(Locale.JAPAN, "{\"SplashType\":\"N\",\"AdSplashFrequency\":\"" + frequencies[f] + "\"}");
            List<Integer> shown = new ArrayList<Integer>();
            for (int count = 0; count <= 8; count++) {
                final int c = count;
                if (!shownBy(() -> plugin.showOptionalAd(c)).isEmpty()) shown.add(count);
            }
            assertEquals("frequency " + frequencies[f], expected[f], shown);
        }
        final CommonPlugin plugin = start(Locale.JAPAN, "{\"SplashType\":\"N\",\"AdSplashFrequency\":\"often\"}");
        // A frequency that is not a number makes showOptionalAd throw NumberFormatException.
        assertThrows(NumberFormatException.class, () -> plugin.showOptionalAd(3));
    }

    @Test
    public void showOptionalAdPicksTheProviderBySplashTypeAndLocale() throws Exception {
        // I, IF, N, NF and L pick the i-mobile splash, i-mobile full screen, nend interstitial,
        // nend full screen and AppLovin. An unknown type such as X falls back to the nend
        // interstitial.
        String[] types = {"I", "IF", "N", "NF", "L", "X"};
        String[] expected = {ad("i-mobile", R.string.IMobile_SplashSpotID), ad("i-mobile", R.string.IMobile_FullScreenSpotID),
                ad("nend", R.string.Nend_InterstitialSpotID), ad("nend", R.string.Nend_FullScreenSpotID), "[AppLovin][Close]",
                ad("nend", R.string.Nend_InterstitialSpotID)};
        for (int i = 0; i < types.length; i++) {
            final CommonPlugin plugin = start(Locale.JAPAN, "{\"SplashType\":\"" + types[i] + "\",\"AdSplashFrequency\":\"1\"}");
            // Frequency 1 with count 2 shows on every call, so only the type decides which ad
            // appears.
            assertEquals("type " + types[i], expected[i], shownBy(() -> plugin.showOptionalAd(2)));
        }
        // Japanese in the US gets nend instead of i-mobile, English gets a Heyzap interstitial,
        // and with no SplashType nothing is shown.
        final CommonPlugin japaneseInUs = start(new Locale("ja", "US"), "{\"SplashType\":\"I\",\"AdSplashFrequency\":\"1\"}");
        assertEquals(ad("nend", R.string.Nend_InterstitialSpotID), shownBy(() -> japaneseInUs.showOptionalAd(2)));
        final CommonPlugin english = start(Locale.US, "{\"SplashType\":\"I\",\"AdSplashFrequency\":\"1\"}");
        assertEquals("[Heyzap interstitial_tag][Close]", shownBy(() -> english.showOptionalAd(2)));
        final CommonPlugin noType = start(Locale.JAPAN, "{\"AdSplashFrequency\":\"1\"}");
        assertEquals("", shownBy(() -> noType.showOptionalAd(2)));
    }

    @Test
    public void showOptionalAdRankUsesTheRankTypeUnlessTheFrequencyIsZero() throws Exception {
        // The rank call shows the SplashTypeRank ad, not the SplashType one, when the frequency is
        // non-zero.
        final CommonPlugin plugin = start(Locale.JAPAN, "{\"SplashType\":\"N\",\"SplashTypeRank\":\"IF\",\"AdSplashFrequency\":\"5\"}");
        assertEquals(ad("i-mobile", R.string.IMobile_FullScreenSpotID), shownBy(() -> plugin.showOptionalAdRank()));
        final CommonPlugin never = start(Locale.JAPAN, "{\"SplashTypeRank\":\"IF\",\"AdSplashFrequency\":\"0\"}");
        // Frequency 0 turns the rank ad off, while showOptionalAd still shows every third count at
        // 0.
        assertEquals("", shownBy(() -> never.showOptionalAdRank()));
    }

    @Test
    public void closingTheAdReachesThePluginsListener() throws Exception {
        final CommonPlugin plugin = start(Locale.JAPAN, "{\"SplashType\":\"I\",\"SplashTypeRank\":\"NF\",\"AdSplashFrequency\":\"1\"}");
        // Each ad is closed before the next one is shown, and CommonPlugin's log must then hold
        // one onClose line per call, in order.
        CommonPluginTest.fromUnity(() -> plugin.showOptionalAd(1));
        close(ShadowDialog.getLatestDialog());
        CommonPluginTest.fromUnity(() -> plugin.showOptionalAdRank());
        close(ShadowDialog.getLatestDialog());
        List<String> closes = new ArrayList<String>();
        // Only messages ending in onClose count, and each expected message names the method that
        // showed the ad.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CommonPlugin")) {
            if (item.msg.endsWith("onClose")) closes.add(item.msg);
        }
        assertEquals(Arrays.asList("showOptionalAd ... onClose", "showOptionalAdRank ... onClose"), closes);
    }

    private static void close(Dialog dialog) {
        ArrayList<View> found = new ArrayList<View>();
        dialog.getWindow().getDecorView().findViewsWithText(found, "Close", View.FIND_VIEWS_WITH_TEXT);
        ((Button) found.get(0)).performClick();
        // Drains the looper so the close callback runs before the log is read.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showWallAdShowsTheWall() throws Exception {
        final CommonPlugin plugin = start(Locale.JAPAN, "{}");
        // Even with empty settings, showWallAd shows the i-mobile wall spot.
        assertEquals(ad("i-mobile", R.string.IMobile_WallSpotID), shownBy(() -> plugin.showWallAd()));
    }
}
