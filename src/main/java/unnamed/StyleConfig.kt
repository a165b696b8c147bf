package unnamed

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.widget.TextView

/** The look of the app's title bars: their views, sizes, colours and icons. */
abstract class StyleConfig {

    abstract fun getSmallPadding(context: Context): Int

    abstract fun getLargePadding(context: Context): Int

    abstract fun getTextColor(context: Context): ColorStateList

    abstract fun createStartView(context: Context): TextView

    abstract fun createEndView(context: Context): TextView

    abstract fun createTextView(context: Context): TextView

    abstract fun getSpacing(context: Context): Int

    abstract fun getMarginSize(context: Context): Int

    abstract fun getArrowIcon(context: Context): Drawable?

    abstract fun getTitleTextSize(context: Context): Float

    abstract fun getPaddingLarge(context: Context): Int

    abstract fun getBodyTextSize(context: Context): Float

    abstract fun getSubTextSize(context: Context): Float

    abstract fun getBackgroundDrawable(context: Context): Drawable

    abstract fun getStartIcon(context: Context): Drawable?

    abstract fun getEndIcon(context: Context): Drawable?
}
