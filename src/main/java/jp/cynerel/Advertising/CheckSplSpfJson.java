/*
 * Keeps one settings object in static fields that every getter shares. doOnCreate fetches it from
 * the URL in the activity's strings. Getters called before that fetch, or after a fetch that gave
 * null, return their defaults.
 */
package jp.cynerel.Advertising;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

import jp.cynerel.ImpossibleKart.R;
import jp.cynerel.Net.Utils.SimpleHttpRequestHelper;

/**
 * Remote ad settings: one JSON object fetched once per activity. Without settings each getter
 * gives the value its callers take as "unset".
 */
public class CheckSplSpfJson {
    private static final String TAG = "CheckSplSpfJson";
    private static Activity loadedActivity = null;
    private static JSONObject settings = null;

    public static void doOnCreate(Activity activity) {
        // Calling again with the same activity reuses the stored settings; a different activity
        // triggers a fresh fetch.
        if (loadedActivity == activity) return;
        loadedActivity = activity;
        settings = SimpleHttpRequestHelper.getJSONObject(activity.getResources().getString(R.string.CheckSplSpf_Url));
        Log.d(TAG, "settings:" + settings);
    }

    private static String getValue(String key, String defaultValue) {
        // optString also gives the default for a missing key, and a number such as 3 comes back as
        // "3".
        return (settings == null) ? defaultValue : settings.optString(key, defaultValue);
    }

    public static String getBannerType() {
        return getValue("BannerType", "");
    }

    public static String getRectangleType() {
        return getValue("RectangleType", "");
    }

    public static String getRectangleEndType() {
        return getValue("RectangleEndType", "");
    }

    public static String getSplashType() {
        return getValue("SplashType", null);
    }

    public static String getSplashTypeRank() {
        return getValue("SplashTypeRank", null);
    }

    public static String getAdSplashFrequency() {
        return getValue("AdSplashFrequency", "0");
    }

    public static String getValueSpl(String place) {
        return getValue(place, "0");
    }
}
