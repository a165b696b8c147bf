package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/** The loggers that Logger writes to. */
object LogManager {

    val loggers = CopyOnWriteArrayList<DebugLogger>()

    fun register(logger: DebugLogger) {
        loggers.add(logger)
    }
}
