// Stand-in for the Heyzap ad SDK: a fetched tag shows as a dialog with the network's name.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

public class InterstitialAd {
    private static final Set<String> fetched = new HashSet<>();
    private static HeyzapAds.OnStatusListener listener;

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        InterstitialAd.listener = listener;
    }

    public static void fetch(String tag) {
        fetched.add(tag);
        if (listener != null) listener.onAvailable(tag);
    }

    public static boolean isAvailable(String tag) {
        return fetched.contains(tag);
    }

    /** Shows the ad, using up the fetch; tells onShow, and onHide when the dialog closes. */
    public static void display(Activity activity, final String tag) {
        fetched.remove(tag);
        final Dialog dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFF6A1B9A);
        TextView name = new TextView(activity);
        name.setText("Heyzap " + tag);
        name.setTextColor(Color.WHITE);
        layout.addView(name);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(d -> {
            if (listener != null) listener.onHide(tag);
        });
        dialog.show();
        if (listener != null) listener.onShow(tag);
    }
}
