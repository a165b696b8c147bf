/*
 * Blocks a thread until a coroutine finishes, draining an optional event loop on that thread in
 * the meantime. joinBlocking alternates between running one event and parking. afterCompletion
 * receives the final state and, when called from another thread, wakes the parked thread so the
 * loop can re-check isCompleted. Only blockedThread is ever unparked, so joinBlocking has to run
 * on that thread.
 */
package unnamed

import java.util.concurrent.locks.LockSupport
import kotlin.coroutines.CoroutineContext

internal class BlockingCoroutine<T>(
    context: CoroutineContext,
    private val blockedThread: Thread,
    private val eventLoop: CountedEventLoop?
) : BaseCoroutine<T>(context, true, true) {
    override val isScopedCoroutine: Boolean get() = true

    // Runs the event loop on the calling thread, parking it until the coroutine completes.
    @Suppress("UNCHECKED_CAST")
    fun joinBlocking(): T {
        val ctxEventLoop = ThreadEventLoopApi.current()
        // onBlockStart and onBlockEnd are paired through the outer finally, and retain and release
        // through the inner one, so an interrupt or exception still undoes both.
        ctxEventLoop?.onBlockStart()
        try {
            eventLoop?.retain()
            try {
                while (true) {
                    // Thread.interrupted clears the flag. The coroutine is cancelled with the same
                    // exception that is then thrown to the caller.
                    if (Thread.interrupted()) {
                        val ex = InterruptedException()
                        cancelCoroutine(ex)
                        throw ex
                    }
                    // Park time until the next event; with no event loop, park until afterCompletion
                    // unparks this thread.
                    val parkNanos = eventLoop?.runNextEvent() ?: Long.MAX_VALUE
                    // This check comes after the event runs because that event may complete the
                    // coroutine on this very thread. In that case afterCompletion sends no unpark,
                    // and parking here would wait for a wake-up that never arrives.
                    if (isCompleted) break
                    val ctxEventLoop = ThreadEventLoopApi.current()
                    if (ctxEventLoop != null) {
                        ctxEventLoop.parkNanos(this, parkNanos)
                    } else {
                        LockSupport.parkNanos(this, parkNanos)
                    }
                }
            } finally {
                eventLoop?.release()
            }
        } finally {
            ThreadEventLoopApi.current()?.onBlockEnd()
        }
        // A failure state is rethrown as its cause. Any other unboxed state is returned as the
        // result.
        val state = StateBoxing.unbox(currentState())
        if (state is FailureResult) throw state.cause
        return state as T
    }

    override fun afterCompletion(state: Any?) {
        // The thread's own event loop does the unpark when one exists. Otherwise LockSupport wakes
        // the blocked thread directly.
        if (Thread.currentThread() != blockedThread) {
            val ctxEventLoop = ThreadEventLoopApi.current()
            ctxEventLoop?.unpark(blockedThread) ?: LockSupport.unpark(blockedThread)
        }
    }
}
