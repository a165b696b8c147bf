/*
 * Abstract cancellation callback that can also be invoked as a function of a nullable Throwable.
 */
package unnamed

abstract class CancelHandler : ResultValue(), (Throwable?) -> Unit {
    abstract fun onCancelled(cause: Throwable?)
}
