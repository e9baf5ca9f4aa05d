/*
 * Runs the Unity game and passes each activity lifecycle event to the ad and scene managers that
 * handle it. onCreate first sets up the provider helpers, then the splash, scene, banner and
 * native managers, which take the activity and mUnityPlayer. It then gives SceneManager the window
 * size in dp. Start and stop go to FiveHelper, resume to AppLovinHelper, and pause and destroy to
 * the banner, native and AppLovin helpers. Focus changes go to SceneManager and back presses to
 * SplashAdManager.
 */
package jp.cynerel.ImpossibleKart;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import jp.cynerel.Advertising.BannerManager;
import jp.cynerel.Advertising.NativeAdManager;
import jp.cynerel.Advertising.Providers.AppLovinHelper;
import jp.cynerel.Advertising.Providers.FiveHelper;
import jp.cynerel.Advertising.Providers.HeyzapHepler;
import jp.cynerel.Advertising.SceneManager;
import jp.cynerel.Advertising.SplashAdManager;

/**
 * The game's activity: Unity's view with the ad overlay on top; the lifecycle goes to the managers.
 */
public class MainActivity extends UnityPlayerActivity {
    private static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first, because UnityPlayerActivity creates mUnityPlayer there
        // and the managers below take it.
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate()");
        HeyzapHepler.doOnCreate(this);
        FiveHelper.doOnCreate(this);
        AppLovinHelper.doOnCreate(this);
        SplashAdManager.doOnCreate(this);
        SceneManager.doOnCreate(this, mUnityPlayer);
        BannerManager.doOncreate(this, mUnityPlayer);
        NativeAdManager.doOncreate(this, mUnityPlayer);
        // ゲーム座標系 = dp
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Pixels divided by density give dp. For example, 1080 x 1920 pixels at density 3.0 give a
        // 360 x 640 window.
        SceneManager.setWindowSize(this, metrics.widthPixels / metrics.density, metrics.heightPixels / metrics.density);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FiveHelper.doOnStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLovinHelper.doOnResume();
    }

    @Override
    protected void onPause() {
        // The managers get the pause before super.onPause runs, and they get destroy before
        // super.onDestroy below.
        BannerManager.doOnPause(this);
        NativeAdManager.doOnPause(this);
        AppLovinHelper.doOnPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        FiveHelper.doOnStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        BannerManager.doOnDestroy(this);
        NativeAdManager.doOnDestroy(this);
        AppLovinHelper.doOnDestroy();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SceneManager.doOnWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onBackPressed() {
        // SplashAdManager sees the back press before the default back handling in super.
        SplashAdManager.doOnBackPressed(this);
        super.onBackPressed();
    }
}
