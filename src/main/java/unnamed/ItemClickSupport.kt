package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Clicks on the items of a RecyclerView. */
class ItemClickSupport {

    interface OnItemClickListener {
        fun onItemClick(parent: RecyclerView?, view: View?, position: Int)
    }
}
