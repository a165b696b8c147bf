/*
 * Update prompt that shows a version label and release notes, with an update button that hands
 * control to the caller's UpdateListener. Pressing update does not dismiss the dialog, so the
 * caller can change the button through setUpdateText and setUpdateEnabled while it stays open. A
 * forced update hides the close icon and turns off cancelling by back press and by touching
 * outside.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jalretec.translate.R
import com.jalretec.translate.widget.BoldTextView

class UpgradeDialog(
    context: Context,
    private val version: String?,
    private val content: String?,
    private val forceUpdate: Boolean,
    private val listener: UpdateListener
) : Dialog(context, R.style.FullScreen_dialog), View.OnClickListener {

    fun interface UpdateListener {
        fun onUpdate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_upgrade)
        findViewById<ImageView>(R.id.close)?.setOnClickListener(this)
        findViewById<BoldTextView>(R.id.btn_update)?.setOnClickListener(this)
        findViewById<TextView>(R.id.content)?.text = content
        findViewById<BoldTextView>(R.id.version)?.text = "发现新版本：V$version"
        val window = window
        val params = window!!.attributes
        // For example, a 1000-pixel-wide screen gives an 860-pixel-wide dialog.
        params.width = (context.resources.displayMetrics.widthPixels * 0.86f).toInt()
        window.attributes = params
        if (forceUpdate) {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            findViewById<ImageView>(R.id.close)?.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close -> dismiss()
            R.id.btn_update -> {
                listener.onUpdate()
            }
            else -> {}
        }
    }

    /**
     * Both setters look up the button by ID on every call, so they only take effect once onCreate
     * has set the content view.
     */
    fun setUpdateText(text: String?) {
        findViewById<BoldTextView>(R.id.btn_update)?.text = text
    }

    fun setUpdateEnabled(enabled: Boolean) {
        findViewById<BoldTextView>(R.id.btn_update)?.isEnabled = enabled
    }
}
