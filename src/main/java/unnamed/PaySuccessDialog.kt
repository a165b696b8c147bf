package unnamed

import android.app.Activity

/**
 * 支付成功提示
 */
class PaySuccessDialog(private val activity: Activity) {

    fun show() {
        ConfirmDialog(activity).showSingleButton("支付成功", "会员已开通，感谢您的支持", "好的")
    }
}
