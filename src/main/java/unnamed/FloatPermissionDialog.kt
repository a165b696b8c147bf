/*
 * Bottom-anchored dialog asking for the floating-window permission. The settings button forwards
 * its clicks to the listener passed in by the caller. The cancel button is handled by the dialog
 * itself and only dismisses it.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View

import com.jalretec.translate.R
import com.jalretec.translate.widget.BoldTextView

/**
 * 浮动窗口权限提示dialog
 */
class FloatPermissionDialog(private val activity: Activity, private val clickListener: View.OnClickListener) : Dialog(activity, R.style.Bottom_dialog), View.OnClickListener {

    override fun onClick(v: View?) {
        if (v?.id == R.id.btn_cancel) {
            dismiss()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_float_permission)
        val window = window!!
        val lp = window.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = context.resources.displayMetrics.widthPixels
        findViewById<BoldTextView>(R.id.btn_settings)?.setOnClickListener(clickListener)
        findViewById<BoldTextView>(R.id.btn_cancel)?.setOnClickListener(this)
        // Setting the attributes back applies the bottom gravity and full-screen width written
        // into lp above.
        window.attributes = window.attributes
    }
}
