/*
 * Builds a text-only advertisement dialog for an Android Activity. It takes its texts from the
 * controller's loaded content, or from the alternative content when nothing with text is loaded.
 * It sizes a bordered panel from the screen metrics and stacks a title bar with a privacy mark, a
 * separator, a description area and button rows. ON_DEMAND gets close and detail buttons side by
 * side; ON_EXIT gets a detail row plus quit and cancel buttons. Each click is forwarded to the
 * controller with the dialog and the clicked view, and two helpers decode embedded image data into
 * the privacy mark bitmaps.
 */
package jp.co.cydalor.aid;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;

import jp.co.cydalor.aid.AdController.DialogType;

/**
 * Text-only dialog factory; the dialog shell, outer layout, bordered background, content cover and
 * bitmap decoding come from inherited helpers it calls.
 */
class AdDialogFactoryPlainText extends AbstractAdDialogFactoryImpl {

	/**
	 * Create the dialog
	 */
	@Override
	public Dialog createDialog(
							   final AdController controller
							   ,final DialogType dialogType
							   ) 
	{
		final Activity activity = controller.getActivity();
		final Dialog dialog = createDialogBase(activity);
		AdContent ad_content = controller.getLoadedContent();
		// Content with zero texts is treated like missing content, so getTextNamed below is not
		// called on a null loaded content.
		if (ad_content == null || ad_content.getTextCount() <= 0) {
			ad_content = AdController.getAlternativeContent();
		}

		/*
		 * Outline layout
		 */
		final LinearLayout outerLayout = makeOuterLayout(activity);

		/*
		 * Display Area size
		 */
		DisplayMetrics metrics = displayMetricsForActivity(activity);
        if (DEBUG>0) {
        	Log.v("v","metrics: " + metrics);
        }
        // Usable width drops 20 dp of side margins; e.g. 1080 px at density 3 gives 1080 - 60 =
        // 1020 px.
        int _w = metrics.widthPixels - ((int)(20 * metrics.density)); // margin 10 dp + 10 dp
        // _h removes 30 dp and drives both the orientation test and the line budget, while _h_
        // removes only 20 dp and feeds the privacy mark in landscape.
        int _h = (metrics.heightPixels - ((int)(30 * metrics.density)) ); // top &bottom margins
        int _h_ = (metrics.heightPixels - ((int)(20 * metrics.density)) ); // top &bottom margin for mark
        final int content_padding = (int)(10 * metrics.density);
        final int header_margin = (int)(4 * metrics.density);
		final float text_size = 18 * metrics.density;
		final float content_line_spacing = 1.25f;
		int _height = 0;

		final int panel_width;
		final int max_description_lines;
		// Orientation is inferred by comparing the reduced height and width, not read from the
		// configuration; equal values fall to the portrait branch.
		if (_h < _w) {
			// landscape
			panel_width = _w * 4/5;
			// _height keeps its initial 0 in portrait, and that value is what
			// setPanelWidthAtPortrait receives.
			_height = _h_ * 95/100; // for privacy marks
			// The line budget is half of _h divided by the line pitch; e.g. _h 1860 px at density
			// 3 gives a 54 px text, a 67.5 px pitch and 930 / 67.5 truncated to 13 lines.
			max_description_lines = (int)(_h * 0.5f / (text_size * content_line_spacing));
		} else {
			// portrait
			panel_width = _w * 95/100;
			max_description_lines = (int)(_h * 0.5f / (text_size * content_line_spacing));
		}

		// ON_EXIT gives up two description lines for its extra button row, so the 13-line example
		// becomes 11.
		final int max_lines_for_apply =
			(dialogType == DialogType.ON_EXIT) ? (max_description_lines-2) : max_description_lines;
		
		final Resources res = activity.getResources();
		
		// These colours go to borderedBackgroundShape for the panel; the same translucent white
		// stroke also colours the separator line.
		final int[] title_bg_color = new int[] { 0xFF3D3D3D, 0xFF101010 };
		final int stroke_color = 0xAAFFFFFF;
		
		/*
		 * Content Layout
		 */
		final LinearLayout ctntLayout = new LinearLayout(activity);
		ctntLayout.setOrientation(LinearLayout.VERTICAL);
		ctntLayout.setBackgroundDrawable(borderedBackgroundShape(title_bg_color, stroke_color));
		LinearLayout.LayoutParams ctntLayoutParam = new LinearLayout.LayoutParams(panel_width, kWRAP_CONTENT);
	    ctntLayout.setLayoutParams(ctntLayoutParam);
	    ctntLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

	    // One close handler is shared by the ON_DEMAND close button and the ON_EXIT cancel button;
	    // it captures the dialog so the controller knows which one to act on.
	    final OnClickListener dialogCloseAction = new OnClickListener() {
			public void onClick(View v) {
				controller.dialogCloseButtonWasClicked(dialog, v);
			}
	    	};

		/*
		 * Title Bar
		 */
		final FrameLayout titleParent = new FrameLayout(activity);
		LinearLayout.LayoutParams titleParentParams = new LinearLayout.LayoutParams(kMATCH_PARENT, kWRAP_CONTENT);
		titleParentParams.setMargins(0, 0, 0, 0);
		titleParent.setLayoutParams(titleParentParams);
		final TextView titleView = new TextView(activity);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		titleView.setBackgroundColor(0x00000000);
		titleView.setTextColor(0xFFFFFFFF);
		FrameLayout.LayoutParams titleViewParams = new FrameLayout.LayoutParams(kMATCH_PARENT, kWRAP_CONTENT);
		titleViewParams.setMargins(header_margin, header_margin, header_margin, header_margin);
		titleView.setLayoutParams(titleViewParams);
		// A missing title becomes empty so that length() and breakText below never see null.
		String title_text = ad_content.getTextNamed(AdContent.TextName.DIALOG_TITLE);
		if (title_text ==null) {
			title_text = "";
		}
		
		float title_text_size = text_size * 1.2f;
		final int ntitlechars = title_text.length();
		Paint title_paint = new Paint();
		title_paint.setTextSize(title_text_size);
		// breakText counts how many characters fit in the panel width minus both margins; when
		// fewer than all fit, the size shrinks by 4 px once, not repeatedly until it fits.
		final int ntitlechars_fit = title_paint.breakText(title_text, true, panel_width - header_margin*2, null);
		if (ntitlechars_fit < ntitlechars) {
			title_text_size -= 4f;
		}
		
		titleView.setText(title_text);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_text_size);
		// Vertical padding of half the body text size on each side sets the title bar's height
		// around the single line.
		titleView.setPadding(0, (int)(text_size/2), 0, (int)(text_size/2));
		titleView.setMaxLines(1);
		
		/*
		 * Privacy Mark
		 */
		final AdPrivacyMark privacyView = new AdPrivacyMark(activity, null, 2, controller, dialog);
		privacyView.setPanelWidthAtPortrait(_height);	
		privacyView.setPrivacyMarkImg(_makeInfoIconBitmapRightSmall());
        privacyView.setPrivacyNoticeImg(_makeInfoIconBitmapRightLarge());
		FrameLayout.LayoutParams privacyParams =
			new FrameLayout.LayoutParams(panel_width - 6, (int)(panel_width / 12f) - 6);
		privacyParams.setMargins(3,3,3,3);
		privacyParams.gravity=Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		privacyView.setLayoutParams(privacyParams);

		/*
		 * Line separator
		 */
		// just make small space to separate Text from Icons
		final View line = new View(activity);
		line.setBackgroundColor(stroke_color);
		LinearLayout.LayoutParams lineLayout = new LinearLayout.LayoutParams(
			kMATCH_PARENT, (int)metrics.density
			); // height == 1 dp
		line.setLayoutParams(lineLayout);
	    
		/*
		 * Content Layout
		 */
		final FrameLayout contentParent = new FrameLayout(activity);
		LinearLayout.LayoutParams contentParentParams = new LinearLayout.LayoutParams(kWRAP_CONTENT, kWRAP_CONTENT);
		contentParentParams.setMargins(header_margin, header_margin, header_margin, header_margin);
		contentParent.setLayoutParams(contentParentParams);
		
		final TextView contView = new TextView(activity);
		FrameLayout.LayoutParams contentViewParams = new FrameLayout.LayoutParams(kWRAP_CONTENT, kWRAP_CONTENT);
		contentViewParams.setMargins(content_padding, content_padding, content_padding, content_padding);
		contView.setLayoutParams(contentViewParams);
		contView.setBackgroundColor(0x00000000);
		contView.setTextColor(0xFFFFFFFF);
		contView.setText(ad_content.getTextNamed(AdContent.TextName.DESCRIPTION));
		contView.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
		contView.setLineSpacing(0f, content_line_spacing);
		// Caps the description at the budget above, so long text cannot push the buttons off the
		// screen height.
		contView.setMaxLines(max_lines_for_apply);

		/*
		 * "GET" Button and "CLOSE"
		 */
		final Button  showLinkButton;
		showLinkButton = new Button(activity);
		LinearLayout.LayoutParams btnLayoutParams =
			new LinearLayout.LayoutParams(kMATCH_PARENT, kWRAP_CONTENT);
		// Half weight applies only in ON_DEMAND, where the button shares a row with the close
		// button; in ON_EXIT it fills its own row.
		if (dialogType == DialogType.ON_DEMAND) {
			btnLayoutParams.weight = 0.5f;
		}
		btnLayoutParams.setMargins(0, header_margin, 0, 0);
		showLinkButton.setLayoutParams(btnLayoutParams);
		showLinkButton.setMaxLines(1);
		showLinkButton.setText(ad_content.getTextNamed(AdContent.TextName.BUTTON_TEXT));
		showLinkButton.setBackgroundDrawable(res.getDrawable(android.R.drawable.btn_default));
		
		/**
		 * Prepare Button that covers content area
		 */
		final CoverInfo coverInfo = new CoverInfo();
		final ClickAgentResultListenerImpl clickentListener = new ClickAgentResultListenerImpl();
		clickentListener.coverInfo = coverInfo;
		clickentListener.buttonParent = contentParent;
		showLinkButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The button is recorded and the cover laid over the content before the
					// listener is registered. The button is disabled against repeat taps, and only
					// then is the controller notified, so the result has a listener waiting.
					coverInfo.dlButton = showLinkButton;
					makeCoverForFrame(contentParent, coverInfo);
					controller.setClickAgentResultListenr(clickentListener);
					showLinkButton.setEnabled(false);
					controller.dialogDetailButtonWasClicked(dialog, v);
				}
			});
		
		/*
		 * "CLOSE" Button
		 */
		final Button closeButton;
		// The close button exists only for ON_DEMAND; other types get null and rely on the cancel
		// button instead.
		if (dialogType == DialogType.ON_DEMAND) {
			closeButton = new Button(activity);
			LinearLayout.LayoutParams closeButtonLayoutParams =
				new LinearLayout.LayoutParams(kMATCH_PARENT, kWRAP_CONTENT);
			closeButtonLayoutParams.weight = 0.5f;
			closeButtonLayoutParams.setMargins(0, header_margin, 0, 0);
			closeButton.setLayoutParams(closeButtonLayoutParams);
			closeButton.setMaxLines(1);
			{ // Set Button Title
				closeButton.setText(getTitleOfCloseButton(controller, dialogType));
			}
			closeButton.setBackgroundDrawable(res.getDrawable(android.R.drawable.btn_default));
			closeButton.setOnClickListener(dialogCloseAction);
		} else {
			closeButton = null;
		}
		
		// Each row container is created only for the dialog type whose branch of the addView block
		// adds it.
		LinearLayout yesOrNoLayout = null;
		if (dialogType == DialogType.ON_DEMAND) {
			yesOrNoLayout = new LinearLayout(activity);
			LinearLayout.LayoutParams yesOrNoLayoutParams =
				new LinearLayout.LayoutParams(kMATCH_PARENT, kWRAP_CONTENT);
			yesOrNoLayoutParams.setMargins(2, 0, 2, 2);
			yesOrNoLayout.setLayoutParams(yesOrNoLayoutParams);
			yesOrNoLayout.setBackgroundColor(0x44FFFFFF); // semi transparent white
		}
		
		LinearLayout showLinkButtonLayout = null;
		if (dialogType == DialogType.ON_EXIT) {
			showLinkButtonLayout = new LinearLayout(activity);
			LinearLayout.LayoutParams showLinkButtonLayoutParam =
				new LinearLayout.LayoutParams(kMATCH_PARENT, kWRAP_CONTENT);
			showLinkButtonLayoutParam.setMargins(2, 0, 2, 0);
			showLinkButtonLayout.setLayoutParams(showLinkButtonLayoutParam);
			showLinkButtonLayout.setBackgroundColor(0x44FFFFFF); // semi transparent white
		}
		
		LinearLayout cancelAndQuitBar = null;
		if (dialogType == DialogType.ON_EXIT) {
			cancelAndQuitBar = new LinearLayout(activity);
			LinearLayout.LayoutParams cancelAndQuitBarParams =
				new LinearLayout.LayoutParams(kMATCH_PARENT, kWRAP_CONTENT);
			cancelAndQuitBarParams.setMargins(2, 0, 2, 2);
			cancelAndQuitBar.setLayoutParams(cancelAndQuitBarParams);
			cancelAndQuitBar.setBackgroundColor(0x44FFFFFF); // semi transparent white
		}
		
		final Button continueQuitButton;
		final Button cancelQuitButton;

		// Quit goes to the controller's quit handler, while cancel reuses the shared close
		// handler.
		if (dialogType == DialogType.ON_EXIT) {
			// Continue and Quit
			continueQuitButton = new Button(activity);
			LinearLayout.LayoutParams continueButtonLayoutParams =
				new LinearLayout.LayoutParams(kMATCH_PARENT, kWRAP_CONTENT);
			continueButtonLayoutParams.weight = 0.5F;
			continueQuitButton.setLayoutParams(continueButtonLayoutParams);
			continueQuitButton.setBackgroundDrawable(res.getDrawable(android.R.drawable.btn_default));
			continueQuitButton.setText(getTitleOfQuitButton(controller, dialogType));
			continueQuitButton.setOnClickListener(
					new OnClickListener() {
						public void onClick(View v) {
							controller.dialogQuitButtonWasClicked(dialog, v);
						}
					});
			
			// Cancel
			cancelQuitButton = new Button(activity);
			LinearLayout.LayoutParams cancelButtonLayoutParams =
				new LinearLayout.LayoutParams(kMATCH_PARENT, kWRAP_CONTENT);
			cancelButtonLayoutParams.weight = 0.5F;
			cancelQuitButton.setLayoutParams(cancelButtonLayoutParams);
			cancelQuitButton.setBackgroundDrawable(res.getDrawable(android.R.drawable.btn_default));
			cancelQuitButton.setText(getTitleOfCancelButton(controller, dialogType));
			cancelQuitButton.setOnClickListener(dialogCloseAction);
			
		} else {
			// Ignored in DialogType.ON_DEMAND
			continueQuitButton = null;
			cancelQuitButton = null;
		}
		
		{
			/***
			 * Addview
			 */
			if (dialogType == DialogType.ON_DEMAND) {
				// The view tree is outer layout, panel, title frame (title, privacy mark),
				// separator, content frame (description), then a row with close on the left and
				// detail on the right.
				dialog.setContentView(outerLayout);
				outerLayout.addView(ctntLayout);
				ctntLayout.addView(titleParent);
				titleParent.addView(titleView);
				titleParent.addView(privacyView);

				ctntLayout.addView(line);
				ctntLayout.addView(contentParent);
				contentParent.addView(contView);
	
				ctntLayout.addView(yesOrNoLayout);
				yesOrNoLayout.addView(closeButton);
				yesOrNoLayout.addView(showLinkButton);
			} else {
				// This branch uses the ON_EXIT-only objects: a detail button row, then a row with
				// quit on the left and cancel on the right.
				dialog.setContentView(outerLayout);
				outerLayout.addView(ctntLayout);
				ctntLayout.addView(titleParent);
				titleParent.addView(titleView);
				titleParent.addView(privacyView);
				
				ctntLayout.addView(line);
				ctntLayout.addView(contentParent);
				contentParent.addView(contView);
				
				ctntLayout.addView(showLinkButtonLayout);
				showLinkButtonLayout.addView(showLinkButton);

				ctntLayout.addView(cancelAndQuitBar);
				cancelAndQuitBar.addView(continueQuitButton);
				cancelAndQuitBar.addView(cancelQuitButton);
			}
		}
				
		return dialog;
		
	}


    /**
     * Decodes the embedded small info icon through _makeBitmap, passing 60 × 45 for both the
     * source and the target size pairs.
     */
    private static Bitmap _makeInfoIconBitmapRightSmall() {
        final int w = 60;
        final int h = 45;

        final int dW = 60;
        final int dH = 45;

        return _makeBitmap(new ByteArrayInputStream(Img_info_r_s.data), w, h, dW, dH);
    }

    /**
     * Same decoding for the larger notice image shown by the privacy mark, passing 300 × 45 for
     * both size pairs.
     */
    private static Bitmap _makeInfoIconBitmapRightLarge() {
        final int w = 300;
        final int h = 45;

        final int dW = 300;
        final int dH = 45;

        return _makeBitmap(new ByteArrayInputStream(Img_info_r_l.data), w, h, dW, dH);
    }
}
