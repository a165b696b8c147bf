/*
 * Checks that TranslateSettingsActivity writes every choice to AppConfigManager's store and shows
 * it again on a fresh instance. Each setting row opens a dialog, which the test reaches through
 * dialog(). After each dialog action the main looper is idled, so click handlers and dismissals
 * run before the next step. The first screen is taken through pause, stop and destroy before the
 * store is read. A second screen built afterwards must then show the stored values in its row
 * statuses, its description and its colour dialog.
 */
package com.jalretec.translate.jobs

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalretec.translate.R
import com.jalretec.translate.ui.activity.TranslateSettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.AppConfigManager

class Job07TranslateSettingsTest : JobTest() {

    private fun status(screen: TranslateSettingsActivity, item: Int) =
        screen.findViewById<View>(item).findViewById<TextView>(R.id.status_text).text.toString()

    /** Taps the choice showing this text in the open option dialog. */
    private fun pick(text: Int) {
        val root = dialog()
        val option = root.findViewById<android.view.ViewGroup>(R.id.option_list)
        val wanted = root.context.getString(text)
        (0 until option.childCount).map { option.getChildAt(it) }.first { it is TextView && it.text == wanted }.performClick()
        // Idling runs the choice's handler and the dialog's dismissal before the next row is
        // opened.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun settingsAreStoredAndShownAgain() {
        val controller = Robolectric.buildActivity(TranslateSettingsActivity::class.java).setup()
        val screen = controller.get()
        // The three defaults are checked first, so the stored values at the end can only come from
        // the clicks below.
        assertEquals(screen.getString(R.string.area_fullscreen), status(screen, R.id.settings_trans_area))
        assertEquals(screen.getString(R.string.trans_result_overlay), status(screen, R.id.settings_trans_result))
        assertEquals(screen.getString(R.string.disabled), status(screen, R.id.settings_auto_tanslate))

        screen.findViewById<View>(R.id.settings_trans_area).performClick()
        pick(R.string.area_box)
        screen.findViewById<View>(R.id.settings_trans_result).performClick()
        pick(R.string.trans_result_dialog)

        // Auto translate: switched on, interval one step (half a second) longer, then closed.
        screen.findViewById<View>(R.id.settings_auto_tanslate).performClick()
        var root = dialog()
        root.findViewById<View>(R.id.sw_trans_auto).performClick()
        // A DPAD_RIGHT key moves the SeekBar one step. Here that moves the interval from 3.0 to
        // 3.5, as the store check below expects.
        root.findViewById<SeekBar>(R.id.sb_trans_interval).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        root.findViewById<View>(R.id.dialog_close).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Result colours: black on white, minimum font one point larger.
        screen.findViewById<View>(R.id.settings_colorfont).performClick()
        root = dialog()
        val list = root.findViewById<RecyclerView>(R.id.rl_list)
        // A RecyclerView has no child views until it is measured and laid out. Exactly 900 wide
        // and at most 900 high makes it bind its rows, so the colour choice can be found among
        // them.
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 900, list.measuredHeight)
        (0 until list.childCount).map { list.getChildAt(it) as TextView }.first { it.text == "白底黑字" }.performClick()
        root.findViewById<View>(R.id.min_fontsize_add).performClick()
        root.findViewById<View>(R.id.dialog_close).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The whole lifecycle runs down before the store is read, so any saving tied to those
        // callbacks has already happened.
        controller.pause().stop().destroy()

        val store = AppConfigManager.getInstance().store
        assertEquals("BOX", store.area)
        assertEquals("DIALOG", store.resultDisplayMethod)
        assertEquals(1, store.transAuto)
        assertEquals(3.5f, store.interval)
        assertEquals("#000000", store.resultFontColor)
        assertEquals("#FFFFFF", store.resultBackgroundColor)
        // The add tap raises the minimum font by one point, so it started at 16.
        assertEquals(17, store.resultMinFontSize)

        val again = Robolectric.buildActivity(TranslateSettingsActivity::class.java).setup().get()
        assertEquals(again.getString(R.string.area_box), status(again, R.id.settings_trans_area))
        assertEquals(again.getString(R.string.trans_result_dialog), status(again, R.id.settings_trans_result))
        assertEquals(again.getString(R.string.enabled), status(again, R.id.settings_auto_tanslate))
        // The description is the autotime_desc string formatted with the stored interval, "3.5",
        // and "3.0".
        assertEquals(again.getString(R.string.autotime_desc, "3.5", "3.0"),
            again.findViewById<View>(R.id.settings_auto_tanslate).findViewById<TextView>(R.id.tv_desc).text.toString())
        again.findViewById<View>(R.id.settings_colorfont).performClick()
        // Opening the colour dialog on the new screen must show the stored minimum size in its
        // input field.
        assertEquals("17", dialog().findViewById<TextView>(R.id.et_min_fontsize).text.toString())
    }
}
