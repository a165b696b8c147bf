/*
 * Resumes a cancellable continuation when the handler fires: if the parent job's current state is
 * a FailureResult, it resumes with that cause, and any other state is unboxed and cast to T.
 */
package unnamed

import kotlin.Result
import kotlinx.coroutines.CancellableContinuation

class ResumeOnCompletion<T>(
    private val continuation: CancellableContinuation<T>
) : TaskHandler() {
    @Suppress("UNCHECKED_CAST")
    override fun onCancelled(cause: Throwable?) =
        when (val state = parentJob().currentState()) {
            is FailureResult -> continuation.resumeWith(Result.failure(state.cause))
            else -> continuation.resumeWith(Result.success(StateBoxing.unbox(state) as T))
        }

    override fun invoke(cause: Throwable?) {
        onCancelled(cause)
    }
}
