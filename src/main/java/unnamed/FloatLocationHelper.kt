package unnamed

import android.content.Context
import android.view.LayoutInflater

import com.jalretec.translate.R

/**
 * A 1 dp overlay window placed at (0, 0); getScreenLocation() tells where that origin falls on
 * the screen.
 */
class FloatLocationHelper(private val context: Context) {

    private var popup: FloatWindow? = null

    /**
     * The popup is built during construction, which the non-null assertion in getScreenLocation
     * relies on.
     */
    init {
        createPopup()
    }

    private fun createPopup() {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_float_location_view, null)
        popup = FloatWindow.Builder(context, view)
            .setTouchable(false)
            .setDraggable(false)
            .setPosition(0,0)
            .build()
    }

    /**
     * Get the view coordinates on the screen
     */
    fun getScreenLocation() : IntArray {
        val location = IntArray(2)
        // Index 0 receives x and index 1 receives y, in screen pixels.
        popup!!.getContentView().getLocationOnScreen(location)
        return location
    }

    fun hide() {
        popup?.hide()
    }

    fun show() {
        popup?.show()
    }

    /**
     * The popup reference stays set after dismissal.
     */
    fun release() {
        popup?.hide()
    }
}
