package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * Scoped coroutine whose [childCancelled] always returns false.
 */
internal class ChildCoroutine<T>(
    context: CoroutineContext,
    cont: Continuation<T>
) : ScopedCoroutine<T>(context, cont) {
    /**
     * Returns false for every exception, never claiming one.
     */
    override fun childCancelled(cause: Throwable): Boolean = false
}
