/*
 * Keeps one AdStir ad view in a static field. doOnCreate builds it from the media code string
 * resource, and getView sets bottom-center gravity on it and hands it out. Both the pause and
 * destroy hooks call AdstirTerminate.init with the activity.
 */
package jp.cynerel.Advertising.Providers;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;

import com.ad_stir.AdstirTerminate;
import com.ad_stir.AdstirView;

import jp.cynerel.ImpossibleKart.R;

public class AdStirHelper {
    private static final String TAG = "AdStirHelper";
    private static AdstirView adstirView;

    public static void doOnCreate(final Activity activity) {
        Log.v(TAG, "doOnCreate() :: Initializing AdStir... ID ='" + activity.getResources().getString(R.string.AdStir_MediaCode) + "'");
        adstirView = new AdstirView(activity, activity.getResources().getString(R.string.AdStir_MediaCode), 1);
    }

    /**
     * doOnCreate must run first; until then the field is null and setGravity throws a
     * NullPointerException.
     */
    public static AdstirView getView() {
        adstirView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        return adstirView;
    }

    public static void doOnDestroy(Activity activity) {
        AdstirTerminate.init(activity);
    }

    public static void doOnPause(Activity activity) {
        AdstirTerminate.init(activity);
    }
}
