/*
 * Shows and edits the translation settings kept on the shared store object from AppConfigManager.
 * initView pushes the content below the status bar and wires the clicks, and initData fills each
 * row's status text from the store. Each row opens a dialog seeded with the current store values.
 * Its listener writes back only when some value differs, sets the changed flag and refreshes that
 * row. On destroy, one DBTranslateChangedEvent is posted on the default EventBus if any edit
 * happened, so subscribers get a single event however many settings changed.
 */
package com.jalretec.translate.ui.activity

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.jalretec.translate.R
import com.jalretec.translate.app.AppActivity
import com.jalretec.translate.busevent.DBTranslateChangedEvent
import com.jalretec.translate.widget.ItemParamSettingsView
import org.greenrobot.eventbus.EventBus
import unnamed.AppConfigManager
import unnamed.CaptureMode
import unnamed.FloatWindow
import unnamed.ClickAction
import unnamed.ResultDisplayDialog
import unnamed.ResultDisplayMethod
import unnamed.TransAreaDialog
import unnamed.TransAutoDialog
import unnamed.TransResultColorDialog
import unnamed.DBTranslate

class TranslateSettingsActivity : AppActivity(), ClickAction {
    private var mIsDataChanged:Boolean = false
    private var mIsMainDataChanged:Boolean = false
    /**
     * Dialogs read their starting values from this store object, and listeners assign their
     * results straight onto its fields.
     */
    private val mDBTranslate: DBTranslate

    override fun getLayoutId(): Int = R.layout.activity_translate_settings

    override fun initData() {
        updateTransArea()
        updateAutoTranslate()
        updateResultDisplayMethod()
    }

    override fun initView() {
        val linearLayout = findViewById<LinearLayout>(R.id.cl_content)
        // The cast assumes the content's parent is a FrameLayout; any other parent type throws
        // ClassCastException here.
        val layoutParams = linearLayout.layoutParams as FrameLayout.LayoutParams
        // Sets the top margin to the status bar height, so a 24px status bar pushes the content
        // down 24px and the bar does not cover it.
        layoutParams.topMargin = FloatWindow.getStatusBarHeight()
        linearLayout.layoutParams = layoutParams
        setOnClickListener(findViewById<View>(R.id.btn_left), findViewById<View>(R.id.settings_auto_tanslate), findViewById<View>(R.id.settings_trans_area), findViewById<View>(
            R.id.settings_trans_result),
            findViewById<View>(R.id.settings_colorfont)
        )
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_left -> finish()
            R.id.settings_auto_tanslate -> TransAutoDialog(this, mDBTranslate.transAuto, mDBTranslate.interval, mDBTranslate.displayDuration, object : TransAutoDialog.OnAutoSelectListener {
                override fun onSelected(transAuto: Int, interval: Float, displayDuration: Float) {
                    // Writes all three values back if any one of them differs. For example, if
                    // transAuto and interval are unchanged but displayDuration goes from 2.0 to
                    // 3.0, all three are assigned. The floats are compared exactly.
                    if (!(transAuto == mDBTranslate.transAuto && interval == mDBTranslate.interval && displayDuration == mDBTranslate.displayDuration)) {
                        mDBTranslate.transAuto = transAuto
                        mDBTranslate.interval = interval
                        mDBTranslate.displayDuration = displayDuration
                        markDataChanged()
                        updateAutoTranslate()
                    }
                }
            }).show()
            // Unlike the other rows, a change from this dialog sets the flag but refreshes no row
            // text.
            R.id.settings_colorfont -> {
                showResultColorDialog()
            }
            R.id.settings_trans_area -> TransAreaDialog(this, mDBTranslate.area, object : TransAreaDialog.OnAreaSelectListener {
                override fun onSelected(area: String) {
                    // TextUtils.equals counts two nulls as equal, so a null area picked over a
                    // null area is ignored.
                    if (!TextUtils.equals(area, mDBTranslate.area)) {
                        mDBTranslate.area = area
                        markDataChanged()
                        updateTransArea()
                    }
                }
            }).show()
            R.id.settings_trans_result -> ResultDisplayDialog(this, mDBTranslate.resultDisplayMethod, object : ResultDisplayDialog.OnResultSelectListener {
                override fun onSelected(method: String) {
                    if (!TextUtils.equals(method, mDBTranslate.resultDisplayMethod)) {
                        mDBTranslate.resultDisplayMethod = method
                        markDataChanged()
                        updateResultDisplayMethod()
                    }
                }
            }).show()
        }
    }

    override fun onDestroy() {
        // Checked before super.onDestroy, so the event is posted while the activity is still
        // finishing its teardown.
        if (mIsDataChanged) {
            EventBus.getDefault().post(DBTranslateChangedEvent())
        }
        super.onDestroy()
    }

    private fun showResultColorDialog() {
        TransResultColorDialog(this,
            null,
            mDBTranslate.resultFontColor,
            mDBTranslate.resultBackgroundColor,
            mDBTranslate.resultTransparent,
            mDBTranslate.resultMinFontSize,
            object : TransResultColorDialog.ColorSelectListener {
                override fun onSelected(fontColor: String?, background: String?, transparent: Int, fontSize: Int) {
                    // Any difference in font color, background, transparency or minimum font size
                    // writes all four values back. The color strings are compared with
                    // TextUtils.equals, so nulls are allowed.
                    if (!(TextUtils.equals(fontColor, mDBTranslate.resultFontColor) && TextUtils.equals(background, mDBTranslate.resultBackgroundColor) && transparent == mDBTranslate.resultTransparent && fontSize == mDBTranslate.resultMinFontSize)) {
                        mDBTranslate.resultFontColor = fontColor
                        mDBTranslate.resultBackgroundColor = background
                        mDBTranslate.resultTransparent = transparent
                        mDBTranslate.resultMinFontSize = fontSize
                        markDataChanged()
                    }
                }
            }).show()
    }

    // Only marks the settings as changed; the change event is posted in onDestroy.
    private fun markDataChanged() {
        mIsDataChanged = true
    }

    /**
     * Matches the stored string against the CaptureMode enum names. A value matching none of them
     * leaves the row's status text as it was.
     */
    private fun updateTransArea() {
        val area = mDBTranslate.area
        if (area == CaptureMode.FULLSCREEN.name) {
            findViewById<ItemParamSettingsView>(R.id.settings_trans_area).setStatusRes(R.string.area_fullscreen)
        } else if (area == CaptureMode.BOX.name) {
            findViewById<ItemParamSettingsView>(R.id.settings_trans_area).setStatusRes(R.string.area_box)
        } else if (area == CaptureMode.SLIDE.name) {
            findViewById<ItemParamSettingsView>(R.id.settings_trans_area).setStatusRes(R.string.area_slide)
        }
    }

    private fun updateAutoTranslate() {
        // Only transAuto == 1 shows as enabled; 0 or any other integer shows as disabled.
        findViewById<ItemParamSettingsView>(R.id.settings_auto_tanslate).setStatusRes(if (mDBTranslate.transAuto == 1) R.string.enabled else R.string.disabled)
        // Both floats are shown via Float.toString, so an interval of 2 appears as "2.0" in the
        // description.
        findViewById<ItemParamSettingsView>(R.id.settings_auto_tanslate).setDesc(getString(R.string.autotime_desc, mDBTranslate.interval.toString(), mDBTranslate.displayDuration.toString()))
    }

    private fun updateResultDisplayMethod() {
        val method = mDBTranslate.resultDisplayMethod
        // Same pattern as updateTransArea: an unknown method name leaves the status text
        // unchanged.
        if (method == ResultDisplayMethod.OVERLAY.name) {
            findViewById<ItemParamSettingsView>(R.id.settings_trans_result).setStatusRes(R.string.trans_result_overlay)
        } else if (method == ResultDisplayMethod.DIALOG.name) {
            findViewById<ItemParamSettingsView>(R.id.settings_trans_result).setStatusRes(R.string.trans_result_dialog)
        }
    }

    /**
     * Assigns the store at construction, before lifecycle methods such as initData or onClick can
     * read mDBTranslate.
     */
    init {
        mDBTranslate = AppConfigManager.getInstance().store
    }
}
