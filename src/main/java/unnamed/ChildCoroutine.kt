package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * Scoped coroutine whose [handlesException] always returns false.
 */
internal class ChildCoroutine<T>(
    context: CoroutineContext,
    cont: Continuation<T>
) : ScopedCoroutine<T>(context, cont) {
    /**
     * Returns false for every exception, never claiming one.
     */
    override fun handlesException(exception: Throwable): Boolean = false
}
