package unnamed

/** androidx's string resource annotation under the name AppActivity uses. */
typealias StringResId = androidx.annotation.StringRes
