/*
 * Tests both login routes and the LoginSuccessEvent each one posts. The test object registers on
 * the default EventBus so onLogin can count the events: one after phone login, two after WeChat
 * login. The registration is dropped at the end. Phone login runs from a gated home button through
 * LoginActivity to PhoneLoginActivity. WeChat login is simulated by checking the auth request sent
 * to WeChat's package and feeding a response into WXEntryActivity.
 */
package com.jalretec.translate.jobs

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jalretec.translate.R
import com.jalretec.translate.busevent.LoginSuccessEvent
import com.jalretec.translate.manager.AccountManager
import com.jalretec.translate.ui.activity.LoginActivity
import com.jalretec.translate.ui.activity.PhoneLoginActivity
import com.jalretec.translate.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.PreferenceUtils

class Job08LoginTest : JobTest() {

    /**
     * One counter spans both logins, so each route must post exactly one event.
     */
    private var logins = 0

    /**
     * EventBus finds this method by the annotation. With the default thread mode it runs on the
     * thread that posts.
     */
    @Subscribe
    fun onLogin(event: LoginSuccessEvent) {
        logins++
    }

    @Test
    fun loginByPhoneAndByWeChat() {
        EventBus.getDefault().register(this)
        // a gated action (home's VIP button) sends a logged-out user to LoginActivity
        val home = home()
        home.findViewById<View>(R.id.btn_vip).performClick()
        val login = started<LoginActivity>()
        login.findViewById<TextView>(R.id.btn_login_phone).performClick()

        val phone = started<PhoneLoginActivity>()
        val mobile = "13812345678"
        val countdown = phone.findViewById<TextView>(R.id.cv_register_countdown)
        // A seven-digit number is refused with the phone input error toast.
        phone.findViewById<EditText>(R.id.et_register_phone).setText("1381234")
        countdown.performClick()
        assertEquals(phone.getString(R.string.common_phone_input_error), toast())
        phone.findViewById<EditText>(R.id.et_register_phone).setText(mobile)
        countdown.performClick()
        // The countdown view disables itself once the code request has gone through. At that
        // moment its text shows the full 60-second count.
        waitFor("the code sent") { !countdown.isEnabled }
        assertEquals("60 s", countdown.text.toString())
        // The code is read from the server object for the same number, so only a matching code is
        // sent.
        phone.findViewById<EditText>(R.id.et_register_code).setText(server.smsCode(mobile))
        phone.findViewById<TextView>(R.id.btn_login_commit).performClick()
        // Phone login succeeds only when both the phone screen and the login chooser have
        // finished.
        waitFor("phone login") { phone.isFinishing && login.isFinishing }
        val account = AccountManager.instance
        // A new account's nickname is built from the last four digits of the number.
        assertEquals("用户5678", account.getUserInfo()!!.nickname)
        // The access token held by AccountManager is also persisted under this preference key.
        assertEquals(account.getAccessToken(), PreferenceUtils.getString(home, "str_access_token"))
        assertEquals(1, logins)

        // WeChat login (WeChat installed): the auth request goes to WeChat, which hands its response to
        // WXEntryActivity, which passes the code to LoginActivity
        account.logout()
        val app = RuntimeEnvironment.getApplication()
        // Installing a package under WeChat's name makes the package manager report WeChat as
        // installed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
        })
        val chooser = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        chooser.findViewById<TextView>(R.id.btn_login_wx).performClick()
        val toWeChat = shadowOf(app).nextStartedActivity
        assertEquals("com.tencent.mm", toWeChat.component!!.packageName)
        assertEquals("snsapi_userinfo", toWeChat.getStringExtra("_wxapi_sendauth_req_scope"))
        // The response carries the auth code and a state of "login". fromWeChat wraps it in an
        // Intent aimed at WXEntryActivity, the way WeChat delivers it.
        val resp = SendAuth.Resp().apply { code = "wxcode1"; state = "login" }
        val fromWeChat = fromWeChat(WXEntryActivity::class.java, resp)
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, fromWeChat).setup().get()
        // The entry activity finishes at once and starts LoginActivity, which the next line reads.
        assertTrue(entry.isFinishing)
        val wxLogin = started<LoginActivity>()
        waitFor("WeChat login") { wxLogin.isFinishing && chooser.isFinishing }
        // WeChat accounts get a nickname that begins with a fixed prefix.
        assertTrue(account.getUserInfo()!!.nickname!!.startsWith("微信用户"))
        assertTrue(account.isLoggedIn())
        assertEquals(2, logins)
        EventBus.getDefault().unregister(this)
    }
}
