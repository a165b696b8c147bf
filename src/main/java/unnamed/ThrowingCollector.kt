package unnamed

import kotlinx.coroutines.flow.FlowCollector as ValueCollector

internal class ThrowingCollector(
    @JvmField val exception: Throwable
) : ValueCollector<Any?> {
    /**
     * Always throws the stored exception; emit never completes normally.
     */
    override suspend fun emit(value: Any?) {
        throw exception
    }
}
