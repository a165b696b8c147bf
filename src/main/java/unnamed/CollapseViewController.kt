/*
 * Shows a draggable floating button that snaps to the screen edge and passes each tap to the
 * listener. The window is built once during construction, so show and hide only toggle that same
 * window.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.jalretec.translate.R

class CollapseViewController(
    private val context: Context,
    private val listener: OnCollapseClickListener
) {

    private var popup: FloatWindow? = null

    init {
        setupPopup()
    }

    private fun setupPopup() {
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.layout_float_collapse_view, null)
        // Starts the window 20% of the way down the screen. A 2000-pixel-tall display gives y =
        // 400, which is truncated to an int below.
        val startY = context.resources.displayMetrics.heightPixels * 0.2f
        popup = FloatWindow.Builder(context, contentView).setDraggable(true).setSnapToEdge(true)
            .setPosition(0, startY.toInt()).build()

        popup!!.getContentView().findViewById<ImageView>(R.id.cl_root)
            .setOnClickListener { onCollapseClicked(it) }
    }

    private fun onCollapseClicked(view: View) {
        listener.onClick()
    }

    fun hide() {
        popup?.hide()
    }

    fun show() {
        popup?.show()
    }

    interface OnCollapseClickListener {
        fun onClick()
    }
}
