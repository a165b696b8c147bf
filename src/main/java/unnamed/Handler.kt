/*
 * Wraps a lambda in DelayedAction, posts it and returns the Runnable, so callers can cancel it
 * later with removeCallbacks.
 */
package unnamed

import android.os.Handler
import androidx.core.os.HandlerCompat

fun Handler.postAtTime(uptimeMillis: Long, token: Any? = null, action: () -> Unit): Runnable {
    val runnable = DelayedAction(action)
    postAtTime(runnable, token, uptimeMillis)
    return runnable
}

fun Handler.postDelayed(delayInMillis: Long, token: Any? = null, action: () -> Unit): Runnable {
    val runnable = DelayedAction(action)
    // A null token uses the plain overload.
    if (token == null)
        postDelayed(runnable, delayInMillis)
    else
        HandlerCompat.postDelayed(this, runnable, token, delayInMillis)
    return runnable
}
