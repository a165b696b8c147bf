/*
 * Signs a user in with a phone number and an SMS code. Tapping the countdown view checks the
 * number, posts GetCodeApi and keeps the returned sms token. The commit button checks both fields,
 * then posts LoginApi with the phone, that token and the typed code. On success the account is
 * stored, a LoginSuccessEvent goes out on EventBus and the screen closes. Pressing Done on the
 * code keyboard runs the same commit path, but only while the button is enabled.
 */
package com.jalretec.translate.ui.activity

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.gyf.immersionbar.ImmersionBar
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.jalretec.translate.R
import com.jalretec.translate.aop.SingleClick
import com.jalretec.translate.app.AppActivity
import com.jalretec.translate.busevent.LoginSuccessEvent
import com.jalretec.translate.http.api.GetCodeApi
import com.jalretec.translate.http.api.LoginApi
import com.jalretec.translate.http.model.SendCodeBean
import com.jalretec.translate.http.model.UserInfoBean
import com.jalretec.translate.manager.AccountManager
import com.jalretec.translate.widget.SquareConstraintLayout
import com.jalretec.widget.view.CountdownView
import com.jalretec.widget.view.SubmitButton

import okhttp3.Call

import org.greenrobot.eventbus.EventBus

import unnamed.Analytics
import unnamed.ButtonEnabler
import unnamed.FloatWindow
import unnamed.KeyboardWatcher

class PhoneLoginActivity : AppActivity(), KeyboardWatcher.SoftKeyboardStateListener, TextView.OnEditorActionListener {

    private val bodyLayout: ViewGroup? by lazy {
        findViewById(R.id.ll_login_body)
    }
    private val logoScale: Float = 0.8f
    private val animTime: Int = 300

    private val phoneView: EditText? by lazy { findViewById(R.id.et_register_phone) }
    private val countdownView: CountdownView? by lazy { findViewById(R.id.cv_register_countdown) }

    private val codeView: EditText? by lazy { findViewById(R.id.et_register_code) }
    private val commitView: SubmitButton? by lazy { findViewById(R.id.btn_login_commit) }

    /**
     * 验证码Token
     */
    private var mCodeToken: String? = null

    override fun getLayoutId(): Int {
        return R.layout.phone_login_activity
    }

    override fun initData() {
        // The negative offset shifts the body upward by the dp_45 dimension.
        bodyLayout?.translationY = -resources.getDimensionPixelSize(R.dimen.dp_45).toFloat()
    }

    override fun initView() {
        findViewById<ImageView>(R.id.btn_left).setOnClickListener {
            finish()
        }
        // Both views land in onClick below, which tells them apart by identity.
        setOnClickListener(countdownView, commitView)

        codeView?.setOnEditorActionListener(this)
        // 登录按钮状态有效性检查
        commitView?.let {
            // The button is linked to both input fields, so its enabled state follows their
            // contents and gates the keyboard Done path in onEditorAction.
            ButtonEnabler.builder(this).addView(phoneView).addView(codeView).setView(it).build()
        }
        findViewById<SquareConstraintLayout>(R.id.top_bg).ratio = 0.6667F
        // The title bar gets a top margin equal to the status bar height; the edited params are
        // assigned back so the new margin takes effect.
        findViewById<ConstraintLayout>(R.id.title_bar).layoutParams = (findViewById<ConstraintLayout>(R.id.title_bar).layoutParams as ConstraintLayout.LayoutParams).apply {
            topMargin = FloatWindow.getStatusBarHeight()
        }
    }

    @SingleClick
    override fun onClick(view: View) {
        when {
            view === commitView -> {
                // Only the length is checked, not whether the characters are digits: a
                // 10-character entry shakes the field, shows a toast and returns before any
                // request.
                if (phoneView?.text.toString().length != 11) {
                    phoneView?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_anim))
                    toast(R.string.common_phone_input_error)
                    return
                }
                // The code must be at least 4 characters, so a 3-character entry is rejected here
                // without contacting the server.
                if (codeView?.text.toString().length < 4) {
                    codeView?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_anim))
                    toast(R.string.common_code_error_hint)
                    return
                }
                val api = LoginApi().apply {
                    setMobile(phoneView?.text.toString())
                    setSmsToken(mCodeToken)
                    setAuthCode(codeView?.text.toString())
                }
                EasyHttp.post(this)
                    .api(api)
                    .request(object : HttpCallbackProxy<UserInfoBean>(this) {
                        // Progress shows while the request runs, and onHttpEnd resets the button.
                        override fun onHttpStart(call: Call?) {
                            commitView?.showProgress()
                        }

                        override fun onHttpEnd(call: Call?) {
                            commitView?.reset()
                        }

                        override fun onHttpFail(e: Throwable) {
                            super.onHttpFail(e)
                            // The error state is posted 1000 ms later, so it runs after this
                            // callback returns, and it lasts 3000 ms.
                            postDelayed({ commitView?.showError(3000) }, 1000)
                        }

                        // The access token is stored before the user info; then the push client id
                        // is uploaded, listeners are told about the login, and the screen closes.
                        override fun onHttpSuccess(info: UserInfoBean) {
                            Analytics.logEvent("login_sms_success")
                            AccountManager.instance.setAccessToken(info.sid)
                            AccountManager.instance.setUserInfo(info)
                            AccountManager.instance.uploadPushClientId()
                            EventBus.getDefault().post(LoginSuccessEvent())
                            finish()
                        }
                    })
            }

            view == countdownView -> {
                if (phoneView?.text.toString().length != 11) {
                    phoneView?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_anim))
                    toast(R.string.common_phone_input_error)
                    return
                }
                val api = GetCodeApi().apply {
                    setMobile(phoneView?.text.toString())
                }
                EasyHttp.post(this)
                    .api(api)
                    .request(object : HttpCallbackProxy<SendCodeBean>(this) {
                        // The countdown starts only when the send succeeds, so after a failed
                        // request the view can be tapped again right away.
                        override fun onHttpSuccess(data: SendCodeBean) {
                            toast(R.string.common_code_send_hint)
                            countdownView?.start()
                            mCodeToken = data.smsToken
                        }
                    })
            }
        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only the Done action is handled; any other action, or a disabled button, returns false
        // so the editor's default handling goes on.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            commitView?.let {
                if (it.isEnabled) {
                    onClick(it)
                    return true
                }
            }
        }
        return false
    }

    override fun createStatusBarConfig(): ImmersionBar {
        return super.createStatusBarConfig()
            .navigationBarColor(R.color.white)
    }

    /**
     * Both keyboard callbacks do nothing, so keyboard changes have no effect on this screen.
     */
    override fun onSoftKeyboardOpened(keyboardHeight: Int) {}
    override fun onSoftKeyboardClosed() {}
}
