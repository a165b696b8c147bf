/*
 * Shows a two-button member prompt over the given activity; only the callback closes the dialog
 * and opens BuyVipActivity.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import com.jalretec.translate.ui.activity.BuyVipActivity

/**
 * 非会员提示：去开通会员
 */
class VipTipDialog(private val activity: Activity) {

    fun show() {
        val dialog = ConfirmDialog(activity)
        dialog.showTwoButtons("会员提示", "开通会员后即可不限次数使用全部翻译功能", "暂不开通", "开通会员") {
            dialog.dismiss()
            activity.startActivity(Intent(activity, BuyVipActivity::class.java))
        }
    }
}
