/*
 * Grid adapter that shows each String item in the TextView of a status_item row.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import com.jalretec.translate.R

class StatusAdapter(context: Context) : BaseGridAdapter<String>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusViewHolder {
        return StatusViewHolder()
    }

    inner class StatusViewHolder : BaseViewHolder(R.layout.status_item) {
        /**
         * The lazy lookup runs on the first bind and is cached; if it finds nothing, binding does
         * nothing.
         */
        private val textView: TextView? by lazy { findViewById(R.id.tv_status_text) }

        override fun onBindView(position: Int) {
            textView?.text = getItem(position)
        }
    }
}
