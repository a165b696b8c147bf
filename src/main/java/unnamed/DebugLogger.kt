/*
 * Joins a message and its stack trace into one log call; subclasses can override log to send them
 * elsewhere.
 */
package unnamed

import android.util.Log

/** Writes the app's log to android.util.Log. */
open class DebugLogger {

    open fun log(priority: Int, tag: String, message: String?, tr: Throwable?) {
        // A null message prints as "null", with or without a throwable.
        val text = if (tr == null) message.toString() else message + "\n" + Log.getStackTraceString(tr)
        Log.println(priority, tag, text)
    }
}
