/*
 * Shows image sources as zoomable photos: each holder takes the view returned by getView() as a
 * PhotoView and loads the item at its position into it through GlideHelper.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import com.github.chrisbanes.photoview.PhotoView
import com.jalretec.translate.R

class ImagePreviewAdapter(context: Context) : BaseGridAdapter<String?>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImagePreviewHolder {
        return ImagePreviewHolder()
    }

    inner class ImagePreviewHolder : BaseViewHolder(R.layout.image_preview_item) {
        /**
         * Cast on first use, so the layout's view must be a PhotoView.
         */
        private val mPhotoView by lazy {
            getView() as PhotoView
        }

        override fun onBindView(position: Int) {
            GlideHelper.with(context).load(getItem(position)).into(mPhotoView)
        }
    }
}
