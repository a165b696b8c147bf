/*
 * Shows OcrWordsLineBean lines in a RecyclerView, each row with the original text and its
 * translation. replaceItems copies a list into the adapter's own items, and setShowOriginal hides
 * or shows the original text in every row. Both redraw the whole list. A row tap reports that line
 * and its position to the listener.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalretec.translate.R
import com.jalretec.translate.ocr.bean.OcrWordsLineBean
import com.jalretec.translate.widget.BoldTextView

class OcrResultAdapter(
    private val listener: OnItemSelectedListener
) : RecyclerView.Adapter<OcrResultAdapter.ResultViewHolder>() {

    /**
     * The adapter's own list, so later changes to the caller's list do not show until replaceItems
     * is called again.
     */
    private val items: MutableList<OcrWordsLineBean> = ArrayList()
    private var showOriginal = true

    /**
     * 设置是否显示原文
     */
    fun setShowOriginal(showOriginal: Boolean) {
        this.showOriginal = showOriginal
        notifyDataSetChanged()
    }

    fun replaceItems(list: List<OcrWordsLineBean>?) {
        // A null list just empties the adapter.
        items.clear()
        if (list != null) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        val item = items[position]
        // Visibility is set in both branches because a recycled row keeps the state of its
        // previous binding.
        if (showOriginal) {
            holder.itemView.findViewById<TextView>(R.id.tv_original_text).text = item.texts
            holder.itemView.findViewById<TextView>(R.id.tv_original_text).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_original_text).visibility = View.GONE
        }
        holder.itemView.findViewById<BoldTextView>(R.id.tv_translate_text).text = item.trans
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.item_photo_translate_result, parent, false)
        return ResultViewHolder(itemView)
    }

    override fun getItemCount(): Int = items.size

    interface OnItemSelectedListener {
        fun onItemSelected(lineBean: OcrWordsLineBean, position: Int)
    }

    inner class ResultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            view.setOnClickListener {
                // The position is NO_POSITION while the row is being removed or rebound, so such
                // taps are ignored.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) listener.onItemSelected(items[position], position)
            }
        }
    }
}
