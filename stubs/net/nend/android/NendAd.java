// Stand-in for the nend ad SDK: its ads are placeholders, green blocks or a dialog with the network's name.
package net.nend.android;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import standin.PlaceholderAd;

public class NendAd {
    private static final int COLOR = 0xFF2E7D32;

    public interface OnCloseListener {
        void onClose();
    }

    /** The ad of one spot. */
    public static TextView newView(Context context, String spotId, String apiKey) {
        return PlaceholderAd.newView(context, "nend " + spotId, COLOR);
    }

    /** Icon ads of one spot: a square each, the network's name under it as the title. */
    public static LinearLayout newIconLayout(Context context, String spotId, String apiKey, int iconCount, boolean titleVisible, int titleColor) {
        return PlaceholderAd.newIconLayout(context, "nend", COLOR, iconCount, 57, titleVisible, titleColor);
    }

    /** A full-screen ad of one spot: a dialog that tells the listener (may be null) when it closes. */
    public static void show(Activity activity, String spotId, String apiKey, final OnCloseListener listener) {
        PlaceholderAd.show(activity, "nend " + spotId, COLOR, d -> {
            if (listener != null) listener.onClose();
        });
    }
}
