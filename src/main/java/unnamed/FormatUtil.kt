/*
 * Formats byte counts for display, with a dot as the decimal separator in every locale.
 */
package unnamed

import java.util.Locale

object FormatUtil {

    /** 字节数显示为 KB / MB / GB，保留一位小数 */
    fun getVideoSize(size: Long): String = when {
        // 1536 bytes gives 1.5KB and 3 × 2^20 gives 3.0MB; sizes under 1 KB still show in KB, so
        // 512 gives 0.5KB.
        size >= 1L shl 30 -> String.format(Locale.US, "%.1fGB", size / (1L shl 30).toFloat())
        size >= 1L shl 20 -> String.format(Locale.US, "%.1fMB", size / (1L shl 20).toFloat())
        else -> String.format(Locale.US, "%.1fKB", size / 1024f)
    }
}
