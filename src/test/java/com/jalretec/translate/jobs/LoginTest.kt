package com.jalretec.translate.jobs

import android.view.View
import android.widget.EditText
import com.jalretec.translate.R
import com.jalretec.translate.manager.AccountManager
import com.jalretec.translate.ui.activity.LoginActivity
import com.jalretec.translate.ui.activity.PhoneLoginActivity
import com.jalretec.translate.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import unnamed.PreferenceUtils

/** Job 8: login by phone code (a malformed number refused first) and by WeChat. */
class LoginTest : JobTest() {
    @Test
    fun phoneAndWeChatLoginStoreTokenAndUser() {
        val login = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_register_phone).setText("1380013")
        login.findViewById<View>(R.id.cv_register_countdown).performClick()
        assertEquals(login.getString(R.string.common_phone_input_error), toast())
        waitFor("nothing") { true }
        assertNull(server.smsCode("1380013"))

        signIn("13800138000")
        val account = AccountManager.instance
        assertEquals("用户8000", account.getUserInfo()!!.nickname)
        assertEquals(account.getAccessToken(), PreferenceUtils.getString(login, "str_access_token"))
        assertTrue(account.getAccessToken().startsWith("U"))
        account.logout()

        // WeChat login: what WeChat hands back after the user agrees
        val resp = SendAuth.Resp().apply { code = "wx-auth-1"; errCode = BaseResp.ErrCode.ERR_OK; state = "login" }
        Robolectric.buildActivity(WXEntryActivity::class.java, fromWeChat(WXEntryActivity::class.java, resp)).setup()
        val choice = started<LoginActivity>()
        waitFor("the WeChat login") { choice.isFinishing }
        assertTrue(AccountManager.instance.isLoggedIn())
        assertTrue(AccountManager.instance.getUserInfo()!!.nickname.startsWith("微信用户"))
    }
}
