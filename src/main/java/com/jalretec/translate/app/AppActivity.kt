/*
 * Base activity that sets up the title bar, an immersive status bar and a shared loading dialog,
 * and also acts as an HTTP listener. initLayout gets the title bar from the content view on first
 * use and builds the ImmersionBar config on first use; subclasses change it through the open
 * status-bar hooks. Request callbacks show and hide the loading dialog through a counter, so
 * overlapping requests share one dialog, and results or errors are reported by toast. onDestroy
 * dismisses the dialog so it does not outlive the activity.
 */
package com.jalretec.translate.app

import android.view.View
import androidx.annotation.StringRes
import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.TitleBar
import com.hjq.http.listener.OnHttpListener
import com.jalretec.translate.R
import com.jalretec.translate.http.model.HttpData
import okhttp3.Call
import unnamed.AttachableActivity
import unnamed.BaseDialog
import unnamed.LoadingDialog
import unnamed.TitleBarAction
import unnamed.ToastAction

/**
 *    desc   : 应用 Activity 基类
 */
abstract class AppActivity : AttachableActivity(), ToastAction, TitleBarAction, OnHttpListener<Any> {

    private var immersionBar: ImmersionBar? = null

    private var titleBar: TitleBar? = null

    private var dialog: BaseDialog? = null

    /**
     * Number of showDialog calls not yet matched by hideDialog; the dialog is shown only while
     * this is above zero, and it never drops below zero.
     */
    private var dialogCount: Int = 0

    /**
     * 获取状态栏沉浸的配置对象
     */
    open fun getStatusBarConfig(): ImmersionBar {
        if (immersionBar == null) {
            immersionBar = createStatusBarConfig()
        }
        return immersionBar!!
    }

    /**
     * 状态栏字体深色模式
     */
    open fun isStatusBarDarkFont(): Boolean {
        // 返回真表示黑色字体
        return true
    }

    /**
     * 是否使用沉浸式状态栏
     */
    open fun isStatusBarEnabled(): Boolean {
        // 使用沉浸式状态栏
        return true
    }

    /**
     * 创建状态栏沉浸的配置对象
     */
    open fun createStatusBarConfig(): ImmersionBar {
        return ImmersionBar.with(this)
            // 默认状态栏字体颜色为黑色
            .statusBarDarkFont(isStatusBarDarkFont())
            // 指定导航栏背景颜色
            .navigationBarColor(R.color.white)
            // 状态栏字体和导航栏内容自动变色
            .autoDarkModeEnable(true, 0.2f)
    }

    /**
     * The status bar setup runs only when isStatusBarEnabled is true, and ImmersionBar.setTitleBar
     * lets the library offset the title bar for the status bar.
     */
    override fun initLayout() {
        super.initLayout()
        val titleBar = getTitleBar()
        titleBar?.setOnTitleBarListener(this)
        if (isStatusBarEnabled()) {
            // 初始化沉浸式状态栏
            getStatusBarConfig().init()
            if (titleBar != null){
                ImmersionBar.setTitleBar(this, titleBar)
            }
        }
    }

    override fun getTitleBar(): TitleBar? {
        if (titleBar == null) {
            titleBar = obtainTitleBar(getContentView())
        }
        return titleBar
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        getTitleBar()?.setTitle(title)
    }

    /**
     * Resolves the string and goes through the CharSequence overload, so the title bar is updated
     * as well as the window title.
     */
    override fun setTitle(@StringRes id: Int) {
        setTitle(getString(id))
    }

    override fun onLeftClick(view: View) {
        onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the dialog window from staying attached to a destroyed activity;
        // the reference is then dropped.
        if (isShowDialog()) {
            dialog?.dismiss()
        }
        dialog = null
    }

    /**
     * [OnHttpListener]
     */

    override fun onHttpStart(call: Call?) {
        // 开启对话框
        showDialog()
    }

    /**
     * Only HttpData results produce a toast, using their msg; any other result type is silent.
     */
    override fun onHttpSuccess(result: Any) {
        // 吐司提示
        if (result is HttpData<*>) {
            toast(result.msg)
        }
    }

    override fun onHttpFail(throwable: Throwable) {
        toast(throwable.message)
    }

    override fun onHttpEnd(call: Call?) {
        // 取消对话框
        hideDialog()
    }

    /**
     * 弹出一个等待对话框
     */
    open fun showDialog() {
        if (this.isFinishing || this.isDestroyed) {
            return
        }
        // The dialog appears only after 300 ms, and only if the count is still positive then, so a
        // request that ends sooner never flashes it. For example, a start sets 1, an end at 100 ms
        // sets 0, and the delayed block returns early.
        dialogCount++
        postDelayed({
            if (dialogCount <= 0 || this.isFinishing || this.isDestroyed) {
                return@postDelayed
            }
            if (dialog == null) {
                dialog = LoadingDialog.Builder(this).setCancelable(false).create()
            }
            if (!dialog!!.isShowing) {
                dialog!!.show()
            }
        }, 300)
    }

    /**
     * 隐藏一个等待对话框
     */
    open fun hideDialog() {
        if (this.isFinishing || this.isDestroyed) {
            return
        }
        if (dialogCount > 0) {
            dialogCount--
        }
        // With two requests in flight, the first end takes the count from 2 to 1 and the dialog
        // stays up. The second end brings it to 0 and dismisses it.
        if (dialogCount != 0) {
            return
        }
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    open fun isShowDialog(): Boolean {
        return dialog != null && dialog!!.isShowing
    }
}
