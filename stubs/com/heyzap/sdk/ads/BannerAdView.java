// Stand-in for the Heyzap ad SDK: a banner placeholder, a purple block with the network's name.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

public class BannerAdView extends TextView {
    private final HeyzapAds.BannerOptions bannerOptions = new HeyzapAds.BannerOptions();
    private HeyzapAds.BannerListener listener;

    public BannerAdView(Activity activity) {
        super(activity);
        setText("Heyzap");
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF6A1B9A);
        setPadding(16, 16, 16, 16);
    }

    public HeyzapAds.BannerOptions getBannerOptions() {
        return bannerOptions;
    }

    public void setBannerListener(HeyzapAds.BannerListener listener) {
        this.listener = listener;
    }

    /** A destroyed banner tells its listener nothing more. */
    public void destroy() {
        listener = null;
    }

    /** The load succeeds later, on the UI thread, telling the listener set by then. */
    public void load() {
        post(() -> {
            if (listener != null) listener.onAdLoaded(this);
        });
    }
}
