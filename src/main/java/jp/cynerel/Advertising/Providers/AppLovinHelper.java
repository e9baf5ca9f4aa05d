/*
 * Thin static wrapper around the AppLovin SDK for full-screen ads. doOnCreate gets the SDK
 * instance, initializes it and queries interstitial readiness, all with the same activity. showAd
 * asks the SDK to show an interstitial on the given activity. The pause, resume and destroy hooks
 * hold no state and at most log.
 */
package jp.cynerel.Advertising.Providers;

import android.app.Activity;
import android.util.Log;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;

import jp.cynerel.Advertising.SplashAdManager;

public class AppLovinHelper{
    private static final String TAG = "AppLovinHelper";
    private static final boolean titleVisible = false;
    private static final String titleColor = "#FFFFFF";
    private static final int icons = 1;
    private static final int iconSize = 57;

    private static int spotIdIndex = 0;

    public static void doOnCreate(Activity activity) {
        Log.v(TAG, "doOnCreate()");

        AppLovinSdk.getInstance(activity);
        AppLovinSdk.initializeSdk(activity);

        initFullScreenApplovin(activity);
    }

    public static void doOnPause() {
    }

    public static void doOnResume() {
    }

    public static void doOnDestroy() {
        Log.v(TAG, "doOnDestroy()");
    }

    private static void initFullScreenApplovin(Activity activity){
        AppLovinInterstitialAd.isAdReadyToDisplay(activity);
    }

    public static void showAd(Activity activity, SplashAdManager.SplashAdListener listener){
        Log.d("Applovin", "Start");
        AppLovinInterstitialAd.show(activity);
    }
}
