// Stand-in helper shared by the ad SDK stand-ins: an ad is a placeholder, a solid block of the
// network's colour with its name; a full-screen ad is a dialog of it with a Close button.
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PlaceholderAd {

    public static TextView newView(Context context, String name, int color) {
        TextView view = new TextView(context);
        view.setText(name);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setPadding(16, 16, 16, 16);
        return view;
    }

    /** Icon ads: a square of sizeDp each, the name under it as the title when visible. */
    public static LinearLayout newIconLayout(Context context, String name, int color, int iconCount, int sizeDp, boolean titleVisible, int titleColor) {
        LinearLayout layout = new LinearLayout(context);
        int size = (int) (sizeDp * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < iconCount; i++) {
            ColorDrawable icon = new ColorDrawable(color);
            icon.setBounds(0, 0, size, size);
            TextView view = new TextView(context);
            view.setCompoundDrawables(null, icon, null, null);
            view.setText(titleVisible ? name : null);
            view.setTextColor(titleColor);
            layout.addView(view);
        }
        return layout;
    }

    /** Shows the full-screen ad; onClose (may be null) is told when it closes. */
    public static void show(Activity activity, String name, int color, DialogInterface.OnDismissListener onClose) {
        // Like the SDKs, takes the call from any thread: the dialog is made on the UI thread.
        activity.runOnUiThread(() -> {
            final Dialog dialog = new Dialog(activity);
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(color);
            layout.addView(newView(activity, name, color));
            Button close = new Button(activity);
            close.setText("Close");
            close.setOnClickListener(v -> dialog.dismiss());
            layout.addView(close);
            dialog.setContentView(layout);
            dialog.setOnDismissListener(onClose);
            dialog.show();
        });
    }
}
