/*
 * Keeps the session state in memory and mirrors it in PreferenceUtils: the access token, the
 * Gson-serialised user profile and the free translation count, all reloaded in init. The gate
 * methods check login, quota and membership in a fixed order; on failure they show a dialog or
 * open a screen and return false, so callers should stop. setUserInfo is the single path that
 * stores a profile, derives freeNum from it and posts UserInfoEvent. refreshUserInfo and logout
 * both go through it. One shared instance is built lazily on the application context.
 */
package com.jalretec.translate.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.google.gson.Gson
import com.hjq.http.EasyHttp
import com.hjq.http.lifecycle.ApplicationLifecycle
import com.hjq.http.listener.OnHttpListener
import com.igexin.sdk.PushManager
import com.jalretec.translate.app.AppApplication
import com.jalretec.translate.busevent.UserInfoEvent
import com.jalretec.translate.http.api.PushTokenApi
import com.jalretec.translate.http.api.UserInfoApi
import com.jalretec.translate.http.model.UserInfoBean
import com.jalretec.translate.ui.activity.BuyVipActivity
import org.greenrobot.eventbus.EventBus
import unnamed.AppUtils
import unnamed.AuthTipDialog
import unnamed.LoginTipDialog
import unnamed.PreferenceUtils
import unnamed.ToastUtils
import unnamed.VipTipDialog

/**
 * 用户管理
 * 功能描述：用户信息的获取
 */
class AccountManager(private val context: Context) {
    /**
     * Null or empty means logged out; isLoggedIn tests only this field, not the profile.
     */
    private var accessToken: String? = null
    private var userInfo: UserInfoBean? = null
    /**
     * Free translations left for non-members, mirrored under "int_free_num"; setFreeNum never
     * stores it below zero.
     */
    private var freeNum = 0
    private var appSid: String? = null

    init {
        accessToken = PreferenceUtils.getString(context, "str_access_token")
        freeNum = PreferenceUtils.getInt(context, "int_free_num", 0)
        val user = PreferenceUtils.getString(context, "str_user_info")
        // An absent or empty stored profile leaves userInfo null, so isMember and isPremium report
        // false until a profile is set.
        if (!TextUtils.isEmpty(user)) {
            userInfo = Gson().fromJson(user, UserInfoBean::class.java)
        }
    }

    /**
     * Shows LoginTipDialog and returns false when there is no token; startLogin below opens the
     * login screen instead.
     */
    fun showLoginTipIfNeeded(activiy: Activity): Boolean{
        if (!isLoggedIn()){
            LoginTipDialog(activiy).show()
            return false
        }
        return true
    }

    fun startLogin(activiy: Activity): Boolean{
        if (!isLoggedIn()) {
            AppUtils.startLoginActivity(activiy)
            return false
        }
        return true
    }

    /**
     * Members pass whatever freeNum holds; others need at least one free use left.
     */
    fun hasTranslateQuota(): Boolean {
        if (isMember()) {
            return true
        }
        return freeNum > 0
    }

    /**
     * Login is checked before quota, so a logged-out user is sent to log in, never to
     * BuyVipActivity.
     */
    fun checkTranslateQuota(activiy: Activity): Boolean{
        if (!isLoggedIn()){
            AppUtils.startLoginActivity(activiy)
            return false
        }

        if (!hasTranslateQuota()){
            ToastUtils.show("您的翻译试用次数已经用完")
            activiy.startActivity(Intent(activiy, BuyVipActivity::class.java))
            return false
        }
        return true
    }

    /**
     * Members whose memberExpireNotice equals 1 are refused as well, with AuthTipDialog instead of
     * VipTipDialog.
     */
    fun checkVipAccess(activiy: Activity): Boolean{
        if (!isMember()) {
            VipTipDialog(activiy).show()
            return false
        } else {
            if (userInfo?.memberExpireNotice == 1){
                AuthTipDialog(activiy).show()
                return false
            }
            return true
        }
    }

    /**
     * Negative counts are clamped before saving: consumeFreeNum at 0 gives -1, which is stored as
     * 0.
     */
    private fun setFreeNum(num: Int) {
        freeNum = num
        if (freeNum < 0) {
            freeNum = 0
        }
        PreferenceUtils.putInt(context, "int_free_num", freeNum)
    }

    /**
     * setUserInfo(null) already zeroes freeNum and posts an event; clearing the token then posts a
     * second one.
     */
    fun logout() {
        setUserInfo(null)
        setAccessToken(null)
        EventBus.getDefault().post(UserInfoEvent())
    }

    fun getAccessToken(): String {
        return accessToken ?: ""
    }

    fun getUserId(): Long{
        // Returns 0L when no profile is loaded.
        return if (userInfo == null) 0L else userInfo!!.getRiskValue()
    }

    /**
     * A logged-in token takes priority. Otherwise "str_app_sid" is read from preferences and
     * cached, and it is read again only while the cached value is empty.
     */
    fun getAppSid(): String? {
        if (!TextUtils.isEmpty(accessToken)) {
            return accessToken
        }
        if (TextUtils.isEmpty(appSid)) {
            appSid = PreferenceUtils.getString(AppApplication.context, "str_app_sid")
        }
        return appSid
    }

    fun getUserInfo(): UserInfoBean? {
        return userInfo
    }

    fun isPremium(): Boolean {
        return userInfo != null && userInfo!!.foreverMember == 1
    }

    fun isLoggedIn(): Boolean {
        return !TextUtils.isEmpty(accessToken)
    }

    fun isMember(): Boolean {
        return userInfo != null && userInfo!!.isMember == 1
    }

    /**
     * The decrement is local only; the next setUserInfo overwrites it with the server's count.
     */
    fun consumeFreeNum() {
        setFreeNum(freeNum - 1)
        EventBus.getDefault().post(UserInfoEvent())
    }

    /**
     * On success the profile and free count are replaced through setUserInfo; on failure the
     * current state is kept.
     */
    fun refreshUserInfo() {
        EasyHttp.get(ApplicationLifecycle.getInstance())
            .api(UserInfoApi())
            .request(object : OnHttpListener<UserInfoBean> {
                override fun onHttpSuccess(result: UserInfoBean) {
                    setUserInfo(result)
                }

                override fun onHttpFail(throwable: Throwable?) {}
            })
    }

    fun setAccessToken(accessToken: String?) {
        this.accessToken = accessToken
        PreferenceUtils.putString(context, "str_access_token", accessToken)
    }

    fun setUserInfo(userInfo: UserInfoBean?) {
        this.userInfo = userInfo
        if (userInfo != null) {
            val userInfoStr = Gson().toJson(userInfo)
            // freeNum follows getFreeClickerNum on every profile update.
            setFreeNum(userInfo.getFreeClickerNum())
            PreferenceUtils.putString(context, "str_user_info", userInfoStr)
        } else {
            setFreeNum(0)
            PreferenceUtils.putString(context, "str_user_info", null)
        }
        EventBus.getDefault().post(UserInfoEvent())
    }

    fun uploadPushClientId(){
        val cid = PushManager.getInstance().getClientid(AppApplication.context)
        // With no push client id there is nothing to upload; the request passes no listener, so
        // its result is ignored.
        if (TextUtils.isEmpty(cid)){
            return
        }
        EasyHttp.post(ApplicationLifecycle.getInstance())
            .api(PushTokenApi().apply {
                setPushToken(cid)
            })
            .request(null)
    }

    companion object {
        private var Instance: AccountManager? = null

        /**
         * Double-checked creation under the class lock, so only one instance is built.
         */
        fun getInstance(): AccountManager{
            if (Instance == null){
                synchronized(AccountManager::class.java){
                    if (Instance == null){
                        Instance = AccountManager(AppApplication.context)
                    }
                }
            }
            return Instance!!
        }

        /**
         * The same singleton as a property; its getter is named instance on the JVM.
         */
        @get:JvmName("instance")
        val instance: AccountManager get() = getInstance()
    }
}
