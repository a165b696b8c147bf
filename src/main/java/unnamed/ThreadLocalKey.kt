package unnamed

import kotlin.PublishedApi
import kotlin.coroutines.CoroutineContext

/**
 * Key for [ThreadLocalElement] coroutine context element.
 * [threadLocal] property is used as a key.
 */
@PublishedApi
internal data class ThreadLocalKey(private val threadLocal: ThreadLocal<*>) : CoroutineContext.Key<ThreadLocalElement<*>>
