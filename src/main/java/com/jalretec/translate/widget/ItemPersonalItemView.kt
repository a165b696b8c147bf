/*
 * Builds a profile menu row from item_personal_menu. It is configured only through ParamView
 * attributes read once in init. It has no setters, so the icon, title, description and title
 * spacing are fixed by the XML that uses it.
 */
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

class ItemPersonalItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs, 0, 0) {
    init {
        // Reads the ParamView attributes, but here every dimension falls back to 50 px.
        inflate(context, R.layout.item_personal_menu, this)

        val ta = context.obtainStyledAttributes(attrs, R.styleable.ParamView)
        val count = ta.indexCount
        if (count > 0) for (i in 0 until count) {
            when (val attr = ta.getIndex(i)) {
                // Unlike the settings row, the icon's visibility is not changed here.
                R.styleable.ParamView_pv_icon -> {
                    val drawable = ta.getDrawable(attr)
                    findViewById<ImageView>(R.id.icon).setImageDrawable(drawable)
                }
                R.styleable.ParamView_pv_title -> {
                    val text = ta.getString(attr)
                    findViewById<TextView>(R.id.tv_title).text = text
                }
                // The description is shown only when pv_desc is set.
                R.styleable.ParamView_pv_desc -> {
                    val text = ta.getString(attr)
                    findViewById<TextView>(R.id.tv_desc).text = text
                    findViewById<TextView>(R.id.tv_desc).visibility = View.VISIBLE
                }
                R.styleable.ParamView_pv_iconWidth -> {
                    val width = ta.getDimensionPixelSize(attr, 50)
                    val lp = findViewById<ImageView>(R.id.icon).layoutParams
                    lp.width = width
                    findViewById<ImageView>(R.id.icon).layoutParams = lp
                }

                R.styleable.ParamView_pv_titleMarginLeft -> {
                    val leftMargin = ta.getDimensionPixelSize(attr, 50)
                    // The cast assumes ll_title sits directly inside a ConstraintLayout in
                    // item_personal_menu.
                    val lp = findViewById<LinearLayout>(R.id.ll_title).layoutParams as ConstraintLayout.LayoutParams
                    lp.leftMargin = leftMargin
                }
                R.styleable.ParamView_pv_titlePadding -> {
                    val padding = ta.getDimensionPixelSize(attr, 50)
                    // The same value goes on top and bottom; left and right padding become 0.
                    findViewById<LinearLayout>(R.id.ll_title).setPadding(0, padding, 0, padding)
                }
                R.styleable.ParamView_pv_titleSize -> {
                    // getDimensionPixelSize has already turned the value into pixels, so the size
                    // is applied as PX. This keeps an sp value from being scaled twice.
                    val size = ta.getDimensionPixelSize(attr, 50)
                    findViewById<TextView>(R.id.tv_title).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        size.toFloat()
                    )
                }
            }
        }
        // Recycled after the loop, once no attribute is read any more.
        ta.recycle()
    }
}
