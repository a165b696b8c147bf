/*
 * Internal Int bit masks and negative Long marker values shared across the package.
 */
package unnamed

internal const val TAG_MASK: Int = 0x7

internal const val HIGH_BIT: Int = 0x80

internal const val LOW_7_BITS_MASK: Int = 0x7F

internal const val INVALID_LONG_ID: Long = -1L

internal const val INVALID_LONG_OFFSET: Long = -2L
