/*
 * Decides whether to show a splash or interstitial ad and which one, based on the device language,
 * the default locale and values read through CheckSplSpfJson. showOptionalAd shows an ad only when
 * the count is a multiple of the splash frequency setting, using 3 when that setting is 0.
 * showOptionalAdRank shows one whenever the frequency is non-zero and uses the rank setting
 * instead. Both send Japanese-language devices to a show* wrapper chosen by flag code, and send
 * other languages to HeyzapHepler.showInterstitial without the listener. doOnCreate only calls
 * CheckSplSpfJson.doOnCreate, which neither show method calls itself.
 */
package jp.cynerel.Advertising;

import android.app.Activity;
import android.util.Log;

import java.util.EventListener;
import java.util.Locale;

import jp.cynerel.Advertising.Providers.AppLovinHelper;
import jp.cynerel.Advertising.Providers.HeyzapHepler;
import jp.cynerel.Advertising.Providers.IMobileHelper;
import jp.cynerel.Advertising.Providers.NendHelper;

public class SplashAdManager {
    private final static String TAG = "SplashAdManager";

    //Definitions of Flags
    private static final String APPLOVIN = "L";
    /**
     * These codes are matched by a String switch, so matching is exact and case-sensitive, unlike
     * SceneManager's equalsIgnoreCase.
     */
    private static final String IMOBILE = "I";
    private static final String IMOBILE_FULLSCREEN = "IF";
    private static final String NEND = "N";
    private static final String NEND_FULLSCREEN = "NF";

    public static void doOnCreate(final Activity activity) {
        CheckSplSpfJson.doOnCreate(activity);
    }

    public static void doOnBackPressed(Activity activity) { }

    /** Interface to activity */
    public interface SplashAdListener extends EventListener {
        /**
         * Passed down to the helpers; the non-Japanese path never receives it.
         */
        void onClose();
    }

    /**
     * スプラッシュ広告を表示回数と表示頻度の設定によって表示する.
     *
     * @param activity activity
     * @param adCount  広告表示回数.
     */

    public static void showOptionalAd(Activity activity, int adCount) {
        // Same as the three-argument form with no listener.
        showOptionalAd(activity, adCount, null);
    }

    public static void showOptionalAd(Activity activity, int adCount, final SplashAdListener listener) {
        Log.d(TAG, "showOptionalAd:" + adCount);
        Log.d(TAG, "adSplashFrequency:" + CheckSplSpfJson.getAdSplashFrequency());
        int adCountFinal = 0;
        // parseInt throws NumberFormatException if the setting is not an integer.
        int valAdSplashFrequency = Integer.parseInt(CheckSplSpfJson.getAdSplashFrequency());
        // A frequency of 0 falls back to every third count. With frequency 4, counts 0, 4 and 8
        // show an ad and 9 gives 1, so it is skipped. Java's % keeps the sign, so a count of -4
        // also gives 0.
        if (valAdSplashFrequency == 0) {
            adCountFinal = adCount % 3;
        } else {
            adCountFinal = adCount % valAdSplashFrequency;
        }

        if(adCountFinal == 0) {
            if(isJapaneseLanguage(activity)) {
                String adSplashType = CheckSplSpfJson.getSplashType();
                // A null type shows nothing, even though the count matched.
                if (null == adSplashType) return;
                // Locale.JAPAN needs both language ja and country JP, and this checks the JVM
                // default locale rather than the resources configuration used by
                // isJapaneseLanguage. Any mismatch uses NendHelper's splash whatever the
                // configured type.
                if (Locale.getDefault().equals(Locale.JAPAN)) {
                    switch (adSplashType) {
                        case IMOBILE:
                            showIMobileOptionalAd(activity, listener);
                            break;
                        case IMOBILE_FULLSCREEN:
                            showIMobileFullScreenAd(activity, listener);
                            break;
                        case NEND:
                            showNendOptionalAd(activity, listener);
                            break;
                        case NEND_FULLSCREEN:
                            showNendFullScreenAd(activity, listener);
                            break;
                        case APPLOVIN:
                            showAppLovinOptionalAd(activity, listener);
                            break;
                        // Unknown codes fall back to showNendOptionalAd.
                        default:
                            // 不正な値が来た場合はNend
                            showNendOptionalAd(activity, listener);
                       }
                } else {
                    // NOT JAPAN
                    showNendOptionalAd(activity, listener);
                }
            } else {
                // NOT Japanese Language
                HeyzapHepler.showInterstitial(activity);
            }
        }
    }

    /**
     * スプラッシュ広告を優先的に表示する.
     *
     * @param activity activity
     */
    public static void showOptionalAdRank(Activity activity, final SplashAdListener listener) {
        Log.d(TAG, "showOptionalAdRank");
        Log.d(TAG, "splashTypeRankStr:" + CheckSplSpfJson.getSplashTypeRank());

        // There is no count check here, so any non-zero frequency shows an ad; a frequency of 0
        // shows nothing. Unlike showOptionalAd, no Locale.JAPAN check is made.
        int valAdSplashFrequency = Integer.parseInt(CheckSplSpfJson.getAdSplashFrequency());
        if (valAdSplashFrequency != 0) {
            if (isJapaneseLanguage(activity)) {
                String splashTypeRankStr = CheckSplSpfJson.getSplashTypeRank();
                // A null rank shows nothing.
                if (null == splashTypeRankStr) return;
                switch (splashTypeRankStr) {
                    case IMOBILE:
                        showIMobileOptionalAd(activity, listener);
                        break;
                    case IMOBILE_FULLSCREEN:
                        showIMobileFullScreenAd(activity, listener);
                        break;
                    case NEND:
                        showNendOptionalAd(activity, listener);
                        break;
                    case NEND_FULLSCREEN:
                        showNendFullScreenAd(activity, listener);
                        break;
                    case APPLOVIN:
                        showAppLovinOptionalAd(activity, listener);
                        break;
                    default:
                        // 不正な値が来た場合はNend
                        showNendOptionalAd(activity, listener);
                        break;
                }
            } else {
                //言語が日本語以外
                HeyzapHepler.showInterstitial(activity);
            }
        }
    }

    // IMOBILE
    public static void showIMobileOptionalAd(Activity activity, final SplashAdListener listener) {
        // Each wrapper below passes the activity and listener on unchanged to a single helper
        // call.
        IMobileHelper.showSplashOnDemand(activity, listener);
    }

    public static void showIMobileFullScreenAd(Activity activity, final SplashAdListener listener) {
        IMobileHelper.showFullScreenOnDemand(activity, listener);
    }

    // Nend
    public static void showNendFullScreenAd(Activity activity, final SplashAdListener listener) {
        NendHelper.showFullScreenAd(activity, listener);
    }

    public static void showNendOptionalAd(Activity activity, final SplashAdListener listener) {
        NendHelper.showAd(activity, listener);
    }

    // Applovin
    public static void showAppLovinOptionalAd(Activity activity, final SplashAdListener listener) {
        AppLovinHelper.showAd(activity, listener);
    }

    // 日本語の表示ならtrue
    public static boolean isJapaneseLanguage(Activity activity){
        boolean language = false;
        // Same language-only check as BannerManager.isJapaneseLanguage, so "ja" with any country
        // returns true.
        if (activity.getResources().getConfiguration().locale.getLanguage().equals("ja")) {
            language = true;
            Log.d(TAG, "日本語");
        }
        return language;
    }
}
