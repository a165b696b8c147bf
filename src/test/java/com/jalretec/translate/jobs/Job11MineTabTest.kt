/*
 * Walks the Mine tab of HomeActivity in both account states. Each menu item is tapped, and the
 * Activity it starts is read with started() and checked by class name or URL. Starts are consumed
 * one at a time, so each tap that starts something is read exactly once. The WeChat package is
 * installed first so the share item can reach WeChat. The customer service and upgrade items are
 * checked through their dialogs.
 */
package com.jalretec.translate.jobs

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import com.jalretec.translate.R
import com.jalretec.translate.app.AppApplication
import com.jalretec.translate.ui.activity.BrowserActivity
import com.jalretec.translate.ui.activity.BuyVipActivity
import com.jalretec.translate.ui.activity.LoginActivity
import com.jalretec.translate.ui.activity.PersonalDataActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.CustomerServiceDialog
import unnamed.UpgradeDialog

class Job11MineTabTest : JobTest() {

    @Test
    fun mineTab() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
        })
        val home = home()
        click(home.findViewById(R.id.rv_home_navigation), home.getString(R.string.home_nav_me))
        // The tab's content appears after navigation, so the test waits for the logged-out header
        // text.
        waitFor("the mine tab") { texts(home.window.decorView).contains("点击登录") }
        val root = home.window.decorView
        fun tap(id: Int) = home.findViewById<View>(id).performClick()
        // A local function, so each call pops the next start recorded on the application.
        fun started() = shadowOf(app).nextStartedActivity

        // logged out: the header and the VIP card send the user to login
        assertTrue(texts(root).containsAll(listOf("登录后开通会员", home.getString(R.string.open_vip))))
        tap(R.id.ph_header)
        assertEquals(LoginActivity::class.java.name, started().component!!.className)
        tap(R.id.cl_vip)
        assertEquals(LoginActivity::class.java.name, started().component!!.className)

        // logged in: the header shows the user and opens personal data; the VIP card opens Buy VIP
        signIn("13600003333")
        // Signing in while the tab is open must redraw the header with the new user's name and
        // membership state.
        waitFor("the header") { texts(root).containsAll(listOf("用户3333", "未开通会员")) }
        tap(R.id.ph_header)
        assertEquals(PersonalDataActivity::class.java.name, started().component!!.className)
        tap(R.id.cl_vip)
        assertEquals(BuyVipActivity::class.java.name, started().component!!.className)

        // customer service as the home config names it: phone and WeChat id
        tap(R.id.menu_customer)
        // last() takes the most recent dialog of this type, since shown dialogs stay in the list.
        val service = ShadowDialog.getShownDialogs().last { it is CustomerServiceDialog }
        // The phone number and WeChat id come from the home config the server sends.
        assertTrue(texts(service.window!!.decorView).containsAll(listOf("10000000000", "example_service")))
        service.dismiss()

        // feedback, help and about open their pages
        for ((id, page) in listOf(R.id.menu_feedback to "m/report?", R.id.menu_help to "m/helps/faq?", R.id.menu_aboutus to "m/aboutus?")) {
            tap(id)
            val browser = started()
            assertEquals(BrowserActivity::class.java.name, browser.component!!.className)
            assertTrue(browser.getStringExtra("url")!!.startsWith(server.baseUrl() + "/" + page))
            assertTrue(browser.getStringExtra("url")!!.contains("&pf=android&dno=" + AppApplication.sDeviceId + "&fr="))
        }

        // share: after the user agrees, the server's share page goes to WeChat as a web page
        tap(R.id.menu_share)
        // The user agrees in a dialog before the app goes to WeChat.
        click(dialog(), "同意跳转")
        // The share is sent after a server reply, so the test peeks without consuming until
        // WeChat's package shows up.
        waitFor("the share to WeChat") { shadowOf(app).peekNextStartedActivity()?.component?.packageName == "com.tencent.mm" }
        assertEquals(server.baseUrl() + "/m/shares/invite", started().getStringExtra("_wxwebpageobject_webpageUrl"))

        // upgrade check: the server has a newer version
        tap(R.id.menu_upgrade)
        // The server offers a newer version, so the manual check opens UpgradeDialog.
        waitFor("the upgrade dialog") { ShadowDialog.getShownDialogs().any { it is UpgradeDialog && it.isShowing } }
    }
}
