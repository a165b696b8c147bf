/*
 * Subclasses supply the padding, background and text size, each looked up from the Context on
 * every call, and createView applies them to a new TextView each time. The size is set in raw
 * pixels, so getTextSize must return pixels, not sp.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.widget.TextView

/** The look of the app's toasts: ToastUtils builds each toast's view from it. */
abstract class BaseStyle {

    abstract fun getVerticalPadding(context: Context): Int

    abstract fun getHorizontalPadding(context: Context): Int

    abstract fun getBackgroundDrawable(context: Context): Drawable

    abstract fun getTextSize(context: Context): Float

    /** White text on the style's background, with the style's padding and text size. */
    fun createView(context: Context): TextView = TextView(context).apply {
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(context))
        background = getBackgroundDrawable(context)
        setPadding(getHorizontalPadding(context), getVerticalPadding(context), getHorizontalPadding(context), getVerticalPadding(context))
    }
}
