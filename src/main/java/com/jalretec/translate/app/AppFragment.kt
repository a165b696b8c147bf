/*
 * Base fragment that answers HTTP callbacks with toasts and passes the loading dialog to its host
 * AppActivity, so requests from fragments and their activity share one dialog counter. When the
 * fragment is not attached, showing and hiding do nothing and isShowDialog returns false.
 */
package com.jalretec.translate.app

import com.hjq.http.listener.OnHttpListener
import com.jalretec.translate.http.model.HttpData
import okhttp3.Call
import unnamed.BaseFragment
import unnamed.ToastAction

/**
 *    desc   : 应用 Fragment 基类
 */
abstract class AppFragment<A : AppActivity> : BaseFragment<A>(), ToastAction, OnHttpListener<Any> {

    override fun onHttpStart(call: Call?) {
        // 开启对话框
        showDialog()
    }

    override fun onHttpSuccess(result: Any) {
        // 吐司提示
        if (result is HttpData<*>) {
            toast(result.msg)
        }
    }

    override fun onHttpFail(e: Throwable) {
        toast(e.message)
    }

    override fun onHttpEnd(call: Call?) {
        // 取消对话框
        hideDialog()
    }

    /**
     * 弹出一个等待对话框
     */
    open fun showDialog() {
        getAttachActivity()?.showDialog()
    }

    /**
     * 隐藏一个等待对话框
     */
    open fun hideDialog() {
        getAttachActivity()?.hideDialog()
    }

    open fun isShowDialog(): Boolean {
        val activity = getAttachActivity() ?: return false
        return activity.isShowDialog()
    }

}
