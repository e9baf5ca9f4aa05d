/*
 * Bridges calls from the Unity game to Android helpers for ads, sharing, rating, analytics and
 * Google Play Services. The constructor takes the current Unity activity, sets up Google Play
 * Services and starts preloading the exit ad. Every other method uses that activity, so an
 * instance must be built before any of them is called. The activity and exit ad controller are
 * static, so each new instance replaces them for all callers.
 */
package jp.cynerel.ImpossibleKart;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import jp.co.cydalor.aid.AdController;
import jp.cynerel.Advertising.Providers.FlurryHelper;
import jp.cynerel.Advertising.Providers.IMobileHelper;
import jp.cynerel.Advertising.SceneManager;
import jp.cynerel.Advertising.SplashAdManager;
import jp.cynerel.Social.GooglePlayServices.GooglePlayServicesManager;
import jp.cynerel.Social.RateApp;
import jp.cynerel.Social.ShareUtils;

public class CommonPlugin {
    private static final String TAG = "CommonPlugin";
    private static Activity activity;
    private static AdController exitAdController;

    public CommonPlugin(){
        Log.d(TAG, "CommonPlugin");

        activity = UnityPlayer.currentActivity;
        GooglePlayServicesManager.doOnCreate(activity);
        //終了広告は表示までに読み込んでおく
        exitAdController = new AdController(activity.getString(R.string.Aid_MediaCode), activity);
        exitAdController.startPreloading();
    }
    /**
     * Opens an info page in a browser through ShareUtils; the USA variant differs only in the page
     * it opens.
     */
    public void showGoodiaWebJPN(){
        String url = "http://apps.example/appinfo/appinfo_simple.html";
        Log.d(TAG, "launchUrl:"+url);
        ShareUtils.launchUrl(activity,url);
    }
    public void showGoodiaWebUSA(){
        String url = "http://apps.example/appinfo/appinfo_simple_en.html";
        Log.d(TAG, "launchUrl:"+url);
        ShareUtils.launchUrl(activity,url);
    }
    public void showReviewPopup(){
        Log.d(TAG, "showReviewPopup");
        RateApp.showRateDialog(activity);
    }
    public void reportToFlurry(String key){
        Log.d(TAG, "reportToFlurry:"+key);
        FlurryHelper.reportFlurryWithEvent(key);
    }
    public void launchTwitterWithMessage(String message){
        Log.d(TAG, "launchTwitterWithMessage:"+message);
        ShareUtils.launchTwitterWithMessage(activity, message);
    }
    public void showLeaderBoard(int scoreInt){
        Log.d(TAG, "showLeaderBoard:"+scoreInt);
        GooglePlayServicesManager.showWorldLeaderboard(activity);
    }

    public void reportScore(String scoreString,int scoreInt){
        Log.d(TAG, "reportScore:"+scoreString+":"+scoreInt);
        GooglePlayServicesManager.reportScore(activity, scoreString, scoreInt);
    }
    /**
     * This overload of reportScore is chosen by its int first parameter. pushAcomplishements takes
     * achievementsInt before achievementsMode, the reverse of this method's parameter order.
     */
    public void reportScore(int achievementsMode,int achievementsInt){
        GooglePlayServicesManager.pushAcomplishements(activity,achievementsInt,achievementsMode);
    }

    public void updateAd(int sceneIndex){
        Log.d(TAG, "updateAd:"+sceneIndex);
        SceneManager.setScene(activity,sceneIndex);
    }

    /**
     * Both optional-ad methods hand SplashAdManager a listener whose only work on close is
     * bringing the native banner back. They differ only in the entry point and, for
     * showOptionalAd, the index passed on.
     */
    public void showOptionalAdRank(){
        Log.d(TAG, "showOptionalAdRank");

        SplashAdManager.SplashAdListener listener = new SplashAdManager.SplashAdListener(){
            @Override
            public void onClose() {
                Log.d(TAG ,"showOptionalAdRank ... onClose");
                //毎回広告は終了後に表示
                SceneManager.setNativeBannerVisible(activity);
            }
        };
        SplashAdManager.showOptionalAdRank(activity, listener);
    }
    public void showOptionalAd(int index){
        Log.d(TAG, "showOptionalAd:"+index);
        SplashAdManager.SplashAdListener listener = new SplashAdManager.SplashAdListener(){
            @Override
            public void onClose() {
                Log.d(TAG ,"showOptionalAd ... onClose");
                //毎回広告は終了後に表示
                SceneManager.setNativeBannerVisible(activity);
            }
        };
        SplashAdManager.showOptionalAd(activity, index, listener);
    }
    public void showExitAd(){
        Log.d(TAG, "showExitAd");
        // Posted to the UI thread so the dialog is shown there, whatever thread the game calls
        // from; it relies on the preloading started in the constructor.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                exitAdController.showDialog(AdController.DialogType.ON_EXIT);
            }
        });
    }
    //---コンテンツ系----
    public void showWallAd(){
        IMobileHelper.showWallAd(activity);
    }
}
