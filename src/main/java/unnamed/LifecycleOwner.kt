/*
 * Exposes the owner's lifecycle coroutine scope as an extension property.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner

val LifecycleOwner.lifecycleScope: LifecycleScope get() {
    return lifecycle.coroutineScope
}
