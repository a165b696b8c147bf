/*
 * Draws a stroked round button that animates between a two-bar figure and a triangle, with a ring
 * around them. onSizeChanged computes the size-dependent geometry: the center, the unit length,
 * the arc bounds, and the triangle path with its measured length. onDraw combines that geometry
 * with progress to pick the shape for each frame. play() and pause() flip state and start an
 * animator whose updates write progress and invalidate. Attributes read at construction set the
 * color, stroke width and animation duration, and the setters change them later.
 */
package com.jalretec.widget.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnticipateInterpolator

import com.jalretec.translate.R

class PlayButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * Ring sizes, set in onSizeChanged to 9/10 of the view width and height.
     */
    private var ovalWidth: Int = 0
    private var ovalHeight: Int = 0
    private val paint: Paint
    private var centerX: Int = 0
    private var centerY: Int = 0
    /**
     * Base length for every figure coordinate; it stays zero until the first size change.
     */
    private var unit: Int = 0
    /**
     * onDraw unwraps both bounds with !!, so it needs onSizeChanged to have run first.
     */
    private var innerArcBounds: RectF? = null
    private var outerArcBounds: RectF? = null
    private val trianglePath = Path()
    private val segmentPath = Path()
    private val pathMeasure = PathMeasure()
    /**
     * Total length of trianglePath, used to turn progress fractions into getSegment distances.
     */
    private var pathLength = 0f
    private var state = STATE_PLAYING
    /**
     * Starts at 1 to match the initial playing state, so the first frame shows the triangle.
     */
    private var progress = 1f
    private var duration = 0

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.PlayButton)
        val lineColor = array.getColor(R.styleable.PlayButton_pb_lineColor, Color.WHITE)
        val lineSize = array.getInteger(R.styleable.PlayButton_pb_lineSize, resources.getDimension(R.dimen.dp_4).toInt())
        duration = array.getInteger(R.styleable.PlayButton_pb_animDuration, 200)
        array.recycle()
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = lineColor
        paint.strokeWidth = lineSize.toFloat()
        // The 1px corner radius slightly rounds the joins where path segments meet.
        paint.pathEffect = CornerPathEffect(1f)
    }

    fun getState(): Int {
        return state
    }

    fun play() {
        // A call in the current state returns early, so no second animator starts.
        if (state == STATE_PLAYING) return
        state = STATE_PLAYING
        val valueAnimator = ValueAnimator.ofFloat(1f, 100f)
        valueAnimator.duration = duration.toLong()
        valueAnimator.interpolator = AnticipateInterpolator()
        // Only animatedFraction is read. Progress follows the AnticipateInterpolator curve from 0
        // to 1 and dips below 0 at the start, which onDraw's first branch handles.
        valueAnimator.addUpdateListener { animation -> updateProgressForward(this@PlayButton, animation) }
        valueAnimator.start()
    }

    fun pause() {
        if (state == STATE_PAUSED) return
        state = STATE_PAUSED
        val valueAnimator = ValueAnimator.ofFloat(1f, 100f)
        valueAnimator.duration = duration.toLong()
        valueAnimator.interpolator = AnticipateInterpolator()
        // Progress runs from 1 down to 0 here. The anticipation pushes it above 1 at the start,
        // where the last onDraw branch trims the triangle's start.
        valueAnimator.addUpdateListener { animation -> updateProgressReverse(this@PlayButton, animation) }
        valueAnimator.start()
    }

    private fun updateProgressReverse(view: PlayButton, animation: ValueAnimator) {
        view.progress = 1 - animation.animatedFraction
        view.invalidate()
    }

    private fun updateProgressForward(view: PlayButton, animation: ValueAnimator) {
        view.progress = animation.animatedFraction
        view.invalidate()
    }

    /**
     * Takes effect on the next play() or pause(); an animator already running keeps its duration.
     */
    fun setAnimDuration(duration: Int) {
        this.duration = duration
    }

    fun setLineColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun setLineSize(size: Int) {
        paint.strokeWidth = size.toFloat()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), ovalWidth / 2f, paint)
        // progress 0 draws two bars, progress 1 the triangle; values between morph one into the other
        if (progress < 0) {
            // In the anticipation phase, the right bar moves upward by 10 unit per unit of
            // negative progress, the left bar stays put, and the ring is drawn whole.
            canvas.drawLine(
                    (centerX + unit).toFloat(), centerY - unit * 1.6f + unit * 10 * progress,
                    (centerX + unit).toFloat(), centerY + unit * 1.6f + unit * 10 * progress, paint)
            canvas.drawLine(
                    (centerX - unit).toFloat(), centerY - unit * 1.6f,
                    (centerX - unit).toFloat(), centerY + unit * 1.6f, paint)
            canvas.drawArc(outerArcBounds!!, -105f, 360f, false, paint)
        } else {
            if (progress <= 0.3) {
                // The right bar's top slides down until it meets the bottom. At 0.3 the top is
                // centerY - 1.6u + 3.2u = centerY + 1.6u, so the bar has zero length.
                canvas.drawLine(
                        (centerX + unit).toFloat(), centerY - unit * 1.6f + unit * 3.2f / 0.3f * progress,
                        (centerX + unit).toFloat(), centerY + unit * 1.6f, paint)
                canvas.drawLine(
                        (centerX - unit).toFloat(), centerY - unit * 1.6f,
                        (centerX - unit).toFloat(), centerY + unit * 1.6f, paint)
                if (progress != 0f)
                    // The inner arc below the center grows by 600 degrees per unit of progress and
                    // reaches a half circle (180) at 0.3.
                    canvas.drawArc(innerArcBounds!!, 0f, progress * 600, false, paint)
                // The ring's end stays at 255 degrees (-105 + 360) while its start advances, so it
                // shrinks as progress rises. At 0.3 it starts at 3 and sweeps 252.
                canvas.drawArc(outerArcBounds!!, -105 + 360 * progress, (1 - progress) * 360, false, paint)
            } else if (progress <= 0.6) {
                // The half arc loses its start and is gone at 0.6, while the triangle outline
                // begins to appear.
                canvas.drawArc(innerArcBounds!!, (progress - 0.3f) * 600, 180 - (progress - 0.3f) * 600, false, paint)
                segmentPath.reset()
                // The triangle segment grows from 0.02L–0.38L at 0.3 to 0.02L–0.8L at 0.6, where L
                // is pathLength.
                pathMeasure.getSegment(0.02f * pathLength, (progress - 0.3f) * (pathLength * 0.42f / 0.3f) + 0.38f * pathLength, segmentPath, true)
                canvas.drawPath(segmentPath, paint)
                canvas.drawArc(outerArcBounds!!, -105 + 360 * progress, (1 - progress) * 360, false, paint)
            } else if (progress <= 0.8) {
                segmentPath.reset()
                // A fixed 0.78L window slides along the triangle. At 0.7 it covers 0.12L to 0.9L,
                // and at 0.8 it reaches the end of the path.
                pathMeasure.getSegment(pathLength * (0.2f / 0.2f * (progress - 0.6f)) + 0.02f * pathLength, pathLength * (0.2f / 0.2f * (progress - 0.6f)) + 0.8f * pathLength, segmentPath, true)
                canvas.drawPath(segmentPath, paint)
                canvas.drawArc(outerArcBounds!!, -105 + 360 * progress, (1 - progress) * 360, false, paint)
            } else {
                segmentPath.reset()
                // At 0.8 the start is -2u, which getSegment clamps to the path start, so the whole
                // outline shows. The start moves onto the path only when pause's overshoot pushes
                // progress above 1. The ring is no longer drawn in this branch.
                pathMeasure.getSegment((progress - 1) * 10 * unit, pathLength, segmentPath, true)
                canvas.drawPath(segmentPath, paint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        var widthSpec = widthMeasureSpec
        var heightSpec = heightMeasureSpec

        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        // Wrap-content or unconstrained sizes fall back to a fixed 60dp side.
        if (widthMode == View.MeasureSpec.AT_MOST || widthMode == View.MeasureSpec.UNSPECIFIED) {
            val defaultSize = resources.getDimension(R.dimen.dp_60).toInt()
            widthSpec = View.MeasureSpec.makeMeasureSpec(defaultSize, View.MeasureSpec.EXACTLY)
        }

        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        if (heightMode == View.MeasureSpec.AT_MOST || heightMode == View.MeasureSpec.UNSPECIFIED) {
            val defaultSize = resources.getDimension(R.dimen.dp_60).toInt()
            heightSpec = View.MeasureSpec.makeMeasureSpec(defaultSize, View.MeasureSpec.EXACTLY)
        }

        setMeasuredDimension(widthSpec, heightSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // For example, w=180 px gives a 162 px ring.
        ovalWidth = w * 9 / 10
        ovalHeight = h * 9 / 10
        // This is integer division: w=180 with dp_4 at 12 px gives unit 15, and a view narrower
        // than dp_4 gives 0.
        unit = w / resources.getDimension(R.dimen.dp_4).toInt()
        centerX = w / 2
        centerY = h / 2
        innerArcBounds = RectF(
                (centerX - unit).toFloat(), unit * 0.6f + centerY,
                (centerX + unit).toFloat(), unit * 2.6f + centerY)
        outerArcBounds = RectF(
                centerX - ovalWidth / 2f, centerY - ovalHeight / 2f,
                centerX + ovalWidth / 2f, centerY + ovalHeight / 2f)
        trianglePath.reset()
        // The triangle points right. Its left edge sits at centerX - unit, spanning ±1.8 unit
        // vertically, and its tip is at centerX + unit on the center line. With unit 15 the sides
        // are 54 and two of about 40.4, so pathLength is about 134.7.
        trianglePath.moveTo(centerX - unit.toFloat(), unit * 1.8f + centerY)
        trianglePath.lineTo(centerX - unit.toFloat(), centerY - unit * 1.8f)
        trianglePath.lineTo(centerX + unit.toFloat(), centerY.toFloat())
        trianglePath.close()
        // forceClosed can be false because close() already adds the closing edge to the contour.
        pathMeasure.setPath(trianglePath, false)
        pathLength = pathMeasure.length
    }

    companion object {
        const val STATE_PAUSED = 0
        const val STATE_PLAYING = 1
    }
}
