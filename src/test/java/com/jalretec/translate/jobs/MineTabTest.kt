package com.jalretec.translate.jobs

import android.view.View
import com.jalretec.translate.R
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
import unnamed.AppConfigManager
import unnamed.UpgradeDialog

/** Job 11: the mine tab's header, VIP card, customer service, help and about pages and upgrade check. */
class MineTabTest : JobTest() {
    @Test
    fun headerVipServicePagesAndUpgrade() {
        val home = home()
        val screen = home.window.decorView
        click(screen, home.getString(R.string.home_nav_me))
        waitFor("the mine tab") { screen.findViewById<View>(R.id.ph_header)?.isShown == true }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        fun tap(id: Int): String? = screen.findViewById<View>(id).performClick().let { app.nextStartedActivity?.let { it.component?.className + " " + it.getStringExtra("url") } }

        assertEquals(LoginActivity::class.java.name + " null", tap(R.id.ph_header))
        assertEquals(BrowserActivity::class.java.name + " " + AppConfigManager.getInstance().faqUrl, tap(R.id.menu_help))
        assertEquals(BrowserActivity::class.java.name + " " + AppConfigManager.getInstance().aboutUsUrl, tap(R.id.menu_aboutus))
        tap(R.id.menu_customer)
        assertTrue(texts(dialog()).contains("10000000000"))
        tap(R.id.menu_upgrade)
        waitFor("the upgrade dialog") { ShadowDialog.getShownDialogs().any { it is UpgradeDialog && it.isShowing } }

        signIn("13500000011")
        assertEquals(PersonalDataActivity::class.java.name + " null", tap(R.id.ph_header))
        assertEquals(BuyVipActivity::class.java.name + " null", tap(R.id.cl_vip))
    }
}
