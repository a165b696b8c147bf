/*
 * Offers Wx and phone login, plus the agreement and privacy pages, and finishes once a
 * LoginSuccessEvent arrives. The Wx route leaves through a SendAuth request and comes back as an
 * intent carrying WXEntryActivity.LOGIN_RESULT_KEY. That code is exchanged through WxLoginApi for
 * user info, which is stored in AccountManager before the event is posted. The same subscriber
 * also closes the activity after a phone login.
 */
package com.jalretec.translate.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.jalretec.translate.R
import com.jalretec.translate.app.AppActivity
import com.jalretec.translate.busevent.LoginSuccessEvent
import com.jalretec.translate.http.api.WxLoginApi
import com.jalretec.translate.http.model.UserInfoBean
import com.jalretec.translate.manager.AccountManager
import com.jalretec.translate.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AppConfigManager
import unnamed.WxApiHelper

/**
 * 登录方式选择：微信登录（授权 code 由 WXEntryActivity 带回）或手机号登录；登录即同意用户协议与隐私政策
 */
class LoginActivity : AppActivity() {

    override fun getLayoutId(): Int = R.layout.login_activity

    override fun initView() {
        setOnClickListener(
            findViewById(R.id.btn_login_wx), findViewById(R.id.btn_login_phone),
            findViewById(R.id.tv_login_agreement), findViewById(R.id.tv_login_privacy)
        )
    }

    override fun initData() {
        // Handles the case where the activity is created fresh with a code already in its intent.
        loginByWxCode(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // An instance that is already open receives the code here instead.
        loginByWxCode(intent)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_login_wx -> {
                // The SDK request is sent only when the app that would handle it is installed.
                if (!WxApiHelper.isWeChatInstalled()) {
                    toast("您还没有安装微信")
                    return
                }
                WxApiHelper.getApi().sendReq(SendAuth.Req().apply {
                    scope = "snsapi_userinfo"
                    state = "login"
                })
            }
            R.id.btn_login_phone -> startActivity(Intent(this, PhoneLoginActivity::class.java))
            // BrowserActivity.start ignores an empty url, so a link missing from the config opens
            // nothing.
            R.id.tv_login_agreement -> BrowserActivity.start(this, AppConfigManager.getInstance().userAgreement)
            R.id.tv_login_privacy -> BrowserActivity.start(this, AppConfigManager.getInstance().privacy)
        }
    }

    /**
     * WXEntryActivity 只在用户同意授权时带上 code，没有 code 就停在选择页
     */
    private fun loginByWxCode(intent: Intent?) {
        val code = intent?.getStringExtra(WXEntryActivity.LOGIN_RESULT_KEY) ?: return
        // The request is tied to this activity's lifecycle through EasyHttp.post(this).
        EasyHttp.post(this)
            .api(WxLoginApi().setWxCode(code))
            .request(object : HttpCallbackProxy<UserInfoBean>(this) {
                override fun onHttpSuccess(info: UserInfoBean) {
                    AccountManager.instance.setAccessToken(info.sid)
                    AccountManager.instance.setUserInfo(info)
                    AccountManager.instance.uploadPushClientId()
                    // The event is posted last, after the token and user info are stored, so
                    // onLoginSuccess reads the new member state.
                    EventBus.getDefault().post(LoginSuccessEvent())
                }
            })
    }

    /**
     * 微信或手机号登录成功后关闭；从会员功能（"checkvip"）过来的非会员接着去开通会员
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(event: LoginSuccessEvent) {
        // A missing checkvip extra counts as false, so by default the activity simply closes.
        if (intent.getBooleanExtra("checkvip", false) && !AccountManager.instance.isMember()) {
            startActivity(Intent(this, BuyVipActivity::class.java))
        }
        // finish runs in both cases, so the purchase screen takes the place of this one.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts until onDestroy, so a LoginSuccessEvent from PhoneLoginActivity
        // reaches this instance while it sits underneath.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
