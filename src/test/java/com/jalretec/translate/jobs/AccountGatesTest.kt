/*
 * Walks one account through AccountManager's gates in order. Logged out, a translation redirects
 * to LoginActivity. Logged in, free uses allow translation while VIP features prompt to buy. Once
 * the free uses run out, the quota check toasts and sends the user to BuyVipActivity, until
 * membership granted on the server is fetched by refreshUserInfo.
 */
package com.jalretec.translate.jobs

import com.jalretec.translate.manager.AccountManager
import com.jalretec.translate.ui.activity.AboutActivity
import com.jalretec.translate.ui.activity.BuyVipActivity
import com.jalretec.translate.ui.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** AccountManager's gates: login first, then the free uses, then membership; logout drops them all. */
class AccountGatesTest : JobTest() {
    private fun nextStarted() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className

    @Test
    fun loginQuotaAndVipGates() {
        val account = AccountManager.instance
        val screen = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // Logged out, the quota check fails and opens LoginActivity directly, while
        // showLoginTipIfNeeded shows a dialog whose 去登录 button does so.
        assertFalse(account.checkTranslateQuota(screen))
        assertEquals(LoginActivity::class.java.name, nextStarted())
        assertFalse(account.showLoginTipIfNeeded(screen))
        click(dialog(), "去登录")
        assertEquals(LoginActivity::class.java.name, nextStarted())

        val mobile = "13900000001"
        signIn(mobile)
        assertTrue(account.showLoginTipIfNeeded(screen) && account.checkTranslateQuota(screen))
        assertFalse(account.checkVipAccess(screen))
        click(dialog(), "开通会员")
        assertEquals(BuyVipActivity::class.java.name, nextStarted())
        // Spends exactly the free uses the test server granted this mobile, which leaves none.
        repeat(server.freeUses(mobile)) { account.consumeFreeNum() }
        assertFalse(account.checkTranslateQuota(screen))
        assertEquals("您的翻译试用次数已经用完", toast())
        assertEquals(BuyVipActivity::class.java.name, nextStarted())

        // Membership reaches the app only after refreshUserInfo, which completes asynchronously,
        // hence the wait.
        server.makeMember(mobile, 31)
        account.refreshUserInfo()
        waitFor("membership") { account.isMember() }
        assertTrue(account.checkVipAccess(screen) && account.checkTranslateQuota(screen))

        account.logout()
        assertFalse(account.isLoggedIn() || account.isMember() || account.hasTranslateQuota())
    }
}
