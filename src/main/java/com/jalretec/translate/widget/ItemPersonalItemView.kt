package com.jalretec.translate.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalretec.translate.R
import unnamed.ResourceIds

class ItemPersonalItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs, 0, 0) {
    init {
        // Reuses ParamView indices, but here every dimension falls back to 50 px.
        inflate(context, R.layout.item_personal_menu, this)

        val ta = context.obtainStyledAttributes(attrs, ResourceIds.styleable.ParamView)
        val count = ta.indexCount
        if (count > 0) for (i in 0 until count) {
            when (val attr = ta.getIndex(i)) {
                1 -> {
                    val drawable = ta.getDrawable(attr)
                    (findViewById<View>(ResourceIds.ViewIds.icon) as ImageView).setImageDrawable(drawable)
                }
                11 -> {
                    val text = ta.getString(attr)
                    (findViewById<View>(ResourceIds.ViewIds.tv_title) as TextView).text = text
                }
                0 -> {
                    val text = ta.getString(attr)
                    (findViewById<View>(ResourceIds.ViewIds.tv_desc) as TextView).text = text
                    (findViewById<View>(ResourceIds.ViewIds.tv_desc) as TextView).visibility = View.VISIBLE
                }
                3 -> {
                    val width = ta.getDimensionPixelSize(attr, 50)
                    val lp = (findViewById<View>(ResourceIds.ViewIds.icon) as ImageView).layoutParams
                    lp.width = width
                    (findViewById<View>(ResourceIds.ViewIds.icon) as ImageView).layoutParams = lp
                }

                // Edits the existing params object in place. This runs in init, before the first
                // layout pass reads them.
                12 -> {
                    val leftMargin = ta.getDimensionPixelSize(attr, 50)
                    val lp = (findViewById<View>(ResourceIds.ViewIds.ll_title) as LinearLayout).layoutParams as ConstraintLayout.LayoutParams
                    lp.leftMargin = leftMargin
                }
                // Equal top and bottom padding on ll_title; the left and right padding become 0.
                7 -> {
                    val padding = ta.getDimensionPixelSize(attr, 50)
                    (findViewById<View>(ResourceIds.ViewIds.ll_title) as LinearLayout).setPadding(0, padding, 0, padding)
                }
                13 -> {
                    // The size is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled
                    // again.
                    val size = ta.getDimensionPixelSize(attr, 50)
                    (findViewById<View>(ResourceIds.ViewIds.tv_title) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        size.toFloat()
                    )
                }
            }
        }
        ta.recycle()
    }
}
