/*
 * Puts the tips layout in a full-width FloatWindow a third of the way down the screen. Callers
 * must call show, because the window starts hidden.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.jalretec.translate.R

/**
 * The float ball's usage tips, shown over the screen when the float service starts, until the user
 * chooses not to see them again ("bool_show_float_tips").
 */
class FloatTipsWindow(context: Context) {

    private val window: FloatWindow

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_float_tips, null)
        // On a screen 2400 px high, the tips start 800 px from the top.
        window = FloatWindow.Builder(context, view)
            .setWidth(WindowManager.LayoutParams.MATCH_PARENT)
            .setPosition(0, context.resources.displayMetrics.heightPixels / 3)
            .build()
        // OK only hides the tips, so they come back next time; the other button first saves false
        // under the key.
        view.findViewById<View>(R.id.tv_tips_ok).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.tv_tips_never).setOnClickListener {
            PreferenceUtils.putBoolean(context, "bool_show_float_tips", false)
            dismiss()
        }
    }

    fun show() = window.show()

    fun dismiss() = window.hide()
}
