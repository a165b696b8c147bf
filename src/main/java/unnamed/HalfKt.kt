package unnamed

import android.os.Build
import android.util.Half
import androidx.annotation.RequiresApi as ApiLevel

/**
 * The double is narrowed to float first, then rounded to half precision.
 */
@ApiLevel(Build.VERSION_CODES.O)
public fun Double.toHalf(): Half = Half.valueOf(this.toFloat())

@ApiLevel(Build.VERSION_CODES.O)
public fun Float.toHalf(): Half = Half.valueOf(this)

@ApiLevel(Build.VERSION_CODES.O)
public fun String.toHalf(): Half = Half.valueOf(this)

@ApiLevel(Build.VERSION_CODES.O)
public fun Short.toHalf(): Half = Half.valueOf(this)
