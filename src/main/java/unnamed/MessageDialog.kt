package unnamed

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.jalretec.translate.R

/** A dialog with a title, a message, and confirm and cancel buttons that close it. */
class MessageDialog {

    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {

        private var listener: OnListener? = null
        private val titleView: TextView
        private val messageView: TextView
        private val confirmView: TextView
        private val cancelView: TextView

        init {
            setContentView(R.layout.base_message_dialog)
            titleView = findViewById(R.id.tv_dialog_title)
            messageView = findViewById(R.id.tv_dialog_message)
            confirmView = findViewById(R.id.tv_dialog_confirm)
            cancelView = findViewById(R.id.tv_dialog_cancel)
            setOnClickListener(confirmView, cancelView)
        }

        fun setTitle(@StringRes id: Int) = apply { titleView.text = getString(id) }

        fun setMessage(text: CharSequence?) = apply { messageView.text = text }

        fun setConfirm(@StringRes id: Int) = apply { confirmView.text = getString(id) }

        /** Empty text hides the cancel button. */
        fun setCancel(text: CharSequence?) = apply {
            cancelView.text = text
            cancelView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        fun setListener(listener: OnListener?) = apply { this.listener = listener }

        override fun onClick(view: View) {
            dismiss()
            if (view === confirmView) {
                listener?.onConfirm(getDialog())
            } else {
                listener?.onCancel(getDialog())
            }
        }
    }

    interface OnListener {
        fun onConfirm(dialog: BaseDialog?)

        fun onCancel(dialog: BaseDialog?) {}
    }
}
