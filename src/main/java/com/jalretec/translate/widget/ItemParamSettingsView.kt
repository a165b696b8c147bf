package com.jalretec.translate.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalretec.translate.R
import unnamed.ResourceIds

/**
 * desc   : 开关设置
 */
class ItemParamSettingsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs, 0, 0) {
    private var viewType: Int = 0

    init {
        inflate(context, R.layout.item_param_setting, this)

        // Each case number is an index into ResourceIds.styleable.ParamView. Only attributes set
        // in XML are visited, in indexCount order.
        val ta = context.obtainStyledAttributes(attrs, ResourceIds.styleable.ParamView)
        val count = ta.indexCount
        if (count > 0) for (i in 0 until count) {
            when (val attr = ta.getIndex(i)) {
                // An icon given in XML also makes the icon visible.
                1 -> {
                    val drawable = ta.getDrawable(attr)
                    (findViewById<View>(ResourceIds.ViewIds.icon) as ImageView).visibility = View.VISIBLE
                    (findViewById<View>(ResourceIds.ViewIds.icon) as ImageView).setImageDrawable(drawable)
                }
                11 -> {
                    val text = ta.getString(attr)
                    (findViewById<View>(ResourceIds.ViewIds.tv_title) as TextView).text = text
                }
                // A description given in XML also makes tv_desc visible.
                0 -> {
                    val text = ta.getString(attr)
                    (findViewById<View>(ResourceIds.ViewIds.tv_desc) as TextView).text = text
                    (findViewById<View>(ResourceIds.ViewIds.tv_desc) as TextView).visibility = View.VISIBLE
                }
                3 -> {
                    // Icon width falls back to 22 px, not dp, if the value cannot be read.
                    val width = ta.getDimensionPixelSize(attr, 22)
                    val lp = (findViewById<View>(ResourceIds.ViewIds.icon) as ImageView).layoutParams
                    lp.width = width
                    (findViewById<View>(ResourceIds.ViewIds.icon) as ImageView).layoutParams = lp
                }
                2 -> {
                    val rightMargin = ta.getDimensionPixelSize(attr, 0)
                    // The cast relies on the icon being a direct child of this ConstraintLayout.
                    val lp = (findViewById<View>(ResourceIds.ViewIds.icon) as ImageView).layoutParams as ConstraintLayout.LayoutParams
                    lp.rightMargin = rightMargin
                    (findViewById<View>(ResourceIds.ViewIds.icon) as ImageView).layoutParams = lp
                }
                10 -> {
                    val text = ta.getString(attr)
                    (findViewById<View>(ResourceIds.ViewIds.tv_tip) as TextView).text = text
                    (findViewById<View>(ResourceIds.ViewIds.tv_tip) as TextView).visibility = View.VISIBLE
                }
                14 -> {
                    // Picks the single trailing control: 1 status text (the default), 2 switch, 5
                    // checkbox. Any other value leaves all three in their inflated visibility.
                    viewType = ta.getInt(attr, 1)
                    when (viewType) {
                        1 ->                             // status text
                            (findViewById<View>(ResourceIds.ViewIds.status_text) as TextView).visibility = View.VISIBLE
                        2 ->                             // switch
                            (findViewById<View>(ResourceIds.ViewIds.ios_switch) as Switch).visibility = View.VISIBLE
                        5 ->                             // checkbox
                            (findViewById<View>(ResourceIds.ViewIds.checkbox) as ImageView).visibility = View.VISIBLE
                    }
                }
            }
        }
        // Must follow every ta read; the TypedArray cannot be used after recycle.
        ta.recycle()
    }

    /**
     * Reads the switch even when viewType did not make it visible.
     */
    val isSwitchOn: Boolean
        get() = (findViewById<View>(ResourceIds.ViewIds.ios_switch) as Switch).isChecked

    fun setSwitchListener(listener: CompoundButton.OnCheckedChangeListener?) {
        (findViewById<View>(ResourceIds.ViewIds.ios_switch) as Switch).setOnCheckedChangeListener(listener)
    }

    /**
     * Only swaps the image; no checked state is stored, so callers must track it.
     */
    fun setCheckboxChecked(checked: Boolean) {
        (findViewById<View>(ResourceIds.ViewIds.checkbox) as ImageView).setImageResource(if (checked) R.mipmap.checkbox_select else R.mipmap.checkbox_unselect)
    }

    fun setDesc(desc: String) {
        (findViewById<View>(ResourceIds.ViewIds.tv_desc) as TextView).text = desc
    }

    fun setTitlePadding(padding: Int) {
        (findViewById<View>(ResourceIds.ViewIds.ll_title) as LinearLayout).setPadding(0, padding, 0, padding)
    }

    fun setStatusRes(res: Int) {
        setStatusText(context.resources.getString(res))
    }

    fun setStatusText(s: String?) {
        (findViewById<View>(ResourceIds.ViewIds.status_text) as TextView).text = s
    }

    fun setSwitchChecked(checked: Boolean) {
        (findViewById<View>(ResourceIds.ViewIds.ios_switch) as Switch).isChecked = checked
    }

    /**
     * A null or empty tip hides tv_tip; otherwise it is shown.
     */
    fun setTip(s: String?) {
        (findViewById<View>(ResourceIds.ViewIds.tv_tip) as TextView).text = s
        (findViewById<View>(ResourceIds.ViewIds.tv_tip) as TextView).visibility = if (TextUtils.isEmpty(s)) View.GONE else View.VISIBLE
    }

    /**
     * Each id must be a valid resource, or Resources.NotFoundException is thrown.
     */
    fun setTitleDescIcon(titleId: Int, descId: Int, iconId: Int) {
        (findViewById<View>(ResourceIds.ViewIds.tv_title) as TextView).text = context.resources.getString(titleId)
        (findViewById<View>(ResourceIds.ViewIds.tv_desc) as TextView).text = context.resources.getString(descId)
        (findViewById<View>(ResourceIds.ViewIds.icon) as ImageView).setImageResource(iconId)
    }
}
