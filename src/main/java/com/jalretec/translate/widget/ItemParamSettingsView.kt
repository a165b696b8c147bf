/*
 * Builds a settings row from item_param_setting. XML attributes of the ParamView styleable fill
 * the icon, title, description and tip, and pv_viewType shows one trailing control: status text, a
 * switch or a checkbox image. Once inflated, callers change the row through the setters. Each
 * setter looks up its child with findViewById on every call, and none of them changes which
 * trailing control is visible.
 */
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

/**
 * desc   : 开关设置
 */
class ItemParamSettingsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs, 0, 0) {
    /**
     * Holds 0 when pv_viewType is not set, and then no trailing control is shown. Values other
     * than 1, 2 and 5 also show none.
     */
    private var viewType: Int = 0

    init {
        inflate(context, R.layout.item_param_setting, this)

        // Only attributes set in XML are visited, in indexCount order.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ParamView)
        val count = ta.indexCount
        if (count > 0) for (i in 0 until count) {
            when (val attr = ta.getIndex(i)) {
                R.styleable.ParamView_pv_icon -> {
                    val drawable = ta.getDrawable(attr)
                    // The icon is made visible only when pv_icon is given.
                    findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.icon).setImageDrawable(drawable)
                }
                R.styleable.ParamView_pv_title -> {
                    val text = ta.getString(attr)
                    findViewById<TextView>(R.id.tv_title).text = text
                }
                R.styleable.ParamView_pv_desc -> {
                    val text = ta.getString(attr)
                    findViewById<TextView>(R.id.tv_desc).text = text
                    findViewById<TextView>(R.id.tv_desc).visibility = View.VISIBLE
                }
                R.styleable.ParamView_pv_iconWidth -> {
                    // 22 px is used only if the value cannot be read as a dimension. The result is
                    // always in pixels, already converted from dp or sp.
                    val width = ta.getDimensionPixelSize(attr, 22)
                    val lp = findViewById<ImageView>(R.id.icon).layoutParams
                    lp.width = width
                    findViewById<ImageView>(R.id.icon).layoutParams = lp
                }
                R.styleable.ParamView_pv_iconMarginRight -> {
                    val rightMargin = ta.getDimensionPixelSize(attr, 0)
                    // The cast assumes the icon sits directly inside a ConstraintLayout in
                    // item_param_setting.
                    val lp = findViewById<ImageView>(R.id.icon).layoutParams as ConstraintLayout.LayoutParams
                    lp.rightMargin = rightMargin
                    findViewById<ImageView>(R.id.icon).layoutParams = lp
                }
                R.styleable.ParamView_pv_tip -> {
                    val text = ta.getString(attr)
                    findViewById<TextView>(R.id.tv_tip).text = text
                    findViewById<TextView>(R.id.tv_tip).visibility = View.VISIBLE
                }
                R.styleable.ParamView_pv_viewType -> {
                    // Defaults to 1, the status text, if the value cannot be read as an int.
                    viewType = ta.getInt(attr, 1)
                    when (viewType) {
                        1 -> // status text
                            findViewById<TextView>(R.id.status_text).visibility = View.VISIBLE
                        2 -> // switch
                            findViewById<Switch>(R.id.ios_switch).visibility = View.VISIBLE
                        5 -> // checkbox
                            findViewById<ImageView>(R.id.checkbox).visibility = View.VISIBLE
                    }
                }
            }
        }
        // Recycled only after every attribute has been read, because the TypedArray cannot be used
        // afterwards.
        ta.recycle()
    }

    /**
     * Reads the switch even when it is hidden, so it is meaningful only for rows of type 2.
     */
    val isSwitchOn: Boolean
        get() = findViewById<Switch>(R.id.ios_switch).isChecked

    /**
     * Passing null removes the listener. setSwitchChecked also fires this listener when the state
     * changes.
     */
    fun setSwitchListener(listener: CompoundButton.OnCheckedChangeListener?) {
        findViewById<Switch>(R.id.ios_switch).setOnCheckedChangeListener(listener)
    }

    fun setCheckboxChecked(checked: Boolean) {
        // Only the image changes; the view stores no checked state, so the caller must track it.
        findViewById<ImageView>(R.id.checkbox).setImageResource(if (checked) R.mipmap.checkbox_select else R.mipmap.checkbox_unselect)
    }

    fun setDesc(desc: String) {
        findViewById<TextView>(R.id.tv_desc).text = desc
    }

    fun setTitlePadding(padding: Int) {
        // Applies the same top and bottom padding and sets the left and right padding to 0.
        findViewById<LinearLayout>(R.id.ll_title).setPadding(0, padding, 0, padding)
    }

    fun setStatusRes(res: Int) {
        // The resource id must refer to a string; getString throws for an unknown id.
        setStatusText(context.resources.getString(res))
    }

    fun setStatusText(s: String?) {
        findViewById<TextView>(R.id.status_text).text = s
    }

    fun setSwitchChecked(checked: Boolean) {
        findViewById<Switch>(R.id.ios_switch).isChecked = checked
    }

    fun setTip(s: String?) {
        findViewById<TextView>(R.id.tv_tip).text = s
        // The tip is hidden for both null and "" and shown for any other text.
        findViewById<TextView>(R.id.tv_tip).visibility = if (TextUtils.isEmpty(s)) View.GONE else View.VISIBLE
    }

    /**
     * Replaces the text and the image but leaves visibility alone, so a description hidden in XML
     * stays hidden.
     */
    fun setTitleDescIcon(titleId: Int, descId: Int, iconId: Int) {
        findViewById<TextView>(R.id.tv_title).text = context.resources.getString(titleId)
        findViewById<TextView>(R.id.tv_desc).text = context.resources.getString(descId)
        findViewById<ImageView>(R.id.icon).setImageResource(iconId)
    }
}
