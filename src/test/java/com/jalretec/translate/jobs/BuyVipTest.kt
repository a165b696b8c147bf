package com.jalretec.translate.jobs

import android.view.View
import android.widget.CheckBox
import com.jalretec.translate.R
import com.jalretec.translate.manager.AccountManager
import com.jalretec.translate.ui.activity.BuyVipActivity
import com.jalretec.translate.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 10: a VIP order is made at the server; WeChat's "paid" is not enough until the server says so. */
class BuyVipTest : JobTest() {
    @Test
    fun orderIsPaidOnlyWhenTheServerSaysSo() {
        signIn("13600000010")
        val buy = Robolectric.buildActivity(BuyVipActivity::class.java).setup()
        val screen = buy.get().window.decorView
        waitFor("the products") { texts(screen).contains("年度会员") }
        click(screen, "年度会员")
        screen.findViewById<View>(R.id.btn_pay).performClick()
        assertTrue(texts(dialog()).contains("温馨提示"))
        screen.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        screen.findViewById<View>(R.id.btn_pay).performClick()
        waitFor("the order") { server.latestOrderId() != null && screen.findViewById<View>(R.id.btn_pay).isEnabled }

        // WeChat reports the payment done; the app asks the server, which has no payment yet
        fun weChatPaid() {
            val back = Robolectric.buildActivity(WXPayEntryActivity::class.java, fromWeChat(WXPayEntryActivity::class.java, PayResp().apply { errCode = 0 })).setup()
            assertTrue(back.get().isFinishing)
            buy.newIntent(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        }
        weChatPaid()
        waitFor("the unpaid answer") { texts(dialog()).contains("订单尚未支付") }
        assertFalse(AccountManager.instance.isMember())

        server.markPaid(server.latestOrderId())
        weChatPaid()
        waitFor("membership") { AccountManager.instance.isMember() }
        assertTrue(texts(dialog()).contains("支付成功"))
    }
}
