package unnamed

/** An alias of androidx's string resource annotation (@StringRes). */
typealias StringResId = androidx.annotation.StringRes
