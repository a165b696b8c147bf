/*
 * Draws a PIN box of PIN_LENGTH cells: a thick outer border, thin dividers between cells, and one
 * dot per filled cell from the left. It takes no input itself; the owner reports progress through
 * setFilledCount, which triggers a redraw. When the parent does not fix the size, onMeasure sizes
 * the view to exactly fit the cells.
 */
package com.jalretec.translate.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.jalretec.translate.R

/**
 * desc   : 密码输入框
 */
class PasswordView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    private val linePaint: Paint
    private val dotPaint: Paint
    /**
     * Cell sizes come from the dp_44 and dp_41 dimensions, converted to whole pixels once.
     */
    private val cellWidth: Int
    private val cellHeight: Int
    /**
     * The border is built once in init because the cell sizes never change after construction.
     */
    private val borderPath = Path()
    private var filledCount = 0

    init {
        cellWidth = resources.getDimension(R.dimen.dp_44).toInt()
        cellHeight = resources.getDimension(R.dimen.dp_41).toInt()

        linePaint = Paint().apply{
            isAntiAlias = true
            color = LINE_COLOR
            style = Paint.Style.STROKE
        }

        borderPath.moveTo(0f, 0f)
        borderPath.lineTo(1f * cellWidth * PIN_LENGTH, 0f)
        borderPath.lineTo(1f * cellWidth * PIN_LENGTH, 1f * cellHeight)
        borderPath.lineTo(0f, 1f * cellHeight)
        borderPath.close()

        dotPaint = Paint().apply{
            isAntiAlias = true
            style = Paint.Style.FILL
            color = DOT_COLOR
        }
    }

    /**
     * No bounds check is made; invalidate() schedules onDraw with the new count.
     */
    fun setFilledCount(cnt: Int) {
        filledCount = cnt
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The paint is shared, so the stroke width is set again before each use: 5 for the border
        // and 3 for the dividers.
        linePaint.strokeWidth = 5f
        canvas.drawPath(borderPath, linePaint)
        linePaint.strokeWidth = 3f
        // With PIN_LENGTH 6 this draws 5 dividers, at x = 1·cellWidth through 5·cellWidth.
        for (i in 1 until PIN_LENGTH) {
            canvas.drawLine(
                1f * i * cellWidth,
                0f,
                1f * i * cellWidth,
                1f * cellHeight,
                linePaint
            )
        }

        // draw dot
        if (filledCount == 0) return
        // Dot i is centred in cell i. For example, i = 1 gives x = cellWidth/2, and i = 3 gives
        // 2.5·cellWidth. A negative count makes the range empty.
        for (i in 1..filledCount) {
            canvas.drawCircle(
                1f * i * cellWidth - cellWidth / 2f,
                cellHeight / 2f,
                DOT_RADIUS.toFloat(),
                dotPaint
            )
        }
    }

    /**
     * AT_MOST and UNSPECIFIED become EXACTLY at the cell size, while an EXACTLY spec from the
     * parent is kept. For example, with cellWidth 132 px the width is 792 px.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        var heightMeasureSpec = heightMeasureSpec
        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        if (widthSpecMode == MeasureSpec.AT_MOST || widthSpecMode == MeasureSpec.UNSPECIFIED) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(cellWidth * PIN_LENGTH, MeasureSpec.EXACTLY)
        }
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY)
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    companion object {
        /**
         * Public, and the drawing, the measuring and the border path all depend on it.
         */
        const val PIN_LENGTH = 6
        private val LINE_COLOR = Color.parseColor("#ECECEC")
        private val DOT_COLOR = Color.parseColor("#666666")
        /**
         * The radius is in pixels, so it does not scale with screen density.
         */
        private const val DOT_RADIUS = 15
    }
}
