/*
 * Builds the image popup ad dialog: the loaded ad image (or a looping animation of several), a top
 * bar with a logo, a detail button, and, depending on the dialog type, either a corner close
 * button plus a hidden close button (ON_DEMAND) or a quit/cancel bar (ON_EXIT). createDialog fits
 * a fixed design layout, in abstract design units, to the screen by computing one scale factor and
 * multiplying every size by it, then creates all views and finally assembles them into the tree.
 * Tapping the image runs a slide animation on the detail button, built by
 * _onClickOnImageForDialogType, whose listener keeps toggle state between taps. Logo, close and
 * info icon bitmaps are decoded from embedded byte arrays with fixed sizes.
 */
package jp.co.cydalor.aid;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import jp.co.cydalor.aid.AdController.DialogType;

class AdDialogFactoryPopupImage extends AbstractAdDialogFactoryImpl {

  /**
   * Evaluates to 0, so every subtraction of the border below leaves its value unchanged;
   * kFRAME_WIDTH is 324.
   */
  private static final int FRAME_BORDER_WIDTH = 1 * 0;
  /**
   * Design-unit width of the whole panel, used as the horizontal basis for the scale factor in
   * createDialog.
   */
  private static final int kFRAME_WIDTH = 324 - 2 * FRAME_BORDER_WIDTH;
  /* content + middle margin + button(s) + bottom margin; the top bar is added separately */
  private static final int kFRAME_HEIGHT_ON_DEMAND =
      250 + 4 + 44 + 12;
  /**
   * The ON_EXIT height repeats the 4 + 44 margin and button row for the quit/cancel bar, giving
   * 358 against 310 for ON_DEMAND.
   */
  private static final int kFRAME_HEIGHT_ON_EXIT =
      250 + 4 + 44 + 4 + 44 + 12;

  private static final int kDIALOG_INNER_WIDTH_ON_DEMAND =
      300 - 2 * FRAME_BORDER_WIDTH;
  private static final int kDIALOG_INNER_WIDTH_ON_EXIT =
      300 - 2 * FRAME_BORDER_WIDTH;
  /**
   * The 300-unit inner width plus this margin on both sides adds up to the 324-unit frame width.
   */
  private static final int kDIALOG_INNER_MARGIN_SIDE = 12;

  /**
   * Also drives the button text size, which createDialog sets to 40% of the scaled height.
   */
  private static final int kDIALOG_BUTTON_HEIGHT = 44;
  /**
   * Top bar height for ON_DEMAND only; ON_EXIT uses the literal 24 in createDialog.
   */
  private static final int kLOGO_HEIGHT_ON_DEMAND =
      32;

  private static final int kMIDDLE_MARGIN = 4;
  /**
   * Gap around the corner close button inside the top bar; the button's side is the top bar height
   * minus twice this padding.
   */
  private static final int kCLOSE_BUTTON_PADDING = 2;
  private static final int kCONTENT_HEIGHT_ON_DEMAND =
      250;
  private static final int kCONTENT_HEIGHT_ON_EXIT =
      250;

  @Override
  public Dialog createDialog(final AdController controller, final DialogType dialogType) {
    final Activity activity = controller.getActivity();
    final Dialog dialog = createDialogBase(activity);

    final LinearLayout outerLayout = makeOuterLayout(activity);

    /* サイズ決定 */
    final DisplayMetrics metrics = displayMetricsForActivity(activity);
    // The available area leaves 20 density-scaled pixels of width and 30 of height around the
    // panel.
    final int outerWidthMaxPX = metrics.widthPixels - (int)(20 * metrics.density);
    final int outerHeightMaxPX = metrics.heightPixels - (int)(30 * metrics.density);
    final int topBarHeightDP = (DialogType.ON_DEMAND.equals(dialogType) ?
        kLOGO_HEIGHT_ON_DEMAND : 24);

    final int hPanelDP = (DialogType.ON_DEMAND.equals(dialogType) ?
        kFRAME_HEIGHT_ON_DEMAND + topBarHeightDP :
        kFRAME_HEIGHT_ON_EXIT + topBarHeightDP);

    // wMaxFactor and hMaxFactor are pixels per design unit. Taking the smaller one keeps the panel
    // inside both limits. Example: a 1080x1920 screen at density 3 gives 1020/324 ≈ 3.148 and
    // 1830/342 ≈ 5.35 for ON_DEMAND, so inFactor ≈ 3.148.
    final float wMaxFactor = (float)outerWidthMaxPX / kFRAME_WIDTH;
    final float hMaxFactor = (float)outerHeightMaxPX / hPanelDP;
    final float inFactor = (hMaxFactor > wMaxFactor) ? wMaxFactor : hMaxFactor;
    if (DEBUG > 0) {
      Log.v("v", "wMaxFactor:" + wMaxFactor + ", hMaxFactor:" + hMaxFactor + ", inFactor:" + inFactor);
    }
    // Each scaled size is truncated on its own, so sums of parts can come out a pixel or two short
    // of the panel size. At 3.148 the panel becomes 1020x1076, the content 787 high and each
    // button 138 high.
    final int panelWidthPX = (int)(kFRAME_WIDTH * inFactor);
    final int panelHeightPX = (int)(hPanelDP * inFactor);
    final int panelMarginSidePX = (int)(kDIALOG_INNER_MARGIN_SIDE * inFactor);
    final int cornerCloseButtonPaddingPX = (int)(kCLOSE_BUTTON_PADDING * inFactor);
    final int middleMarginPX = (int)(kMIDDLE_MARGIN * inFactor);
    final int innerWidthPX = (int)((DialogType.ON_DEMAND.equals(dialogType) ?
        kDIALOG_INNER_WIDTH_ON_DEMAND : kDIALOG_INNER_WIDTH_ON_EXIT) * inFactor);
    final int contentHeightPX = (int)((DialogType.ON_DEMAND.equals(dialogType) ?
        kCONTENT_HEIGHT_ON_DEMAND : kCONTENT_HEIGHT_ON_EXIT) * inFactor);
    final int buttonHeightPX = (int)(kDIALOG_BUTTON_HEIGHT * inFactor);
    final int topBarHeightPX = (int)(topBarHeightDP * inFactor);
    // Applied with COMPLEX_UNIT_PX below, so the text follows the scaled button height and not the
    // user's font scale.
    final float buttonTextSize = buttonHeightPX * 0.4f;

    /* レイアウト作成 start----*/
    final LinearLayout ctntLayout = new LinearLayout(activity);
    ctntLayout.setOrientation(LinearLayout.VERTICAL);
    ctntLayout.setBackgroundDrawable(borderedBackgroundShape(new int[]{ getBaseBackgroundColor() }, Color.WHITE));
    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(panelWidthPX, panelHeightPX);
    ctntLayout.setLayoutParams(layoutParams);
    ctntLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

    final RelativeLayout topbarLayout = new RelativeLayout(activity);
    final LinearLayout.LayoutParams topbarLayoutParams
        = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topBarHeightPX);
    topbarLayout.setLayoutParams(topbarLayoutParams);
    if (DEBUG > 0) {
      topbarLayout.setBackgroundColor(0x9900FF00);
    }
    final ImageView logoView = new ImageView(activity);
    // The logo is a quarter of the inner width, and its height keeps the 224:30 ratio of the logo
    // bitmap. Integer math runs left to right, so an inner width of 944 gives 944*5/20 = 236 and
    // 236*30/224 = 31.
    final RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(
        innerWidthPX * 5/20,
        (innerWidthPX * 5/20) * 30 / 224);
    // Pinned to the bottom-left of the top bar, inset by the side margin and raised by the middle
    // margin.
    logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    logoLayoutParams.leftMargin = panelMarginSidePX;
    logoLayoutParams.bottomMargin = middleMarginPX;
    if (DEBUG > 0) {
      logoView.setBackgroundColor(0x9A000000);
    }
    logoView.setLayoutParams(logoLayoutParams);
    logoView.setImageBitmap(_makeLogoBitmap());

    // One listener is shared by the corner close button, the hidden close button and the ON_EXIT
    // cancel button, and each of them reports to the controller in the same way.
    final View.OnClickListener dialogCloseAction = new View.OnClickListener() {
      public void onClick(final View view) {
        controller.dialogCloseButtonWasClicked(dialog, view);
      }
    };

    ImageView cornerCloseButton = null;
    if (DialogType.ON_DEMAND.equals(dialogType)) {
      cornerCloseButton = new ImageView(activity);
      // At a factor of 3.148 the top bar is 100 px and the padding 6 px, so the square button is
      // 88 px.
      final int btnSize = (topBarHeightPX - cornerCloseButtonPaddingPX * 2);
      final RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(
          btnSize,
          btnSize);
      closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      closeButtonLayoutParams.rightMargin = cornerCloseButtonPaddingPX;
      closeButtonLayoutParams.bottomMargin = cornerCloseButtonPaddingPX;
      cornerCloseButton.setLayoutParams(closeButtonLayoutParams);
      cornerCloseButton.setImageBitmap(_makeCloseButtonBitmap());
      cornerCloseButton.setOnClickListener(dialogCloseAction);
      if (DEBUG > 0) {
        cornerCloseButton.setBackgroundColor(0x990000CC);
      }
    }
    // FrameLayout that stacks the content image, the privacy mark, the detail button and, for
    // ON_DEMAND, the hidden close button on top of each other.
    final FrameLayout imgAndDlFrame = new FrameLayout(activity);
    // coverInfo and clickentListener are filled here, but they reach makeCoverForFrame and the
    // controller only when the detail button is pressed.
    final CoverInfo coverInfo = new CoverInfo();
    final ClickAgentResultListenerImpl clickentListener = new ClickAgentResultListenerImpl();
    clickentListener.coverInfo = coverInfo;
    clickentListener.buttonParent = imgAndDlFrame;
    final Button dlButton = new Button(activity);
    {
      final FrameLayout.LayoutParams dlButtonLayoutParams = new FrameLayout.LayoutParams(innerWidthPX, buttonHeightPX);
      dlButtonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
      dlButton.setLayoutParams(dlButtonLayoutParams);
      dlButton.setText(getTitleOfShowDetail(controller, dialogType));
      dlButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
      dlButton.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
      dlButton.setBackgroundDrawable(getShowDetailButtonBackground());
      dlButton.setTextColor(getShowDetailButtonTextColor());
      dlButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(final View view) {
          // The button is stored in coverInfo before the cover is built. The listener is
          // registered before the controller is notified, so it is already in place when the
          // controller acts on the click. A disabled button delivers no further clicks.
          coverInfo.dlButton = dlButton;
          makeCoverForFrame(imgAndDlFrame, coverInfo);
          controller.setClickAgentResultListenr(clickentListener);
          dlButton.setEnabled(false);
          controller.dialogDetailButtonWasClicked(dialog, view);
        }
      });
    }

    // Only ON_DEMAND gets this button. It has the same size and bottom gravity as the detail
    // button, so it lies exactly under it. It stays INVISIBLE until the image-tap animation slides
    // the detail button up.
    Button hiddenCloseButton = null;
    if (dialogType == DialogType.ON_DEMAND) {
      hiddenCloseButton = new Button(activity);
      final FrameLayout.LayoutParams hiddenCloseButtonLayoutParams = new FrameLayout.LayoutParams(innerWidthPX, buttonHeightPX);
      hiddenCloseButtonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
      hiddenCloseButton.setLayoutParams(hiddenCloseButtonLayoutParams);
      hiddenCloseButton.setText(getTitleOfCloseButton(controller, dialogType));
      hiddenCloseButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
      hiddenCloseButton.setBackgroundDrawable(getNormalButtonBackground());
      hiddenCloseButton.setTextColor(getNormalButtonTextColor());
      hiddenCloseButton.setVisibility(View.INVISIBLE);
      hiddenCloseButton.setOnClickListener(dialogCloseAction);
    }

    final ImageView contentView;
    {
      final AdContent adContent = controller.getLoadedContent();
      // Content without images falls through to an empty ImageView, which still gets the click
      // animation and the privacy mark.
      if (adContent != null && adContent.getImageCount() > 0) {

        final ImageView imageView = new ImageView(activity);
        final int imageCount = adContent.getImageCount();
        if (imageCount > 1) {
          // Several images become a looping AnimationDrawable. start() is posted so it runs after
          // this method has finished and the view has been attached through the dialog.
          final AnimationDrawable anim = _makeAnimationDrawable(adContent, activity);
          imageView.setImageDrawable(anim);
          anim.setOneShot(false);
          imageView.post(new Runnable() {
            @Override
            public void run() {
              anim.start();
            }
          });
          contentView = imageView;
          if (DEBUG > 0) {
            contentView.setBackgroundColor(Color.BLUE);
          }
        } else {
          final ImageView imgView = new ImageView(activity);
          final Bitmap bitmap = adContent.getImageAt(0);
          imgView.setImageBitmap(bitmap);
          contentView = imgView;
        }
      } else {
        // Without loaded content or images, a blank ImageView still takes the full content slot.
        contentView = new ImageView(activity);
      }
    }

    if (Config.LOG_LEVEL_ > 0) {
      Log.v("aid", "contentView:" + contentView);
    }

    final AdPrivacyMark adPrivacyMark;
    {
      final FrameLayout.LayoutParams contentLayoutParams
          = new FrameLayout.LayoutParams(innerWidthPX, contentHeightPX);
      contentLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
      contentView.setLayoutParams(contentLayoutParams);

      // For ON_EXIT hiddenCloseButton is null here. The listener dereferences it only when isAtTop
      // is true, and only the ON_DEMAND path ever sets that.
      final OnClickListener clickListener = _onClickOnImageForDialogType(dialogType, dlButton, contentView, hiddenCloseButton);
      if (Config.LOG_LEVEL_ > 0) {
        Log.v("aid", "clickListener:" + clickListener);
      }

      contentView.setOnClickListener(clickListener);
      contentView.setClickable(true);

      /* apply PrivacyMark to contentImage */
      adPrivacyMark
          = new AdPrivacyMark(activity, null, 1, controller, dialog);
      adPrivacyMark.setPrivacyMarkImg(_makeInfoIconBitmapLeftSmall());
      adPrivacyMark.setPrivacyNoticeImg(_makeInfoIconBitmapLeftLarge());
      // Same size and top gravity as the content image, so the mark overlays the image exactly.
      final FrameLayout.LayoutParams privacyMarkLayoutParams = new FrameLayout.LayoutParams(innerWidthPX, contentHeightPX);
      privacyMarkLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
      adPrivacyMark.setLayoutParams(privacyMarkLayoutParams);

    }

    {
      // The content, the middle margin and one button row; the detail button's bottom gravity
      // places it just below the image.
      final LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams(
          innerWidthPX,
          contentHeightPX + buttonHeightPX + middleMarginPX);
      imgAndDlFrame.setLayoutParams(frameLayoutParams);
      if (DEBUG > 0) {
        imgAndDlFrame.setBackgroundColor(0x88FF0000);
      }
    }

    LinearLayout cancelAndQuitBar = null;
    Button continueQuitButton = null;
    Button cancelQuitButton = null;
    if (dialogType == DialogType.ON_EXIT) {
      cancelAndQuitBar = new LinearLayout(activity);
      final LinearLayout.LayoutParams barLayoutParams = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.WRAP_CONTENT);
      barLayoutParams.gravity = Gravity.CENTER;
      // The width is fixed to innerWidthPX in place of the MATCH_PARENT given above, and the bar
      // is centered in the panel.
      barLayoutParams.width = innerWidthPX;
      barLayoutParams.setMargins(0, middleMarginPX, 0, 0);
      cancelAndQuitBar.setLayoutParams(barLayoutParams);
      {
        // Each button takes half the middle margin on its facing side, so the gap between them
        // equals the middle margin, for example 6 + 6 = 12 px. Equal 0.5 weights split the bar
        // width evenly.
        final int bWidth = middleMarginPX / 2;
        continueQuitButton = new Button(activity);
        final LinearLayout.LayoutParams quitButtonLayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            buttonHeightPX);
        quitButtonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        quitButtonLayoutParams.rightMargin = bWidth;
        quitButtonLayoutParams.weight = 0.5f;
        continueQuitButton.setLayoutParams(quitButtonLayoutParams);
        continueQuitButton.setText(getTitleOfQuitButton(controller, dialogType));
        continueQuitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        continueQuitButton.setBackgroundDrawable(getNormalButtonBackground());
        continueQuitButton.setTextColor(getNormalButtonTextColor());
        continueQuitButton.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(final View view) {
            controller.dialogQuitButtonWasClicked(dialog, view);
          }
        });
      }
      {
        final int bWidth = middleMarginPX / 2;
        cancelQuitButton = new Button(activity);
        final LinearLayout.LayoutParams cancelButtonLayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            buttonHeightPX);
        cancelButtonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        cancelButtonLayoutParams.leftMargin = bWidth;
        cancelButtonLayoutParams.weight = 0.5f;
        cancelQuitButton.setLayoutParams(cancelButtonLayoutParams);
        cancelQuitButton.setText(getTitleOfCancelButton(controller, dialogType));
        cancelQuitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        cancelQuitButton.setBackgroundDrawable(getNormalButtonBackground());
        cancelQuitButton.setTextColor(getNormalButtonTextColor());
        cancelQuitButton.setOnClickListener(dialogCloseAction);
      }
    }

    // The root is set on the dialog first, and the children are attached to it afterwards.
    dialog.setContentView(outerLayout);

    /* コンテンツ配置 */
    outerLayout.addView(ctntLayout);
    ctntLayout.addView(topbarLayout);
    topbarLayout.addView(logoView);
    if (cornerCloseButton != null) {
      topbarLayout.addView(cornerCloseButton);
    }
    ctntLayout.addView(imgAndDlFrame);
    imgAndDlFrame.addView(contentView);
    imgAndDlFrame.addView(adPrivacyMark);
    imgAndDlFrame.addView(dlButton);
    if (hiddenCloseButton != null) {
      // Index 0 makes it the first child, so the FrameLayout draws it beneath the image, the mark
      // and the detail button.
      imgAndDlFrame.addView(hiddenCloseButton, 0); /* insert at bottom-most */
    }
    if (cancelAndQuitBar != null) {
      ctntLayout.addView(cancelAndQuitBar);
    }
    // The quit button is added before cancel, so quit sits on the left.
    if (continueQuitButton != null) {
      cancelAndQuitBar.addView(continueQuitButton);
    }
    if (cancelQuitButton != null) {
      cancelAndQuitBar.addView(cancelQuitButton);
    }

    return dialog;
  }

  /**
   * The returned listener keeps isAtTop, animationListener and moving across taps. For ON_DEMAND,
   * each tap moves the detail button between the frame bottom and the image bottom. For ON_EXIT,
   * each tap only bounces it.
   */
  private OnClickListener _onClickOnImageForDialogType(
      final DialogType dialogType,
      final Button dlButton,
      final ImageView contentView,
      final Button hiddenCloseButton) {
    final OnClickListener onClickListener = new OnClickListener() {
      boolean isAtTop = false;
      AnimationListener animationListener = null;
      int moving = 0;

      @Override
      public void onClick(final View view) {
        if (Config.LOG_LEVEL_ > 0) {
          Log.v("aid", "view clicked:" + view);
        }
        // An animation still running from an earlier tap is finished by hand through its end
        // handler before it is cancelled, so the layout and state flags settle before the next
        // move is measured.
        final Animation prevAnimation = dlButton.getAnimation();
        if (prevAnimation != null) {
          if (animationListener != null) {
            animationListener.onAnimationEnd(prevAnimation);
          }
          prevAnimation.cancel();
        }
        final int curBottom = dlButton.getBottom();
        final boolean isToFocusDetail = !isAtTop;
        // The first tap targets the image's bottom edge. When the button is already up, the hidden
        // close button's bottom, which is the frame bottom, is the target.
        final int dstBottom = (isToFocusDetail ? contentView.getBottom() : hiddenCloseButton.getBottom());

        // anim
        final float buttonH = dlButton.getHeight();
        // RELATIVE_TO_SELF expresses the move in button heights. With a frame of 937 px, an image
        // bottom at 787 and a 138 px button, the move up is (787 - 937) / 138 ≈ -1.087.
        final float dYFactor = (dstBottom - curBottom) / buttonH;
        final TranslateAnimation translating = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, dYFactor);
        final Interpolator interporator = new DecelerateInterpolator();
        translating.setInterpolator(interporator);
        translating.setDuration(200);

        if (AdController.DialogType.ON_DEMAND.equals(dialogType)) {
          assert hiddenCloseButton != null : "ON_DEMAND dialog must have closeButton";
          // Computed per tap: it is 150 px after an upward move (937 - 787) and 0 after a downward
          // one, becoming the button's real bottom margin when the animation ends.
          final int bottomMarginAtEnd = hiddenCloseButton.getBottom() - dstBottom;
          animationListener = new AnimationListener() {

            @Override
            public void onAnimationStart(final Animation animation) {
              // moving is set below before startAnimation, so the start handler knows the
              // direction. Going up dims the image to 100 of 255 and reveals the close button;
              // going down clears isAtTop at once.
              if (moving > 0) {
                contentView.setAlpha(100);
                hiddenCloseButton.setVisibility(View.VISIBLE);
              } else if (moving < 0) {
                isAtTop = false;
              }
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
              final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)dlButton.getLayoutParams();
              lp.bottomMargin = bottomMarginAtEnd;
              // fillAfter keeps the translated position until the animation is cleared here. The
              // new bottom margin then places the button for real, so the offset is not applied
              // twice.
              dlButton.setAnimation(null);
              dlButton.setLayoutParams(lp);
              if (moving > 0) {
                isAtTop = true;
              } else if (moving < 0) {
                contentView.setAlpha(255);
                hiddenCloseButton.setVisibility(View.INVISIBLE);
              }
              // Resetting to 0 makes a second call to this handler only reapply the same margin.
              moving = 0;
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
          };

          translating.setAnimationListener(animationListener);
          translating.setFillAfter(true);

          moving = isAtTop ? -1 : 1;
        } else {
          // ON_EXIT plays the move once and then reverses it, 350 ms per leg, without changing the
          // layout or isAtTop, so every tap targets the image bottom again.
          translating.setRepeatMode(Animation.REVERSE);
          translating.setRepeatCount(1);
          translating.setDuration(350);
        }
        if (Config.LOG_LEVEL_ > 0) {
          Log.v("aid", "dlButton:" + dlButton);
        }
        if (Config.LOG_LEVEL_ > 0) {
          Log.v("aid", "translating:" + translating);
        }
        translating.setStartOffset(1);
        dlButton.startAnimation(translating);
      }
    };
    return onClickListener;
  }

  /**
   * One frame per image, with the content's delay for that index used as the frame duration in
   * milliseconds. createDialog calls this only when there are two or more images.
   */
  private AnimationDrawable _makeAnimationDrawable(
      final AdContent adContent, final Activity activity) {
    final AnimationDrawable anim = new AnimationDrawable();
    final Resources rsrc = activity.getResources();
    final int frameCount = adContent.getImageCount();
    for (int i = 0; i < frameCount; ++i) {
      final Bitmap bitmap = adContent.getImageAt(i);
      final int delay = adContent.getDelayAt(i);
      final BitmapDrawable frame = new BitmapDrawable(rsrc, bitmap);
      anim.addFrame(frame, delay);
    }
    return anim;
  }

  private static Bitmap _makeInfoIconBitmapLeftSmall() {
    final int w = 15 * 4;
    final int h = 45;
    // The large info icon uses five times this width at the same height of 45.
    final int dW = 15 * 4;
    final int dH = 45;
    return _makeBitmap(
        new java.io.ByteArrayInputStream(Img_info_l_s.data),
        w, h, dW, dH);
  }

  private static Bitmap _makeInfoIconBitmapLeftLarge() {
    final int w = 15 * 4 * 5;
    final int h = 45;
    final int dW = 15 * 4 * 5;
    final int dH = 45;
    return _makeBitmap(
        new java.io.ByteArrayInputStream(Img_info_l_l.data),
        w, h, dW, dH);
  }

  private static Bitmap _makeLogoBitmap() {
    final int w = 224;
    final int h = 30;
    // The logo passes 224x30 and 112x15, half of each; createDialog's logo sizing uses the same
    // 224:30 ratio.
    final int dW = 112;
    final int dH = 15;
    return _makeBitmap(
        new java.io.ByteArrayInputStream(Img_logo.data),
        w, h, dW, dH);
  }

  private static Bitmap _makeCloseButtonBitmap() {
    final int w = 40;
    final int h = 40;
    // 40x40 and 20x20, again half of each; createDialog sizes the view itself to fill the top bar
    // minus padding.
    final int dW = 20;
    final int dH = 20;
    return _makeBitmap(
        new java.io.ByteArrayInputStream(Img_close.data),
        w, h, dW, dH);
  }
}
