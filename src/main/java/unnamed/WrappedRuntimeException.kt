/*
 * Runtime exception that always pairs its message with an underlying cause.
 */
package unnamed

@ErrorMarker
class WrappedRuntimeException(message: String, cause: Throwable) : RuntimeException(message, cause)
