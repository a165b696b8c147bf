/*
 * Image view that enlarges itself while pressed. The ratio comes from the scaleRatio attribute,
 * which defaults to 1.2, or from setScaleRatio.
 */
package com.jalretec.widget.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.jalretec.translate.R

class ScaleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var scaleRatio = 1.2f

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.ScaleImageView)
        setScaleRatio(array.getFloat(R.styleable.ScaleImageView_scaleRatio, scaleRatio))
        array.recycle()
    }

    fun setScaleRatio(ratio: Float) {
        this.scaleRatio = ratio
    }

    /**
     * The scale snaps instantly around the view's pivot, with no animation, and release restores
     * 1. A ratio changed while pressed applies from the next press.
     */
    override fun dispatchSetPressed(pressed: Boolean) {
        if (pressed) {
            scaleX = scaleRatio
            scaleY = scaleRatio
        } else {
            scaleX = 1f
            scaleY = 1f
        }
    }
}
