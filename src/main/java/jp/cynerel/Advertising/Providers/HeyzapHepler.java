/*
 * Wraps the Heyzap SDK for one activity at a time. doOnCreate stores the activity, drops any
 * earlier banner, starts the SDK with the publisher id and registers a status listener.
 * Interstitials go through two placement tags: one is shown at once when available, and a house ad
 * is shown after a delay. getBannerView builds a bottom-centered banner in a new layout, using the
 * stored activity. One static listener receives banner loads and the show result of the main
 * interstitial tag, so doOnCreate and setHeyzapHelperListener should both precede the calls that
 * rely on them.
 */
package jp.cynerel.Advertising.Providers;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.heyzap.sdk.ads.BannerAdView;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.InterstitialAd;

import java.util.EventListener;

import jp.cynerel.ImpossibleKart.R;

public class HeyzapHepler {
    private static final String TAG = "HeyzapHepler";
    /**
     * Set only by doOnCreate and used by getBannerView as the context for new views. It is null
     * when doOnCreate got null or has not run.
     */
    private static Activity activity = null;
    private static BannerAdView banner = null;
    /**
     * One listener for the whole class. A new set call replaces it, and every callback checks it
     * for null before use.
     */
    private static heyzapHelperListener listener = null;

    /**
     * Placement tags. Only events for the interstitial tag reach the listener; house-ad events are
     * only logged.
     */
    private static final String TAG_INTERSTITIAL = "interstitial_tag";
    private static final String TAG_HOUSEAD = "housead_tag";

    /**
     * onBannerLoaded fires from the banner listener when a banner loads. compareShowInterstitial
     * gets true when the interstitial tag is shown and false when it fails to show.
     */
    public interface heyzapHelperListener extends EventListener {
        public void onBannerLoaded();
        public void compareShowInterstitial( boolean result );
    }

    public static void setHeyzapHelperListener(heyzapHelperListener listener) {
        HeyzapHepler.listener = listener;
    }

    public static heyzapHelperListener getHeyzapHelperListener() {
        return listener;
    }

    public static void doOnCreate(Activity activity) {
        Log.d(TAG, "doOnCreate() ");

        HeyzapHepler.activity = activity;
        // The old banner is destroyed and dropped on every create so that no view from an earlier
        // activity is reused.
        if (banner != null) banner.destroy();
        banner = null;

        // A null activity still clears the banner but skips start and callback setup.
        if (activity != null) {
            Log.d(TAG, "start...");
            HeyzapAds.start(activity.getResources().getString(R.string.Heyzap_Publisher_Id), activity, 1);
            setupCallbacks();
        }

    }

    public static void showInterstitial(Activity activity) {
        Log.d(TAG, "showInterstitial() ");
        // Fetch and availability check run back to back, so an ad shows here only if one is
        // already available at the check. After a display, a second fetch requests the next one.
        InterstitialAd.fetch(TAG_INTERSTITIAL);
        if (InterstitialAd.isAvailable(TAG_INTERSTITIAL)) {
            InterstitialAd.display(activity , TAG_INTERSTITIAL );
            InterstitialAd.fetch(TAG_INTERSTITIAL);
        }
    }

    public static void showInterstitialHouseAd(final Activity activity) {
        Log.d(TAG, "showInterstitialHouseAd() ");
        InterstitialAd.fetch(TAG_HOUSEAD);
        // The 2500 ms sleep on a background thread gives the house-ad fetch time. The display
        // check is then posted to the UI thread with runOnUiThread, and if nothing is available at
        // that point, nothing is shown.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(2500 );
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (InterstitialAd.isAvailable(TAG_HOUSEAD)) {
                                InterstitialAd.display( activity , TAG_HOUSEAD);
                            }
                        }
                    } );

                }catch(InterruptedException e ) {
                    Log.e(TAG, "IE:" + e.toString() );
                }
            }
        } );
        thread.start();
    }

    public static LinearLayout getBannerView() {
        Log.d(TAG, "getBannerView() ");
        // A new banner on every call; an earlier one is destroyed, its layout is not detached here.
        if (banner != null) banner.destroy();
        banner = new BannerAdView(activity);

        // Banner sizes for the Facebook and AdMob networks are set on the options before load() is
        // called.
        HeyzapAds.BannerOptions bannerOptions = banner.getBannerOptions();
        bannerOptions.setFacebookBannerSize(HeyzapAds.CreativeSize.BANNER_HEIGHT_50);
        bannerOptions.setAdmobBannerSize(HeyzapAds.CreativeSize.SMART_BANNER);

        LinearLayout bannerLayout = new LinearLayout(activity);
        if (bannerLayout != null) {
            LinearLayout.LayoutParams bannerLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bannerLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            bannerLayout.addView(banner, bannerLayoutParams);
        }

        // Loading an ad
        banner.load();

        // Registering a listener
        if (banner != null) {
            HeyzapAds.BannerListener bannerListener = new HeyzapAds.BannerListener() {
                private static final String _TAG = "HeyzapHepler_banner";
                @Override
                public void onAdClicked(BannerAdView banner) {
                    Log.d(_TAG, "onAdClicked()");
                }

                @Override
                public void onAdError(BannerAdView banner, HeyzapAds.BannerError error) {
                    Log.d(_TAG, "onAdError()");
                    Log.d(_TAG, "onAdError() Error : " + error.getErrorMessage() );
                }

                @Override
                public void onAdLoaded(BannerAdView banner) {
                    Log.d(_TAG, "onAdLoaded()");
                    if (listener != null) {
                        listener.onBannerLoaded();
                    }
                }

            };
            // The listener is attached after load(). Its onAdLoaded forwards to the shared
            // listener when one is set.
            banner.setBannerListener(bannerListener);
        }

        return bannerLayout;
    }

    /**
     * Runs on every doOnCreate with a non-null activity. The anonymous listener reads the static
     * listener field when each event arrives, so a later setHeyzapHelperListener still takes
     * effect.
     */
    private static void setupCallbacks() {
        HeyzapAds.OnStatusListener onStatusListener = new HeyzapAds.OnStatusListener() {
            private static final String _TAG = "HeyzapHepler_status";
            @Override
            public void onAvailable(String tag) {
                Log.d(_TAG, "onAvailable() tag: " + tag );

            }

            @Override
            public void onShow(String tag) {
                Log.d(_TAG, "onShow() tag: " + tag );
                if (tag.equals(TAG_INTERSTITIAL) && listener != null ) {
                    listener.compareShowInterstitial(true);
                }
            }

            @Override
            public void onClick(String tag) {
                Log.d(_TAG, "onClick() tag: " + tag );
            }

            @Override
            public void onHide(String tag) {
                Log.d(_TAG, "onHide() tag: " + tag );

            }

            @Override
            public void onFailedToFetch(String tag) {
                Log.d(_TAG, "onFailedToFetch() tag: " + tag );
            }

            @Override
            public void onFailedToShow(String tag) {
                Log.d(_TAG, "onFailedToShow() tag: " + tag );
                if (tag.equals(TAG_INTERSTITIAL) && listener != null ) {
                    listener.compareShowInterstitial(false);
                }
            }

            @Override
            public void onAudioStarted() {
                Log.d(_TAG, "onAudioStarted()" );

            }

            @Override
            public void onAudioFinished() {
                Log.d(_TAG, "onAudioFinished()" );

            }

        };
        InterstitialAd.setOnStatusListener(onStatusListener);
    }
}
