package unnamed

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalretec.translate.http.model.PlusItemBean

/**
 * The member benefits grid of BuyVipActivity: each item its icon above its title.
 */
class PlusListAdapter(private val context: Context) : RecyclerView.Adapter<PlusListAdapter.PlusViewHolder>() {

    private val items = mutableListOf<PlusItemBean?>()

    fun setItems(list: List<PlusItemBean?>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlusViewHolder =
        PlusViewHolder(TextView(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER
            compoundDrawablePadding = resources.displayMetrics.density.toInt() * 4
        })

    override fun onBindViewHolder(holder: PlusViewHolder, position: Int) {
        val item = items[position]
        holder.titleView.text = item?.title
        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, item?.icon ?: 0, 0, 0)
    }

    class PlusViewHolder(val titleView: TextView) : RecyclerView.ViewHolder(titleView)
}
