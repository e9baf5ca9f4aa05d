package jp.cynerel.Advertising.Providers;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import net.nend.android.NendAd;

import jp.cynerel.ImpossibleKart.R;

/**
 * Static holder for one nend native banner; doOnCreate makes it, getBannerView hands it out.
 */
public class NendNativeAdHelper {
    private static final String TAG = "NendNativeAdHelper";
    /**
     * Null until doOnCreate runs; each further call replaces it.
     */
    private static View bannerView;

    public static void doOnCreate(Activity activity) {
        Log.v(TAG, "doOnCreate()");
        bannerView = NendAd.newView(activity, activity.getString(R.string.Nend_NativeSpotID), activity.getString(R.string.Nend_NativeApiKey));
    }

    /**
     * Returns null if doOnCreate has not run yet.
     */
    public static View getBannerView() {
        return bannerView;
    }
}
