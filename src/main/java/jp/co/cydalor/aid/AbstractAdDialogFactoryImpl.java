package jp.co.cydalor.aid;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.InputStream;

import jp.co.cydalor.aid.AdController.DialogType;

/**
 * What both dialog factories build on: the bare dialog, sizes, shapes, button looks and titles,
 * and the cover that hides the content while a click is sent.
 */
abstract class AbstractAdDialogFactoryImpl {

    static final int DEBUG = 0;
    static final int kMATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
    static final int kWRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * The detail button and the cover put over its frame while its click runs.
     */
    static class CoverInfo {
        Button dlButton;
        View cover;
    }

    /**
     * On the click's result, takes the cover away and enables the detail button again.
     */
    static class ClickAgentResultListenerImpl implements ClickAgent.ResultListener {
        CoverInfo coverInfo;
        FrameLayout buttonParent;

        @Override
        public void clickAgentDidFinish(String landingURL) {
            // Runs on the UI thread. It expects makeCoverForFrame to have put the cover into
            // buttonParent and dlButton to be set.
            buttonParent.removeView(coverInfo.cover);
            coverInfo.cover = null;
            coverInfo.dlButton.setEnabled(true);
        }
    }

    public abstract Dialog createDialog(AdController controller, DialogType dialogType);

    /**
     * A dialog without a title or a background of its own; the content draws its panel.
     */
    protected Dialog createDialogBase(Activity activity) {
        Dialog dialog = new Dialog(activity);
        // A window feature must be requested before any content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent, so the corners outside the content's rounded panel show through.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    protected LinearLayout makeOuterLayout(Activity activity) {
        LinearLayout outerLayout = new LinearLayout(activity);
        outerLayout.setOrientation(LinearLayout.VERTICAL);
        outerLayout.setGravity(Gravity.CENTER);
        return outerLayout;
    }

    protected DisplayMetrics displayMetricsForActivity(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Rounded panel with a border; two or more colours make a top-to-bottom gradient.
     */
    protected static Drawable borderedBackgroundShape(int[] colors, int strokeColor) {
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, null);
        // colors needs at least one entry; an empty array throws at colors[0].
        if (colors.length > 1) shape.setColors(colors);
        else shape.setColor(colors[0]);
        // Stroke width and corner radius are raw pixels, not dp.
        shape.setStroke(2, strokeColor);
        shape.setCornerRadius(8);
        return shape;
    }

    /**
     * Normal, pressed and disabled looks, so the disabled detail button shows it is waiting.
     */
    private static Drawable _buttonBackground(int normal, int pressed, int disabled) {
        StateListDrawable states = new StateListDrawable();
        // The first matching state wins. Disabled therefore comes first, and the empty set, which
        // matches everything, last. The disabled border takes the fill colour, so it shows no
        // white edge.
        states.addState(new int[] { -android.R.attr.state_enabled },
            borderedBackgroundShape(new int[] { disabled }, disabled));
        states.addState(new int[] { android.R.attr.state_pressed },
            borderedBackgroundShape(new int[] { pressed }, Color.WHITE));
        states.addState(new int[0], borderedBackgroundShape(new int[] { normal }, Color.WHITE));
        return states;
    }

    protected Drawable getShowDetailButtonBackground() {
        return _buttonBackground(0xFFF08000, 0xFFA05000, 0xFF707070);
    }

    protected int getShowDetailButtonTextColor() {
        return Color.WHITE;
    }

    protected Drawable getNormalButtonBackground() {
        return _buttonBackground(0xFFE8E8E8, 0xFFB0B0B0, 0xFF707070);
    }

    protected int getNormalButtonTextColor() {
        return 0xFF202020;
    }

    protected int getBaseBackgroundColor() {
        return 0xFF202020;
    }

    protected String getTitleOfCloseButton(AdController controller, DialogType dialogType) {
        return "Close";
    }

    protected String getTitleOfQuitButton(AdController controller, DialogType dialogType) {
        return "Quit";
    }

    protected String getTitleOfCancelButton(AdController controller, DialogType dialogType) {
        return "Cancel";
    }

    protected String getTitleOfShowDetail(AdController controller, DialogType dialogType) {
        return "Details";
    }

    /**
     * Lays a dark, tap-swallowing cover over the frame; ClickAgentResultListenerImpl removes it.
     */
    protected void makeCoverForFrame(FrameLayout frame, CoverInfo coverInfo) {
        // Clickable, so it swallows taps and the buttons beneath cannot be pressed again. Added
        // last, so it is drawn on top. 0x88 alpha is 136/255, about half dark.
        View cover = new View(frame.getContext());
        cover.setBackgroundColor(0x88000000);
        cover.setClickable(true);
        frame.addView(cover, new FrameLayout.LayoutParams(kMATCH_PARENT, kMATCH_PARENT));
        coverInfo.cover = cover;
    }

    /**
     * Decodes a w x h image and scales it to dW x dH; null when the bytes are not an image.
     */
    protected static Bitmap _makeBitmap(InputStream is, int w, int h, int dW, int dH) {
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        // w and h are the expected source size and are not checked against the decoded bitmap.
        // When they already equal dW and dH the bitmap is returned as decoded. The stream is not
        // closed here.
        if (bitmap != null && (w != dW || h != dH)) {
            bitmap = Bitmap.createScaledBitmap(bitmap, dW, dH, true);
        }
        return bitmap;
    }
}
