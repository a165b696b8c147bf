package unnamed

import android.text.SpannableString
import com.jalretec.translate.ui.activity.BuyVipActivity

/**
 * 未勾选协议时的提示，《会员服务协议》可点开阅读；同意后勾选协议并继续支付
 */
class AgreementDialog(private val activity: BuyVipActivity) {

    fun show() {
        val name = "《会员服务协议》"
        val content = SpannableString("请先阅读并勾选同意$name")
        content.linkTo(activity, name, AppConfigManager.getInstance().recharge)
        val dialog = ConfirmDialog(activity)
        dialog.showLinkedMessage("温馨提示", content, "取消", "同意并支付") {
            dialog.dismiss()
            activity.continuePay()
        }
    }
}
