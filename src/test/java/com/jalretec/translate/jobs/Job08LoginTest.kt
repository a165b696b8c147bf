package com.jalretec.translate.jobs

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.jalretec.translate.R
import com.jalretec.translate.busevent.LoginSuccessEvent
import com.jalretec.translate.manager.AccountManager
import com.jalretec.translate.ui.activity.LoginActivity
import com.jalretec.translate.ui.activity.PhoneLoginActivity
import com.jalretec.translate.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.PreferenceUtils
import unnamed.ThirdPartyInit

class Job08LoginTest : JobTest() {

    private val events = mutableListOf<LoginSuccessEvent>()

    @Subscribe
    fun onLogin(event: LoginSuccessEvent) {
        events += event
    }

    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun loginByPhoneAndByWeChat() {
        EventBus.getDefault().register(this)
        // a returning user: privacy accepted at an earlier launch, so the app set up its libraries
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "uminit", true)
        ThirdPartyInit.init()
        val account = AccountManager.instance
        account.logout()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<TextView>(R.id.btn_login_phone).performClick()
        val phoneIntent = shadowOf(login).nextStartedActivity
        assertEquals(PhoneLoginActivity::class.java.name, phoneIntent.component!!.className)

        val phone = Robolectric.buildActivity(PhoneLoginActivity::class.java, phoneIntent).setup().get()
        val mobile = "13812345678"
        phone.findViewById<EditText>(R.id.et_register_phone).setText("1381234")
        val countdown = phone.findViewById<TextView>(R.id.cv_register_countdown)
        countdown.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(phone.getString(R.string.common_phone_input_error), ShadowToast.getTextOfLatestToast())
        phone.findViewById<EditText>(R.id.et_register_phone).setText(mobile)
        countdown.performClick()
        waitFor { !countdown.isEnabled }
        assertTrue(server.smsCode(mobile) != null)
        assertEquals("60 s", countdown.text.toString())
        phone.findViewById<EditText>(R.id.et_register_code).setText(server.smsCode(mobile))
        phone.findViewById<TextView>(R.id.btn_login_commit).performClick()
        waitFor { phone.isFinishing }
        assertTrue(phone.isFinishing)
        assertTrue(account.isLoggedIn())
        assertEquals("用户" + mobile.substring(7), account.getUserInfo()!!.nickname)
        assertEquals(1, events.size)

        // WeChat login: WeChat hands its auth response to WXEntryActivity
        account.logout()
        val app = RuntimeEnvironment.getApplication()
        val resp = SendAuth.Resp().apply { code = "wxcode1"; errCode = 0; state = "login" }
        val bundle = Bundle().also { resp.toBundle(it); it.putString("wx_token_key", "com.tencent.mm.openapi.token") }
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            this.bundle = bundle
        })
        val wxIntent = shadowOf(app).nextStartedActivity
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, wxIntent).setup().get()
        val toLogin = shadowOf(entry).nextStartedActivity
        assertEquals("wxcode1", toLogin.getStringExtra(WXEntryActivity.LOGIN_RESULT_KEY))
        val wxLogin = Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup().get()
        waitFor { wxLogin.isFinishing }
        assertTrue(wxLogin.isFinishing)
        assertTrue(account.isLoggedIn())
        assertTrue(account.getUserInfo()!!.nickname!!.startsWith("微信用户"))
        assertEquals(2, events.size)
        EventBus.getDefault().unregister(this)
    }
}
