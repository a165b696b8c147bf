package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.jalretec.translate.R

/**
 * A dialog listing named choices, the current one checked; a tap on a choice reports its name and
 * closes the dialog. TransAreaDialog and ResultDisplayDialog are made of it.
 */
open class OptionDialog(
    context: Context,
    private val title: Int,
    private val current: String,
    private val options: Map<String, Int>,
    private val onPicked: (String) -> Unit
) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = setHeadedContent(R.layout.dialog_trans_option, title).findViewById<LinearLayout>(R.id.option_list)
        val padding = context.resources.getDimensionPixelSize(R.dimen.dp_12)
        for ((name, text) in options) {
            list.addView(TextView(context).apply {
                setText(text)
                setPadding(0, padding, 0, padding)
                setCompoundDrawablesWithIntrinsicBounds(0, 0, if (name == current) R.mipmap.checkbox_select else R.mipmap.checkbox_unselect, 0)
                setOnClickListener {
                    onPicked(name)
                    dismiss()
                }
            })
        }
    }
}

/**
 * Sets a layout that includes dialog_widgets_header: shows the title there and lets its close
 * button dismiss the dialog. Returns the view to look the layout's views up in.
 */
internal fun Dialog.setHeadedContent(layout: Int, title: Int): View {
    setContentView(layout)
    val root = window!!.decorView
    root.findViewById<TextView>(R.id.dialog_title).setText(title)
    root.findViewById<View>(R.id.dialog_close).setOnClickListener { dismiss() }
    return root
}
