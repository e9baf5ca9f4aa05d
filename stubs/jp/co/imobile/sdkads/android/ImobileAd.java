// Stand-in for the i-mobile ad SDK: its ads are placeholders, red blocks or a dialog with the network's name.
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import standin.PlaceholderAd;

public class ImobileAd {
    private static final int COLOR = 0xFFC62828;

    public interface OnCloseListener {
        void onClose();
    }

    /** The ad of one spot. */
    public static TextView newView(Context context, String publisherId, String mediaId, String spotId) {
        return PlaceholderAd.newView(context, "i-mobile " + spotId, COLOR);
    }

    /** Icon ads of one spot: a square of iconSize dp each, the network's name under it as the title. */
    public static LinearLayout newIconLayout(Context context, String publisherId, String mediaId, String spotId, int iconCount, int iconSize, boolean titleVisible, String titleColor) {
        return PlaceholderAd.newIconLayout(context, "i-mobile", COLOR, iconCount, iconSize, titleVisible, Color.parseColor(titleColor));
    }

    /** A full-screen ad of one spot: a dialog that tells the listener (may be null) when it closes. */
    public static void show(Activity activity, String publisherId, String mediaId, String spotId, final OnCloseListener listener) {
        PlaceholderAd.show(activity, "i-mobile " + spotId, COLOR, d -> {
            if (listener != null) listener.onClose();
        });
    }
}
