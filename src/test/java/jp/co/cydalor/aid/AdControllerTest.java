/*
 * Tests AdController under Robolectric against an in-process HTTP server that the static block
 * starts. The server serves content JSON, a click file and images for each media code. Each test
 * builds controllers, preloads content or shows a dialog, and drains the main looper so queued UI
 * work runs. It then walks the dialog's view tree with the find helpers. The tests cover text
 * dialogs and the alternative content, single and animated images, the Close, Cancel and Quit
 * buttons, the click-through, the privacy mark's notice and failed loads.
 */
package jp.co.cydalor.aid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import jp.co.cydalor.aid.AdController.DialogType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {

    /**
     * The texts fragment is written in single quotes and becomes valid JSON only after serve swaps
     * them for double quotes.
     */
    private static final String TEXTS =
        "'texts': {'DIALOG_TITLE': 'Title T', 'DESCRIPTION': 'Desc T', 'BUTTON_TEXT': 'Get T'}";

    /** The ad server, on a free port; Config reads its URL when the library's classes load. */
    static {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            // A cached pool keeps silent's sleeping handler from blocking other requests, so the
            // parallel loads in the failure test can each finish.
            server.setExecutor(Executors.newCachedThreadPool());
            serve(server, "content/text.json", 200, "{" + TEXTS + ", 'click': 'click/text.txt'}");
            // The click file's body is the landing URL with a trailing newline, but the landing
            // test expects the URL without it.
            serve(server, "click/text.txt", 200, "http://localhost/landing\n");
            // Each image entry has a file and a frame delay in its own JSON object. anim lists
            // both entries, so its second frame lasts 200.
            String a = "{'file': 'img/a.png', 'delay': 100}", b = "{'file': 'img/b.png', 'delay': 200}";
            serve(server, "content/one.json", 200, "{" + TEXTS + ", 'images': [" + a + "]}");
            serve(server, "content/bare.json", 200, "{'images': [" + a + "]}");
            serve(server, "content/anim.json", 200, "{" + TEXTS + ", 'images': [" + a + ", " + b + "]}");
            // gone answers 404 even though its body is valid. broken lists an image that answers
            // 404, and its first entry has no delay. Neither should leave any loaded content.
            serve(server, "content/gone.json", 404, "{" + TEXTS + "}");
            serve(server, "content/broken.json", 200, "{" + TEXTS + ", 'images': [{'file': 'img/a.png'}, "
                + "{'file': 'img/gone.png'}]}");
            serve(server, "img/a.png", 200, Img_close.data);
            serve(server, "img/b.png", 200, Img_logo.data);
            serve(server, "img/gone.png", 404, Img_logo.data);
            // silent never answers. It sleeps 15 seconds and then closes the exchange without
            // sending headers.
            server.createContext("/aid/content/silent.json", exchange -> {
                try { Thread.sleep(15000); } catch (InterruptedException e) { }
                exchange.close();
            });
            server.start();
            // The base path ends in /aid/ to match the contexts, so media code text is fetched
            // from content/text.json under it.
            System.setProperty("aid.baseURL", "http://localhost:" + server.getAddress().getPort() + "/aid/");
        } catch (Exception e) {
            // Failing here fails class initialisation, so every test in the class errors instead
            // of running with no server.
            throw new ExceptionInInitializerError(e);
        }
    }

    private Activity activity;

    private static void serve(HttpServer server, String path, int status, String text) {
        // Swaps single quotes for double quotes; for example, {'a': 1} is served as {"a": 1}.
        serve(server, path, status, text.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    private static void serve(HttpServer server, String path, int status, byte[] body) {
        server.createContext("/aid/" + path, exchange -> {
            // The headers announce the exact body length, so a 404 route still sends its body.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @Before
    public void setUp() {
        // Each test gets a new activity that setup() has taken through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void plainTextDialogShowsLoadedTextsOrElseTheAlternative() throws Exception {
        // text has texts but no images, so the dialog lists title, description, Close and the
        // button text in view-tree order.
        loaded("text").showDialog(DialogType.ON_DEMAND);
        assertEquals("[Title T, Desc T, Close, Get T]", texts(shown()).toString());

        // This controller is never preloaded and the server has no none content, so the dialog
        // shows AdController's alternative content.
        new AdController("none", activity).showDialog(DialogType.ON_DEMAND);
        AdContent alt = AdController.getAlternativeContent();
        assertEquals("[" + alt.getTextNamed(AdContent.TextName.DIALOG_TITLE) + ", "
            + alt.getTextNamed(AdContent.TextName.DESCRIPTION) + ", Close, "
            + alt.getTextNamed(AdContent.TextName.BUTTON_TEXT) + "]", texts(shown()).toString());
    }

    @Test
    public void popupImageDialogShowsTheImageOrAnimatesSeveral() throws Exception {
        AdController one = loaded("one");
        one.showDialog(DialogType.ON_DEMAND);
        Dialog dialog = shown();
        // An image dialog has a Details text.
        assertTrue(texts(dialog).contains("Details"));
        BitmapDrawable image = (BitmapDrawable) content(dialog).getDrawable();
        // assertSame checks that the dialog shows the very bitmap object the controller loaded.
        assertSame(one.getLoadedContent().getImageAt(0), image.getBitmap());

        AdController bare = loaded("bare"); // an image and no texts
        bare.showDialog(DialogType.ON_DEMAND);
        image = (BitmapDrawable) content(shown()).getDrawable();
        assertSame(bare.getLoadedContent().getImageAt(0), image.getBitmap());

        AdController anim = loaded("anim");
        // With several images the content becomes a running AnimationDrawable whose frames keep
        // the served delays, so frame 1 lasts 200.
        anim.showDialog(DialogType.ON_EXIT);
        AnimationDrawable frames = (AnimationDrawable) content(shown()).getDrawable();
        assertEquals(2, frames.getNumberOfFrames());
        assertEquals(200, frames.getDuration(1));
        assertSame(anim.getLoadedContent().getImageAt(1), ((BitmapDrawable) frames.getFrame(1)).getBitmap());
        assertTrue(frames.isRunning());
    }

    @Test
    public void closeAndCancelCloseTheDialogAndQuitFinishesTheActivity() throws Exception {
        AdController controller = new AdController("none", activity);
        controller.showDialog(DialogType.ON_DEMAND);
        button(shown(), "Close").performClick();
        // getLatestDialog returns the dialog that shown() returned, and Close only dismisses it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        controller.showDialog(DialogType.ON_EXIT);
        button(shown(), "Cancel").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Cancel in the exit dialog leaves the activity running; only Quit, below, finishes it.
        assertFalse(activity.isFinishing());

        controller.showDialog(DialogType.ON_EXIT);
        button(shown(), "Quit").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailSendsTheClickOpensTheLandingPageThenUncovers() throws Exception {
        loaded("text").showDialog(DialogType.ON_DEMAND);
        Dialog dialog = shown();
        Button get = button(dialog, "Get T");
        // TextView index 1 is the description, following the order the first test shows. Its
        // parent frame holds one child until a click adds another.
        View description = find(dialog.getWindow().getDecorView(), TextView.class).get(1);
        FrameLayout frame = (FrameLayout) description.getParent();
        // The click disables the button and adds a second child to the description's frame while
        // the click file loads.
        get.performClick();
        assertFalse(get.isEnabled());
        assertEquals(2, frame.getChildCount());

        // Waits up to five seconds for the button to come back on, draining the main looper
        // between checks.
        idleUntil(get::isEnabled);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The click file's trailing newline is not part of the started URL.
        assertEquals("http://localhost/landing", browser.getDataString());
        assertEquals(1, frame.getChildCount());
        assertTrue(get.isEnabled());
    }

    @Test
    public void privacyMarkTapShowsTheNoticeWhoseTapOpensTheOptOutPage() throws Exception {
        new AdController("none", activity).showDialog(DialogType.ON_DEMAND);
        AdPrivacyMark mark = find(shown().getWindow().getDecorView(), AdPrivacyMark.class).get(0);
        // Taps go at y = 2 inside the mark's view. x = 0.8 w hits the notice area, and x = w - 2
        // hits the mark at the right edge.
        int w = mark.getWidth();
        tap(mark, w * 0.8f); // on the notice, which is not shown yet
        assertNull(shadowOf(activity).getNextStartedActivity());

        tap(mark, w - 2); // on the mark
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap(mark, w * 0.8f);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The opt-out page sits under the same base URL that the static block set.
        assertEquals(Config.BASE_URL_ + "optout.html", browser.getDataString());
    }

    @Test
    public void aLoadWithABadStatusOrNoAnswerInTimeGivesNoContent() throws Exception {
        // The three controllers fail in different ways: a bad status, a failed image, and no
        // answer at all.
        AdController[] controllers = { new AdController("gone", activity),
            new AdController("broken", activity), new AdController("silent", activity) };
        // All three preload at once, so silent's long sleep overlaps the other two loads.
        for (AdController c : controllers) c.startPreloading();
        for (AdController c : controllers) {
            while (c.isPreloading()) Thread.sleep(10);
            // A failed preload ends with no content at all, not with partial content.
            assertNull(c.getLoadedContent());
        }
    }

    private AdController loaded(String mediaCode) throws InterruptedException {
        AdController controller = new AdController(mediaCode, activity);
        // The loop polls every 10 ms and has no time limit, so a preload that never ends hangs the
        // test.
        controller.startPreloading();
        while (controller.isPreloading()) Thread.sleep(10);
        assertTrue(controller.getLoadedContent() != null);
        return controller;
    }

    private static Dialog shown() {
        // Queued main-thread work runs first, so a dialog that was posted rather than shown
        // directly is already up.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 5000 ms without failing; the assertions that follow then report the
        // problem.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void tap(View view, float x) {
        // A DOWN and then an UP at the same point make one tap, with down time, event time and
        // meta state all 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 2, 0));
    }

    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // The search is depth-first with the parent before its children, so list order follows the
        // view tree. texts and the description index rely on that order.
        if (type.isInstance(view)) found.add(type.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<String>();
        for (TextView view : find(dialog.getWindow().getDecorView(), TextView.class)) {
            // Only visible text views count, so hidden labels never show up in the asserted lists.
            if (view.getVisibility() == View.VISIBLE) texts.add(view.getText().toString());
        }
        return texts;
    }

    private static Button button(Dialog dialog, String text) {
        for (Button button : find(dialog.getWindow().getDecorView(), Button.class)) {
            // Matches the exact label, such as Close, Cancel, Quit or the content's button text.
            if (button.getText().toString().equals(text)) return button;
        }
        throw new AssertionError("no button " + text);
    }

    /** The ad's image: the ImageView beside the privacy mark. */
    private static ImageView content(Dialog dialog) {
        View mark = find(dialog.getWindow().getDecorView(), AdPrivacyMark.class).get(0);
        for (ImageView view : find(dialog.getWindow().getDecorView(), ImageView.class)) {
            // The first ImageView that shares the mark's parent is taken as the content image.
            if (view.getParent() == mark.getParent()) return view;
        }
        throw new AssertionError("no content image");
    }
}
