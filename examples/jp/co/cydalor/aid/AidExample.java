/*
 * Runs the ad library's dialogs under Robolectric, with its worker threads running for real. run
 * polls the controller until preloading ends, then drives each dialog through touch events and
 * performClick calls. Every step ends with show, which runs the tasks posted to the main looper,
 * prints any intents the activity started and lists the visible texts and images of the latest
 * dialog. The helpers find views by walking the dialog's decor view tree depth first, so their
 * lists and lookups follow layout order.
 */
package jp.co.cydalor.aid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import jp.co.cydalor.aid.AdController.DialogType;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the caller's part: makes an AdController for the media code "example" of the ad server at
 * Config.BASE_URL_, preloads, shows the on-demand dialog and then the on-exit one, and presses
 * each of their buttons, printing what the dialogs show and what they open.
 */
@RunWith(RobolectricTestRunner.class)
public class AidExample {

    /**
     * Set in run before any show call, because show reads this activity's started intents.
     */
    private Activity activity;

    @Test
    public void run() throws Exception {
        // Sends android Log output to stdout, so the library's logs appear among the printed
        // steps.
        ShadowLog.stream = System.out;
        // setup() takes the activity through create, start and resume, so dialogs have a running
        // window to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdController controller = new AdController("example", activity);
        // Loading runs on a worker thread; the next line polls the volatile flag every 50 ms until
        // that thread clears it after storing the result.
        controller.startPreloading();
        while (controller.isPreloading()) Thread.sleep(50);
        // Null when the content document or any one of its images failed to load; showDialog then
        // picks the plain-text dialog.
        AdContent content = controller.getLoadedContent();
        System.out.println("aid> preloaded from " + Config.BASE_URL_ + ": " + (content == null ? "nothing"
            : content.getTextCount() + " texts, " + content.getImageCount() + " images"));

        controller.showDialog(DialogType.ON_DEMAND);
        show("showDialog ON_DEMAND");
        // get(0) takes the first mark in tree order and throws if the dialog holds none.
        View mark = find(dialog(), AdPrivacyMark.class).get(0);
        int w = mark.getWidth();
        // The pop-up image dialog has its privacy mark at the left, the plain-text one at the right.
        boolean left = content != null && content.getImageCount() > 0;
        // Taps 2 px inside the mark's outer edge: with w = 100 that is x = 2 for the image dialog
        // and x = 98 for the plain one.
        tap(mark, left ? 2 : w - 2);
        show("tap on the privacy mark (the notice shows)");
        // The second tap lands further in on the same side, at x = 20 or x = 80 for w = 100.
        tap(mark, left ? w * 0.2f : w * 0.8f);
        show("tap on the privacy notice");
        // The controller sends the click on a worker thread and posts its outcome to the UI thread
        // with runOnUiThread.
        button("Details").performClick();
        // Waits at most 100 × 50 ms, about 5 s, for the button to be enabled again; idling the
        // main looper on each pass runs the posted outcome.
        for (int i = 0; i < 100 && !button("Details").isEnabled(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        show("Details");
        (left ? find(dialog(), ImageView.class).get(1) : button("Close")).performClick();
        show("Close");

        // Each showDialog builds a new dialog, which becomes the latest one that the helpers read.
        controller.showDialog(DialogType.ON_EXIT);
        show("showDialog ON_EXIT");
        button("Cancel").performClick();
        show("Cancel");
        controller.showDialog(DialogType.ON_EXIT);
        show("showDialog ON_EXIT");
        button("Quit").performClick();
        show("Quit");
        // Prints whether pressing Quit led the activity to finish.
        System.out.println("  activity finishing: " + activity.isFinishing());
    }

    private static Dialog dialog() {
        // The most recently shown dialog as recorded by Robolectric; it is null before any dialog
        // has been shown, and show handles that case.
        return ShadowDialog.getLatestDialog();
    }

    private void show(String step) {
        // Runs the tasks posted to the UI thread first, so everything printed below reflects them.
        ShadowLooper.idleMainLooper();
        System.out.println("aid> " + step);
        Intent started;
        // getNextStartedActivity removes each intent it returns, so each started activity is
        // printed once.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("  started: " + started.getAction() + " " + started.getDataString());
        }
        // A latest dialog that has been dismissed is reported as no dialog.
        if (dialog() == null || !dialog().isShowing()) {
            System.out.println("  no dialog");
            return;
        }
        String shows = "";
        // find lists every descendant, so a visible view inside a hidden parent is still printed;
        // only each view's own visibility is checked.
        for (View view : find(dialog(), View.class)) {
            if (view.getVisibility() != View.VISIBLE) continue;
            if (view instanceof TextView) shows += "[" + ((TextView) view).getText() + "]";
            if (view instanceof ImageView) shows += image(((ImageView) view).getDrawable());
        }
        System.out.println("  showing: " + shows);
    }

    private static String image(Drawable drawable) {
        // Frames are described recursively, each followed by its duration; for example, two 40x40
        // frames of 100 ms give [animation <image 40x40>100ms <image 40x40>100ms].
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) drawable;
            String frames = "";
            for (int i = 0; i < anim.getNumberOfFrames(); i++) {
                frames += image(anim.getFrame(i)) + anim.getDuration(i) + "ms ";
            }
            return "[animation " + frames.trim() + "]";
        }
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmap = (BitmapDrawable) drawable;
            return "<image " + bitmap.getBitmap().getWidth() + "x" + bitmap.getBitmap().getHeight() + ">";
        }
        // Null and other kinds of drawable add nothing to the output.
        return "";
    }

    private static void tap(View view, float x) {
        // Sends a down event and then an up event at (x, 2), both at time 0 with no meta state; y
        // = 2 keeps the tap just below the view's top edge.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 2, 0));
    }

    private static TextView button(String text) {
        // Matches the exact text of any TextView, Buttons included, and returns the first in tree
        // order; the AssertionError fails the test.
        for (TextView view : find(dialog(), TextView.class)) {
            if (view.getText().toString().equals(text)) return view;
        }
        throw new AssertionError("no button " + text);
    }

    private static <T extends View> List<T> find(Dialog dialog, Class<T> type) {
        // Starting at the decor view covers the whole dialog window.
        return find(dialog.getWindow().getDecorView(), type, new ArrayList<T>());
    }

    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        // The root view counts too; one list gathers the matches through the whole recursion, in
        // pre-order.
        if (type.isInstance(view)) found.add(type.cast(view));
        // The loop condition rechecks ViewGroup, so a view that is not a group ends the recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }
}
