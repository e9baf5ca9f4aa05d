/*
 * Opens URLs in whichever activity handles ACTION_VIEW, including a tweet composer with text
 * already filled in.
 */
package jp.cynerel.Social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShareUtils {
    private static final String TAG = "ShareUtils";

    public static void launchUrl(Activity activity, String url) {
        Log.d(TAG, "launchUrl:" + url);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void launchTwitterWithMessage(Activity activity, String message) {
        try {
            // The message is URL-encoded so that spaces and symbols survive in the query; for
            // example, "a b&c" becomes a+b%26c.
            launchUrl(activity, "https://twitter.com/intent/tweet?text=" + URLEncoder.encode(message, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UnsupportedEncodingException:" + e.toString());
        }
    }
}
