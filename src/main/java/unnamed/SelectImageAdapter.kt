/*
 * Fills a three-column grid with image paths, one cell per item. Each cell loads its path as a
 * bitmap through GlideHelper and checks its box when the path appears in mSelectImages. The check
 * state is read at bind time, so a change to that list shows only after the affected items are
 * rebound.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalretec.translate.R

class SelectImageAdapter(
    context: Context,
    private val mSelectImages: List<String>
) : BaseGridAdapter<String>(
    context
) {
    override fun createLayoutManager(context: Context): RecyclerView.LayoutManager {
        return GridLayoutManager(context, 3)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectImageHolder {
        return SelectImageHolder()
    }

    inner class SelectImageHolder : BaseViewHolder(R.layout.image_select_item) {
        /**
         * The lazy lookups run once per holder and are reused on every rebind; they stay null if
         * the layout lacks the id, and the bind then skips that view.
         */
        private val imageView: ImageView? by lazy {
            findViewById<ImageView>(
                R.id.iv_image_select_image
            )
        }
        private val checkBox: CheckBox? by lazy {
            findViewById<CheckBox>(
                R.id.cb_image_select_check
            )
        }

        override fun onBindView(position: Int) {
            val item = getItem(position)
            this.imageView?.let {
                GlideHelper.with(this@SelectImageAdapter.context)
                    .asBitmap()
                    .load(item)
                    .into(it)
            }

            // contains compares paths by string equality with a linear scan of the list on each
            // bind.
            this.checkBox?.isChecked = mSelectImages.contains(item)
        }
    }

}
