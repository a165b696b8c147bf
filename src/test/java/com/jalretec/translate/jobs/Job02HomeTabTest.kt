/*
 * Drives the home tab of HomeActivity and checks that each control reaches storage or another
 * screen. The home config is loaded by the time home() returns, so its values are asserted first,
 * with no wait. The engine dialog, the two switches, the language swap and picker, and the
 * float-ball settings follow. Then come the VIP button before and after membership, the course,
 * permission and battery entries, and the double back press. Later steps rely on earlier state:
 * the VIP login redirect needs the logged-out start, and membership shows only after a fresh
 * sign-in.
 */
package com.jalretec.translate.jobs

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.jalretec.translate.R
import com.jalretec.translate.ui.activity.BrowserActivity
import com.jalretec.translate.ui.activity.LoginActivity
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.AppConfigManager
import unnamed.FloatBallSettings
import unnamed.PreferenceUtils
import unnamed.TransEngine

class Job02HomeTabTest : JobTest() {

    @Test
    fun homeTab() {
        val app = RuntimeEnvironment.getApplication()
        val home = home()
        val shadow = shadowOf(home)
        // Local helpers look up views on this activity; lastDialog is whichever dialog showed most
        // recently, so each dialog step must follow its own click.
        fun <T : View> v(id: Int): T = home.findViewById(id)
        fun click(id: Int) = v<View>(id).performClick()
        fun lastDialog() = ShadowDialog.getLatestDialog()

        // Home config: OCR settings, flags, customer-service id, banners.
        assertEquals("10000", PreferenceUtils.getString(app, "str_qq_kefu"))
        assertEquals("youdao", AppConfigManager.getInstance().ocrGameParam)
        // Read with a default of true, so false here means the config stored an explicit false.
        assertTrue(!PreferenceUtils.getBoolean(app, "bool_add_trans_check_vip", true))
        assertEquals(2, v<Banner<*, *>>(R.id.banner).realCount)

        // Engine: the dialog's choice is stored and shown.
        click(R.id.ll_engine)
        lastDialog().findViewById<View>(R.id.engine_fast).performClick()
        lastDialog().findViewById<View>(R.id.dialog_close).performClick()
        // Idling the main looper lets queued work run before the stored engine and its label are
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(TransEngine.FAST.name, AppConfigManager.getInstance().store.engine)
        assertEquals(home.getString(R.string.engine_fast), v<TextView>(R.id.engine_name).text)

        // Switches are stored.
        v<View>(R.id.ll_mix_engine).findViewById<Switch>(R.id.ios_switch).performClick()
        v<View>(R.id.stop_notification).findViewById<Switch>(R.id.ios_switch).performClick()
        // One click on each switch leaves its flag stored as true.
        assertTrue(PreferenceUtils.getBoolean(app, "bool_mix_engine") && PreferenceUtils.getBoolean(app, "bool_open_notifation_close"))

        // Languages: swap, and the target picked in the language dialog.
        val from = v<TextView>(R.id.tb_lang_form).text
        val to = v<TextView>(R.id.tb_lang_to).text
        click(R.id.iv_trans_switch)
        assertEquals(listOf(to, from), listOf(v<TextView>(R.id.tb_lang_form).text, v<TextView>(R.id.tb_lang_to).text))
        click(R.id.tb_lang_to)
        click(dialog(), "英语")
        assertEquals("英语", v<TextView>(R.id.tb_lang_to).text)
        // The dialog shows 英语 but stores the app code en.
        assertEquals("en", AppConfigManager.getInstance().store.to)

        // Float-ball settings dialog: a setting changed there is stored.
        click(R.id.settings_ball)
        lastDialog().findViewById<View>(R.id.sw_ball_auto_collapse).performClick()
        assertTrue(FloatBallSettings.isAutoCollapse())
        lastDialog().dismiss()

        // VIP button: not a member, so "开通会员", and a logged-out tap goes to login.
        assertEquals("开通会员", v<TextView>(R.id.btn_vip).text)
        click(R.id.btn_vip)
        assertEquals(LoginActivity::class.java.name, shadow.nextStartedActivity.component!!.className)

        // A member (logged in again after the server made him one) sees "升级会员".
        signIn("13800138002")
        server.makeMember("13800138002", 30)
        // Signing in again after makeMember is what loads the new membership; the first sign-in
        // came before it.
        signIn("13800138002")
        assertEquals("升级会员", v<TextView>(R.id.btn_vip).text)

        // Course page, permission and background settings, battery.
        click(R.id.btn_course)
        assertEquals(BrowserActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
        click(R.id.app_permission)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadow.nextStartedActivity.action)
        click(R.id.background_project)
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadow.nextStartedActivity.action)
        click(R.id.battry_optmization)
        // The battery entry only shows a toast here, since background running has not been granted
        // in the test.
        assertEquals("请先开启后台运行保护", toast())

        // Back pressed twice leaves.
        home.onBackPressed()
        // The first back press does not finish the activity; a second one does, and the wait
        // covers any delay before it finishes.
        assertTrue(!home.isFinishing)
        home.onBackPressed()
        waitFor("leaving") { home.isFinishing }
    }
}
