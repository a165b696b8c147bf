/*
 * Shows a confirm dialog that reuses one layout and reconfigures it on every call: each show
 * method calls show() first, then finds the title, message and button views in the window's decor
 * view and sets their text, visibility and click listeners. The first show() runs onCreate, which
 * inflates the layout, sizes the window and wires the close icon to dismiss. Single-button methods
 * hide the cancel and ok views and show btn_one. Two-button methods set text and listeners on
 * cancel and ok. When a caller passes its own listener, that listener replaces dismissal for that
 * button.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.jalretec.translate.R
import com.jalretec.translate.widget.BoldTextView

/**
 * The service flag is read only in onCreate, so it has to be fixed at construction; the default
 * false keeps a normal application window.
 */
class ConfirmDialog(context: Context, val service: Boolean = false) :
    Dialog(context, R.style.FullScreen_dialog) {
    
    /**
     * Gravity is applied after delegating because label_name only exists once showSingleButton has
     * called show() and the layout is inflated.
     */
    fun showWithGravity(title: String, message: String?, gravity: Int, btn: String) {
        showSingleButton(title, message, btn)
        window?.decorView?.findViewById<TextView>(R.id.label_name)
            ?.setGravity(gravity)
    }
    
    fun showSingleButton(title: String, message: String?, btn: String) {
        // show() must come first: the first show() triggers onCreate and setContentView, and
        // before that every lookup below returns null, so the safe calls would quietly do nothing.
        show()
        window?.decorView?.findViewById<BoldTextView>(R.id.title)?.text = title
        window?.decorView?.findViewById<TextView>(R.id.label_name)?.text = message
        window?.decorView?.findViewById<TextView>(R.id.cancel)?.visibility = View.GONE
        window?.decorView?.findViewById<TextView>(R.id.ok)?.visibility = View.GONE
        window?.decorView?.findViewById<TextView>(R.id.btn_one)?.visibility = View.VISIBLE
        window?.decorView?.findViewById<TextView>(R.id.btn_one)?.text = btn
        // The built-in handler only dismisses, so this variant offers no way to react to the
        // button besides closing.
        window?.decorView?.findViewById<TextView>(R.id.btn_one)
            ?.setOnClickListener { v -> onOneButtonClicked(this, v) }
    }
    
    /**
     * Unlike showSingleButton, the caller's listener replaces dismissal on btn_one, so it must
     * call dismiss itself if the dialog should close.
     */
    fun showSingleButtonWithGravity(
        title: String,
        message: String?,
        btn: String,
        gravity: Int,
        listener: View.OnClickListener
    ) {
        show()
        window?.decorView?.findViewById<BoldTextView>(R.id.title)?.text = title
        window?.decorView?.findViewById<TextView>(R.id.label_name)?.text = message
        window?.decorView?.findViewById<TextView>(R.id.cancel)?.visibility = View.GONE
        window?.decorView?.findViewById<TextView>(R.id.ok)?.visibility = View.GONE
        window?.decorView?.findViewById<TextView>(R.id.btn_one)?.visibility = View.VISIBLE
        window?.decorView?.findViewById<TextView>(R.id.btn_one)?.text = btn
        window?.decorView?.findViewById<TextView>(R.id.btn_one)?.setOnClickListener(listener)
        window?.decorView?.findViewById<TextView>(R.id.label_name)?.setGravity(gravity)
    }
    
    fun showCenteredSingleButton(
        title: String,
        message: String?,
        btn: String,
        listener: View.OnClickListener
    ) {
        showSingleButtonWithGravity(title, message, btn, Gravity.CENTER, listener)
    }
    
    fun showLinkedMessage(
        title: String,
        content: CharSequence,
        btnLeft: String,
        btnRight: String,
        rightListener: View.OnClickListener
    ) {
        show()
        window?.decorView?.findViewById<BoldTextView>(R.id.title)?.text = title
        // LinkMovementMethod lets clickable spans inside content react to taps; content is a
        // CharSequence, so spans built by the caller reach the view intact.
        window?.decorView?.findViewById<TextView>(R.id.label_name)?.movementMethod = LinkMovementMethod.getInstance()
        window?.decorView?.findViewById<TextView>(R.id.label_name)?.text = content
        window?.decorView?.findViewById<TextView>(R.id.cancel)?.text = btnLeft
        window?.decorView?.findViewById<TextView>(R.id.ok)?.text = btnRight
        // The left button only dismisses, while the right button runs rightListener and does not
        // close the dialog unless that listener does.
        window?.decorView?.findViewById<TextView>(R.id.cancel)
            ?.setOnClickListener { v -> onLeftButtonClicked(this, v) }
        window?.decorView?.findViewById<TextView>(R.id.ok)?.setOnClickListener(rightListener)
    }
    
    fun showTwoButtons(
        title: String,
        content: String,
        btnLeft: String,
        btnRight: String,
        rightListener: View.OnClickListener
    ) {
        show()
        window?.decorView?.findViewById<BoldTextView>(R.id.title)?.text = title
        window?.decorView?.findViewById<TextView>(R.id.label_name)?.text = content
        window?.decorView?.findViewById<TextView>(R.id.cancel)?.text = btnLeft
        window?.decorView?.findViewById<TextView>(R.id.ok)?.text = btnRight
        // The left button closes the dialog; the right button runs the caller's listener in place
        // of dismissal.
        window?.decorView?.findViewById<TextView>(R.id.cancel)
            ?.setOnClickListener { v -> onCancelClicked(this, v) }
        window?.decorView?.findViewById<TextView>(R.id.ok)?.setOnClickListener(rightListener)
    }
    
    fun showTwoButtonsWithListeners(
        title: String,
        content: String,
        btnLeft: String,
        btnRight: String,
        leftListener: View.OnClickListener,
        rightListener: View.OnClickListener
    ) {
        show()
        window?.decorView?.findViewById<BoldTextView>(R.id.title)?.text = title
        window?.decorView?.findViewById<TextView>(R.id.label_name)?.text = content
        window?.decorView?.findViewById<TextView>(R.id.cancel)?.text = btnLeft
        window?.decorView?.findViewById<TextView>(R.id.ok)?.text = btnRight
        // Both listeners replace dismissal, so neither button closes the dialog unless its
        // listener dismisses it.
        window?.decorView?.findViewById<TextView>(R.id.cancel)
            ?.setOnClickListener(leftListener)
        window?.decorView?.findViewById<TextView>(R.id.ok)?.setOnClickListener(rightListener)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm)
        // TYPE_APPLICATION_OVERLAY needs the overlay permission granted to the app, and it lets
        // the dialog show without an activity window token.
        if (service) {
            // Shown from a service, so it has to be an overlay window
            window!!.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        }
        // Width is 86% of the screen, truncated: on a 1080 px wide display, 1080 × 0.86 = 928.8,
        // which becomes 928.
        window!!.getAttributes().width = (context.getResources().getDisplayMetrics().widthPixels * 0.86f).toInt()
        // The changed attributes are passed back to setAttributes so the window applies the new
        // width.
        window!!.setAttributes(window!!.getAttributes())
        
        window?.decorView?.findViewById<ImageView>(R.id.dialog_close)
            ?.setOnClickListener { v -> onCloseClicked(this, v) }
    }
    
    /**
     * The click handlers ignore their dialog and view parameters and just dismiss this dialog.
     */
    private fun onCloseClicked(dialog: ConfirmDialog, v: View) {
        dismiss()
    }
    
    private fun onOneButtonClicked(dialog: ConfirmDialog, v: View) {
        dismiss()
    }
    
    private fun onCancelClicked(dialog: ConfirmDialog, v: View) {
        dismiss()
    }
    
    private fun onLeftButtonClicked(dialog: ConfirmDialog, v: View) {
        dismiss()
    }
}
