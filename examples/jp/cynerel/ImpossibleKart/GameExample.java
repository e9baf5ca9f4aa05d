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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does Unity's part: starts the game's activity, makes CommonPlugin and calls its methods by name,
 * as the C# side does. The calls come from -Dcalls, e.g. -Dcalls='updateAd 2; reportScore "12.5" 125'
 * (a quoted argument is a String, a bare one an int).
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        CommonPlugin plugin = new CommonPlugin();
        for (String call : System.getProperty("calls", "").split(";")) {
            List<Object> args = new ArrayList<Object>();
            Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(call);
            String name = m.find() ? m.group(2) : null;
            if (name == null) continue;
            while (m.find()) args.add(m.group(1) != null ? m.group(1) : (Object) Integer.valueOf(m.group(2)));
            Class<?>[] types = new Class<?>[args.size()];
            for (int i = 0; i < types.length; i++) types[i] = args.get(i) instanceof String ? String.class : int.class;
            Method method = CommonPlugin.class.getMethod(name, types);
            System.out.println("Unity> " + name + args);
            method.invoke(plugin, args.toArray());
            ShadowLooper.idleMainLooper();
            Intent started;
            while ((started = shadowOf(game.get()).getNextStartedActivity()) != null) {
                System.out.println("  started: " + started + " " + started.getExtras());
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  showing: " + texts(dialog.getWindow().getDecorView()));
            }
        }
        game.pause().stop().destroy();
    }

    private static String texts(View view) {
        if (view instanceof TextView) return "[" + ((TextView) view).getText() + "]";
        String texts = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }
}
