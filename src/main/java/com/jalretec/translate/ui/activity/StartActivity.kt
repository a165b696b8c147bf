/*
 * Runs the launch screen that decides when the app may leave for HomeActivity. initData waits for
 * privacy acceptance, then initApp picks a path: on first launch it shows the guide fragment and
 * fetches a certificate to set up OAID. On later launches it skips the guide, and also skips OAID
 * setup when an sid is already stored. activeApp initialises the push SDK and, when no sid is
 * stored, requests one from the server. Navigation depends on two flags, mAppActivated and
 * mClickedNextButton, and fires from whichever of activeApp or clickNext sets its flag last.
 */
package com.jalretec.translate.ui.activity

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.fragment.app.FragmentTransaction
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.igexin.sdk.PushManager
import com.jalretec.translate.R
import com.jalretec.translate.app.AppActivity
import com.jalretec.translate.app.AppApplication
import com.jalretec.translate.http.api.AppActiveApi
import com.jalretec.translate.http.api.CertApi
import com.jalretec.translate.http.model.AppActiveBean
import com.jalretec.translate.http.model.CertBean
import com.jalretec.translate.manager.AccountManager
import com.jalretec.translate.ui.fragment.FlashFragment
import unnamed.Logger
import unnamed.DeviceIds
import unnamed.DeviceUtils
import unnamed.OaidHelper
import unnamed.PreferenceUtils
import unnamed.PrivacyDialog
import unnamed.ThirdPartyInit
import unnamed.ToastUtils

class StartActivity : AppActivity() {

    /**
     * Becomes true only once an sid is known, either already stored or just returned by the
     * activation request.
     */
    private var mAppActivated = false
    /**
     * Set by clickNext after the guide, or set directly by initApp on launches where no guide is
     * shown.
     */
    private var mClickedNextButton = false
    /**
     * Delay in milliseconds between OAID setup and the call to activeApp.
     */
    private val FLASH_TIME = 1000L
    /**
     * Bound to the main looper, so the delayed mFlashRunnable runs on the UI thread.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())

    public override fun createStatusBarConfig(): ImmersionBar {

        return super.createStatusBarConfig()
            .hideBar(BarHide.FLAG_HIDE_BAR) // 隐藏状态栏和导航栏
    }

    public override fun initActivity() {
        // 如果不是栈底的任务，且由桌面图标启动，需要结束此 Activity
        if (!isTaskRoot) {
            // A launcher start on top of an existing task finishes here, returning the user to
            // that task. super.initActivity is then skipped, so no layout or data setup runs.
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intent.action) {
                finish()
                return
            }
        }
        super.initActivity()
    }

    override fun getLayoutId(): Int {
        return R.layout.splash_activity
    }

    override fun initView() {

    }

    override fun initData() {
        // Until the privacy dialog has been accepted, nothing starts. Acceptance comes back
        // through onPrivacyAndServiceSuccess.
        val isPrivacyAccepted = PreferenceUtils.getBoolean(this, "uminit", false)
        if (!isPrivacyAccepted) {
            PrivacyDialog(this).show()
        } else {
            initApp()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending delayed activeApp, so no activation request starts after the activity is
        // gone.
        mHandler.removeCallbacks(mFlashRunnable)
    }

    override fun onBackPressed() {
        // 禁用返回键
    }

    fun onPrivacyAndServiceSuccess() {
        // 同意后先初始化第三方框架与设备标识，之后的请求参数要用到
        ThirdPartyInit.init()
        initApp()
    }

    private fun activeApp() {
        // 第三方 SDK 初始化
        AccountManager.getInstance()
        ThirdPartyInit.init()
        PushManager.getInstance().initialize(application)
        val sid = PreferenceUtils.getString(this, "str_app_sid")
        // Only a device with no stored sid is activated; with an sid the gate opens at once.
        if (TextUtils.isEmpty(sid)) {
            val appActiveApi = AppActiveApi()
            appActiveApi.setDno(AppApplication.sDeviceId)
            appActiveApi.setImei(DeviceUtils.getImei(AppApplication.context))
            appActiveApi.setOaid(DeviceIds.oaid)
            EasyHttp.post(this)
                .api(appActiveApi)
                .request(object : OnHttpListener<AppActiveBean> {
                    override fun onHttpFail(e: Throwable?) {
                        // No sid is saved on failure, so the next launch tries activation again.
                        ToastUtils.show("激活设备失败！请重启")
                        finish()
                    }

                    override fun onHttpSuccess(t: AppActiveBean) {
                        // Storing the sid sends later launches down initApp's direct branch, which
                        // skips the certificate request.
                        PreferenceUtils.putString(AppApplication.context, "str_app_sid", t.sid)
                        mAppActivated = true
                        gotoNext()
                    }
                })
        } else {
            mAppActivated = true
            gotoNext()
        }
    }

    private fun logPush(msg: String) {
        Logger.d("PUSH_LOG", msg)
    }

    private fun gotoNext() {
        // Navigation needs both gates: the device has an sid (mAppActivated) and the user is past
        // the guide (mClickedNextButton). Whichever of activeApp and clickNext finishes last
        // triggers it.
        if (mClickedNextButton && mAppActivated) {
            val clientUrl = intent.getStringExtra("clientUrl")
            // This local shadows the activity's intent; clientUrl above was read from the
            // launching intent.
            val intent = Intent(this@StartActivity, HomeActivity::class.java)
            if (clientUrl != null) {
                intent.putExtra("clientUrl", clientUrl)
            }
            startActivity(intent)
            finish()
        }
    }

    private val mFlashRunnable = Runnable {
        activeApp()
    }

    private fun initApp() {
        val sid = PreferenceUtils.getString(this, "str_app_sid")
        val isFirstOpen = PreferenceUtils.getBoolean(this, "bool_show_start_guide", true)
        if (isFirstOpen) {
            // Cleared immediately, so the guide shows at most once even if this launch ends early.
            // mClickedNextButton stays false here, so leaving waits for clickNext.
            PreferenceUtils.putBoolean(this, "bool_show_start_guide", false)
            // 显示引导页
            showBanner()
            // 请求证书并初始化OAID
            initOaid()
        } else {
            if (TextUtils.isEmpty(sid)) {
                // No guide is shown on this path, so the user gate opens now, while activation
                // still follows OAID setup.
                mClickedNextButton = true
                // 请求证书并初始化OAID
                initOaid()
            } else {
                mClickedNextButton = true
                // Runs activeApp synchronously, with no certificate request and no delay.
                mFlashRunnable.run()
            }
        }
    }

    /**
     * 请求证书并初始化OAID
     */
    private fun initOaid() {
        EasyHttp.get(this)
            .api(CertApi())
            .request(object : OnHttpListener<CertBean> {
                override fun onHttpFail(e: Throwable?) {
                    // 获取证书失败：不带证书初始化后启动APP
                    OaidHelper().init(application, null)
                    // Both outcomes schedule activeApp; a response at time t triggers activation
                    // at t + 1000 ms.
                    mHandler.postDelayed(mFlashRunnable, FLASH_TIME)
                }

                override fun onHttpSuccess(t: CertBean) {
                    // 获取证书成功：启动APP
                    OaidHelper().init(application, t.certPem)
                    mHandler.postDelayed(mFlashRunnable, FLASH_TIME)
                }
            })
    }

    private fun showBanner() {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // The guide fragment replaces whatever is inside rootview.
        transaction.replace(R.id.rootview, FlashFragment())
        transaction.commit()
    }

    fun clickNext() {
        // If activation has already finished, this navigates now; otherwise activeApp's own
        // gotoNext call does it later.
        mClickedNextButton = true
        gotoNext()
    }

}
