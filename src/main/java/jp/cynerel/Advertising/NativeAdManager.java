/*
 * Wraps the view from NendNativeAdHelper in a new container that callers can place. The lifecycle
 * hooks are empty, and doOncreate only logs.
 */
package jp.cynerel.Advertising;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import jp.cynerel.Advertising.Providers.NendNativeAdHelper;

public class NativeAdManager {
    private final static String TAG = "NativeAdManager";

    public static void doOncreate(final Activity activity, FrameLayout mainLayout) {
        Log.v(TAG, "doOnCreate()");
    }

    public static void doOnPause(Activity activity) {
    }

    public static void doOnDestroy(Activity activity) {
    }

    public static RelativeLayout getBannerView(final Activity activity){
        Log.v(TAG, "getBannerView()");
        final RelativeLayout bannerLayout = new RelativeLayout(activity);
        bannerLayout.setContentDescription("bannerLayout");
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Unlike BannerManager, the child is pinned to the top of the container rather than the
        // bottom.
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The helper's doOnCreate runs on every call, just before its banner view is read.
        NendNativeAdHelper.doOnCreate(activity);
        View nativeBanner = NendNativeAdHelper.getBannerView();
        bannerLayout.addView(nativeBanner, lp);
        return bannerLayout;
    }
}
