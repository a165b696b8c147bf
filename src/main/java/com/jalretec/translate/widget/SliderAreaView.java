/*
 * Covers the whole view with a translucent mask and erases a rectangle from it to reveal what lies
 * underneath, letting the user mark a screen region. Moving past the touch slop from an idle press
 * starts a new rectangle anchored at the press point; a press inside the current rectangle moves
 * it instead, clamped to the view. On release the rectangle is reported in screen coordinates to
 * the listener, or a cancellation is reported if it is empty, and the rectangle is then reset to
 * empty. A sibling view with id tips is hidden while a finger is down.
 */
package com.jalretec.translate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jalretec.translate.R;

import androidx.annotation.Nullable;

public class SliderAreaView extends View {
    private final static String TAG = "SliderAreaView";
    private final static int STATE_IDLE = 0;
    private final static int STATE_DRAGGING = 1;
    private final static int STATE_RESIZING = 2;
    /**
     * Its CLEAR transfer mode erases the mask pixels under the selection instead of painting
     * colour.
     */
    private final Paint selectionPaint;
    /**
     * View-local coordinates; all zero means no selection.
     */
    private Rect selectionRect = new Rect(0, 0, 0, 0);
    private int state = STATE_IDLE;
    private int downX;
    private int downY;
    /**
     * Movement beyond this many pixels on either axis starts a new rectangle.
     */
    private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private View tipsView;
    private OnRegionSelectListener listener;
    private final Paint maskPaint;


    public SliderAreaView(Context context) {
        this(context, null);
    }

    public void setOnRegionSelectListener(OnRegionSelectListener listener) {
        this.listener = listener;
    }

    public SliderAreaView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderAreaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectionPaint = new Paint();
        selectionPaint.setColor(Color.BLACK);
        selectionPaint.setStyle(Paint.Style.FILL);
        selectionPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        //设置遮罩层画笔
        maskPaint = new Paint();
        maskPaint.setColor(Color.parseColor("#77000000"));
        maskPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The mask must be drawn first so the clearing rectangle has something to erase.
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(selectionRect, selectionPaint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Requires the parent to contain a view with id tips; it is looked up once and cached.
        if (tipsView == null) {
            tipsView = ((View) getParent()).findViewById(R.id.tips);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                tipsView.setVisibility(View.GONE);
                // The press point is recorded only when idle; it is the anchor for a new rectangle
                // and the reference for dragging.
                if (state == STATE_IDLE) {
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    // 拖动
                    if (selectionRect.contains(downX, downY)) {
                        state = STATE_DRAGGING;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE:
                // Example: a slop of 8 and a move of 10 px right starts resizing with the
                // rectangle from the press point to the finger.
                if (state == STATE_IDLE) {
                    int dx = downX - (int) event.getX();
                    int dy = downY - (int) event.getY();
                    if (Math.abs(dy) > touchSlop || Math.abs(dx) > touchSlop) {
                        state = STATE_RESIZING;
                        selectionRect.left = downX;
                        selectionRect.top = downY;
                        selectionRect.right = (int) event.getX();
                        selectionRect.bottom = (int) event.getY();
                        invalidate();
                    }
                } else if (state == STATE_DRAGGING) {
                    // The offset is measured from the previous event, and downX/downY are updated,
                    // so each move applies only its own increment.
                    int offsetX = (int) (event.getX() - downX);
                    int offsetY = (int) (event.getY() - downY);
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    // Clamping keeps the size, e.g. left 5 with offsetX -10 gives left 0 and right
                    // equal to the old width.
                    if (selectionRect.left + offsetX < 0) {
                        int width = selectionRect.width();
                        selectionRect.left = 0;
                        selectionRect.right = width;
                    } else if (selectionRect.right + offsetX > getWidth()) {
                        int width = selectionRect.width();
                        selectionRect.right = getWidth();
                        selectionRect.left = selectionRect.right - width;
                    } else {
                        selectionRect.left += offsetX;
                        selectionRect.right += offsetX;
                    }
                    if (selectionRect.top + offsetY < 0) {
                        int height = selectionRect.height();
                        selectionRect.top = 0;
                        selectionRect.bottom = height;
                    } else if (selectionRect.bottom + offsetY > getHeight()) {
                        int height = selectionRect.height();
                        selectionRect.bottom = getHeight();
                        selectionRect.top = selectionRect.bottom - height;
                    } else {
                        selectionRect.top += offsetY;
                        selectionRect.bottom += offsetY;
                    }
                    invalidate();
                } else if (state == STATE_RESIZING) {
                    // The press point stays as left and top. Dragging up or left makes right or
                    // bottom smaller than left or top, so the width or height is negative and
                    // release reports a cancellation.
                    selectionRect.right = (int) event.getX();
                    selectionRect.bottom = (int) event.getY();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tipsView.setVisibility(View.VISIBLE);
                state = STATE_IDLE;
                // Requires a listener to be set. Adding the view's screen position converts to
                // screen coordinates, e.g. left 10 in a view at screen x 50 gives 60.
                if (selectionRect.width() > 0 && selectionRect.height() > 0) {
                    int[] location = new int[2];
                    getLocationOnScreen(location);
                    Rect rect = new Rect(selectionRect.left + location[0],
                            selectionRect.top + location[1],
                            selectionRect.right + location[0],
                            selectionRect.bottom + location[1]);
                    listener.onRegionSelected(rect);
                } else {
                    listener.onSelectionCancelled();
                }
                // The rectangle is reset after every release, so the next gesture starts from no
                // selection.
                selectionRect.bottom = 0;
                selectionRect.left = 0;
                selectionRect.right = 0;
                selectionRect.top = 0;
                invalidate();
                break;

            // Handled actions return true so the view keeps receiving the rest of the gesture
            // after ACTION_DOWN.
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    public interface OnRegionSelectListener {
        void onRegionSelected(Rect rect);

        void onSelectionCancelled();
    }
}
