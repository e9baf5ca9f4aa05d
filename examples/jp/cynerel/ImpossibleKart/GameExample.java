package jp.cynerel.ImpossibleKart;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does Unity's part: starts the game's activity, makes CommonPlugin and calls its methods by name,
 * as the C# side does, each from a thread of its own. The calls come from -Dcalls, e.g.
 * -Dcalls='updateAd 2; reportScore "12.5" 125' (a quoted argument is a String, a bare one an
 * int); -Dlocale=ja-JP sets the device's locale.
 * A dialog that a call shows is printed, then closed as a player would.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // Defaults to en-US; the tag's language and country form the resource qualifier, e.g.
        // ja-JP gives "ja-rJP".
        Locale locale = Locale.forLanguageTag(System.getProperty("locale", "en-US"));
        Locale.setDefault(locale);
        RuntimeEnvironment.setQualifiers(locale.getLanguage() + "-r" + locale.getCountry());
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        View screen = game.get().getWindow().getDecorView();
        System.out.println("  overlay: " + texts(screen));
        CommonPlugin plugin = new CommonPlugin();
        // With no calls the split gives one empty string, which finds no name and is skipped.
        for (String call : System.getProperty("calls", "").split(";")) {
            List<Object> args = new ArrayList<Object>();
            // Group 1 is a quoted token without its quotes, group 2 a bare token. A line whose
            // first token is quoted has no name and is skipped.
            Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(call);
            String name = m.find() ? m.group(2) : null;
            if (name == null) continue;
            while (m.find()) args.add(m.group(1) != null ? m.group(1) : (Object) Integer.valueOf(m.group(2)));
            Class<?>[] types = new Class<?>[args.size()];
            // Integers map to int.class so getMethod matches primitive int parameters; no other
            // types are possible. getMethod finds public methods only.
            for (int i = 0; i < types.length; i++) types[i] = args.get(i) instanceof String ? String.class : int.class;
            Method method = CommonPlugin.class.getMethod(name, types);
            System.out.println("Unity> " + name + args);
            // Counted before the call so that a dialog shown by this call is detected.
            int dialogs = ShadowDialog.getShownDialogs().size();
            // Unity calls from its own thread; the UI thread's queue runs once the call is done.
            Thread unity = new Thread(() -> {
                try {
                    method.invoke(plugin, args.toArray());
                } catch (Exception e) {
                    // Failures are printed, not rethrown, so later calls still run. An
                    // InvocationTargetException is unwrapped to the method's own exception.
                    System.out.println("  failed: " + (e instanceof InvocationTargetException ? e.getCause() : e));
                }
            });
            unity.start();
            unity.join();
            // The main looper is idled only after join, so work posted to the UI thread runs after
            // the call has returned.
            ShadowLooper.idleMainLooper();
            System.out.println("  overlay: " + texts(screen));
            Intent started;
            while ((started = shadowOf(game.get()).getNextStartedActivity()) != null) {
                System.out.println("  started: " + started.getAction() + " " + started.getDataString() + " " + started.getExtras());
            }
            // Only the latest dialog is printed and dismissed, even if the call showed several.
            if (ShadowDialog.getShownDialogs().size() > dialogs) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                System.out.println("  showing: " + texts(dialog.getWindow().getDecorView()));
                dialog.dismiss();
                ShadowLooper.idleMainLooper();
            }
        }
        game.pause().stop().destroy();
    }

    /** The texts of the visible views. */
    private static String texts(View view) {
        // A hidden view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return "[" + ((TextView) view).getText() + "]";
        String texts = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }
}
