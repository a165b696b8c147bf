/*
 * Sends a clientUrl to a screen through one shared instance; null and any other scheme are
 * ignored.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import com.jalretec.translate.manager.AccountManager
import com.jalretec.translate.ui.activity.BrowserActivity
import com.jalretec.translate.ui.activity.BuyVipActivity

/**
 * 打开推送或通知带来的 clientUrl：app://member 为开通会员页（需登录），http(s) 链接在浏览页打开。
 */
class ClientUrlHandler {

    fun handleUrl(activity: Activity, url: String?) {
        if (url == null) return
        if (url == "app://member") {
            // The membership page opens only when startLogin returns true; otherwise nothing more
            // happens here.
            if (AccountManager.getInstance().startLogin(activity)) {
                activity.startActivity(Intent(activity, BuyVipActivity::class.java))
            }
        } else if (url.startsWith("http")) {
            BrowserActivity.start(activity, url)
        }
    }

    companion object {
        private val instance = ClientUrlHandler()

        fun getInstance(): ClientUrlHandler = instance
    }
}
