/*
 * Drives a returning user's launch with a clientUrl extra through StartActivity and HomeActivity
 * to the browser, then a phone login, then HomeActivity launches with other extras, checking each
 * time which activity the app asks Android to start. The server from JobTest records the uploaded
 * push id. The helper home() builds HomeActivity from a fresh intent. The login has to come before
 * the member-url check, which relies on a logged-in user.
 */
package com.jalretec.translate.jobs

import android.content.Intent
import com.igexin.sdk.PushManager
import com.jalretec.translate.ui.activity.BrowserActivity
import com.jalretec.translate.ui.activity.BuyVipActivity
import com.jalretec.translate.ui.activity.HomeActivity
import com.jalretec.translate.ui.activity.LoginActivity
import com.jalretec.translate.ui.activity.StartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.PreferenceUtils

class Job13PushAndClientUrlTest : JobTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Boolean values go in as boolean extras and every other value is cast to String, so any other
     * type fails the cast; the result is the intent HomeActivity started once set up, or null when
     * it started none.
     */
    private fun home(vararg extras: Pair<String, Any>): Intent? {
        val intent = Intent(app, HomeActivity::class.java)
        extras.forEach { (k, v) -> if (v is Boolean) intent.putExtra(k, v) else intent.putExtra(k, v as String) }
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        return shadowOf(home).nextStartedActivity
    }

    @Test
    fun pushIdUploadedAndExtrasOpenTheirScreens() {
        // A launch (privacy accepted, guide seen) carrying a clientUrl hands it to HomeActivity, which opens it.
        PreferenceUtils.putBoolean(app, "uminit", true)
        PreferenceUtils.putBoolean(app, "bool_show_start_guide", false)
        val page = server.baseUrl() + "/notice"
        val start = Robolectric.buildActivity(StartActivity::class.java,
            Intent(app, StartActivity::class.java).putExtra("clientUrl", page)).setup().get()
        waitFor("the launch") { start.isFinishing }
        val toHome = shadowOf(start).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, toHome.component!!.className)
        // Builds HomeActivity from the very intent StartActivity started, so the clientUrl extra
        // reaches it as it would on a device.
        val browser = Robolectric.buildActivity(HomeActivity::class.java, toHome).setup().get()
            .let { shadowOf(it).nextStartedActivity }
        assertEquals(BrowserActivity::class.java.name, browser.component!!.className)
        assertEquals(page, browser.getStringExtra("url"))

        // Login by phone uploads the push client id.
        val mobile = "13800138000"
        signIn(mobile)
        val cid = PushManager.getInstance().getClientid(app)
        assertTrue(cid != null)
        // The upload happens in the background, so the test pumps the looper until the server
        // holds this exact id under this number.
        waitFor("the push id upload") { server.pushToken(mobile) == cid }

        // A member url opens the VIP page for a logged-in user; a loginout extra opens login.
        assertEquals(BuyVipActivity::class.java.name, home("clientUrl" to "app://member")!!.component!!.className)
        assertEquals(LoginActivity::class.java.name, home("loginout" to true)!!.component!!.className)
    }
}
