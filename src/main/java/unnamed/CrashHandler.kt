/*
 * Wraps the earlier default handler, so the app's logging runs first and the earlier handler still
 * gets every crash.
 */
package unnamed

import android.app.Application

/** Logs an exception that no thread caught, then hands it to the handler that was there before. */
class CrashHandler private constructor(private val next: Thread.UncaughtExceptionHandler?) :
    Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Logger.e(throwable)
        next?.uncaughtException(thread, throwable)
    }

    companion object {
        fun register(application: Application) {
            // The earlier handler is read before it is replaced, so registering twice chains two
            // CrashHandlers and logs each crash twice.
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler(Thread.getDefaultUncaughtExceptionHandler()))
        }
    }
}
