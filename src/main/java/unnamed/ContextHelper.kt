/*
 * Gives any implementer resource and system-service lookups once it supplies a Context. Every
 * default method reads through that context, and resources is derived from it on each access.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

interface ContextHelper {
    val context: Context
    val resources: Resources
        get() = context.resources

    fun getString(@StringRes id: Int): String? {
        return context.getString(id)
    }

    @ColorInt
    fun getColor(@ColorRes id: Int): Int {
        return ContextCompat.getColor(context, id)
    }

    fun getDrawable(@DrawableRes id: Int): Drawable? {
        return ContextCompat.getDrawable(context, id)
    }

    fun getFormattedString(@StringRes id: Int, vararg formatArgs: Any?): String? {
        return resources.getString(id, *formatArgs)
    }

    fun <S> getSystemService(serviceClass: Class<S>): S {
        // The !! turns a missing service into a NullPointerException here instead of returning
        // null to the caller.
        return ContextCompat.getSystemService(context, serviceClass)!!
    }
}
