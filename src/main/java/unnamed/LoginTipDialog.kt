package unnamed

import android.app.Activity

/**
 * 未登录提示：去登录或留在当前页
 */
class LoginTipDialog(private val activity: Activity) {

    fun show() {
        val dialog = ConfirmDialog(activity)
        dialog.showTwoButtons("登录提示", "登录后即可使用翻译功能，新用户登录赠送免费翻译次数", "暂不登录", "去登录") {
            dialog.dismiss()
            AppUtils.startLoginActivity(activity)
        }
    }
}
