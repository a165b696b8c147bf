/*
 * Shows a horizontal row of product cards and keeps a single selected product, reporting each
 * selection to an ItemSelectListener. setItems replaces the list, selects the first entry and
 * calls the listener before the rows are rebound. A click on a card replaces selectedProduct and
 * also calls the listener. Each such change calls notifyDataSetChanged, so every visible row is
 * rebound and only the card equal to selectedProduct shows as selected.
 */
package unnamed

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalretec.translate.R
import com.jalretec.translate.http.model.ProductItemBean
import com.jalretec.translate.widget.BoldTextView

class GoodsAdapter(private val context: Context, private val listener: ItemSelectListener) :
        RecyclerView.Adapter<GoodsAdapter.GoodsViewHolder>() {
    private val items = ArrayList<ProductItemBean>()
    /**
     * Holds the highlighted product; it is null before setItems runs and after setItems gets a
     * null or empty list.
     */
    private var selectedProduct: ProductItemBean? = null
    private var itemWidth: Int

    init {
        val leftMargin = context.resources.getDimensionPixelSize(R.dimen.dp_15)
        val itemMargin = context.resources.getDimensionPixelSize(R.dimen.dp_4)
        val screenWidth = ScreenUtils.getScreenWidth()
        // Sets the card width so that about 3.2 cards fit across the screen. For example, with a
        // 1080 px screen, dp_15 at 45 px and dp_4 at 12 px, the width is (1080 - 90 - 48) / 3.2 =
        // 294.375, which is truncated to 294.
        itemWidth = ((screenWidth - leftMargin * 2 - itemMargin * 4) / 3.2).toInt()
    }

    override fun onBindViewHolder(holder: GoodsViewHolder, position: Int) {
        val item = items[position]
        val leftMargin: Int
        val rightMargin: Int
        // The first card gets the wide left margin and the last card gets the wide right margin. A
        // list of one card gets dp_15 on both sides, and cards in between get dp_3.
        if (position == 0) {
            leftMargin = context.resources.getDimensionPixelSize(R.dimen.dp_15)
        } else {
            leftMargin = context.resources.getDimensionPixelSize(R.dimen.dp_3)
        }
        if (position == itemCount - 1) {
            rightMargin = context.resources.getDimensionPixelSize(R.dimen.dp_15)
        } else {
            rightMargin = context.resources.getDimensionPixelSize(R.dimen.dp_3)
        }
        val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
        layoutParams.leftMargin = leftMargin
        layoutParams.rightMargin = rightMargin
        layoutParams.width = itemWidth
        holder.itemView.layoutParams = layoutParams
        holder.itemView.findViewById<BoldTextView>(R.id.tv_price).text = item.amount.toString()
        holder.itemView.findViewById<TextView>(R.id.market_price).text = "¥${item.originalAmount}"
        holder.itemView.findViewById<BoldTextView>(R.id.name).text = item.name
        holder.itemView.findViewById<BoldTextView>(R.id.info).text = item.tip
        // INVISIBLE keeps the bonus line's layout space when bottomTip is empty, while an empty
        // tip below uses GONE and collapses its space.
        if (!TextUtils.isEmpty(item.bottomTip)) {
            holder.itemView.findViewById<TextView>(R.id.send_integral).text = item.bottomTip
            holder.itemView.findViewById<TextView>(R.id.send_integral).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.send_integral).visibility = View.INVISIBLE
        }
        var selected = false
        if (TextUtils.isEmpty(item.tip)) {
            holder.itemView.findViewById<BoldTextView>(R.id.info).visibility = View.GONE
        } else {
            holder.itemView.findViewById<BoldTextView>(R.id.info).visibility = View.VISIBLE
        }
        // Compares with the bean's equals, so an equal but different instance also shows as
        // selected.
        if (selectedProduct == item) {
            selected = true
        }
        holder.itemView.findViewById<LinearLayout>(R.id.ll_goods).isSelected = selected
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsViewHolder {
        return GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * A null list is treated as empty, and any earlier selection is always cleared.
     */
    fun setItems(items: List<ProductItemBean>?) {
        this.items.clear()
        if (items != null) {
            this.items.addAll(items)
        }
        this.selectedProduct = null
        // Select the first product by default
        if (!this.items.isEmpty()) {
            selectedProduct = this.items[0]
            // The listener runs synchronously, before the rows are rebound.
            this.listener.onItemSelected(selectedProduct!!)
        }
        notifyDataSetChanged()
    }

    inner class GoodsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // Assigning the flag replaces the view's paintFlags. It is set once per holder because
            // recycled holders keep it.
            itemView.findViewById<TextView>(R.id.market_price).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            itemView.setOnClickListener { view -> onItemClick(view) }
        }

        private fun onItemClick(view: View) {
            // layoutPosition indexes the current items list, which gives the row's position as
            // last laid out.
            selectedProduct = items[layoutPosition]
            listener.onItemSelected(selectedProduct!!)
            // Rebinds every row so the previous card loses its selected state.
            notifyDataSetChanged()
        }
    }

    interface ItemSelectListener {
        fun onItemSelected(product: ProductItemBean)
    }
}
