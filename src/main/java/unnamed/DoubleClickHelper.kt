/*
 * One click time is shared by the whole process, so clicks on different views count together.
 */
package unnamed

import android.os.SystemClock

/** Tells whether a click comes soon enough after the one before it to count as a double click. */
object DoubleClickHelper {

    private var lastClickTime: Long? = null

    /** Records this click; true when the click before it was less than 1.5 s ago. */
    fun isOnDoubleClick(): Boolean {
        val now = SystemClock.uptimeMillis()
        val last = lastClickTime
        lastClickTime = now
        // The first call returns false; three clicks 0.5 s apart give false, true, true.
        return last != null && now - last < 1500
    }
}
