/*
 * Flow collector that rethrows its stored exception on every emit.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

internal class ThrowingCollector(
    @JvmField val exception: Throwable
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        throw exception
    }
}
