package unnamed

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.jalretec.translate.R

/** A dialog that asks for one line of text; its callback gets the dialog and the text. */
class InputDialog {

    class InputDialogBuilder(context: Context) : BaseDialog.Builder<InputDialogBuilder>(context) {

        private var callback: InputCallback? = null
        private var autoDismiss = true
        private val titleView: TextView
        private val inputView: EditText
        private val confirmView: TextView
        private val cancelView: TextView

        init {
            setContentView(R.layout.base_input_dialog)
            titleView = findViewById(R.id.tv_dialog_title)
            inputView = findViewById(R.id.et_dialog_input)
            confirmView = findViewById(R.id.tv_dialog_confirm)
            cancelView = findViewById(R.id.tv_dialog_cancel)
            setOnClickListener(confirmView, cancelView)
        }

        fun setTitle(title: CharSequence?) = apply { titleView.text = title }

        fun setHint(hint: CharSequence?) = apply { inputView.hint = hint }

        fun setDefaultText(text: CharSequence?) = apply {
            inputView.setText(text)
            inputView.setSelection(inputView.length())
        }

        /** With false, the buttons leave the dialog open and the callback closes it. */
        fun setAutoDismiss(dismiss: Boolean) = apply { autoDismiss = dismiss }

        fun setInputCallback(callback: InputCallback?) = apply { this.callback = callback }

        /** The keyboard opens with the dialog. */
        override fun create(): BaseDialog = super.create().apply {
            inputView.requestFocus()
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }

        override fun onClick(view: View) {
            if (autoDismiss) {
                dismiss()
            }
            if (view === confirmView) {
                callback?.onConfirm(getDialog(), inputView.text.toString())
            } else {
                callback?.onCancel(getDialog())
            }
        }
    }

    interface InputCallback {
        fun onConfirm(dialog: BaseDialog?, content: String)

        fun onCancel(dialog: BaseDialog?) {}
    }
}
