package unnamed

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import com.jalretec.translate.ui.activity.BrowserActivity
import com.jalretec.translate.ui.activity.StartActivity

/**
 * 首次启动的用户协议与隐私政策：同意后记下 "uminit" 并继续启动，不同意（或关闭）则退出应用
 */
class PrivacyDialog(private val activity: StartActivity) {

    fun show() {
        val agreement = "《用户协议》"
        val privacy = "《隐私政策》"
        val content = SpannableString("欢迎使用！在使用前请仔细阅读$agreement$privacy，了解我们如何收集和使用您的信息。同意后即可开始使用。")
        content.linkTo(activity, agreement, AppConfigManager.getInstance().userAgreement)
        content.linkTo(activity, privacy, AppConfigManager.getInstance().privacy)
        var accepted = false
        val dialog = ConfirmDialog(activity)
        dialog.setCancelable(false)
        dialog.setOnDismissListener {
            if (!accepted) activity.finish()
        }
        dialog.showLinkedMessage("用户协议与隐私政策", content, "不同意", "同意") {
            accepted = true
            PreferenceUtils.putBoolean(activity, "uminit", true)
            dialog.dismiss()
            activity.onPrivacyAndServiceSuccess()
        }
    }
}

/**
 * 把文字中的协议名变成可点击的链接，点开用 BrowserActivity 阅读
 */
internal fun SpannableString.linkTo(activity: Activity, name: String, url: String) {
    val start = indexOf(name)
    setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) {
            BrowserActivity.start(activity, url)
        }
    }, start, start + name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}
