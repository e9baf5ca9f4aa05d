// Stand-in for the Five ad SDK: holds the config; its ads load once loading is enabled.
package com.five_corp.ad;

import android.content.Context;

public class FiveAd {
    private static FiveAd singleton;
    final FiveAdConfig config;
    boolean loadingEnabled = false;

    private FiveAd(FiveAdConfig config) {
        this.config = config;
    }

    public static void initialize(Context context, FiveAdConfig config) {
        singleton = new FiveAd(config);
    }

    public static FiveAd getSingleton() {
        return singleton;
    }

    public void enableLoading(boolean enabled) {
        loadingEnabled = enabled;
    }
}
