// Stand-in for the Heyzap ad SDK: its start, banner options and listener types.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class HeyzapAds {
    public enum CreativeSize { BANNER_HEIGHT_50, SMART_BANNER }

    /**
     * Does nothing in this stub; Heyzap's start initialises its SDK.
     */
    public static void start(String publisherId, Activity activity, int flags) {
    }

    public static class BannerOptions {
        /**
         * Sizes are ignored in this stub, unlike Heyzap.
         */
        public void setFacebookBannerSize(CreativeSize size) {
        }

        public void setAdmobBannerSize(CreativeSize size) {
        }
    }

    public interface BannerError {
        String getErrorMessage();
    }

    public interface BannerListener {
        void onAdClicked(BannerAdView banner);
        void onAdError(BannerAdView banner, BannerError error);
        void onAdLoaded(BannerAdView banner);
    }

    public interface OnStatusListener {
        void onAvailable(String tag);
        void onShow(String tag);
        void onClick(String tag);
        void onHide(String tag);
        void onFailedToFetch(String tag);
        void onFailedToShow(String tag);
        void onAudioStarted();
        void onAudioFinished();
    }
}
