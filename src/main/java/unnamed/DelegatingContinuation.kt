/*
 * Continuation that hands each result straight to a wrapped continuation but reports its own
 * context, and exposes the wrapped continuation as the caller frame when it is a stack frame.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

internal class DelegatingContinuation<T>(
    private val delegate: Continuation<T>,
    override val context: CoroutineContext
) : Continuation<T>, CoroutineStackFrame {
    override fun resumeWith(result: Result<T>) {
        delegate.resumeWith(result)
    }

    override val callerFrame: CoroutineStackFrame?
        get() = delegate as? CoroutineStackFrame

    /**
     * Returning null means this wrapper adds no stack trace entry of its own.
     */
    override fun getStackTraceElement(): StackTraceElement? =
        null
}
