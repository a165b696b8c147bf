/*
 * Supplies fixed title-bar styling values to StyleConfig: paddings, spacing, margin and text sizes
 * read from dimension resources, a main color state list, a left-arrow drawable and a solid
 * background color. It returns no start or end icons. The start and end views are
 * PressFadeTextView instances, and the title view is an AppCompatTextView.
 */
package unnamed

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.jalretec.translate.R

class TitleBarStyle : StyleConfig() {
    override fun getSmallPadding(context: Context): Int {
        // getDimension returns pixels as a float, and toInt truncates it, for example 5.25 becomes
        // 5.
        return context.resources.getDimension(R.dimen.dp_2).toInt()
    }
    override fun getLargePadding(context: Context): Int {
        return context.resources.getDimension(R.dimen.dp_12).toInt()
    }
    override fun getTextColor(context: Context): ColorStateList {
        // If the color state list resolves to null, the non-null assertion throws.
        return ContextCompat.getColorStateList(context, R.color.color_main)!!
    }

    override fun createStartView(context: Context): TextView {
        return PressFadeTextView(context)
    }

    override fun createEndView(context: Context): TextView {
        return PressFadeTextView(context)
    }

    override fun createTextView(context: Context): TextView {
        return AppCompatTextView(context)
    }

    override fun getSpacing(context: Context): Int {
        return context.resources.getDimension(R.dimen.dp_2).toInt()
    }

    override fun getMarginSize(context: Context): Int {
        return context.resources.getDimension(R.dimen.dp_2).toInt()
    }

    override fun getArrowIcon(context: Context): Drawable? {
        return ContextCompat.getDrawable(context, R.drawable.arrows_left_ic)
    }

    override fun getTitleTextSize(context: Context): Float {
        return context.resources.getDimension(R.dimen.sp_17)
    }

    override fun getPaddingLarge(context: Context): Int {
        return context.resources.getDimension(R.dimen.dp_14).toInt()
    }

    override fun getBodyTextSize(context: Context): Float {
        return context.resources.getDimension(R.dimen.sp_13)
    }

    override fun getSubTextSize(context: Context): Float {
        return context.resources.getDimension(R.dimen.sp_13)
    }

    override fun getBackgroundDrawable(context: Context): Drawable {
        // Each call builds a new ColorDrawable from the resolved color.
        return ColorDrawable(ContextCompat.getColor(context, R.color.common_primary_color))
    }
    override fun getStartIcon(context: Context): Drawable? {
        // Returning null means no start icon is supplied.
        return null
    }
    override fun getEndIcon(context: Context): Drawable? {
        return null
    }
}
