/*
 * Sets up the Five ad SDK and builds 320x180 ad views, each wrapped in a bottom-centered
 * LinearLayout, for two spots: a main one and an end one. doOnCreate must run first: it
 * initializes the SDK with the publisher id and the allowed formats, then enables loading. Each
 * get method creates a fresh layout and ad view, retries while the view reports ERROR, and keeps
 * the layout in a static field. ReloadAds later empties that same layout and refills it, so it
 * needs the matching get call beforehand. One static counter bounds the retries on all paths, and
 * the listener callbacks only log.
 */
package jp.cynerel.Advertising.Providers;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;
import com.five_corp.ad.FiveAdFormat;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdListener;
import com.five_corp.ad.FiveAdState;
import com.five_corp.ad.FiveAdW320H180;

import java.util.EnumSet;

import jp.cynerel.ImpossibleKart.R;

/**
 * Static helper for Five rectangle ads. One field holds the ad view built last, for either layout.
 */
public class FiveHelper implements FiveAdListener {
    private static final String TAG = "FiveHelper";
    private static FiveAdW320H180 w320h180;
    private static LinearLayout layout;
    private static LinearLayout layoutEnd;
    /**
     * Retry counter shared by every load loop. Only ReloadAds sets it back to 0, so once the get
     * methods have pushed it past 5 they make no further retries until a reload.
     */
    private static int limit = 0;

    public static void doOnCreate(Activity activity){
        FiveAdConfig config = new FiveAdConfig(activity.getResources().getString(R.string.Five_Publisher_Id));
        config.formats = EnumSet.of(
                FiveAdFormat.INTERSTITIAL_LANDSCAPE,
                FiveAdFormat.INTERSTITIAL_PORTRAIT,
                FiveAdFormat.IN_FEED,
                FiveAdFormat.BOUNCE,
                FiveAdFormat.W320_H180,
                FiveAdFormat.W300_H250);
        // Initialization takes the finished config, so the formats are set before this call, and
        // enableLoading is called on the singleton only afterwards.
        FiveAd.initialize(activity, config);
        FiveAd ad = FiveAd.getSingleton();
        ad.enableLoading(true);
    }

    public static LinearLayout getAdRectangleView(Activity activity){

        // A new layout on every call replaces the stored one. A layout returned earlier keeps its
        // own ad view, but ReloadAds no longer reaches it.
        layout = new LinearLayout(activity);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        w320h180 = new FiveAdW320H180(activity, activity.getResources().getString(R.string.Five_RectSpotID));
        w320h180.loadAd();
        // Worked case from limit 0: each pass adds 1 while limit is 0..5, so at most 6 new views
        // follow the first load, 7 loadAd calls in all. The loop stops as soon as a view is in any
        // state other than ERROR.
        while (w320h180.getState() == FiveAdState.ERROR && limit <= 5 ) {
            limit ++;
            w320h180 = new FiveAdW320H180(activity, activity.getResources().getString(R.string.Five_RectSpotID));
            w320h180.loadAd();
        }
        // The view is added whatever its last state, so after the retries run out the layout may
        // hold a view still in ERROR.
        Log.v(TAG,w320h180.getState().name());
        layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        layout.addView(w320h180, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return layout;
    }

    /**
     * Same as getAdRectangleView but for the end spot.
     */
    public static LinearLayout getAdRectangleEndView(Activity activity){

        layoutEnd = new LinearLayout(activity);
        layoutEnd.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        w320h180 = new FiveAdW320H180(activity, activity.getResources().getString(R.string.Five_RectEndSpotID));
        w320h180.loadAd();
        while (w320h180.getState() == FiveAdState.ERROR && limit <= 5 ) {
            limit ++;
            w320h180 = new FiveAdW320H180(activity, activity.getResources().getString(R.string.Five_RectEndSpotID));
            w320h180.loadAd();
        }
        Log.v(TAG,w320h180.getState().name());
        layoutEnd.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        layoutEnd.addView(w320h180, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return layoutEnd;
    }

    public static void ReloadAds(Activity activity,boolean isEnd){
        // A reload always starts with the full budget of up to 6 extra attempts.
        limit = 0;

        // isEnd picks the pair: false uses the main spot id and layout, true uses the end spot id
        // and layout.
        if (!isEnd) {
            // The layout holds only its ad; the shared field may be the other layout's.
            layout.removeAllViews();
            w320h180 = new FiveAdW320H180(activity, activity.getResources().getString(R.string.Five_RectSpotID));
            w320h180.loadAd();
            while (w320h180.getState() == FiveAdState.ERROR && limit <= 5 ) {
                limit ++;
                w320h180 = new FiveAdW320H180(activity, activity.getResources().getString(R.string.Five_RectSpotID));
                w320h180.loadAd();
            }
            Log.v(TAG,w320h180.getState().toString());
            layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            layout.addView(w320h180, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        else {
            layoutEnd.removeAllViews();
            w320h180 = new FiveAdW320H180(activity, activity.getResources().getString(R.string.Five_RectEndSpotID));
            w320h180.loadAd();
            while (w320h180.getState() == FiveAdState.ERROR && limit <= 5 ) {
                limit ++;
                w320h180 = new FiveAdW320H180(activity, activity.getResources().getString(R.string.Five_RectEndSpotID));
                w320h180.loadAd();
            }
            Log.v(TAG,w320h180.getState().toString());
            layoutEnd.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            layoutEnd.addView(w320h180, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

    }

    /**
     * Start and stop only log; no ad state changes here.
     */
    public static void doOnStart(Activity activity){
        Log.v(TAG, "doOnStart()");
    }

    public static void doOnStop(Activity activity){
        Log.v(TAG, "doOnStop()");
    }

    /**
     * Instance helper for the callbacks below. Each message repeats TAG after the log tag and
     * names the slot id taken from the ad.
     */
    private void log(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    public void onFiveAdLoad(FiveAdInterface f) {
        log(TAG+ ": onFiveAdLoad. " + f.getSlotId());
    }

    @Override
    public void onFiveAdError(FiveAdInterface f, ErrorCode errorCode) {
        log(TAG+ ": onFiveAdError. " + f.getSlotId() + ": " + errorCode);
    }

    @Override
    public void onFiveAdClick(FiveAdInterface f) {
        log(TAG+ ": onFiveAdClick. " + f.getSlotId());
    }

    @Override
    public void onFiveAdClose(FiveAdInterface f) {
        log(TAG+ ": onFiveAdClose. " + f.getSlotId());

    }

    @Override
    public void onFiveAdStart(FiveAdInterface ad) {
        log(TAG+ ": onFiveAdStart. " + ad.getSlotId());
    }

    @Override
    public void onFiveAdPause(FiveAdInterface ad) {
        log(TAG+ ": onFiveAdPause. " + ad.getSlotId());
    }

    @Override
    public void onFiveAdResume(FiveAdInterface ad) {
        log(TAG+ ": onFiveAdResume. " + ad.getSlotId());
    }

    @Override
    public void onFiveAdViewThrough(FiveAdInterface ad) {
        log(TAG+ ": onFiveAdViewThrough. " + ad.getSlotId());
    }

    @Override
    public void onFiveAdReplay(FiveAdInterface ad) {
        log(TAG+ ": onFiveAdReplay. " + ad.getSlotId());
    }

}
