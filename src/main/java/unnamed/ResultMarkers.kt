/*
 * Declares two Sentinel marker values and three mode numbers, and hook functions marked
 * @PublishedApi so public inline functions can call these internal declarations.
 */
package unnamed

import kotlin.PublishedApi

/**
 * Each marker is a single shared instance, held as Any.
 */
internal val conditionFalse: Any = Sentinel("CONDITION_FALSE")

internal val listEmpty: Any = Sentinel("LIST_EMPTY")

@PublishedApi
internal const val MODE_FIRST = 0
@PublishedApi
internal const val MODE_SECOND = 1
@PublishedApi
internal const val MODE_THIRD = 2

/**
 * Returns the value held by a [ResultWrapper], or the value itself otherwise.
 */
@Suppress("unused")
@PublishedApi
internal fun unwrapValue(value: Any): ResultValue = (value as? ResultWrapper)?.value ?: value as ResultValue

@PublishedApi
internal fun hookBefore0() {
}

@PublishedApi
internal fun hookBefore1() {
}

@PublishedApi
internal fun hookAfter0() {
}

@PublishedApi
internal fun hookAfter1() {
}

@PublishedApi
internal fun hookAfter2() {
}
