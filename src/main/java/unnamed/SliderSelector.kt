package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.WindowManager
import com.jalretec.translate.R
import com.jalretec.translate.widget.SliderAreaView

/**
 * The slide selection over the whole screen: the user drags out the area to translate on a
 * SliderAreaView, whose listener gets the area, or the cancel.
 */
class SliderSelector(context: Context, listener: SliderAreaView.OnRegionSelectListener) {

    private val window: FloatWindow

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_float_slider, null)
        view.findViewById<SliderAreaView>(R.id.slider_area).setOnRegionSelectListener(listener)
        window = FloatWindow.Builder(context, view)
            .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
            .setHeight(WindowManager.LayoutParams.MATCH_PARENT)
            .build()
    }

    fun show() = window.show()

    fun hide() = window.hide()
}
