/*
 * Shows a grid of images where each item is an Int drawable resource id. Every holder inflates the
 * guide item layout and sets that id on its root view, cast to ImageView on first bind.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import com.jalretec.translate.R

class GuideAdapter(context: Context) : BaseGridAdapter<Int>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideViewHolder {
        return GuideViewHolder()
    }

    inner class GuideViewHolder : BaseViewHolder(R.layout.guide_item) {

        private val imageView by lazy { getView() as ImageView }

        override fun onBindView(position: Int) {
            imageView.setImageResource(getItem(position))
        }
    }
}
