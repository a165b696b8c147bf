package unnamed

import android.app.Activity
import android.content.Intent
import com.jalretec.translate.ui.activity.BuyVipActivity

/**
 * 会员授权到期提示（memberExpireNotice 为 1 时）：续费后才能继续使用
 */
class AuthTipDialog(private val activity: Activity) {

    fun show() {
        val dialog = ConfirmDialog(activity)
        dialog.showTwoButtons("会员到期提醒", "您的会员授权已到期，续费后即可继续使用", "取消", "立即续费") {
            dialog.dismiss()
            activity.startActivity(Intent(activity, BuyVipActivity::class.java))
        }
    }
}
