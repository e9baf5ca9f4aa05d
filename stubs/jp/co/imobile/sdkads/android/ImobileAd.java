// Stand-in for the i-mobile ad SDK: its ads are placeholders, red blocks or a dialog with the network's name.
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ImobileAd {
    private static final int COLOR = 0xFFC62828;

    public interface OnCloseListener {
        void onClose();
    }

    /** The ad of one spot. */
    public static TextView newView(Context context, String publisherId, String mediaId, String spotId) {
        TextView view = new TextView(context);
        view.setText("i-mobile " + spotId);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(COLOR);
        view.setPadding(16, 16, 16, 16);
        return view;
    }

    /** Icon ads of one spot: a square of iconSize dp each, the network's name under it as the title. */
    public static LinearLayout newIconLayout(Context context, String publisherId, String mediaId, String spotId, int iconCount, int iconSize, boolean titleVisible, String titleColor) {
        LinearLayout layout = new LinearLayout(context);
        int size = (int) (iconSize * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < iconCount; i++) {
            ColorDrawable icon = new ColorDrawable(COLOR);
            icon.setBounds(0, 0, size, size);
            TextView view = new TextView(context);
            view.setCompoundDrawables(null, icon, null, null);
            view.setText(titleVisible ? "i-mobile" : null);
            view.setTextColor(Color.parseColor(titleColor));
            layout.addView(view);
        }
        return layout;
    }

    /** A full-screen ad of one spot: a dialog that tells the listener (may be null) when it closes. */
    public static void show(Activity activity, String publisherId, String mediaId, String spotId, final OnCloseListener listener) {
        final Dialog dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(newView(activity, publisherId, mediaId, spotId));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(close);
        layout.setBackgroundColor(COLOR);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(d -> {
            if (listener != null) listener.onClose();
        });
        dialog.show();
    }
}
