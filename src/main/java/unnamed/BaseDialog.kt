package unnamed

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

/**
 * Base of the app's dialogs. Besides the dialog's own dismiss listener it keeps a list of
 * OnDismissListener, each told when a showing dialog is dismissed.
 */
open class BaseDialog @JvmOverloads constructor(context: Context, themeResId: Int = 0) :
    Dialog(context, themeResId) {

    private val dismissListeners = mutableListOf<OnDismissListener>()

    fun addOnDismissListener(listener: OnDismissListener) {
        dismissListeners.add(listener)
    }

    fun removeOnDismissListener(listener: OnDismissListener) {
        dismissListeners.remove(listener)
    }

    override fun dismiss() {
        val wasShowing = isShowing
        super.dismiss()
        if (wasShowing) {
            // A listener may remove itself while it is told.
            dismissListeners.toList().forEach { it.onDismiss(this) }
        }
    }

    interface OnDismissListener {
        fun onDismiss(dialog: BaseDialog?)
    }

    /**
     * Lays out a dialog: a content view, its gravity, animation and cancelability. The setters
     * return the builder of type B, so a subclass's own setters chain with them.
     */
    @Suppress("UNCHECKED_CAST")
    open class Builder<B : Builder<B>>(override val context: Context) : ActivityContext, ContextHelper,
        KeyboardController, InflatedViewProvider, ClickAction {

        private var dialog: BaseDialog? = null
        private var cancelable = true
        private var gravity = Gravity.CENTER
        private var animStyle = AnimStyles.defaultAnim()
        private var contentView: View? = null

        override val hostView: View?
            get() = contentView

        fun setContentView(@LayoutRes id: Int): B =
            setContentView(LayoutInflater.from(context).inflate(id, FrameLayout(context), false))

        fun setContentView(view: View): B {
            contentView = view
            return this as B
        }

        fun setGravity(gravity: Int): B {
            this.gravity = gravity
            return this as B
        }

        fun setAnimStyle(id: Int): B {
            animStyle = id
            return this as B
        }

        fun setCancelable(cancelable: Boolean): B {
            this.cancelable = cancelable
            return this as B
        }

        fun <V : View> findViewById(@IdRes id: Int): V = contentView!!.findViewById(id)

        open fun create(): BaseDialog {
            val dialog = BaseDialog(context)
            dialog.setContentView(contentView!!)
            dialog.setCancelable(cancelable)
            dialog.window?.setGravity(gravity)
            dialog.window?.setWindowAnimations(animStyle)
            this.dialog = dialog
            return dialog
        }

        /** Creates the dialog on the first call, and shows it. */
        fun show(): BaseDialog = (dialog ?: create()).also { it.show() }

        fun getDialog(): BaseDialog? = dialog

        fun dismiss() {
            dialog?.dismiss()
        }
    }
}
