/*
 * Owns the game's on-screen ad layer and switches which ads show for each scene code. doOnCreate
 * must run first to add an empty full-screen layer to the main layout. setWindowSize then records
 * the game's logical window size, builds the bottom banner, the bottom-aligned end rectangle and
 * the centre rectangle on the UI thread, and applies the CLEAR scene. setScene toggles those three
 * views for each scene and reloads FiveHelper's ad when the matching rectangle type is the FIVE
 * flag. The layout helpers turn game units into screen pixels by scaling the recorded window size
 * against the display metrics.
 */
package jp.cynerel.Advertising;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import jp.cynerel.Advertising.Providers.FiveHelper;
import jp.cynerel.Advertising.Providers.IMobileHelper;
import jp.cynerel.Advertising.Providers.NendHelper;
import jp.cynerel.Advertising.Providers.NendNativeRectAdHelper;
import jp.cynerel.ImpossibleKart.R;

public class SceneManager {
    final private static String TAG = "SceneManager";

    /**
     * Logical game width and height set by setWindowSize; every pixel conversion divides by them,
     * so before that call they are 0 and the float division yields Infinity or NaN ahead of the
     * int cast.
     */
    private static float WINDOW_WIDTH;
    private static float WINDOW_HEIGHT;

    /**
     * Defaults that the shorter getDynamicIcon overloads pass on: horizontal layout, one icon, no
     * title, black title colour, and an icon size of 57 for IMobileHelper.
     */
    private static final int orientation = LinearLayout.HORIZONTAL;
    private static final int icons = 1;
    private static final boolean titleVisible = false;
    private static final int iconSize = 57;
    private static final int titleColor = Color.BLACK;


    /**
     * Full-screen layer created by doOnCreate; the three ad containers are added to it as
     * children.
     */
    private static RelativeLayout fullLayout = null;

    /**
     * Assigned inside setWindowSize's UI-thread task and dereferenced in setScene's tasks, so
     * setScene needs setWindowSize to have run first.
     */
    private static RelativeLayout bannerBottom = null;
    private static RelativeLayout rectangleBottom = null;
    private static RelativeLayout rectangleCenter = null;

    private final int TEST = 0;

    /**
     * Last code passed to setScene, stored even when the code matches no branch.
     */
    public static int currentScene;
    /**
     * Scene codes arrive as plain ints and are compared with isEquals; codes that have no branch
     * of their own, CLEAR included, get the banner-only default. The values are not consecutive,
     * so the game must send these exact numbers.
     */
    enum GameSceneCode {
        SCENE_TITLE(0),
        SCENE_SELECT(1),
        SCENE_LOAD(2),
        SCENE_INGAME(3),
        SCENE_ENDING(4),
        SCENE_HELP(1000),
        SCENE_PAUSE(10000),
        SCENE_ENDING_NEW(100000),
        CLEAR(999999);

        private final int value;

        private GameSceneCode(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }

        boolean isEquals(int num) {
            return this.value == num;
        }
    }

    public static void doOnWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    /**
     * fullLayout must exist before setWindowSize's task adds children to it.
     */
    public static void doOnCreate(Activity activity, FrameLayout mainLayout) {
        Log.v(TAG, "onCreate");
        fullLayout = new RelativeLayout(activity);
        fullLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        fullLayout.setContentDescription("advertisingLayout");
        mainLayout.addView(fullLayout);
    }

    /**
     * ウィンドウサイズを設定し、広告のレイアウトを作成する.
     *
     * @param activity
     * @param w         ウィンドウの幅.
     * @param h         ウィンドウの高さ.
     */
    public static void setWindowSize(final Activity activity, float w, float h) {
        Log.v(TAG, "setWindowSize " + w + "x" + h);
        // Sizes are stored before the task is posted, so the rectangle builders inside it already
        // scale with them.
        WINDOW_WIDTH = w;
        WINDOW_HEIGHT = h;
        // Creating and attaching views must happen on the UI thread, which is why the builder runs
        // through runOnUiThread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                int rectangleCenter_y = 80; //CENTER AD
                // Layout_Type "A" places the centre rectangle 50 game units from the top; any
                // other value keeps it at 80.
                if (!activity.getResources().getString(R.string.Layout_Type).equals("A")) {
                    rectangleCenter_y = 80;
                } else {
                    rectangleCenter_y = 50;
                }
                // Banner
                bannerBottom = BannerManager.getView(activity);
                fullLayout.addView(bannerBottom);

                // Half-End
                rectangleBottom = getDynamicRectangleEndAd(activity, 10);
                fullLayout.addView(rectangleBottom);

                // Rectangle-Center
                rectangleCenter = getDynamicRectangleAd(activity, rectangleCenter_y); //CENTER AD
                fullLayout.addView(rectangleCenter);

            }
        });
        // Called from the same thread as the runOnUiThread above, so this task either queues after
        // the builder or both run inline on the UI thread; either way the three views exist first.
        // CLEAR has no branch, so only the banner shows.
        setScene(activity, GameSceneCode.CLEAR.getValue());
    }

    /**
     * アイコン、広告の表示・非表示を切り替える(GameScene).
     *
     * @param activity
     * @param scene 遷移する場所(種類)
     */
    public static void setScene(final Activity activity, final int scene) {
        Log.v(TAG, "setScene:"+scene);
        currentScene = scene;

        // TITLE, INGAME, HELP, SELECT and any unmatched code all show only the banner and hide
        // both rectangles.
        if(GameSceneCode.SCENE_TITLE.isEquals(scene)) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    bannerBottom.setVisibility(View.VISIBLE);
                    rectangleBottom.setVisibility(View.GONE);
                    rectangleCenter.setVisibility(View.GONE);
                }
            });
        } else if(GameSceneCode.SCENE_ENDING.isEquals(scene)) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    bannerBottom.setVisibility(View.GONE);
                    rectangleBottom.setVisibility(View.VISIBLE);
                    rectangleCenter.setVisibility(View.GONE);
                    // The end type is read without calling CheckSplSpfJson.doOnCreate here;
                    // setWindowSize's rectangle builders have already called it. ReloadAds gets
                    // true for the end rectangle, while pause and load pass false for the centre
                    // one.
                    if (CheckSplSpfJson.getRectangleEndType().equalsIgnoreCase(FlagsManager.FIVE)) {
                        FiveHelper.ReloadAds(activity, true);
                    }
                }
            });
        } else if(GameSceneCode.SCENE_INGAME.isEquals(scene)) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    bannerBottom.setVisibility(View.VISIBLE);
                    rectangleBottom.setVisibility(View.GONE);
                    rectangleCenter.setVisibility(View.GONE);
                }
            });
        } else if(GameSceneCode.SCENE_HELP.isEquals(scene)) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    bannerBottom.setVisibility(View.VISIBLE);
                    rectangleBottom.setVisibility(View.GONE);
                    rectangleCenter.setVisibility(View.GONE);
                }
            });
        } else if(GameSceneCode.SCENE_PAUSE.isEquals(scene)) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    bannerBottom.setVisibility(View.VISIBLE);
                    rectangleBottom.setVisibility(View.GONE);
                    rectangleCenter.setVisibility(View.VISIBLE);
                    if (CheckSplSpfJson.getRectangleType().equalsIgnoreCase(FlagsManager.FIVE)) {
                        FiveHelper.ReloadAds(activity, false);
                    }
                }
            });
        } else if(GameSceneCode.SCENE_SELECT.isEquals(scene)) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    bannerBottom.setVisibility(View.VISIBLE);
                    rectangleBottom.setVisibility(View.GONE);
                    rectangleCenter.setVisibility(View.GONE);
                }
            });
        } else if(GameSceneCode.SCENE_LOAD.isEquals(scene)) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    bannerBottom.setVisibility(View.VISIBLE);
                    rectangleBottom.setVisibility(View.GONE);
                    rectangleCenter.setVisibility(View.VISIBLE);
                    if (CheckSplSpfJson.getRectangleType().equalsIgnoreCase(FlagsManager.FIVE)) {
                        FiveHelper.ReloadAds(activity, false);
                    }
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    bannerBottom.setVisibility(View.VISIBLE);
                    rectangleBottom.setVisibility(View.GONE);
                    rectangleCenter.setVisibility(View.GONE);
                }
            });
        }
    }

    private static void setNativeBannerVisible(Activity activity, int flag) {
        if (activity.getResources().getString(R.string.Layout_Type).equals("A")) {
        }
    }
    public static void setNativeBannerVisible(Activity activity) {
        if (activity != null) {
            String layoutCode = activity.getResources().getString(R.string.Layout_Type);
            if (layoutCode.equals("A")) {
            }
        }
    }
    /**
     * 余白を指定して、Viewを配置したレイアウトを作成する.
     *
     * @param activity
     * @param v         表示するView.
     * @param left      ゲーム座標系での左の余白
     * @param top       ゲーム座標系での上の余白
     * @param right     ゲーム座標系での右の余白
     * @param bottom    ゲーム座標系での下の余白
     * @return 実際のレイアウト座標系
     */
    protected static RelativeLayout createRectLayoutByMargins(Activity activity, View v, int left, int top, int right, int bottom) {
        // 画面のサイズ取得
        DisplayMetrics metrics = new DisplayMetrics();
        // Real pixel sizes come from the default display's metrics, while the margin arguments are
        // in game units.
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        // This only logs; the layout is still built, and sizeW or sizeH can come out negative.
        if (top + bottom > WINDOW_HEIGHT || left + right > WINDOW_WIDTH) {
            Log.w(TAG, "Your layout is too small, probably will show unexpectedly");
        }

        // Each margin scales game units to pixels. With WINDOW_WIDTH 640 and widthPixels 1080,
        // left 64 gives 64/640*1080 = 108 px; the int is promoted to float and the cast truncates.
        int marginLeft = (int) (left / WINDOW_WIDTH * metrics.widthPixels);
        int marginTop = (int) (top / WINDOW_HEIGHT * metrics.heightPixels);
        int marginRight = (int) (right / WINDOW_WIDTH * metrics.widthPixels);
        int marginBottom = (int) (bottom / WINDOW_HEIGHT * metrics.heightPixels);
        // The child gets whatever the screen has left after both margins, e.g. 1080-108-108 = 864
        // px wide.
        int sizeW = metrics.widthPixels - marginLeft - marginRight;
        int sizeH = metrics.heightPixels - marginTop - marginBottom;

        // The outer layout fills its parent; the inner one carries the pixel size and margins and
        // holds v.
        RelativeLayout mainLayout = new RelativeLayout(activity);
        mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout subLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(sizeW, sizeH);
        lps.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        mainLayout.addView(subLayout, lps);
        subLayout.addView(v);

        return mainLayout;
    }

    /**
     * 位置とサイズを指定して、Viewを配置したレイアウトを作成する.
     *
     * @param activity
     * @param v         表示するView.
     * @param x         ゲーム座標系での左からの位置
     * @param y         ゲーム座標系での上からの位置
     * @param width     ゲーム座標系での幅
     * @param height    ゲーム座標系での高さ
     * @return 実際のレイアウト座標系
     */

    protected static RelativeLayout createRectLayoutBySize(Activity activity, View v, int x, int y, int width, int height) {
        // 画面のサイズ取得
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // Warns only when the rectangle passes the logical bounds; the layout is built anyway.
        if (x + width > WINDOW_WIDTH || y + height > WINDOW_HEIGHT) {
            Log.w(TAG, "Your layout is too big, out of bounds, probably will show unexpectedly");
        }

        int marginLeft = (int) (x / WINDOW_WIDTH * metrics.widthPixels);
        int marginTop = (int) (y / WINDOW_HEIGHT * metrics.heightPixels);
        // Right and bottom margins are the space left after x+width and y+height. With a 640x960
        // window and a 1080x1920 screen, x=20 and width=600 give left 33 px (20/640*1080 = 33.75,
        // truncated) and right 33 px, so sizeW is 1080-33-33 = 1014.
        int marginRight = (int) ((WINDOW_WIDTH - width - x) / WINDOW_WIDTH * metrics.widthPixels);
        int marginBottom = (int) ((WINDOW_HEIGHT - height - y) / WINDOW_HEIGHT * metrics.heightPixels);
        int sizeW = metrics.widthPixels - marginLeft - marginRight;
        int sizeH = metrics.heightPixels - marginTop - marginBottom;

        RelativeLayout mainLayout = new RelativeLayout(activity);
        mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout subLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(sizeW, sizeH);
        lps.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        mainLayout.addView(subLayout, lps);
        subLayout.addView(v);

        return mainLayout;
    }

    /**
     * The shorter overloads fill the missing arguments from the class defaults and delegate to the
     * seven-argument form.
     */
    protected static View getDynamicIcon(Activity activity, String AdPlace, String defaultLocalSetting) {
        return getDynamicIcon(activity, AdPlace, defaultLocalSetting, icons, titleVisible, titleColor, orientation);
    }

    protected static View getDynamicIcon(Activity activity, String AdPlace, String defaultLocalSetting, int iconNum) {
        return getDynamicIcon(activity, AdPlace, defaultLocalSetting, iconNum, titleVisible, titleColor, orientation);
    }

    protected static View getDynamicIcon(Activity activity, String AdPlace, String defaultLocalSetting, int iconNum, boolean titleVisible) {
        return getDynamicIcon(activity, AdPlace, defaultLocalSetting, iconNum, titleVisible, titleColor, orientation);
    }

    protected static View getDynamicIcon(Activity activity, String AdPlace, String defaultLocalSetting, int iconNum, boolean titleVisible, int titleColor) {
        return getDynamicIcon(activity, AdPlace, defaultLocalSetting, iconNum, titleVisible, titleColor, orientation);
    }

    protected static View getDynamicIcon(Activity activity, String AdPlace, String defaultLocalSetting, int iconNum, boolean titleVisible, int titleColor, int layoutOrientation) {
        String AdMethod;
        // CheckSplSpfJson.doOnCreate runs before the per-place value is read.
        CheckSplSpfJson.doOnCreate(activity);
        AdMethod = CheckSplSpfJson.getValueSpl(AdPlace);
        // "0" means the place has no setting of its own, so defaultLocalSetting replaces it. If
        // that default is null, "0" stays and falls through to the last branch.
        if(AdMethod.equalsIgnoreCase("0") && defaultLocalSetting != null){ //変数が宣言されていない場合、ALL0の設定を適応
            AdMethod = defaultLocalSetting;
        }
        // Only the NEND flag selects NendHelper; IMOBILE and every other value get IMobileHelper's
        // icon view with size 57 and the colour as a hex string.
        if(AdMethod.equalsIgnoreCase(FlagsManager.NEND)) {
            return NendHelper.getNendIconLayout(activity, iconNum, titleVisible, titleColor, layoutOrientation);
        } else if(AdMethod.equalsIgnoreCase(FlagsManager.IMOBILE)) {
            return IMobileHelper.getAdIconView(activity, iconNum, iconSize, titleVisible, SceneManager.colorToHex(titleColor), layoutOrientation);
        } else {
            return IMobileHelper.getAdIconView(activity, iconNum, iconSize, titleVisible, SceneManager.colorToHex(titleColor), layoutOrientation);
        }
    }

    private static String colorToHex(int color) {
        // Masks off the alpha byte and prints six upper-case hex digits: Color.BLACK (0xFF000000)
        // gives "#000000", and 0xFFFF8000 gives "#FF8000".
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /**
     * 設定に応じて広告を動的に切り替えたレクタングル広告のレイアウトを返す.
     * */
    protected static RelativeLayout getDynamicRectangleAd(final Activity activity, int rectAdY) {
        String AdMethod;
        CheckSplSpfJson.doOnCreate(activity);
        // The rectangle type is read after CheckSplSpfJson.doOnCreate, as in the other builders.
        AdMethod = CheckSplSpfJson.getRectangleType();


        // 画面のサイズ取得
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        // rectAdY is a top offset in game units: 80 with WINDOW_HEIGHT 960 on a 1920 px tall
        // screen gives 160 px.
        int marginTop = (int) (rectAdY / WINDOW_HEIGHT * metrics.heightPixels);

        final RelativeLayout mainLayout = new RelativeLayout(activity);
        // Full width and content height, with children centred horizontally; there is no alignment
        // rule, so it sits at the top of fullLayout plus the margin.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.topMargin = marginTop;
        mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mainLayout.setLayoutParams(lps);
        // NEND, IMOBILE and FIVE each pick their helper, matched ignoring case; any other value
        // falls back to NendHelper's rectangle.
        if(AdMethod.equalsIgnoreCase(FlagsManager.NEND)) {
            mainLayout.addView(NendHelper.getNendRectangleAd(activity));
        } else if(AdMethod.equalsIgnoreCase(FlagsManager.IMOBILE)) {
            mainLayout.addView(IMobileHelper.getAdRectangleView(activity));
        } else if(AdMethod.equalsIgnoreCase(FlagsManager.FIVE)) {
            mainLayout.addView(FiveHelper.getAdRectangleView(activity));
        } else {
            mainLayout.addView(NendHelper.getNendRectangleAd(activity));
        }
        return mainLayout;
    }

    protected static RelativeLayout getDynamicRectangleEndAd(Activity activity, int rectAdY) {
        String AdMethod;
        CheckSplSpfJson.doOnCreate(activity);
        AdMethod = CheckSplSpfJson.getRectangleEndType();

        // 画面のサイズ取得
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // Here rectAdY is a bottom margin: 10 with WINDOW_HEIGHT 960 on a 1920 px screen lifts the
        // container 20 px above the bottom edge.
        int marginBottom = (int) (rectAdY / WINDOW_HEIGHT * metrics.heightPixels);

        RelativeLayout mainLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.bottomMargin = marginBottom;
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mainLayout.setLayoutParams(lps);
        // equalsIgnoreCase compares the whole string, so "NN" never takes the NEND branch and
        // reaches the NENDNATIVE case. Unknown values fall back to NendHelper's end ad.
        if(AdMethod.equalsIgnoreCase(FlagsManager.NEND)) {
            mainLayout.addView(NendHelper.getNendRectangleEndAd(activity));
        } else if(AdMethod.equalsIgnoreCase(FlagsManager.IMOBILE)) {
            mainLayout.addView(IMobileHelper.getAdRectangleEndView(activity));
        } else if(AdMethod.equalsIgnoreCase(FlagsManager.NENDNATIVE)) {
            mainLayout.addView(NendNativeRectAdHelper.getNendRectangleView(activity));
        } else if(AdMethod.equalsIgnoreCase(FlagsManager.FIVE)) {
            mainLayout.addView(FiveHelper.getAdRectangleEndView(activity));
        } else {
            mainLayout.addView(NendHelper.getNendRectangleEndAd(activity));
        }
        return mainLayout;
    }

    private static boolean isOnline(Activity activity) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null){
            int networkType = networkInfo.getType();
            if (networkType == ConnectivityManager.TYPE_MOBILE ||
                    networkType == ConnectivityManager.TYPE_WIFI) {
                Log.d("myTag", "NetworkInfo:" + networkInfo.getTypeName());
                return true;
            }
        }
        return false;
    }
}
