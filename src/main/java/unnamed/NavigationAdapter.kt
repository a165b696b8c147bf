/*
 * Grid adapter for navigation cells that highlights exactly one selected position. A click on a
 * different cell asks the optional listener whether to accept the change. The selection moves only
 * if the listener returns true, or always when no listener is set. Changing selectedPosition
 * redraws the whole grid, and each bound holder marks its icon and title as selected when its
 * position matches.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalretec.translate.R

class NavigationAdapter(context: Context) : BaseGridAdapter<NavigationAdapter.NavigationItem>(context), ItemClickSupport.OnItemClickListener {

    interface NavigationListener {
        fun onNavigationItemSelected(position: Int): Boolean
    }

    /**
     * Starts at 0, so the first item shows as selected before any click. Any assignment, even of
     * the same value, calls notifyDataSetChanged.
     */
    var selectedPosition: Int = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var listener: NavigationListener? = null

    init {
        setOnItemClickListener(this)
    }

    override fun createLayoutManager(context: Context): RecyclerView.LayoutManager {
        return GridLayoutManager(context, getSpanCount(), RecyclerView.VERTICAL, false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavigationViewHolder {
        return NavigationViewHolder()
    }

    override fun onItemClick(parent: RecyclerView?, view: View?, position: Int) {
        // Re-clicking the selected cell neither consults the listener nor triggers a redraw.
        if (selectedPosition == position) return
        val currentListener = listener
        if (currentListener == null) {
            selectedPosition = position
        } else if (currentListener.onNavigationItemSelected(position)) {
            selectedPosition = position
        }
    }

    inner class NavigationViewHolder : BaseViewHolder(R.layout.home_navigation_item) {
        /**
         * Each view is looked up once per holder, on first use, and stays null if the layout lacks
         * that ID.
         */
        private val iconView: ImageView? by lazy { findViewById<ImageView>(R.id.iv_home_navigation_icon) }
        private val titleView: TextView? by lazy { findViewById<TextView>(R.id.tv_home_navigation_title) }

        override fun onBindView(position: Int) {
            val item = getItem(position)
            iconView?.setImageDrawable(item.icon)
            titleView?.setText(item.text)
            iconView?.setSelected(selectedPosition == position)
            titleView?.setSelected(selectedPosition == position)
        }
    }

    class NavigationItem(val text: String?, val icon: Drawable?)
}
