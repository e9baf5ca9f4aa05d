/*
 * Every method reads the publisher and media ids from the activity's strings and adds a spot id
 * chosen for its kind of ad. The view methods return views for the caller to place. The splash,
 * full-screen and wall methods go through show, which registers a close callback that forwards to
 * the caller's listener.
 */
package jp.cynerel.Advertising.Providers;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import jp.co.imobile.sdkads.android.ImobileAd;

import jp.cynerel.Advertising.SplashAdManager;
import jp.cynerel.ImpossibleKart.R;

/**
 * Static i-mobile wrapper: rectangle and icon views, the splash, full-screen and wall ads, each
 * with its own spot id under the app's publisher and media ids.
 */
public class IMobileHelper {
    private static final String TAG = "IMobileHelper";

    public static View getAdRectangleView(Activity activity) {
        Log.v(TAG, "getAdRectangleView()");
        return ImobileAd.newView(activity, activity.getString(R.string.IMobile_Publisher_Id), activity.getString(R.string.IMobile_Media_Id), activity.getString(R.string.IMobile_RectSpotID));
    }

    public static View getAdRectangleEndView(Activity activity) {
        Log.v(TAG, "getAdRectangleEndView()");
        return ImobileAd.newView(activity, activity.getString(R.string.IMobile_Publisher_Id), activity.getString(R.string.IMobile_Media_Id), activity.getString(R.string.IMobile_RectEndSpotID));
    }

    /**
     * iconNum, iconSize, titleVisible and hexColor go straight to the SDK; orientation then
     * overrides the layout's own and takes LinearLayout.HORIZONTAL or VERTICAL.
     */
    public static View getAdIconView(Activity activity, int iconNum, int iconSize, boolean titleVisible, String hexColor, int orientation) {
        Log.v(TAG, "getAdIconView() icons:" + iconNum);
        LinearLayout layout = ImobileAd.newIconLayout(activity, activity.getString(R.string.IMobile_Publisher_Id), activity.getString(R.string.IMobile_Media_Id), activity.getString(R.string.IMobile_IconSpotID), iconNum, iconSize, titleVisible, hexColor);
        layout.setOrientation(orientation);
        return layout;
    }

    /**
     * The splash and full-screen methods differ only in their spot id string; both forward the
     * close to the listener.
     */
    public static void showSplashOnDemand(Activity activity, SplashAdManager.SplashAdListener listener) {
        Log.d(TAG, "showSplashOnDemand()");
        show(activity, R.string.IMobile_SplashSpotID, listener);
    }

    public static void showFullScreenOnDemand(Activity activity, SplashAdManager.SplashAdListener listener) {
        Log.d(TAG, "showFullScreenOnDemand()");
        show(activity, R.string.IMobile_FullScreenSpotID, listener);
    }

    /**
     * No listener is passed, so closing a wall ad is only logged.
     */
    public static void showWallAd(Activity activity) {
        Log.d(TAG, "showWallAd()");
        show(activity, R.string.IMobile_WallSpotID, null);
    }

    /**
     * Shows the spot's ad and passes its close on to the splash listener, which may be null.
     */
    private static void show(Activity activity, int spotId, final SplashAdManager.SplashAdListener listener) {
        // spotId is a string resource id, resolved here into the spot id text like the other two
        // ids.
        ImobileAd.show(activity, activity.getString(R.string.IMobile_Publisher_Id), activity.getString(R.string.IMobile_Media_Id), activity.getString(spotId), new ImobileAd.OnCloseListener() {
            @Override
            public void onClose() {
                Log.d(TAG, "onClose()");
                // This null check is what lets showWallAd pass no listener.
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }
}
