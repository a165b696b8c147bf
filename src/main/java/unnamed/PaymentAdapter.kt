package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalretec.translate.R
import com.jalretec.translate.http.model.PaymentBean

class PaymentAdapter(private val context: Context) : RecyclerView.Adapter<PaymentAdapter.PaymentViewHolder>() {

    private val items = mutableListOf<PaymentBean>()
    private var selectedItem: PaymentBean? = null

    val selected: PaymentBean?
        get() = selectedItem

    /**
     * Replacing the list always resets the selection to the first item. With a null or empty list
     * it becomes null.
     */
    fun setItems(list: List<PaymentBean>?) {
        items.clear()
        list?.let {
            items.addAll(it)
        }
        selectedItem = null
        if (selectedItem == null && items.isNotEmpty()) {
            selectedItem = items[0]
        }
        notifyDataSetChanged()
    }

    /**
     * Every type other than "weixin", including unknown ones, gets icon_pay_ali.
     */
    private fun iconFor(type: String): Int = when (type) {
        "weixin" -> R.mipmap.icon_pay_wechat
        "alipay_sdk" -> R.mipmap.icon_pay_ali
        else -> R.mipmap.icon_pay_ali
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(mainHolder: PaymentViewHolder, position: Int) {
        val dataItem = items[position]
        mainHolder.itemView.findViewById<TextView>(ResourceIds.ViewIds.icon).text = dataItem.name
        mainHolder.itemView.findViewById<TextView>(ResourceIds.ViewIds.icon).setCompoundDrawablesRelativeWithIntrinsicBounds(
            ResourceCompat.getDrawable(mainHolder.itemView.context, iconFor(dataItem.paymentType)), null, null, null
        )
        // Rows are matched to the selection by id, not by object identity.
        mainHolder.itemView.findViewById<ImageView>(ResourceIds.ViewIds.iv_check).setImageResource(
            if (selectedItem?.id == dataItem.id) R.mipmap.checkbox_select else R.mipmap.checkbox_unselect
        )
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): PaymentViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_payment, viewGroup, false)
        return PaymentViewHolder(itemView)
    }

    inner class PaymentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            view.setOnClickListener {
                selectedItem = items[layoutPosition]
                // A full rebind clears the previously checked row as well as checking this one.
                notifyDataSetChanged()
            }
        }
    }
}
