/*
 * Converts numbers and text to android.util.Half, which needs API 26.
 */
package unnamed

import android.os.Build
import android.util.Half
import androidx.annotation.RequiresApi

/**
 * The double is narrowed to float first, then rounded to half precision.
 */
@RequiresApi(Build.VERSION_CODES.O)
public fun Double.toHalf(): Half = Half.valueOf(this.toFloat())

@RequiresApi(Build.VERSION_CODES.O)
public fun Float.toHalf(): Half = Half.valueOf(this)

/**
 * Text that isn't a number throws NumberFormatException.
 */
@RequiresApi(Build.VERSION_CODES.O)
public fun String.toHalf(): Half = Half.valueOf(this)

/**
 * The short is taken as the half's raw bit pattern, not as a number, so 1.toShort().toHalf() isn't
 * 1.0.
 */
@RequiresApi(Build.VERSION_CODES.O)
public fun Short.toHalf(): Half = Half.valueOf(this)
