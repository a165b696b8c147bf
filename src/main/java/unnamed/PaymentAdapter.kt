/*
 * Shows payment options in a RecyclerView with single selection. setItems replaces the list and
 * preselects its first entry. Clicking a row makes its item the selection and rebinds every row,
 * and binding checks the row whose id matches the selection. Callers read the choice through
 * selected.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.jalretec.translate.R
import com.jalretec.translate.http.model.PaymentBean

class PaymentAdapter(private val context: Context) : RecyclerView.Adapter<PaymentAdapter.PaymentViewHolder>() {

    private val items = mutableListOf<PaymentBean>()
    private var selectedItem: PaymentBean? = null

    val selected: PaymentBean?
        get() = selectedItem

    fun setItems(list: List<PaymentBean>?) {
        items.clear()
        list?.let {
            items.addAll(it)
        }
        // Clearing first means a null or empty list leaves nothing selected.
        selectedItem = null
        if (items.isNotEmpty()) {
            selectedItem = items[0]
        }
        notifyDataSetChanged()
    }

    /**
     * Any type other than "weixin", including unknown ones, gets the alipay icon.
     */
    private fun iconFor(type: String): Int = when (type) {
        "weixin" -> R.mipmap.icon_pay_wechat
        "alipay_sdk" -> R.mipmap.icon_pay_ali
        else -> R.mipmap.icon_pay_ali
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: PaymentViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.icon).text = item.name
        holder.itemView.findViewById<TextView>(R.id.icon).setCompoundDrawablesRelativeWithIntrinsicBounds(
            ContextCompat.getDrawable(holder.itemView.context, iconFor(item.paymentType)), null, null, null
        )
        // Compares ids rather than object references, so every row sharing the selected id shows
        // as checked.
        holder.itemView.findViewById<ImageView>(R.id.iv_check).setImageResource(
            if (selectedItem?.id == item.id) R.mipmap.checkbox_select else R.mipmap.checkbox_unselect
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_payment, parent, false)
        return PaymentViewHolder(itemView)
    }

    inner class PaymentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            view.setOnClickListener {
                // layoutPosition is the row the user saw; the full rebind clears the previous
                // row's check.
                selectedItem = items[layoutPosition]
                notifyDataSetChanged()
            }
        }
    }
}
