/*
 * Gives implementers default methods that schedule runnables on one shared main-looper Handler,
 * with every post routed through postAtTime.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

interface HandlerHost {
    val handler: Handler
        get() = mainHandler

    fun post(runnable: Runnable): Boolean {
        return postDelayed(runnable, 0)
    }

    // Callbacks are tagged with this host so removeCallbacks() can drop all of them
    fun postAtTime(runnable: Runnable, uptimeMillis: Long): Boolean =
        mainHandler.postAtTime(runnable, this, uptimeMillis)

    /**
     * Negative delays are clamped to zero, so -50 runs as soon as possible, like post().
     */
    fun postDelayed(runnable: Runnable, delayMillis: Long) =
        postAtTime(runnable, SystemClock.uptimeMillis() + delayMillis.coerceAtLeast(0))

    fun removeCallbacks() = mainHandler.removeCallbacksAndMessages(this)

    /**
     * Removes that runnable whatever token it carries.
     */
    fun removeCallbacks(runnable: Runnable) =
        mainHandler.removeCallbacks(runnable)

    companion object MainLooperHolder {
        val mainHandler = Handler(Looper.getMainLooper())
    }
}
