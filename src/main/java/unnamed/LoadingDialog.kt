package unnamed

import android.content.Context
import android.view.View
import android.widget.TextView
import com.jalretec.translate.R

/** A waiting dialog: a spinner and an optional message. */
class LoadingDialog {

    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {

        private val messageView: TextView

        init {
            setContentView(R.layout.base_loading_dialog)
            messageView = findViewById(R.id.tv_loading_message)
        }

        /** Empty text hides the message. */
        fun setMessage(text: CharSequence?) = apply {
            messageView.text = text
            messageView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }
}
