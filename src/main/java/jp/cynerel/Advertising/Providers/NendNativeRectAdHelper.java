/*
 * Builds a nend view for the native end rectangle from the NativeRect spot id and api key
 * resources. It keeps no static view and returns a new view to the caller on each call.
 */
package jp.cynerel.Advertising.Providers;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import net.nend.android.NendAd;

import jp.cynerel.ImpossibleKart.R;

/**
 * Static nend native wrapper for the end rectangle.
 */
public class NendNativeRectAdHelper {
    private static final String TAG = "NendNativeRectAdHelper";

    public static View getNendRectangleView(Activity activity) {
        Log.v(TAG, "getNendRectangleView()");
        return NendAd.newView(activity, activity.getString(R.string.Nend_NativeRectSpotID), activity.getString(R.string.Nend_NativeRectApiKey));
    }
}
