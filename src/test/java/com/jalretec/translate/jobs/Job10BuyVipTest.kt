/*
 * Buys the yearly VIP product with a coupon and WeChat Pay, then checks the client's success
 * report against the server. The package manager is set up first, with channel metadata on the app
 * and a WeChat package that names a pay entry class, so both are in place before BuyVipActivity is
 * built. The pay result is fed twice through WXPayEntryActivity. The Intent it starts goes back to
 * the kept controller with newIntent. The user becomes a member only after the server marks the
 * order paid.
 */
package com.jalretec.translate.jobs

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.jalretec.translate.R
import com.jalretec.translate.manager.AccountManager
import com.jalretec.translate.ui.activity.BuyVipActivity
import com.jalretec.translate.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class Job10BuyVipTest : JobTest() {

    @Test
    fun buyVipWithCouponByWeChat() {
        val app = RuntimeEnvironment.getApplication()
        // the app as built for the dy168 channel, whose users get coupon prices
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
            Bundle().apply { putString("UMENG_CHANNEL", "dy168") }
        // WeChat installed: its package names the activity that takes pay requests
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.tencent.mm"
                // This meta-data key names the activity inside WeChat that takes pay requests, so
                // the pay Intent has a component to go to.
                metaData = Bundle().apply { putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntryActivity") }
            }
        })
        signIn("13700002222")
        val controller = Robolectric.buildActivity(BuyVipActivity::class.java).setup()
        val vip = controller.get()
        val root = vip.window.decorView
        waitFor("the products") { texts(root).contains("年度会员") }
        // Products load from the server. 98.0 is the price shown before the coupon and 68.0 the
        // price after it.
        assertTrue(texts(root).contains("98.0"))

        // the coupon dialog comes up by itself: a wrong code is refused, the right one brings coupon prices
        val coupon = dialog()
        coupon.findViewById<EditText>(R.id.et_dialog_input).setText("NOPE")
        coupon.findViewById<View>(R.id.tv_dialog_confirm).performClick()
        // A wrong code is refused with a toast, and the prices stay as they were.
        waitFor("the refusal") { toast() == "优惠码无效" }
        coupon.findViewById<EditText>(R.id.et_dialog_input).setText("dy168")
        coupon.findViewById<View>(R.id.tv_dialog_confirm).performClick()
        waitFor("coupon prices") { texts(root).contains("68.0") }
        assertEquals("已更新为优惠套餐价格", toast())

        // the year product, WeChat pay (the first channel), pay, the agreement accepted in its dialog
        click(vip.findViewById<RecyclerView>(R.id.goods_list), "年度会员")
        assertTrue(texts(root).contains("套餐说明：365天"))
        vip.findViewById<View>(R.id.btn_pay).performClick()
        // Pay first opens the agreement dialog. Accepting it ticks the checkbox and carries the
        // purchase on.
        dialog().findViewById<View>(R.id.ok).performClick()
        assertTrue(vip.findViewById<CheckBox>(R.id.checkbox).isChecked)
        // The order is done when the server has an order id and the pay button is enabled again.
        waitFor("the order") { server.latestOrderId() != null && vip.findViewById<View>(R.id.btn_pay).isEnabled }
        val toWeChat = shadowOf(app).nextStartedActivity
        assertEquals("com.tencent.mm", toWeChat.component!!.packageName)
        // The server's prepay id is "wx" plus the order id, so this ties the WeChat request to the
        // order just made.
        assertEquals("wx" + server.latestOrderId(), toWeChat.getStringExtra("_wxapi_payreq_prepayid"))

        // WeChat reports the payment done, but the server has no payment: the query says unpaid
        fun weChatPaid() {
            val resp = PayResp().apply { errCode = 0; prepayId = "wx" + server.latestOrderId() }
            val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java,
                fromWeChat(WXPayEntryActivity::class.java, resp)).setup().get()
            assertTrue(entry.isFinishing)
            controller.newIntent(shadowOf(app).nextStartedActivity)
        }
        weChatPaid()
        // errCode 0 alone does not make the user a member. The screen's query must show the
        // not-yet-paid text.
        waitFor("the unpaid answer") { ShadowDialog.getShownDialogs().any { it.isShowing && texts(it.window!!.decorView).contains("订单尚未支付") } }
        assertFalse(AccountManager.instance.isMember())
        // Dismissing everything means only a dialog shown after the second report can count as
        // showing.
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }

        // once the payment reaches the server, the query finds it paid and the user a member
        server.markPaid(server.latestOrderId())
        weChatPaid()
        waitFor("the paid answer") { ShadowDialog.getShownDialogs().any { it.isShowing && texts(it.window!!.decorView).contains("支付成功") } }
        assertTrue(AccountManager.instance.isMember())
    }
}
