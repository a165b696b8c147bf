/*
 * Builds a dialog that offers member days in exchange for a review. Both texts read the day count
 * from AppConfigManager. The open button dismisses the dialog and opens the configured market
 * comment address in BrowserActivity, while the close icon only dismisses it.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat

import com.jalretec.translate.R
import com.jalretec.translate.ui.activity.BrowserActivity
import com.jalretec.translate.widget.BoldTextView

class CommentDialog(private val activity: Activity) : Dialog(activity, R.style.FullScreen_dialog),
    View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_comment)
        // Width is 86% of the screen width, truncated to an Int: a 1080 px screen gives 928.8,
        // stored as 928 px.
        window!!.attributes.width = (context.resources.displayMetrics.widthPixels * 0.86f).toInt()
        val tvOpen = findViewById<BoldTextView>(R.id.btn_open)
        tvOpen.setOnClickListener(this)

        // The close icon is looked up as nullable, so a layout without it skips the listener
        // instead of throwing.
        val close = findViewById<ImageView?>(R.id.close)
        close?.setOnClickListener(this)

        // Assigning the attributes back through the setter makes the window apply the width
        // changed above.
        val lp = window!!.attributes
        window!!.attributes = lp
        tvOpen.text = "立即领取${AppConfigManager.getInstance().commentMemberDays}天会员"
        val ss =
            SpannableString("免费领 ${AppConfigManager.getInstance().commentMemberDays}天 会员").apply {
                // The span colours characters 4 to 6, exclusive. With a one-digit day count such as
                // 7, it covers "7天". With two digits it covers only the number.
                setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_day)),
                    4, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        findViewById<BoldTextView>(R.id.iv_title).text = ss
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close -> {
                dismiss()
            }

            R.id.btn_open -> {
                dismiss()
                BrowserActivity.start(activity, AppConfigManager.getInstance().marketComment)
            }
        }
    }

}
