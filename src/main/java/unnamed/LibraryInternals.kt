package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.cancel
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

// Counterparts of types that kotlinx.coroutines and androidx.lifecycle keep internal, for the
// coroutine and lifecycle code in this package.

/** kotlinx's AbstractCoroutine with its final state readable: the value, or a [FailureResult]. */
@OptIn(InternalCoroutinesApi::class)
internal abstract class BaseCoroutine<T>(context: CoroutineContext, initParentJob: Boolean, active: Boolean) :
    AbstractCoroutine<T>(context, initParentJob, active) {
    private var value: Any? = null

    override fun onCompleted(value: T) {
        this.value = value
    }

    fun currentState(): Any? = if (isCompletedExceptionally) FailureResult(getCompletionExceptionOrNull()!!) else value
}

/** A coroutine run for a suspended caller, resumed with its outcome (kotlinx's ScopeCoroutine). */
internal open class ScopedCoroutine<T>(context: CoroutineContext, private val cont: Continuation<T>) :
    BaseCoroutine<T>(context, true, true) {
    override val isScopedCoroutine: Boolean get() = true

    @Suppress("UNCHECKED_CAST")
    override fun afterCompletion(state: Any?) = when (val s = currentState()) {
        is FailureResult -> cont.resumeWith(Result.failure(s.cause))
        else -> cont.resumeWith(Result.success(s as T))
    }
}

/** The final state of a coroutine that failed (kotlinx's CompletedExceptionally). */
internal class FailureResult(@JvmField val cause: Throwable)

/** An incomplete state (kotlinx's Incomplete), boxed in a [ValueHolder] when it is final. */
interface Entry

internal object StateBoxing {
    fun unbox(state: Any?): Any? = (state as? ValueHolder)?.value ?: state
}

/** A node of kotlinx's lock-free list, which completion handlers are. */
abstract class ResultValue

/** A removed node's reference to the node it stood for. */
internal class ResultWrapper(@JvmField val value: ResultValue)

/** A completion handler that knows the job it is installed on (kotlinx's JobNode). */
abstract class TaskHandler : CancelHandler() {
    internal lateinit var job: BaseCoroutine<*>

    internal fun parentJob() = job
}

/** A marker value compared by identity (kotlinx's Symbol). */
class Sentinel(@JvmField val symbol: String) {
    override fun toString() = "<$symbol>"
}

/** An event loop whose use is counted (kotlinx's EventLoop). */
internal interface CountedEventLoop {
    fun retain()
    fun release()
    fun runNextEvent(): Long
}

/** Where a blocked thread parks, when one is installed (kotlinx's time source); none by default. */
internal interface ThreadEventLoopApi {
    fun onBlockStart()
    fun onBlockEnd()
    fun parkNanos(blocker: Any, nanos: Long)
    fun unpark(thread: Thread)

    companion object {
        @Volatile
        var installed: ThreadEventLoopApi? = null

        fun current() = installed
    }
}

/** A context element that sets a thread local while its coroutine runs. */
internal interface ThreadLocalElement<T> : ThreadContextElement<T>

/** Marks an exception type that wraps another as its cause. */
annotation class ErrorMarker

/** A wrapper of a remote object's binder. */
interface BinderInterface

/** A coroutine scope tied to a lifecycle (androidx.lifecycle's LifecycleCoroutineScope). */
interface LifecycleScope : CoroutineScope

/** A scope cancelled when its lifecycle is destroyed (androidx.lifecycle's LifecycleCoroutineScopeImpl). */
internal class LifecycleCoroutineScopeImpl(
    private val lifecycle: Lifecycle,
    override val coroutineContext: CoroutineContext
) : LifecycleScope, LifecycleEventObserver {
    fun register() {
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) coroutineContext.cancel() else lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event != Lifecycle.Event.ON_DESTROY) return
        lifecycle.removeObserver(this)
        synchronized(scopeRefs) { scopeRefs.remove(lifecycle) }
        coroutineContext.cancel()
    }
}

private val scopeRefs = WeakHashMap<Lifecycle, AtomicReference<Any?>>()

/** Lifecycle keeps its own scope slot package-private, so each lifecycle's slot is kept here. */
internal val Lifecycle.mInternalScopeRef: AtomicReference<Any?>
    get() = synchronized(scopeRefs) { scopeRefs.getOrPut(this) { AtomicReference() } }
