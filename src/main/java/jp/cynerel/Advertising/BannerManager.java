/*
 * Builds the banner strip that SceneManager adds to its ad layer, choosing the provider from the
 * device language and, for Japanese, from CheckSplSpfJson's banner type. getView is where an ad
 * view is created here, and each call returns a new container. The pause and destroy hooks forward
 * to AdStirHelper, and doOncreate only logs.
 */
package jp.cynerel.Advertising;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ad_stir.AdstirView;

import jp.cynerel.Advertising.Providers.AdStirHelper;
import jp.cynerel.Advertising.Providers.HeyzapHepler;

public class BannerManager {
    private final static String TAG = "BannerManager";

    //Definitions of Flags
    private static final String ADSTIR = "S";

    public static void doOncreate(final Activity activity, FrameLayout mainLayout) {
        Log.v(TAG, "doOnCreate()");
    }

    /**
     * Forwarded to AdStirHelper whatever banner getView chose, even when it added HeyzapHepler's
     * view instead.
     */
    public static void doOnDestroy(Activity activity) {
        AdStirHelper.doOnDestroy(activity);
    }

    public static void doOnPause(Activity activity) {
        AdStirHelper.doOnPause(activity);
    }

    public static RelativeLayout getView(Activity activity) {

        final RelativeLayout bannerLayout = new RelativeLayout(activity);
        bannerLayout.setContentDescription("bannerLayout");

        // The child fills the container and is pinned to its bottom centre; both provider views
        // use these same params.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        if(isJapaneseLanguage(activity)) {
            // CheckSplSpfJson.doOnCreate runs before the banner type is read.
            CheckSplSpfJson.doOnCreate(activity);
            // The match uses equals, so it is exact and case-sensitive; any value other than "S"
            // adds nothing, and the caller gets an empty container.
            if (CheckSplSpfJson.getBannerType().equals(ADSTIR)) {
                AdStirHelper.doOnCreate(activity);
                AdstirView adstirView = AdStirHelper.getView();
                bannerLayout.addView(adstirView, lp);
            }
        } else {
            Log.d(TAG, "show Heyzap");
            // Heyzap
            LinearLayout bannerAdView = HeyzapHepler.getBannerView();
            bannerLayout.addView(bannerAdView, lp);
        }
        return bannerLayout;
    }

    // 日本語の表示ならtrue
    public static boolean isJapaneseLanguage(Activity activity){
        boolean language = false;
        // Only the language part is compared, so "ja" with any country, such as ja_JP, returns
        // true.
        if (activity.getResources().getConfiguration().locale.getLanguage().equals("ja")) {
            language = true;
            Log.d(TAG, "日本語");
        }
        return language;
    }
}
