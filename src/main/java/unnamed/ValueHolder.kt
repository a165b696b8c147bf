/*
 * Wraps one Entry, exposed to Java as a plain field without a getter.
 */
package unnamed

import kotlin.jvm.JvmField

class ValueHolder(
    @JvmField
    val value: Entry
)
