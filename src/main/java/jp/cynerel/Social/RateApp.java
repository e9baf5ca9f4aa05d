/*
 * Shows a dialog asking the player to rate the game. The rate button opens the app's store page
 * through ShareUtils, and the later button only dismisses the dialog.
 */
package jp.cynerel.Social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import jp.cynerel.ImpossibleKart.R;

/**
 * レビューのお願いダイアログ. 評価するボタンでストアのページを開く.
 */
public class RateApp {
    private static final String TAG = "RateApp";

    public static void showRateDialog(final Activity activity) {
        Log.d(TAG, "showRateDialog");
        // Unity calls from its own thread: the dialog is built and shown on the UI thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.RateApp_Title)
                        .setMessage(R.string.RateApp_Message)
                        .setPositiveButton(R.string.RateApp_Rate, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ShareUtils.launchUrl(activity, "market://details?id=" + activity.getPackageName());
                            }
                        })
                        .setNegativeButton(R.string.RateApp_Later, null)
                        .show();
            }
        });
    }
}
