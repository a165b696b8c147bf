package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.ThreadContextElement

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement

/**
 * Coroutine context element holding the coroutine id; while the coroutine runs,
 * its name and id are appended to the thread name.
 * 这个协程的id编号
 */
@IgnoreJRERequirement
public data class CoroutineId internal constructor(val coroutineId: Long) : AbstractCoroutineContextElement(Key), ThreadContextElement<String> {
    public companion object Key : CoroutineContext.Key<CoroutineId>
    override fun updateThreadContext(context: CoroutineContext): String {
        /**
         * Falls back to "coroutine" when the context has no name element.
         */
        val coroutineName = context[CoroutineName.Key]?.name ?: "coroutine"
        val currentThread = Thread.currentThread()
        val oldName = currentThread.name
        // Replace any existing " @" suffix with the coroutine name and id
        val lastIndex: Int = oldName.lastIndexOf(" @")
        val prefixLength = when {
            lastIndex >= 0 -> lastIndex // has a suffix
            else -> oldName.length // has no suffix
        }
        /**
         * Extra 10 covers " @", '#' and the id digits. The builder grows if the id is longer.
         */
        val sb = StringBuilder(prefixLength + coroutineName.length + 10)
        sb.append(oldName.substring(0, prefixLength))
        sb.append(" @")
        sb.append(coroutineName)
        sb.append('#')
        sb.append(coroutineId)
        val newName = sb.toString()
        currentThread.name = newName
        /**
         * The unmodified name is returned so restoreThreadContext puts back exactly what was there
         * before.
         */
        return oldName
    }

    override fun restoreThreadContext(context: CoroutineContext, oldState: String) {
        Thread.currentThread().name = oldState
    }

    override fun toString(): String = "CoroutineId($coroutineId)"
}
