package com.jalretec.translate.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * A picture to crop: the bitmap fitted in the view with a CutView crop box over it. The box starts
 * on the whole picture, or with setAutoCrop(true) on its content (autoSelect); rotate() turns the
 * picture a quarter to the right, and crop() cuts the boxed part out of the bitmap.
 */
class CropImageView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
    private val cutView = CutView(context)
    private var bitmap: Bitmap? = null
    private var autoCrop = false

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(cutView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setAutoCrop(autoCrop: Boolean) {
        this.autoCrop = autoCrop
    }

    fun setCropBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        imageView.setImageBitmap(bitmap)
        if (width > 0) resetBox()
    }

    /** The box is placed again whenever the view gets a new size. */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        resetBox()
    }

    private fun resetBox() = if (autoCrop) autoSelect() else selectFull()

    fun selectFull() {
        bitmap?.let { setBox(Rect(0, 0, it.width, it.height)) }
    }

    /**
     * Boxes the picture's content: the bounds of the pixels whose brightness differs clearly from
     * their right or lower neighbour (text and edges), found on a copy at most 200 px long. A
     * picture without such pixels is boxed whole.
     */
    fun autoSelect() {
        val source = bitmap ?: return
        val step = max(1, max(source.width, source.height) / 200)
        val small = Bitmap.createScaledBitmap(source, max(1, source.width / step), max(1, source.height / step), true)
        val w = small.width
        val h = small.height
        val pixels = IntArray(w * h)
        small.getPixels(pixels, 0, w, 0, 0, w, h)
        var left = w
        var top = h
        var right = -1
        var bottom = -1
        for (y in 0 until h - 1) for (x in 0 until w - 1) {
            val luma = luma(pixels[y * w + x])
            if (abs(luma - luma(pixels[y * w + x + 1])) > 48 || abs(luma - luma(pixels[(y + 1) * w + x])) > 48) {
                left = min(left, x)
                top = min(top, y)
                right = max(right, x + 1)
                bottom = max(bottom, y + 1)
            }
        }
        if (right < 0) return selectFull()
        setBox(Rect(left * step, top * step, min(source.width, (right + 1) * step), min(source.height, (bottom + 1) * step)))
    }

    private fun luma(color: Int): Int = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000

    fun rotate() {
        val source = bitmap ?: return
        setCropBitmap(Bitmap.createBitmap(source, 0, 0, source.width, source.height, Matrix().apply { postRotate(90f) }, true))
    }

    fun isCropAreaValid(): Boolean = cropRect()?.isEmpty == false

    fun crop(): Bitmap? {
        val rect = cropRect() ?: return null
        return Bitmap.createBitmap(bitmap!!, rect.left, rect.top, rect.width(), rect.height())
    }

    /** The bitmap's scale in the view and its left and top offsets, as FIT_CENTER places it. */
    private fun fit(source: Bitmap): FloatArray {
        val scale = min(width.toFloat() / source.width, height.toFloat() / source.height)
        return floatArrayOf(scale, (width - source.width * scale) / 2, (height - source.height * scale) / 2)
    }

    /** Places the crop box over this part of the bitmap. */
    private fun setBox(rect: Rect) {
        val (scale, dx, dy) = fit(bitmap!!)
        cutView.cropLeft = dx + rect.left * scale
        cutView.cropTop = dy + rect.top * scale
        cutView.cropRight = dx + rect.right * scale
        cutView.cropBottom = dy + rect.bottom * scale
        cutView.invalidate()
    }

    /** The part of the bitmap under the crop box, cut to the bitmap; null without a bitmap. */
    private fun cropRect(): Rect? {
        val source = bitmap ?: return null
        val (scale, dx, dy) = fit(source)
        val rect = Rect(((cutView.cropLeft - dx) / scale).toInt(), ((cutView.cropTop - dy) / scale).toInt(),
            ((cutView.cropRight - dx) / scale).toInt(), ((cutView.cropBottom - dy) / scale).toInt())
        return if (rect.intersect(0, 0, source.width, source.height)) rect else Rect()
    }
}
