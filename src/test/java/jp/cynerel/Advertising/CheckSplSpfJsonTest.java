/*
 * Checks that starting the game reads the ad settings from the settings server. With a server, the
 * getters and the chosen rectangles follow its JSON. Without one, the getters give their unset
 * values and nend rectangles are built. A server that never replies must not delay the start past
 * 15 seconds. Each test starts MainActivity under Robolectric and reads the overlay through its
 * advertisingLayout content description.
 */
package jp.cynerel.Advertising;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.cynerel.ImpossibleKart.MainActivity;
import jp.cynerel.SettingsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CheckSplSpfJsonTest {

    /** The placeholder text of the centre and bottom rectangles that the start built. */
    private static String rectangles(Activity game) {
        ArrayList<View> found = new ArrayList<View>();
        // The overlay is looked up by content description, so the test needs no view id.
        game.getWindow().getDecorView().findViewsWithText(found, "advertisingLayout", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        ViewGroup overlay = (ViewGroup) found.get(0);
        // Child 2 holds the centre rectangle chosen by RectangleType, and child 1 holds the bottom
        // one chosen by RectangleEndType.
        return ((TextView) ((ViewGroup) overlay.getChildAt(2)).getChildAt(0)).getText() + "|"
                + ((TextView) ((ViewGroup) overlay.getChildAt(1)).getChildAt(0)).getText();
    }

    @Test
    public void startReadsTheSettingsFromTheServer() throws Exception {
        Activity game;
        // The server closes as soon as setup returns, so the settings must be read during setup.
        try (SettingsServer server = new SettingsServer("{\"BannerType\":\"S\",\"RectangleType\":\"I\",\"RectangleEndType\":\"NN\","
                + "\"SplashType\":\"IF\",\"SplashTypeRank\":\"L\",\"AdSplashFrequency\":\"5\",\"Icon_Title\":\"N\"}")) {
            game = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        assertEquals("i-mobile 200001|nend 100006", rectangles(game));
        assertEquals("S|IF|L|5", CheckSplSpfJson.getBannerType() + "|" + CheckSplSpfJson.getSplashType() + "|"
                + CheckSplSpfJson.getSplashTypeRank() + "|" + CheckSplSpfJson.getAdSplashFrequency());
        assertEquals("N", CheckSplSpfJson.getValueSpl("Icon_Title"));
        // A key that is absent from the JSON reads as "0".
        assertEquals("0", CheckSplSpfJson.getValueSpl("Icon_Result"));
    }

    @Test
    public void withoutTheServerEachSettingIsUnset() {
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("nend 100001|nend 100002", rectangles(game));
        // Unset banner and rectangle types read as empty strings. Splash type and rank read as
        // null, the frequency reads as "0", and both rectangles fall back to nend.
        assertEquals("", CheckSplSpfJson.getBannerType() + CheckSplSpfJson.getRectangleType() + CheckSplSpfJson.getRectangleEndType());
        assertNull(CheckSplSpfJson.getSplashType());
        assertNull(CheckSplSpfJson.getSplashTypeRank());
        assertEquals("0", CheckSplSpfJson.getAdSplashFrequency());
        assertEquals("0", CheckSplSpfJson.getValueSpl("Icon_Title"));
    }

    @Test
    public void aServerThatNeverAnswersDoesNotHoldTheStart() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        ExecutorService threads = Executors.newCachedThreadPool();
        server.setExecutor(threads);
        // Every path sleeps 30 seconds and then closes without a reply.
        server.createContext("/", exchange -> {
            try { Thread.sleep(30000); } catch (InterruptedException e) { }
            exchange.close();
        });
        server.start();
        long start = System.currentTimeMillis();
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        long took = System.currentTimeMillis() - start;
        server.stop(0);
        // shutdownNow interrupts the sleeping handler threads so they end with the test.
        threads.shutdownNow();
        // Setup must end within 15 seconds even though each request is held for 30. The rectangles
        // then fall back to the nend defaults.
        assertTrue("start took " + took + " ms", took < 15000);
        assertEquals("nend 100001|nend 100002", rectangles(game));
    }
}
