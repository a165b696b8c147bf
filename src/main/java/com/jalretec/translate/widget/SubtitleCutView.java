/*
 * Draws a selection rectangle over the view that the user can drag and resize, and reports the
 * rectangle as it changes. The rectangle lives in the four public float fields, in view
 * coordinates. onTouchEvent edits them and calls invalidate, and onDraw then renders a translucent
 * fill, a border, four corner marks and a centered hint. ACTION_DOWN uses where the finger lands
 * to decide whether the gesture moves the box or drags its edges. ACTION_MOVE applies the deltas,
 * either freely or locked to aspectRatio, and ACTION_UP or ACTION_CANCEL clears the gesture flags.
 * Bounds checks use viewWidth and viewHeight from onMeasure, and setScreenRect and getScreenRect
 * convert to and from screen coordinates.
 */
package com.jalretec.translate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jalretec.translate.R;

/**
 * 字幕切割区域
 */
public class SubtitleCutView extends View {

    // 矩形边长的比例，若不需要传-1
    private float aspectRatio = -1f;
    // 当前控件测量的宽
    private int viewWidth = 0;
    // 当前控件测量的高
    private int viewHeight = 0;
    //边框的粗细
    private int borderWidth = 0;
    // 外框四角标记的长度
    private int cornerLength = 0;
    //角标线框粗细
    private int cornerStrokeWidth;
    // 默认文字
    private String hintText = "拖动选择翻译区域";

    /**
     * Selection rectangle in view pixels, read by onDraw and the getters and changed by touch and
     * setScreenRect; all four start at 0, so the rectangle is empty until something sets it.
     */
    public float left = 0, top = 0, right = 0, bottom = 0;
    private Paint borderPaint, maskPaint, backgroundPaint;
    private TextPaint textPaint;
    /**
     * Filled once in initPaints with the size of hintText and reused by onDraw to center it.
     */
    private Rect textBounds = new Rect();

    public float downX, downY; // 上一次触摸的坐标
    /**
     * Set on ACTION_DOWN according to which third of the box was touched: a corner cell sets two
     * handles, an edge cell sets one, and the center cell sets only moving.
     */
    public boolean leftHandle, topHandle, rightHandle, bottomHandle, moving;
    /**
     * Used only when an aspect ratio is locked: records which single edge drives the resize for
     * the rest of the gesture, while the other axis is derived from the ratio.
     */
    public boolean draggingLeft, draggingTop, draggingRight, draggingBottom;

    /**
     * Notified after each ACTION_MOVE and each setScreenRect call; may be null, and every call
     * site checks for that.
     */
    private OnRectChangedListener listener;

    public SubtitleCutView(Context context) {
        super(context);
        // Each constructor only builds paints; cornerLength stays 0 until the first measure pass,
        // so before then the minimum box size is 0.
        initPaints();
    }

    public SubtitleCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SubtitleCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    // 绘制覆盖层
    @Override
    public void onDraw(Canvas canvas) {
        // If the rectangle has become wider than the view, it is reset to span the full width with
        // a 1 px inset; the height check below does the same vertically.
        if (right - this.left > this.getWidth()) {
            left = 1;
            right = getWidth() - 1;
        }
        if (bottom - this.top > this.getHeight()) {
            top = 1;
            bottom = getHeight() - 1;
        }
        //遮罩层背景
        canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), backgroundPaint);
        //切割区域
        canvas.drawRect(left, top, right, bottom, maskPaint);
        //边框
        borderPaint.setStrokeWidth(borderWidth);
        // borderPaint is shared with drawCornerMarks, which sets a thicker stroke, so the border
        // width has to be set again on every draw. The hint baseline is then placed at the
        // vertical center plus half the text height, which centers the text visually.
        canvas.drawRect(left, top, right, bottom, borderPaint);
        //边框四角标记
        drawCornerMarks(canvas, left, top, right, bottom);
        //遮罩层文字
        canvas.drawText(hintText, left + (right - left - textBounds.width()) / 2,
                top + (bottom - top) / 2 + textBounds.height() / 2, textPaint);

    }

    // 绘制四角标记
    private void drawCornerMarks(Canvas canvas, float l, float t, float r, float b) {
        // Each horizontal mark starts half a stroke width outside the corner. The vertical stroke,
        // centered on l and beginning at t, leaves the outer corner square empty, and this
        // overhang fills it. Example: a 9 px stroke gives a 4 px overhang (integer division).
        borderPaint.setStrokeWidth(cornerStrokeWidth); // 使用main2颜色
        // 左上角
        canvas.drawLine(l - cornerStrokeWidth / 2, t, l + cornerLength, t, borderPaint);
        canvas.drawLine(l, t, l, t + cornerLength, borderPaint);
        // 右上角
        canvas.drawLine(r + cornerStrokeWidth / 2, t, r - cornerLength, t, borderPaint);
        canvas.drawLine(r, t, r, t + cornerLength, borderPaint);
        // 左下角
        canvas.drawLine(l, b, l, b - cornerLength, borderPaint);
        // The bottom corners mirror the top ones, with the vertical marks growing upward from b.
        canvas.drawLine(l - cornerStrokeWidth / 2, b, l + cornerLength, b, borderPaint);
        // 右下角
        canvas.drawLine(r + cornerStrokeWidth / 2, b, r - cornerLength, b, borderPaint);
        canvas.drawLine(r, b, r, b - cornerLength, borderPaint);
    }

    private void initPaints() {
        // getDimension returns pixels as a float, and the cast truncates them to whole pixels.
        cornerStrokeWidth = (int) getResources().getDimension(R.dimen.dp_3);
        borderWidth = (int) getResources().getDimension(R.dimen.dp_1);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        // This paint draws both the border and the corner marks, with the stroke width switched
        // between them.
        borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_main2)); // 边框颜色
        borderPaint.setStyle(Paint.Style.STROKE);

        maskPaint = new Paint();
        // Fills only the selection area. The background paint leaves the rest transparent, so the
        // cut region appears darkened over whatever lies beneath.
        maskPaint.setColor(Color.parseColor("#77000000")); // 半透明蒙版
        maskPaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_14));
        // onDraw reuses these bounds, so they match hintText and the text size only as they are at
        // this point.
        textPaint.getTextBounds(hintText, 0, hintText.length(), textBounds);

        backgroundPaint = new Paint();
        // A transparent fill over the whole view, so drawing it leaves the canvas unchanged.
        backgroundPaint.setColor(Color.TRANSPARENT);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Refreshes the bounds used by touch clamping on every measure pass.
        updateMeasurements();
    }

    private void updateMeasurements() {
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // cornerLength also sets the minimum box size: every resize path keeps each side at least
        // twice this length, so corner marks from opposite ends at most meet.
        cornerLength = getContext().getResources().getDimensionPixelSize(R.dimen.dp_15);
    }

    /**
     * Always returns true so the view keeps receiving MOVE and UP events. If the touch lands
     * outside the box, no flag is set and later moves change nothing, yet they still notify the
     * listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // 判断手指按下的位置是在边框内，还是上下左右边，还是外面
                if (downX >= left && downX <= right && downY >= top && downY <= bottom) {
                    // The box is split into a 3×3 grid. Example: left=0, right=300 gives
                    // touchWidth=100, so x=50 sets leftHandle, x=250 sets rightHandle and x=150
                    // sets neither.
                    int touchWidth = (int) ((right - left) / 3); // 判断左右触摸区域大小的1/3
                    if (downX >= left && downX <= left + touchWidth) {
                        leftHandle = true;
                    } else if (downX <= right && downX >= right - touchWidth) {
                        rightHandle = true;
                    }
                    int touchHeight = (int) ((bottom - top) / 3); // 判断上下触摸区域大小的1/3
                    if (downY >= top && downY <= top + touchHeight) {
                        topHandle = true;
                    } else if (downY <= bottom && downY >= bottom - touchHeight) {
                        bottomHandle = true;
                    }
                    // Only the center cell, which lies in no outer third, moves the whole box.
                    if (!leftHandle && !topHandle && !rightHandle && !bottomHandle) {
                        moving = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float nowX = event.getX();
                float nowY = event.getY();
                // Deltas are measured from the last processed point; each branch that applies them
                // resets downX/downY afterwards, so every move adds only the new motion.
                float moveX = nowX - downX;
                float moveY = nowY - downY;
                if (moving) {
                    left += moveX;
                    right += moveX;
                    top += moveY;
                    bottom += moveY;
                    // 检查边界
                    if ((left < 0 && moveX < 0) || (right > viewWidth && moveX > 0)) {
                        // If a step pushes the box past an edge in the direction of travel, the
                        // whole step on that axis is undone rather than clamped, so the box stays
                        // where it was. Example: left=5 and moveX=-10 give left=-5, which is
                        // reverted to 5.
                        left -= moveX;
                        right -= moveX;
                    }
                    if ((top < 0 && moveY < 0) || (bottom > viewHeight && moveY > 0)) {
                        top -= moveY;
                        bottom -= moveY;
                    }
                    invalidate();
                    downX = nowX;
                    downY = nowY;
                } else {
                    // -1 means free resizing; any other value is the required width/height ratio.
                    if (aspectRatio != -1) { // 判断是否需要锁定比例
                        if (leftHandle && (topHandle || bottomHandle)) {
                            // A corner grabbed under a locked ratio picks one driving edge, once:
                            // the axis that moved more, after it passes 10 px. downX/downY are not
                            // updated until an edge is chosen, so the 10 px are measured from the
                            // touch-down point.
                            if (!draggingLeft && !draggingTop && !draggingBottom) {
                                float moveXAbs = Math.abs(moveX);
                                float moveYAbs = Math.abs(moveY);
                                if (moveXAbs > moveYAbs && moveXAbs > 10) {
                                    draggingLeft = true;
                                } else if (moveXAbs < moveYAbs && moveYAbs > 10) {
                                    if (topHandle) draggingTop = true;
                                    else draggingBottom = true;
                                }
                            }
                        } else if (rightHandle && (topHandle || bottomHandle)) {
                            if (!draggingRight && !draggingTop && !draggingBottom) {
                                float moveXAbs = Math.abs(moveX);
                                float moveYAbs = Math.abs(moveY);
                                if (moveXAbs > moveYAbs && moveXAbs > 10) {
                                    draggingRight = true;
                                } else if (moveXAbs < moveYAbs && moveYAbs > 10) {
                                    if (topHandle) draggingTop = true;
                                    else draggingBottom = true;
                                }
                            }
                        } else if (leftHandle && !draggingLeft) {
                            // A single edge handle drives its own edge straight away, with no
                            // threshold.
                            draggingLeft = true;
                        } else if (rightHandle && !draggingLeft) {
                            draggingRight = true;
                        } else if (topHandle && !draggingTop) {
                            draggingTop = true;
                        } else if (bottomHandle && !draggingBottom) {
                            draggingBottom = true;
                        }
                        // The left edge drives the resize: width follows the finger, height
                        // becomes width/aspectRatio, and right stays fixed.
                        if (draggingLeft) {
                            left += moveX;
                            if (left < 0) {
                                left = 0;
                            }
                            float width = right - left;
                            if (width < cornerLength * 2) {
                                width = cornerLength * 2;
                                left = right - width;
                            }
                            // Example: aspectRatio=2, right=400, left dragged to 100 gives width
                            // 300 and height 150.
                            float height = width / aspectRatio;
                            // If the ratio leaves the height below the minimum, the height is
                            // raised to the minimum and left is recomputed so that width equals
                            // height*aspectRatio.
                            if (height < cornerLength * 2) {
                                height = cornerLength * 2;
                                left = right - height * aspectRatio;
                            }
                            // For a top corner the top edge stays and bottom follows; for a bottom
                            // corner bottom stays; for a plain left edge the box keeps its
                            // vertical center. Example: top=50, bottom=150 and a new height of 150
                            // give offset -25, so top=25 and bottom=175.
                            if (topHandle) {
                                bottom = top + height;
                            } else if (bottomHandle) {
                                top = bottom - height;
                            } else {
                                float offset = (bottom - top - height) / 2;
                                top += offset;
                                bottom -= offset;
                            }
                            // Vertical overflow pins the box to that edge and caps the height at
                            // viewHeight. left is then recomputed from the actual height, so the
                            // ratio still holds with right fixed.
                            if (top < 0) {
                                top = 0;
                                bottom = height;
                                if (height > viewHeight) {
                                    bottom = viewHeight;
                                }
                                left = right - bottom * aspectRatio;
                            } else if (bottom > viewHeight) {
                                bottom = viewHeight;
                                top = bottom - height;
                                if (top < 0) {
                                    top = 0;
                                }
                                left = right - (bottom - top) * aspectRatio;
                            }
                            invalidate();
                            downX = nowX;
                            downY = nowY;
                        } else if (draggingRight) {
                            // Mirrors the left-edge case: left stays fixed, while right is driven
                            // by the finger and capped at viewWidth.
                            right += moveX;
                            if (right > viewWidth) {
                                right = viewWidth;
                            }
                            float width = right - left;
                            if (width < cornerLength * 2) {
                                width = cornerLength * 2;
                                right = left + width;
                            }
                            float height = width / aspectRatio;
                            if (height < cornerLength * 2) {
                                height = cornerLength * 2;
                                right = left + height * aspectRatio;
                            }
                            if (topHandle) {
                                bottom = top + height;
                            } else if (bottomHandle) {
                                top = bottom - height;
                            } else {
                                float offset = (bottom - top - height) / 2;
                                top += offset;
                                bottom -= offset;
                            }
                            if (top < 0) {
                                top = 0;
                                bottom = height;
                                if (height > viewHeight) {
                                    bottom = viewHeight;
                                }
                                right = left + bottom * aspectRatio;
                            } else if (bottom > viewHeight) {
                                bottom = viewHeight;
                                top = bottom - height;
                                if (top < 0) {
                                    top = 0;
                                }
                                right = left + (bottom - top) * aspectRatio;
                            }
                            invalidate();
                            downX = nowX;
                            downY = nowY;
                        } else if (draggingTop) {
                            // The top edge drives the resize: height follows the finger, width
                            // becomes height*aspectRatio, and bottom stays fixed.
                            top += moveY;
                            if (top < 0) {
                                top = 0;
                            }
                            float height = bottom - top;
                            if (height < cornerLength * 2) {
                                height = cornerLength * 2;
                                top = bottom - height;
                            }
                            float width = height * aspectRatio;
                            if (width < cornerLength * 2) {
                                width = cornerLength * 2;
                                top = bottom - width / aspectRatio;
                            }
                            // With a left-corner handle, left stays and right follows; with a
                            // plain top edge, the box keeps its horizontal center.
                            if (leftHandle) {
                                right = left + width;
                            } else if (rightHandle) {
                                left = right - width;
                            } else {
                                float offset = (right - left - width) / 2;
                                left += offset;
                                right -= offset;
                            }
                            // Horizontal overflow pins the box to that side and caps the width at
                            // viewWidth. top is then recomputed from the resulting width, so
                            // bottom stays fixed and the ratio holds.
                            if (left < 0) {
                                left = 0;
                                right = width;
                                if (width > viewWidth) {
                                    right = viewWidth;
                                }
                                top = bottom - right / aspectRatio;
                            } else if (right > viewWidth) {
                                right = viewWidth;
                                left = right - width;
                                if (left < 0) {
                                    left = 0;
                                    width = viewWidth;
                                }
                                top = bottom - width / aspectRatio;
                            }
                            invalidate();
                            downX = nowX;
                            downY = nowY;
                        } else if (draggingBottom) {
                            // The bottom edge drives the resize with top fixed, following the same
                            // steps as the top-edge case.
                            bottom += moveY;
                            if (bottom > viewHeight) {
                                bottom = viewHeight;
                            }
                            float height = bottom - top;
                            if (height < cornerLength * 2) {
                                height = cornerLength * 2;
                                bottom = top + height;
                            }
                            float width = height * aspectRatio;
                            if (width < cornerLength * 2) {
                                width = cornerLength * 2;
                                bottom = top + width / aspectRatio;
                            }
                            if (leftHandle) {
                                right = left + width;
                            } else if (rightHandle) {
                                left = right - width;
                            } else {
                                float offset = (right - left - width) / 2;
                                left += offset;
                                right -= offset;
                            }
                            if (left < 0) {
                                left = 0;
                                right = width;
                                if (width > viewWidth) {
                                    right = viewWidth;
                                }
                                bottom = top + right / aspectRatio;
                            } else if (right > viewWidth) {
                                right = viewWidth;
                                left = right - width;
                                if (left < 0) {
                                    left = 0;
                                    width = viewWidth;
                                }
                                bottom = top + width / aspectRatio;
                            }
                            invalidate();
                            downX = nowX;
                            downY = nowY;
                        }
                    } else { // 不锁定比例
                        // In free mode the horizontal and vertical handles apply independently, so
                        // a corner changes both axes in one move. Each edge is clamped to the view
                        // and kept at least twice cornerLength from the opposite edge. The
                        // minimum-size check runs after the bounds check, so it wins when both
                        // apply.
                        if (leftHandle) {
                            left += moveX;
                            if (left < 0) {
                                left = 0;
                            }
                            if (left > right - cornerLength * 2) {
                                left = right - cornerLength * 2;
                            }
                        } else if (rightHandle) {
                            right += moveX;
                            if (right > viewWidth) {
                                right = viewWidth;
                            }
                            if (right < left + cornerLength * 2) {
                                right = left + cornerLength * 2;
                            }
                        }
                        if (topHandle) {
                            top += moveY;
                            if (top < 0) {
                                top = 0;
                            }
                            if (top > bottom - cornerLength * 2) {
                                top = bottom - cornerLength * 2;
                            }
                        } else if (bottomHandle) {
                            bottom += moveY;
                            if (bottom > viewHeight) {
                                bottom = viewHeight;
                            }
                            if (bottom < top + cornerLength * 2) {
                                bottom = top + cornerLength * 2;
                            }
                        }
                        invalidate();
                        downX = nowX;
                        downY = nowY;
                    }
                }
                // Called after every move, including moves that changed nothing.
                if (listener != null) {
                    listener.onRectChanged(left, top, right, bottom);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clears all gesture state. ACTION_DOWN only ever sets these flags and never
                // clears them, so without this reset the flags from earlier gestures would combine
                // with later ones.
                leftHandle = false;
                topHandle = false;
                rightHandle = false;
                bottomHandle = false;
                moving = false;
                draggingLeft = false;
                draggingTop = false;
                draggingRight = false;
                draggingBottom = false;
                break;
        }
        return true;
    }

    // 获取当前绘制的矩形外边界在屏幕上的位置
    public Rect getScreenRect() {
        // Adds the view's on-screen origin to the view-relative rectangle, truncating each
        // coordinate to an int first. Example: with the origin at (0,200), top=10.5 becomes 210.
        int[] location = new int[2];
        getLocationOnScreen(location);
        return new Rect(
                (int) left + location[0],
                (int) top + location[1],
                (int) right + location[0],
                (int) bottom + location[1]
        );
    }

    // 获取当前切割区域，依次返回左上右下在控件内的坐标
    public float[] getCutRect() {
        // Returns a new array on each call, in the order left, top, right, bottom.
        return new float[]{left, top, right, bottom};
    }

    public int getViewHeight() {
        // Measured height from the last onMeasure; 0 before the first measure pass.
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    // 设置矩形区域宽高比例，-1为自由切割
    public void setAspectRatio(float aspectRatio) {
        // Takes effect from the next move; an existing rectangle is not reshaped to the new ratio.
        this.aspectRatio = aspectRatio;
    }

    // 设置矩形大小变化监听器
    public void setOnRectChangedListener(OnRectChangedListener listener) {
        this.listener = listener;
    }

    // 根据屏幕坐标设置矩形位置
    public void setScreenRect(int screenLeft, int screenTop, int screenRight, int screenBottom) {
        // The inverse of getScreenRect: subtracts the view's screen origin. The values are not
        // clamped or fitted to the ratio here, although onDraw resets any axis that is larger than
        // the view.
        int[] location = new int[2];
        getLocationOnScreen(location);
        left = screenLeft - location[0];
        right = screenRight - location[0];
        top = screenTop - location[1];
        bottom = screenBottom - location[1];
        invalidate();
        if (listener != null) {
            listener.onRectChanged(left, top, right, bottom);
        }
    }

    // 矩形大小变化监听器
    public interface OnRectChangedListener {
        /**
         * Receives coordinates relative to the view, not the screen.
         */
        void onRectChanged(float left, float top, float right, float bottom);
    }
}
