/*
 * Holds a shared resume sentinel as a static field, plus a static no-op function.
 */
package unnamed

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

object ResumeTokens {
    private const val STATE_IDLE = 0
    private const val STATE_SUSPENDED = 1
    private const val STATE_RESUMED = 2

    @JvmField
    val resumeToken = Sentinel("RESUME_TOKEN")

    @JvmStatic
    fun noop() {}
}
