// Stand-in for the AppLovin ad SDK: the interstitial is a dialog with the network's name.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;

import standin.PlaceholderAd;

public class AppLovinInterstitialAd {
    /** The placeholder ad is always loaded. */
    public static boolean isAdReadyToDisplay(Context context) {
        return true;
    }

    public static void show(Activity activity) {
        PlaceholderAd.show(activity, "AppLovin", 0xFF00695C, null);
    }
}
