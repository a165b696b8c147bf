/*
 * Shows a dialog with a phone number and a chat ID supplied by the caller, with buttons to dial
 * the number or to copy the ID and open the chat app. onCreate fills in the texts and wires the
 * close, call and chat buttons. onStart then sizes the window to 88% of the screen width. Both
 * actions catch the case where the target app cannot be started and show a toast instead of
 * crashing.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.jalretec.translate.R

class CustomerServiceDialog(
    context: Context,
    private val phone: String,
    private val wechatId: String
) : Dialog(context, R.style.FullScreen_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_customer_service)
        setCanceledOnTouchOutside(true)
        val tvPhone = findViewById<TextView>(R.id.tvPhone)
        tvPhone.text = phone
        val tvWeChatId = findViewById<TextView>(R.id.tvWeChatId)
        tvWeChatId.text = wechatId
        findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
        findViewById<Button>(R.id.btnCall).setOnClickListener { dialPhone() }
        findViewById<Button>(R.id.btnWeChat).setOnClickListener { openWeChat() }
    }

    override fun onStart() {
        super.onStart()
        val window = getWindow()
        if (window != null) {
            val metrics = window.context.getResources().getDisplayMetrics()
            // For example, a 1080-pixel-wide display gives a 950-pixel window (1080 × 0.88 =
            // 950.4, truncated), with height fitting the content.
            window.setLayout((metrics.widthPixels * 0.88f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun dialPhone() {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed.
            launchIntent(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)))
        } catch (e: ActivityNotFoundException) {
            showToast("未找到拨号应用")
        }
    }

    private fun launchIntent(intent: Intent) {
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (getContext() !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        getContext().startActivity(intent)
    }

    private fun openWeChat() {
        // The ID is copied and the hint shown before the app is opened, so the user can still
        // paste the ID when opening fails.
        copyWechatId()
        showToast("微信号已复制，请在微信「添加朋友」中粘贴搜索")
        try {
            // A false return and an exception both end in the same toast.
            if (!WxApiHelper.getApi().openWXApp()) {
                showToast("无法打开微信，请手动打开")
            }
        } catch (e: Exception) {
            showToast("无法打开微信，请手动打开")
        }

    }

    private fun copyWechatId() {
        val clipboard = getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("wechat_id", wechatId))
    }

    private fun showToast(msg: String) {
        ToastUtils.show(msg)
    }

    companion object {
        private val wechatPackage = "com.tencent.mm"
    }
}
