package unnamed

import android.content.Context
import com.jalretec.translate.R

/**
 * How a screen translation is shown: over the original text or in a dialog (ResultDisplayMethod
 * names).
 */
class ResultDisplayDialog(context: Context, method: String, listener: OnResultSelectListener) : OptionDialog(
    context, R.string.trans_result_title, method, linkedMapOf(
        ResultDisplayMethod.OVERLAY.name to R.string.trans_result_overlay,
        ResultDisplayMethod.DIALOG.name to R.string.trans_result_dialog
    ), listener::onSelected
) {
    interface OnResultSelectListener {
        fun onSelected(method: String)
    }
}
