package jp.co.cydalor.aid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;

/**
 * The library's entry: loads the ad of one media code from the ad server and shows it in a dialog,
 * answering the dialog's buttons.
 */
public class AdController {

    public enum DialogType { ON_DEMAND, ON_EXIT }

    /**
     * Shared by all controllers. It has no images and no click path, so it shows the plain-text
     * dialog and Details sends nothing.
     */
    private static final AdContent _alternativeContent =
        new AdContent("Recommended", "More apps are waiting for you.", "Details");

    private String _mediaCode;
    private Activity _activity;
    /**
     * Written by the preload worker and read from the UI thread.
     */
    private volatile AdContent _loadedContent = null;
    private volatile boolean _isPreloading = false;
    private ClickAgent.ResultListener _clickAgentResultListener = null;

    public AdController(String mediaCode, Activity activity) {
        _mediaCode = mediaCode;
        _activity = activity;
        try {
            HttpAgent.registerPackageInfo(
                activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0));
        } catch (NameNotFoundException e) {
            // A missing package info is only logged; the controller is still usable.
            if (Config.LOG_LEVEL_ > 0) Log.w("aid", "no package info:" + e.getMessage());
        }
    }

    /**
     * The texts the plain-text dialog shows when no content is loaded.
     */
    public static AdContent getAlternativeContent() {
        return _alternativeContent;
    }

    public Activity getActivity() {
        return _activity;
    }

    /**
     * Null until preloading has loaded the content document and all its images.
     */
    public AdContent getLoadedContent() {
        return _loadedContent;
    }

    public boolean isPreloading() {
        return _isPreloading;
    }

    /**
     * Loads the content document, then its images, on a worker thread. A failed load of any of
     * them gives no content.
     */
    public void startPreloading() {
        // Set before the worker starts, so isPreloading is true as soon as this returns.
        _isPreloading = true;
        new Thread(new Runnable() {
            public void run() {
                ContentAgent contentAgent = new ContentAgent(_mediaCode);
                contentAgent.startSending();
                AdContent content = contentAgent.getResult();
                int count = (content == null) ? 0 : content.getImageCount();
                ImageAgent[] imageAgents = new ImageAgent[count];
                // Every image is started before the first result is read.
                for (int i = 0; i < count; ++i) {
                    imageAgents[i] = new ImageAgent(content.getImagePathAt(i));
                    imageAgents[i].startSending();
                }
                for (int i = 0; i < count && content != null; ++i) {
                    Bitmap image = imageAgents[i].getResult();
                    // One missing image drops the whole content, and the loop stops there.
                    if (image == null) content = null;
                    else content.setImageAt(i, image);
                }
                if (Config.LOG_LEVEL_ > 0) Log.v("aid", "loaded " + _mediaCode + ":" + content);
                // Content is published before the flag is cleared. Once isPreloading reads false,
                // getLoadedContent holds the final value, null included.
                _loadedContent = content;
                _isPreloading = false;
            }
        }).start();
    }

    /**
     * Shows the pop-up image dialog when the content has images, else the plain-text one.
     */
    public void showDialog(DialogType dialogType) {
        // Read once, so the check and the factory work on the same content.
        AdContent content = _loadedContent;
        AbstractAdDialogFactoryImpl factory = (content != null && content.getImageCount() > 0) ?
            new AdDialogFactoryPopupImage() : new AdDialogFactoryPlainText();
        factory.createDialog(this, dialogType).show();
    }

    public void setClickAgentResultListenr(ClickAgent.ResultListener listener) {
        _clickAgentResultListener = listener;
    }

    public void dialogCloseButtonWasClicked(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public void dialogQuitButtonWasClicked(Dialog dialog, View view) {
        // Dismissed before the activity finishes.
        dialog.dismiss();
        _activity.finish();
    }

    /**
     * Sends the click on a worker thread, then, on the UI thread, opens the landing page in the
     * browser and tells the listener. Without a loaded click the listener is told null.
     */
    public void dialogDetailButtonWasClicked(Dialog dialog, View view) {
        // Both are taken at click time; a listener set later is not told of this click.
        final AdContent content = _loadedContent;
        final ClickAgent.ResultListener listener = _clickAgentResultListener;
        new Thread(new Runnable() {
            public void run() {
                String landingURL = null;
                if (content != null && content.getClickPath() != null) {
                    ClickAgent clickAgent = new ClickAgent(content.getClickPath());
                    clickAgent.startSending();
                    landingURL = clickAgent.getResult();
                }
                final String result = landingURL;
                _activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (result != null) _openURL(result);
                        // The listener is told even when the result is null, so a cover over the
                        // button is always removed.
                        if (listener != null) listener.clickAgentDidFinish(result);
                    }
                });
            }
        }).start();
    }

    public void openOptoutInfoPageWasClicked(Dialog dialog, View view) {
        // BASE_URL_ ends with a slash, so the page is appended directly.
        _openURL(Config.BASE_URL_ + "optout.html");
    }

    private void _openURL(String url) {
        if (Config.LOG_LEVEL_ > 0) Log.v("aid", "open:" + url);
        _activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
