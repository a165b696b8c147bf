package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the app's RecyclerView adapters: a list of items of type T, each bound by a
 * BaseViewHolder that inflates its own layout.
 */
abstract class BaseGridAdapter<T>(override val context: Context) :
    RecyclerView.Adapter<BaseGridAdapter<T>.BaseViewHolder>(), ContextHelper {

    private val items = mutableListOf<T>()
    private var recyclerView: RecyclerView? = null
    private var itemClickListener: ItemClickSupport.OnItemClickListener? = null

    override fun getItemCount() = items.size

    fun getItem(position: Int): T = items[position]

    fun addItem(item: T) {
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    /** One column for each item. */
    fun getSpanCount() = itemCount

    fun setOnItemClickListener(listener: ItemClickSupport.OnItemClickListener?) {
        itemClickListener = listener
    }

    /** The layout manager given to a RecyclerView that has none. */
    open fun createLayoutManager(context: Context): RecyclerView.LayoutManager = LinearLayoutManager(context)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = createLayoutManager(context)
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.onBindView(position)
    }

    abstract inner class BaseViewHolder(@LayoutRes id: Int) :
        RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(id, recyclerView, false)) {

        init {
            itemView.setOnClickListener { itemClickListener?.onItemClick(recyclerView, it, layoutPosition) }
        }

        abstract fun onBindView(position: Int)

        fun getView(): View = itemView

        fun <V : View> findViewById(@IdRes id: Int): V? = itemView.findViewById(id)
    }
}
