/*
 * Supplies a BaseStyle whose paddings, text size and rounded GradientDrawable background all come
 * from dimension resources, read fresh from the passed context on each call.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.jalretec.translate.R

class CircleButtonStyle : BaseStyle() {
    /**
     * getDimension returns pixels as a Float; paddings truncate it to Int, while text size keeps
     * the Float.
     */
    override fun getVerticalPadding(context: Context): Int {
        return context.resources.getDimension(R.dimen.sp_16).toInt()
    }

    override fun getHorizontalPadding(context: Context): Int {
        return context.resources.getDimension(R.dimen.sp_24).toInt()
    }

    override fun getBackgroundDrawable(context: Context): Drawable {
        return GradientDrawable().apply {
            setColor(-0x78000000)
            cornerRadius = context.resources.getDimension(R.dimen.button_circle_size)
        }
    }

    override fun getTextSize(context: Context): Float {
        return context.resources.getDimension(R.dimen.sp_14)
    }
}
