/*
 * Builds nend ad views and shows nend's popup ads, reading each spot id and api key pair from the
 * activity's string resources. The rectangle and icon getters return views that the caller must
 * place itself. showAd and showFullScreenAd display an ad at once and route its close through
 * onClose to the splash listener. No method keeps state, so the methods can be called in any
 * order.
 */
package jp.cynerel.Advertising.Providers;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import net.nend.android.NendAd;

import jp.cynerel.Advertising.SplashAdManager;
import jp.cynerel.ImpossibleKart.R;

/**
 * Static nend wrapper: rectangle and icon views, and the splash and full-screen ads, each with its
 * own spot id and api key.
 */
public class NendHelper {
    private static final String TAG = "NendHelper";

    public static View getNendRectangleAd(Activity activity) {
        Log.v(TAG, "getNendRectangleAd()");
        // Differs from getNendRectangleEndAd only in the spot id and api key resources it reads.
        return NendAd.newView(activity, activity.getString(R.string.Nend_RectSpotID), activity.getString(R.string.Nend_RectApiKey));
    }

    public static View getNendRectangleEndAd(Activity activity) {
        Log.v(TAG, "getNendRectangleEndAd()");
        return NendAd.newView(activity, activity.getString(R.string.Nend_RectEndSpotID), activity.getString(R.string.Nend_RectEndApiKey));
    }

    public static View getNendIconLayout(Activity activity, int iconNum, boolean titleVisible, int titleColor, int orientation) {
        Log.v(TAG, "getNendIconLayout() icons:" + iconNum);
        // iconNum, titleVisible and titleColor go straight to the nend layout. orientation is set
        // afterwards on the returned LinearLayout, so it must be LinearLayout.HORIZONTAL or
        // VERTICAL.
        LinearLayout layout = NendAd.newIconLayout(activity, activity.getString(R.string.Nend_IconSpotID), activity.getString(R.string.Nend_IconApiKey), iconNum, titleVisible, titleColor);
        layout.setOrientation(orientation);
        return layout;
    }

    public static void showAd(Activity activity, SplashAdManager.SplashAdListener listener) {
        Log.d(TAG, "showAd()");
        // This uses the interstitial spot; showFullScreenAd is the same call with the full-screen
        // spot pair.
        NendAd.show(activity, activity.getString(R.string.Nend_InterstitialSpotID), activity.getString(R.string.Nend_InterstitialApiKey), onClose(listener));
    }

    public static void showFullScreenAd(Activity activity, SplashAdManager.SplashAdListener listener) {
        Log.d(TAG, "showFullScreenAd()");
        NendAd.show(activity, activity.getString(R.string.Nend_FullScreenSpotID), activity.getString(R.string.Nend_FullScreenApiKey), onClose(listener));
    }

    /**
     * Passes the ad's close on to the splash listener, which may be null.
     */
    private static NendAd.OnCloseListener onClose(final SplashAdManager.SplashAdListener listener) {
        return new NendAd.OnCloseListener() {
            @Override
            public void onClose() {
                Log.d(TAG, "onClose()");
                // With a null listener the close is only logged.
                if (listener != null) {
                    listener.onClose();
                }
            }
        };
    }
}
