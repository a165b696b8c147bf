package unnamed

import android.app.Activity
import android.text.SpannableString

/**
 * 未勾选协议时的提示，《会员服务协议》可点开阅读
 */
class AgreementDialog(private val activity: Activity) {

    fun show() {
        val name = "《会员服务协议》"
        val content = SpannableString("请先阅读并勾选同意$name")
        content.linkTo(activity, name, AppConfigManager.getInstance().recharge)
        val dialog = ConfirmDialog(activity)
        dialog.showLinkedMessage("温馨提示", content, "取消", "我知道了") { dialog.dismiss() }
    }
}
