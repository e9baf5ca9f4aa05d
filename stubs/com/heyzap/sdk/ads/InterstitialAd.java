// Stand-in for the Heyzap ad SDK: a fetched tag shows as a dialog with the network's name.
package com.heyzap.sdk.ads;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

import standin.PlaceholderAd;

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
        PlaceholderAd.show(activity, "Heyzap " + tag, 0xFF6A1B9A, d -> {
            if (listener != null) listener.onHide(tag);
        });
        if (listener != null) listener.onShow(tag);
    }
}
