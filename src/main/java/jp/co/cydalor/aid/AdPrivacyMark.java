/*
 * A small mark drawn in a top corner of an ad view; pressing and releasing it swaps it for a wider
 * notice image, and tapping that notice asks the controller to open the opt-out info page. While
 * the notice is shown, a single static checker thread polls every visible instance about every 100
 * ms and reverts it to the mark once the notice has been up for the disposal delay. The geometry
 * is laid out for a reference width of 300 and scaled in onLayout to the real width, or to the
 * portrait panel width when one is set. The touch flags and the notice start time are shared
 * between the UI thread and that checker thread.
 */
package jp.co.cydalor.aid;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class AdPrivacyMark extends View {

    /**
     * Milliseconds the notice stays up. Because _refreshAnimDraw only runs on checker ticks, the
     * actual lifetime is up to about one tick (about 100 ms) longer.
     */
    private static final int PRIVACY_NOTICE_DISPOSAL_DELAY_MILLI_SEC = 3000;

    /**
     * Created when the class loads, so a single daemon thread serves every instance for the life
     * of the process.
     */
    private static AnimationChecker _sharedAnimationChecker = new AnimationChecker();

    /**
     * The defaults match a 300x15 layout and are replaced in onLayout once the view has a nonzero
     * size; only left, right and bottom are changed there, so top stays 0.
     */
    private Rect _privacyMarkBounds = new Rect(280, 0, 300, 15);  
    private Rect _privacyNoticeBounds = new Rect(200, 0, 300, 15); 
    /**
     * Source regions of the bitmaps; for example, the 60x45 mark region is scaled down into a
     * 20x15 destination, three to one.
     */
    private Rect _markImg = new Rect(0, 0, 60, 45);   
    private Rect _noticeImg = new Rect(0, 0, 300, 45);  
    
    private boolean _isAttached = false;
    private boolean _isPrivacyMarkPressed = false;
    private boolean _isPrivacyNoticeTouchesBegan = false;
    /**
     * Wall-clock milliseconds when the notice appeared, with 0 meaning the mark is showing. It is
     * set on the UI thread and read and reset on the checker thread.
     */
    private long _privacyNoticeShowStarted = 0;
    private Bitmap _privacyMarkImg = null;
    private Bitmap _privacyNoticeImg = null;
    private Paint _iconPaint = null;

    private int _creativeStyle = 0;
    /**
     * When positive, this replaces the measured width as the scaling basis, so the mark keeps its
     * portrait size in landscape.
     */
    private int _panelWidthAtPortrait = 0;

    private AdController _controller = null;
    private Dialog _dialog = null;

    public AdPrivacyMark(Context context, AttributeSet attrs, int creativeStyle,
            AdController controller, Dialog dialog) {
        super(context, attrs);

        _creativeStyle = creativeStyle;

        _controller = controller;
        _dialog = dialog;

        _iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public void setPanelWidthAtPortrait(int panelWidthAtPortrait) {
        _panelWidthAtPortrait = panelWidthAtPortrait;
    }

    public void setPrivacyMarkImg(Bitmap bim) {
        _privacyMarkImg = bim;
    }

    public void setPrivacyNoticeImg(Bitmap bim) {
        _privacyNoticeImg = bim;
    }

    /**
     * Runs on the checker thread, hence postInvalidate rather than invalidate. For example, with
     * the notice shown at 10000, the check at 13001 gives 13001-3000=10001, which is greater than
     * 10000, so the mark returns.
     */
    private void _refreshAnimDraw() {
        long time = System.currentTimeMillis();
        if (_privacyNoticeShowStarted > 0 &&
               (time - PRIVACY_NOTICE_DISPOSAL_DELAY_MILLI_SEC) > _privacyNoticeShowStarted) {
            _privacyNoticeShowStarted = 0;
            postInvalidate(); 
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            int w = right - left;
            int h = bottom - top;

            if (w > 0 && h > 0) {
                // For example, w=600 gives wr=2, a 40x30 mark and a 200x30 notice; with a portrait
                // width of 360, wr is 1.2 whatever w is, giving 24x18 and 120x18.
                float wr = w / 300f;
                if (_panelWidthAtPortrait > 0) {
                    wr = _panelWidthAtPortrait / 300f; 
                }

                float h15  = 15f * wr;
                float w20 = 20f * wr; 
                float w100 = 100f * wr; 
                    
                // style 2 places the mark at the right edge, otherwise at the left edge
                if (_creativeStyle == 2) {
                    // The right edge anchors to the actual width w, while the box sizes come from
                    // the scaled width.
                    _privacyMarkBounds.left = (int) (w - w20);
                    _privacyMarkBounds.right = w;
                    _privacyMarkBounds.bottom = (int) h15;
                } else {
                    _privacyMarkBounds.left = 0;
                    _privacyMarkBounds.right = (int) w20;
                    _privacyMarkBounds.bottom = (int) h15;
                }

                if (_creativeStyle == 2) {
                    _privacyNoticeBounds.left = (int) (w - w100);
                    _privacyNoticeBounds.right = w;
                    _privacyNoticeBounds.bottom = (int) h15;
                } else {
                    _privacyNoticeBounds.left = 0;
                    _privacyNoticeBounds.right = (int) w100;
                    _privacyNoticeBounds.bottom = (int) h15;
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A showing notice takes priority over the mark, and the bitmaps must be set before the
        // view is drawn.
        if (_privacyNoticeShowStarted > 0) {
            canvas.drawBitmap(_privacyNoticeImg, _noticeImg,  _privacyNoticeBounds, _iconPaint);
        } else if (_isPrivacyMarkPressed) {
            canvas.drawBitmap(_privacyMarkImg, _markImg, _privacyMarkBounds, _iconPaint);
        } else {
            canvas.drawBitmap(_privacyMarkImg, _markImg, _privacyMarkBounds, _iconPaint);
        }
    }

   private void _processPrivacyNoticeTouchUp() {
        _controller.openOptoutInfoPageWasClicked(_dialog, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent evnt) {
        // Returns true only when the point lies inside the notice bounds. Since both boxes share
        // an anchor edge and the notice is wider, this also covers presses on the mark, while
        // other touches go to views beneath.
        boolean consumed = false;
        boolean inCell = false;
        boolean inPrivacyMark = false;
        boolean inPrivacyNotice = false;
        // Snapshot used to repaint only when the pressed state actually changes.
        boolean wasPrivacyMarkPressed = _isPrivacyMarkPressed;
        int type = evnt.getAction();

        if (Config.LOG_LEVEL_ > 1) Log.v("aid","onTouchEvent in " + this +", event:" + evnt);
        else if (Config.LOG_LEVEL_ > 0) Log.v("aid","onTouchEvent in " + this);

        float x = evnt.getX();
        float y = evnt.getY();

        // Strict comparisons, so points on the view's left or top edge count as outside the cell.
        if (0 < x && x < getWidth() && 0 < y && y < getHeight()) inCell = true;
        if (_privacyMarkBounds.contains((int)x, (int)y)) inPrivacyMark = true;
        if (_privacyNoticeBounds.contains((int)x, (int)y)) inPrivacyNotice = true;
        
        switch (type) {
        case MotionEvent.ACTION_DOWN:
            // While the notice is up, a down touch outside it is ignored and the mark cannot be
            // pressed.
            if (_privacyNoticeShowStarted > 0) {
                if (inPrivacyNotice) {
                    _isPrivacyNoticeTouchesBegan = true;
                }
            } else if (inPrivacyMark) {
                _isPrivacyMarkPressed = true;
            }
            break;    

        case MotionEvent.ACTION_UP:
            // A release anywhere after pressing the mark starts the notice; the pressed flag
            // changes, so the invalidate below repaints with the notice.
            if (_isPrivacyMarkPressed) {
                _privacyNoticeShowStarted = System.currentTimeMillis();
                _isPrivacyMarkPressed = false;
            } else if (_isPrivacyNoticeTouchesBegan) {
                _isPrivacyNoticeTouchesBegan = false;
                _processPrivacyNoticeTouchUp();
            }
            break;

        case MotionEvent.ACTION_MOVE:
            // Sliding onto the mark from elsewhere in the view counts as a press, unless a notice
            // touch is in progress.
            if (inCell && !_isPrivacyNoticeTouchesBegan && !_isPrivacyMarkPressed && inPrivacyMark) {
                _isPrivacyMarkPressed = true;
            }
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_OUTSIDE:
            // Clearing both flags makes the following up event do nothing.
            _isPrivacyMarkPressed = false;
            _isPrivacyNoticeTouchesBegan = false;
            break;
        }

        if (wasPrivacyMarkPressed != _isPrivacyMarkPressed) {
            invalidate();
        }

        if (inPrivacyNotice) consumed = true;

        return consumed;
    }

    /**
     * Keeps the checker registration in step with visibility; _isAttached stops double adds and
     * removes, and INVISIBLE unregisters just as GONE does.
     */
    private void _updateLoaderEntry(int visiblity) {
        if (_isAttached) {
            if (visiblity != VISIBLE) {
                _isAttached = false;
                _sharedAnimationChecker.removeIconCell(this);
            }
        } else {
            if (visiblity == VISIBLE) {
                _isAttached = true;
                _sharedAnimationChecker.addIconCell(this);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        _updateLoaderEntry(getWindowVisibility());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // GONE is passed so that detaching always unregisters, whatever the window's visibility
        // is.
        _updateLoaderEntry(GONE);
    }

    @Override
    protected void onWindowVisibilityChanged(int visiblity) {
        _updateLoaderEntry(visiblity);
    }

    @Override
    public boolean equals(Object another) {
        // Equality is identity, so each view is its own distinct key in the checker's map.
        return (another == this);
    }

    private static class AnimationChecker implements Runnable {
        /**
         * Weak keys let a view that was never unregistered still be garbage collected; the values
         * are only placeholders.
         */
        private Map<AdPrivacyMark, Object> _iconCells = new WeakHashMap<AdPrivacyMark, Object>(); 

        private AnimationChecker() {
            Thread thread = new Thread(this);
            // Daemon, so this endless loop does not keep the process alive.
            thread.setDaemon(true);
            thread.start();
        }

        @Override
        public void run() {
            while (true) {
                try {
                    long startTime = System.currentTimeMillis();

                    _stRefreshAnimDraw();

                    // Aims for 100 ms ticks: a pass taking 30 ms sleeps 70, while a pass taking 95
                    // leaves 5, which is not above 10, so the next pass starts at once.
                    long restTime = 100 - System.currentTimeMillis() + startTime;
                    if (restTime > 10) Thread.sleep(restTime, 0);
                } catch (InterruptedException e) {
                } catch (Exception e) {
                    Log.w("aid", "exception:" + e.getMessage());
                    Log.w("aid", "***" + Arrays.toString(e.getStackTrace()));
                }
            }
        }

        /**
         * Synchronized with add and remove, so the UI thread cannot change the map while this pass
         * iterates it.
         */
        private synchronized void _stRefreshAnimDraw() {
            Iterator<AdPrivacyMark> cells = _iconCells.keySet().iterator();
            while (cells.hasNext()) {
                AdPrivacyMark cell = cells.next();
                if (cell != null) {
                    cell._refreshAnimDraw();
                }
            }
        }

        public synchronized void removeIconCell(AdPrivacyMark cell) {
            _iconCells.remove(cell);
        }

        public synchronized void addIconCell(AdPrivacyMark cell) {
            _iconCells.put(cell, this);
        }
    }
}
