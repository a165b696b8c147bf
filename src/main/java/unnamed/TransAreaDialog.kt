package unnamed

import android.content.Context
import com.jalretec.translate.R

/**
 * The screen translation area: the full screen, a box kept in the settings, or an area slid out
 * before each translation (CaptureMode names).
 */
class TransAreaDialog(context: Context, area: String, listener: OnAreaSelectListener) : OptionDialog(
    context, R.string.trans_area_title, area, linkedMapOf(
        CaptureMode.FULLSCREEN.name to R.string.area_fullscreen,
        CaptureMode.BOX.name to R.string.area_box,
        CaptureMode.SLIDE.name to R.string.area_slide
    ), listener::onSelected
) {
    interface OnAreaSelectListener {
        fun onSelected(area: String)
    }
}
