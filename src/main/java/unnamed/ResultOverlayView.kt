package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.WindowManager
import androidx.core.graphics.ColorUtils
import com.jalretec.translate.ocr.bean.OcrWordsLineBean
import com.jalretec.translate.widget.OverlayResultLayout

/**
 * Shows a screen translation over the screen: each line's translation in the place of its
 * original text (OverlayResultLayout). A tap anywhere hides it.
 */
class ResultOverlayView(context: Context) {

    private val layout = OverlayResultLayout(context)
    private val window = FloatWindow.Builder(context, layout)
        .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
        .setHeight(WindowManager.LayoutParams.MATCH_PARENT)
        .build()

    init {
        layout.setOnClickListener { hide() }
    }

    /**
     * The lines are in the screenshot's pixels. A full screenshot may have been scaled for OCR, so
     * its width against the screen's is the ratio the lines are divided by. location is where the
     * overlay window's top left lies on the screen: the lines move back by it. Each line's own
     * colours are the screenshot's at its box (the commonest of the box's corners) and black or
     * white text, whichever reads on it.
     */
    fun showOverlay(screenshot: Bitmap, lines: List<OcrWordsLineBean>, fullMode: Boolean, location: IntArray) {
        layout.removeAllViews()
        val ratio = if (fullMode) screenshot.width.toDouble() / layout.resources.displayMetrics.widthPixels else 1.0
        lines.forEach {
            val xs = listOf(it.left, it.left + it.width - 1).map { x -> x.coerceIn(0, screenshot.width - 1) }
            val ys = listOf(it.top, it.top + it.height - 1).map { y -> y.coerceIn(0, screenshot.height - 1) }
            it.backgroundColor = xs.flatMap { x -> ys.map { y -> screenshot.getPixel(x, y) } }.groupingBy { c -> c }.eachCount().maxBy { e -> e.value }.key
            it.wordsColor = if (ColorUtils.calculateLuminance(it.backgroundColor) > 0.5) Color.BLACK else Color.WHITE
            layout.addResultLine(it, ratio)
        }
        layout.translationX = -location[0].toFloat()
        layout.translationY = -location[1].toFloat()
        window.show()
    }

    fun hide() = window.hide()
}
