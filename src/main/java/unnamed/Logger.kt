package unnamed

import android.util.Log

/** The app's log. It writes to the loggers registered with LogManager, and to none before that. */
object Logger {

    private const val TAG = "Translate"

    private fun write(priority: Int, tag: String, message: String?, tr: Throwable? = null) {
        for (logger in LogManager.loggers) {
            logger.log(priority, tag, message, tr)
        }
    }

    @JvmStatic
    fun log(message: String?) = write(Log.INFO, TAG, message)

    @JvmStatic
    fun log(tag: String, message: String?) = write(Log.INFO, tag, message)

    @JvmStatic
    fun log(message: String?, tr: Throwable?) = write(Log.ERROR, TAG, message, tr)

    @JvmStatic
    fun d(tag: String, message: String?) = write(Log.DEBUG, tag, message)

    @JvmStatic
    fun info(message: String?) = write(Log.INFO, TAG, message)

    @JvmStatic
    fun warn(message: String?) = write(Log.WARN, TAG, message)

    @JvmStatic
    fun e(tr: Throwable?) = write(Log.ERROR, TAG, tr?.message, tr)

    @JvmStatic
    fun error(message: String?, tr: Throwable?) = write(Log.ERROR, TAG, message, tr)

    /** Logs the path of a file that is about to be sent. */
    @JvmStatic
    fun logFile(path: String) = write(Log.INFO, TAG, "file $path")
}
