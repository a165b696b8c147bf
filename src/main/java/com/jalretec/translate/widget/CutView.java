/*
 * Draws a selectable rectangle over its area and lets the user move or resize it by touch. onDraw
 * shades the whole view, erases the crop rectangle out of the shade, then draws a thin border and
 * thicker corner marks. onTouchEvent records on ACTION_DOWN which part of the rectangle was hit,
 * changes the crop fields on ACTION_MOVE, either freely or keeping aspectRatio, and clears every
 * flag on ACTION_UP or ACTION_CANCEL. Crop fields are view-local pixels; getCropRect and
 * setCropRect convert to and from screen coordinates, and the drag limits use the size captured in
 * onMeasure.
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

import androidx.core.content.ContextCompat;

import com.jalretec.translate.R;

public class CutView extends View {

    private int viewWidth;
    private int viewHeight;

    /**
     * -1 selects free resizing; any other value is treated as width divided by height, so a ratio
     * of 2 with a 400 px wide rectangle gives a height of 200.
     */
    private float aspectRatio = -1;
    /**
     * Length of each corner mark and also half the smallest side a resize allows.
     */
    private int handleLength;

    private Paint borderPaint;
    /**
     * Its CLEAR transfer mode erases pixels already drawn, which is how the shade is removed
     * inside the crop rectangle.
     */
    private Paint clearPaint;
    private int borderWidth;
    private Paint shadePaint;
    /**
     * borderPaint is shared: drawCorners sets this width and onDraw sets borderWidth back before
     * each border, so the two strokes differ in thickness.
     */
    private int cornerStrokeWidth;

    /**
     * Set on ACTION_DOWN from which third of the rectangle the finger landed in; a corner cell
     * sets one horizontal and one vertical flag, the middle cell sets dragWhole.
     */
    public boolean touchLeft, touchRight, touchTop, touchBottom, dragWhole;
    /**
     * Used only with a fixed ratio: the single edge whose movement drives a resize, chosen once
     * per gesture.
     */
    public boolean dragLeft, dragRight, dragTop, dragBottom;
    /**
     * Last pointer position that was applied; each applied move resets it, so xDiff and yDiff are
     * step deltas, not totals since the press.
     */
    public float touchDownX, touchDownY;

    // 在裁剪尺寸为0时，灰色背景会盖住整个屏幕
    public float cropLeft, cropRight, cropTop, cropBottom;

    public CutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public CutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CutView(Context context) {
        super(context);
        initPaints();
    }

    /**
     * Each corner gets a horizontal and a vertical line handleLength long running inward from the
     * corner. The horizontal lines start half a stroke beyond the corner so the thick strokes join
     * squarely; with a 9 px stroke, cornerStrokeWidth/2 is integer division and gives an overhang
     * of 4 px.
     */
    private void drawCorners(Canvas canvas, float left, float top, float right, float bottom) {
        borderPaint.setStrokeWidth(cornerStrokeWidth);

        canvas.drawLine(left - cornerStrokeWidth/2, top, left + handleLength, top, borderPaint);
        canvas.drawLine(left, top, left, top + handleLength, borderPaint);

        canvas.drawLine(right + cornerStrokeWidth/2, top, right - handleLength, top, borderPaint);
        canvas.drawLine(right, top, right, top + handleLength, borderPaint);

        canvas.drawLine(left, bottom, left, bottom - handleLength, borderPaint);
        canvas.drawLine(left - cornerStrokeWidth/2, bottom, left + handleLength, bottom, borderPaint);

        canvas.drawLine(right + cornerStrokeWidth/2, bottom, right - handleLength, bottom, borderPaint);
        canvas.drawLine(right, bottom, right, bottom - handleLength, borderPaint);
    }

    private void initPaints() {
        // getDimension returns pixels for the current density; the int cast drops the fraction.
        cornerStrokeWidth = (int) getResources().getDimension(R.dimen.dp_3);
        borderWidth = (int) getResources().getDimension(R.dimen.dp_1);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_main2));
        borderPaint.setStyle(Paint.Style.STROKE);

        clearPaint = new Paint();
        clearPaint.setColor(Color.BLACK);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        shadePaint = new Paint();
        shadePaint.setColor(Color.parseColor("#77000000"));
        shadePaint.setStyle(Paint.Style.FILL);
    }

    private void updateDimensions() {
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // Read here rather than in initPaints, so handleLength stays 0 until the view has been
        // measured.
        handleLength = getContext().getResources().getDimensionPixelSize(R.dimen.dp_20);
    }

    /**
     * Offsets the view-local crop by the view's position on screen, truncating the float edges.
     * Example: a view at (0, 100) on screen and crop 10, 20, 110, 220 gives Rect(10, 120, 110,
     * 320).
     */
    public Rect getCropRect(){
        int []coord = new int[2];
        getLocationOnScreen(coord);

        return new Rect((int) cropLeft + coord[0], (int) cropTop + coord[1],
                (int) cropRight + coord[0], (int) cropBottom + coord[1]);
    }

    /**
     * Unlike getCropRect these are view-local floats, in the order left, top, right, bottom.
     */
    public float[] getCropCoords(){
        return new float[]{cropLeft, cropTop, cropRight, cropBottom};
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void setAspectRatio(float aspectRatio){
        this.aspectRatio = aspectRatio;
    }

    /**
     * Inverse of getCropRect: takes screen coordinates and subtracts the view's current screen
     * position, then redraws.
     */
    public void setCropRect(int left, int top, int right, int bottom){
        int []coord = new int[2];
        getLocationOnScreen(coord);

        cropLeft = left - coord[0];
        cropRight = right - coord[0];
        cropTop = top - coord[1];
        cropBottom = bottom - coord[1];

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A rectangle wider than the view is reset to span it with a 1 px inset; for a 1080 px
        // wide view, 0 to 2000 becomes 1 to 1079. Only oversize is corrected here, not a rectangle
        // that is merely shifted off the view.
        if (cropRight - cropLeft > getWidth()) {
            cropLeft = 1;
            cropRight = getWidth() - 1;
        }
        if (cropBottom - cropTop > getHeight()) {
            cropTop = 1;
            cropBottom = getHeight() - 1;
        }

        // 阴影，裁剪区清除
        canvas.drawRect(0, 0, getWidth(), getHeight(), shadePaint);
        // The clear has to follow the shade; in the other order the shade would cover the crop
        // area.
        canvas.drawRect(cropLeft, cropTop, cropRight, cropBottom, clearPaint);

        // drawCorners leaves borderPaint at cornerStrokeWidth, so the thinner border width is set
        // again on every draw before the border.
        borderPaint.setStrokeWidth(borderWidth);
        canvas.drawRect(cropLeft, cropTop, cropRight, cropBottom, borderPaint);

        // 角落线
        drawCorners(canvas, cropLeft, cropTop, cropRight, cropBottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps viewWidth and viewHeight, the right and bottom limits while dragging, in step with
        // each measure pass.
        updateDimensions();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = e.getX();
                touchDownY = e.getY();
                // A press outside the rectangle sets no flag, so the following moves change
                // nothing until the finger is lifted and pressed again inside.
                if (!(touchDownX >= cropLeft && touchDownX <= cropRight) || !(touchDownY >= cropTop && touchDownY <= cropBottom)){
                    break;
                }
                // Thirds split the rectangle into a 3 by 3 grid: with a width of 300 px, xThird is
                // 100, so x from left to left+100 is the left band, right-100 to right the right
                // band, and the rest the middle.
                int xThird = (int) ((cropRight - cropLeft) / 3);
                if (touchDownX >= cropLeft && touchDownX <= cropLeft + xThird){
                    touchLeft = true;
                }
                else if (touchDownX <= cropRight && touchDownX >= cropRight - xThird){
                    touchRight = true;
                }
                int yThird = (int) ((cropBottom - cropTop) / 3);
                if (touchDownY >= cropTop && touchDownY <= cropTop + yThird) {
                    touchTop = true;
                }
                else if (touchDownY <= cropBottom && touchDownY >= cropBottom - yThird) {
                    touchBottom = true;
                }

                // Only the middle cell, with no edge flag on either axis, moves the whole
                // rectangle.
                if (!touchLeft && !touchTop && !touchRight && !touchBottom) {
                    dragWhole = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = e.getX();
                float y = e.getY();
                float xDiff = x - touchDownX;
                float yDiff = y - touchDownY;

                // whole
                if (dragWhole) {
                    cropLeft += xDiff;
                    cropRight += xDiff;
                    cropTop += yDiff;
                    cropBottom += yDiff;

                    // If the step pushed the rectangle past a view edge in the direction of
                    // travel, that axis's step is undone, so it stays where it was instead of
                    // sliding flush to the edge. Example: left 5 and xDiff -10 gives -5, which is
                    // undone back to 5.
                    if ((cropLeft < 0 && xDiff < 0) || (cropRight > viewWidth && xDiff > 0)) {
                        cropLeft -= xDiff;
                        cropRight -= xDiff;
                    }

                    if ((cropTop < 0 && yDiff < 0) || (cropBottom > viewHeight && yDiff > 0)) {
                        cropTop -= yDiff;
                        cropBottom -= yDiff;
                    }
                    invalidate();
                    touchDownX = x;
                    touchDownY = y;
                    return true;
                }

                // no ratio - simple resize
                if (aspectRatio == -1) {
                    // Each touched edge follows the finger on its own axis, clamped to the view
                    // and to a minimum side of twice handleLength; a corner press moves one
                    // horizontal and one vertical edge together. Example: handleLength 60, right
                    // at 500, dragging left toward 450 stops at 380.
                    if (touchLeft) {
                        cropLeft += xDiff;
                        if (cropLeft < 0) {
                            cropLeft = 0;
                        }
                        if (cropLeft > cropRight - handleLength * 2) {
                            cropLeft = cropRight - handleLength * 2;
                        }
                    } else if (touchRight) {
                        cropRight += xDiff;
                        if (cropRight > viewWidth) {
                            cropRight = viewWidth;
                        }
                        if (cropRight < cropLeft + handleLength * 2) {
                            cropRight = cropLeft + handleLength * 2;
                        }
                    }

                    if (touchTop) {
                        cropTop += yDiff;
                        if (cropTop < 0) {
                            cropTop = 0;
                        }
                        if (cropTop > cropBottom - handleLength * 2) {
                            cropTop = cropBottom - handleLength * 2;
                        }
                    } else if (touchBottom) {
                        cropBottom += yDiff;
                        if (cropBottom > viewHeight) {
                            cropBottom = viewHeight;
                        }
                        if (cropBottom < cropTop + handleLength * 2) {
                            cropBottom = cropTop + handleLength * 2;
                        }
                    }
                    invalidate();
                    touchDownX = x;
                    touchDownY = y;
                    return true;
                }

                // determine drag direction
                if (touchLeft && (touchTop || touchBottom)) {
                    if (!dragLeft && !dragTop && !dragBottom) {
                        if (Math.abs(xDiff) > Math.abs(yDiff) && Math.abs(xDiff) > 10) {
                            dragLeft = true;
                        } else if (Math.abs(xDiff) < Math.abs(yDiff) && Math.abs(yDiff) > 10) {
                            if (touchTop) {
                                dragTop = true;
                            } else {
                                dragBottom = true;
                            }
                        }
                    }
                } else if (touchRight && (touchTop || touchBottom)) {
                    if (!dragRight && !dragTop && !dragBottom) {
                        if (Math.abs(xDiff) > Math.abs(yDiff) && Math.abs(xDiff) > 10) {
                            dragRight = true;
                        } else if (Math.abs(xDiff) < Math.abs(yDiff) && Math.abs(yDiff) > 10) {
                            if (touchTop) {
                                dragTop = true;
                            } else {
                                dragBottom = true;
                            }
                        }
                    }
                } else if (touchLeft && !dragLeft) {
                    dragLeft = true;
                } else if (touchRight && !dragLeft) {
                    dragRight = true;
                } else if (touchTop && !dragTop) {
                    dragTop = true;
                } else if (touchBottom && !dragBottom) {
                    dragBottom = true;
                }

                // The dragged left edge sets the width, clamped to the view and to twice
                // handleLength; height follows as width / aspectRatio, and if that is below the
                // minimum the width is widened again to match.
                if (dragLeft) {// left
                    cropLeft += xDiff;
                    if (cropLeft < 0){
                        cropLeft = 0;
                    }

                    float width = cropRight - cropLeft;
                    if (width < handleLength * 2) {
                        width = handleLength * 2;
                        cropLeft = cropRight - width;
                    }

                    float height = width / aspectRatio;
                    if (height < handleLength * 2) {
                        height = handleLength * 2;
                        cropLeft = cropRight - (height * aspectRatio);
                    }

                    // The opposite vertical edge is kept: a top-corner press keeps the top, a
                    // bottom-corner press keeps the bottom, and a side press spreads the change
                    // evenly, so old height 300 and new height 200 move the top down 50 and the
                    // bottom up 50.
                    if (touchTop) {
                        cropBottom = cropTop + height;
                    } else if (touchBottom) {
                        cropTop = cropBottom - height;
                    } else {
                        float diff = (cropBottom - cropTop - height) / 2;
                        cropTop += diff;
                        cropBottom -= diff;
                    }

                    // If the new height runs past the top or bottom of the view it is cut to fit,
                    // and the left edge is recomputed from the remaining height times aspectRatio
                    // to keep the ratio.
                    if (cropTop < 0) {
                        cropTop = 0;
                        cropBottom = height;
                        if (height > viewHeight) {
                            cropBottom = viewHeight;
                        }
                        cropLeft = cropRight - (cropBottom * aspectRatio);
                    } else if (cropBottom > viewHeight) {
                        cropBottom = viewHeight;
                        cropTop = viewHeight - height;
                        if (cropTop < 0) {
                            cropTop = 0;
                        }
                        cropLeft = cropRight - ((viewHeight - cropTop) * aspectRatio);
                    }
                } else if (dragRight) { // right
                    // Mirror of the left-edge case, with the left edge fixed and the right edge
                    // clamped to viewWidth.
                    cropRight += xDiff;
                    if (cropRight > viewWidth){
                        cropRight = viewWidth;
                    }

                    float width = cropRight - cropLeft;
                    if (width < handleLength * 2) {
                        width = handleLength * 2;
                        cropRight = cropLeft + width;
                    }

                    float height = width / aspectRatio;
                    if (height < handleLength * 2) {
                        height = handleLength * 2;
                        cropRight = cropLeft + (height * aspectRatio);
                    }

                    if (touchTop) {
                        cropBottom = cropTop + height;
                    } else if (touchBottom) {
                        cropTop = cropBottom - height;
                    } else {
                        float diff = (cropBottom - cropTop - height) / 2;
                        cropTop += diff;
                        cropBottom -= diff;
                    }

                    if (cropTop < 0) {
                        cropTop = 0;
                        cropBottom = height;
                        if (height > viewHeight) {
                            cropBottom = viewHeight;
                        }
                        cropRight = cropLeft + (cropBottom * aspectRatio);
                    } else if (cropBottom > viewHeight) {
                        cropBottom = viewHeight;
                        cropTop = viewHeight - height;
                        if (cropTop < 0) {
                            cropTop = 0;
                        }
                        cropRight = cropLeft + ((cropBottom - cropTop) * aspectRatio);
                    }
                } else if (dragTop) { // top
                    // Same scheme with the axes swapped: the dragged top edge sets the height,
                    // width follows as height * aspectRatio, and the horizontal anchor comes from
                    // touchLeft or touchRight or, for a top-only press, the centre.
                    cropTop += yDiff;
                    if (cropTop < 0){
                        cropTop = 0;
                    }

                    float height = cropBottom - cropTop;
                    if (height < handleLength * 2) {
                        height = handleLength * 2;
                        cropTop = cropBottom - height;
                    }
                    float width = height * aspectRatio;
                    if (width < handleLength * 2) {
                        width = handleLength * 2;
                        cropTop = cropBottom - (width / aspectRatio);
                    }

                    if (touchLeft) {
                        cropRight = cropLeft + width;
                    } else if (touchRight) {
                        cropLeft = cropRight - width;
                    } else {
                        float diff = (cropRight - cropLeft - width) / 2;
                        cropLeft += diff;
                        cropRight -= diff;
                    }

                    // Horizontal overflow is cut to the view and the top edge recomputed from the
                    // remaining width divided by aspectRatio.
                    if (cropLeft < 0) {
                        cropLeft = 0;
                        cropRight = width;
                        if (width > viewWidth) {
                            cropRight = viewWidth;
                        }
                        cropTop = cropBottom - (cropRight / aspectRatio);
                    } else if (cropRight > viewWidth) {
                        cropRight = viewWidth;
                        cropLeft = viewWidth - width;
                        if (cropLeft < 0) {
                            cropLeft = 0;
                            width = viewWidth;
                        }
                        cropTop = cropBottom - (width / aspectRatio);
                    }
                } else if (dragBottom) { // bottom
                    // Mirror of the top-edge case, with the top edge fixed and the bottom edge
                    // clamped to viewHeight.
                    cropBottom += yDiff;
                    if (cropBottom > viewHeight){
                        cropBottom = viewHeight;
                    }

                    float height = cropBottom - cropTop;
                    if (height < handleLength * 2) {
                        height = handleLength * 2;
                        cropBottom = cropTop + height;
                    }
                    float width = height * aspectRatio;
                    if (width < handleLength * 2) {
                        width = handleLength * 2;
                        cropBottom = cropTop + (width / aspectRatio);
                    }

                    if (touchLeft) {
                        cropRight = cropLeft + width;
                    } else if (touchRight) {
                        cropLeft = cropRight - width;
                    } else {
                        float diff = (cropRight - cropLeft - width) / 2;
                        cropLeft += diff;
                        cropRight -= diff;
                    }

                    if (cropLeft < 0) {
                        cropLeft = 0;
                        cropRight = width;
                        if (width > viewWidth) {
                            cropRight = viewWidth;
                        }
                        cropBottom = cropTop + (cropRight / aspectRatio);
                    } else if (cropRight > viewWidth) {
                        cropRight = viewWidth;
                        cropLeft = viewWidth - width;
                        if (cropLeft < 0) {
                            cropLeft = 0;
                            width = viewWidth;
                        }
                        cropBottom = cropTop + (width / aspectRatio);
                    }
                } else {
                    // no drag direction decided yet: keep the down point so the movement accumulates
                    return true;
                }
                invalidate();
                touchDownX = x;
                touchDownY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Every flag is cleared at the end of a gesture so the next press is classified
                // afresh; the crop rectangle itself is kept.
                touchLeft = false;
                touchRight = false;
                touchTop = false;
                touchBottom = false;
                dragWhole = false;
                dragLeft = false;
                dragRight = false;
                dragTop = false;
                dragBottom = false;
                break;
        }
        // Returning true for every action, including presses outside the rectangle, keeps the
        // whole gesture coming to this view.
        return true;
    }
}
