/*
 * Logs the event name, then hands it to FlurryAgent as an event with no parameters.
 */
package jp.cynerel.Advertising.Providers;

import android.util.Log;

import com.flurry.android.FlurryAgent;

public class FlurryHelper {
    private static final String TAG = "FlurryHelper";

    public static void reportFlurryWithEvent(String key) {
        Log.d(TAG, "reportFlurryWithEvent:" + key);
        FlurryAgent.logEvent(key);
    }
}
