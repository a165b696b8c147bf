/*
 * Shows a zoomable image and draws the outline of each OCR line on top of it, with line corners
 * given in image pixels. onDraw first copies the scale and translation from the image matrix, then
 * drawLines applies them to the canvas so the outlines follow zoom and pan. onTouchEvent maps a
 * touch back through the same scale and translation and hit-tests it against each line's
 * four-corner polygon. In select mode a hit sets selectedIndex; otherwise it toggles the line's
 * checked flag. Touch mapping uses the matrix values from the last draw, because they are only
 * refreshed in onDraw.
 */
package com.jalretec.translate.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jalretec.translate.R;
import com.jalretec.translate.ocr.bean.OcrWordsLineBean;

import java.util.ArrayList;
import java.util.List;

import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.zoom.AdaptiveTwoLevelScales;

public class PhotoResultView extends SketchImageView {

    private Bitmap bitmap;
    /**
     * Scale and translation copied from the image matrix by updateMatrixValues; rotation and skew
     * entries are not read, so the mapping assumes an axis-aligned image.
     */
    private float scaleX;
    private float scaleY;
    private float translateX;
    private float translateY;

    private OnLineSelectListener lineSelectListener;
    private AdaptiveTwoLevelScales zoomScales;

    private Path linePath = new Path();
    private float[] matrixValues = new float[9];
    private float maxLineWidth;
    /**
     * Count of ACTION_MOVE events since the last ACTION_DOWN; up to 5 still counts as a tap.
     */
    private int moveCount = 0;
    private float zoomLevel = 1f;
    private int dragOffset = 0;
    private Paint paint;
    private List<OcrWordsLineBean> lines = new ArrayList<>();
    private boolean checkedOnly = false;
    /**
     * Index into lines of the selected entry, or -1 for none; set only while selectMode is on and
     * reset to -1 when it is turned off.
     */
    private int selectedIndex = -1;
    private boolean selectMode = false;

    public PhotoResultView(Context context) {
        super(context);
        initPaint();
    }

    public PhotoResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PhotoResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * With no drawable the fields keep their previous values.
     */
    private void updateMatrixValues() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            Matrix matrix = getImageMatrix();
            matrix.getValues(matrixValues);
            scaleX = matrixValues[Matrix.MSCALE_X];
            scaleY = matrixValues[Matrix.MSCALE_Y];
            translateX = matrixValues[Matrix.MTRANS_X];
            translateY = matrixValues[Matrix.MTRANS_Y];
        }
    }

    /**
     * Enables zooming with two-level zoom scales. drawLines sets stroke width, style and color
     * again for every line, so the paint setup here only holds until the first draw.
     */
    private void initPaint() {
        setZoomEnabled(true);
        zoomScales = new AdaptiveTwoLevelScales();
        getZoomer().setZoomScales(zoomScales);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dp_2));
        paint.setColor(Color.parseColor("#576DF9"));
    }


    //判断点是否在多边形内部
    public static boolean isPointInPolygon(int[][] nodes, int pointX, int pointY) {
        // Even-odd ray casting: a horizontal ray from the point to the right is tested against
        // each edge (j is the previous vertex), and an odd crossing count means inside. Example:
        // square (0,0),(10,0),(10,10),(0,10) with point (5,5): the edge at x=10 crosses, the edge
        // at x=0 does not, giving one crossing and true.
        int i, j = nodes.length - 1;
        boolean oddNodes = false;
        for (i = 0; i < nodes.length; j = i++) {
            // 跳过水平边
            if (nodes[i][1] == nodes[j][1]) {
                continue;
            }
            // 边的纵向范围
            int minLine = nodes[i][1] < nodes[j][1] ? nodes[i][1] : nodes[j][1];
            int maxLine = nodes[i][1] >= nodes[j][1] ? nodes[i][1] : nodes[j][1];
            // 点不在这条边的纵向范围内
            if (pointY < minLine || pointY >= maxLine) {
                continue;
            }
            // 交点在点的右边
            if (nodes[i][0] + (double) (pointY - nodes[i][1]) * (nodes[j][0] - nodes[i][0]) / (nodes[j][1] - nodes[i][1]) > pointX) {
                oddNodes = !oddNodes;
            }
        }
        return oddNodes;
    }

    /**
     * x and y are in image pixels. Lines are tested in list order and the first hit wins; null
     * entries are skipped. Returns true on any hit, in either mode.
     */
    public boolean hitTestLine(int x, int y) {
        for (int i = 0; i < lines.size(); i++) {
            OcrWordsLineBean line = lines.get(i);
            if (line != null) {
                int[][] poly = new int[4][2];
                poly[0] = line.getPoint1();
                poly[1] = line.getPoint2();
                poly[2] = line.getPoint3();
                poly[3] = line.getPoint4();
                if (isPointInPolygon(poly, x, y)) {
                    if (selectMode) {
                        selectedIndex = i;
                        invalidate();
                    } else {
                        lines.get(i).setChecked(!lines.get(i).getChecked());
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public List<OcrWordsLineBean> getLines() {
        return lines;
    }

    /**
     * Returns a new list in the same order; the elements are the view's own beans.
     */
    public List<OcrWordsLineBean> getCheckedLines() {
        List<OcrWordsLineBean> newLines = new ArrayList<>();
        for (OcrWordsLineBean lineBean : lines) {
            if (lineBean.getChecked()) {
                newLines.add(lineBean);
            }
        }
        return newLines;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectMode(boolean currentSelectMode) {
        selectMode = currentSelectMode;
        if (!currentSelectMode) {
            selectedIndex = -1;
        }
        invalidate();
    }

    /**
     * Translating then scaling maps an image point p to p * scale + translate, the inverse of the
     * mapping in onTouchEvent. Outlines are drawn for every line, or only checked ones when
     * checkedOnly is set; fills are drawn only for checked lines, so a selected but unchecked line
     * gets no fill.
     */
    public void drawLines(Canvas canvas) {
        canvas.translate(translateX, translateY);
        canvas.scale(scaleX, scaleY);
        if (lines.size() > 0) {
            for (int i = 0; i < lines.size(); i++) {
                OcrWordsLineBean line = lines.get(i);
                if (line.getWidth() > maxLineWidth) {
                    maxLineWidth = line.getWidth();
                }

                linePath.reset();
                // The path visits the four corners and returns to the first to close the outline;
                // dragOffset shifts every x.
                linePath.moveTo(line.getPoint1()[0] + dragOffset, line.getPoint1()[1]);
                linePath.lineTo(line.getPoint2()[0] + dragOffset, line.getPoint2()[1]);
                linePath.lineTo(line.getPoint3()[0] + dragOffset, line.getPoint3()[1]);
                linePath.lineTo(line.getPoint4()[0] + dragOffset, line.getPoint4()[1]);
                linePath.lineTo(line.getPoint1()[0] + dragOffset, line.getPoint1()[1]);

                paint.setStyle(Paint.Style.STROKE);

                paint.setStrokeWidth(1f);
                paint.setColor(Color.parseColor("#576DF9"));
                if (!checkedOnly) {
                    canvas.drawPath(linePath, paint);
                } else if (line.getChecked()) {
                    canvas.drawPath(linePath, paint);
                }

                if (line.getChecked()) {
                    paint.setStyle(Paint.Style.FILL);
                    if (selectedIndex == i) {
                        paint.setColor(Color.parseColor("#33F35062"));
                    } else {
                        paint.setColor(Color.parseColor("#1A576DF9"));
                    }
                    canvas.drawPath(linePath, paint);
                }
            }

        }
    }

    public void setOnLineSelectListener(OnLineSelectListener lineSelectListener) {
        this.lineSelectListener = lineSelectListener;
    }

    /**
     * Copies the entries into the view's own list, so later changes to the passed list are not
     * seen. selectedIndex is not reset here.
     */
    public void setLines(List<OcrWordsLineBean> lines) {
        this.lines.clear();
        this.lines.addAll(lines);
        invalidate();
    }

    public void setCheckedOnly(boolean checkedOnly) {
        this.checkedOnly = checkedOnly;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateMatrixValues();
        drawLines(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            float x = event.getX(); //触摸的x,y坐标
            float y = event.getY();
            // Touch point to image pixels, e.g. scale 2, translate 100, touch x 300 gives (300 -
            // 100) / 2 = 100.
            int tX = (int) ((x - translateX) / scaleX);
            int tY = (int) ((y - translateY) / scaleY);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    moveCount = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveCount++;
                    break;
                case MotionEvent.ACTION_UP:
                    // More than 5 move events mean a pan or zoom gesture, so no line is toggled or
                    // selected.
                    if (moveCount <= 5) {
                        if (hitTestLine(tX, tY)) {
                            if (lineSelectListener != null) {
                                lineSelectListener.onLineSelected();
                            }
                            invalidate();
                        }
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The event is always passed on so the zoom and pan handling of the superclass keeps
        // working.
        return super.onTouchEvent(event);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);

        this.bitmap = bitmap;
        invalidate();
    }

    private boolean isPointInRect(float x, float y, float w, float h, float evX, float evY) {
        return evX > x && evX <= x + w && evY > y && evY <= y + h;
    }

    public interface OnLineSelectListener {
        void onLineSelected();
    }
}
