package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScopeImpl

val Lifecycle.coroutineScope: so
    get() {
        // Retry until a scope is stored; if another caller stored one first, that one is returned
        while (true) {

            val existing = mInternalScopeRef.get() as LifecycleCoroutineScopeImpl?
            if (existing != null) {
                return existing
            }

            val dispatcher = bx0.e()
            val ctx = gz0.c(null, 1, null)
            val scope = LifecycleCoroutineScopeImpl(this, ctx.plus(dispatcher.F()))

            // Only the scope that wins compareAndSet gets register(), so a scope that loses the
            // race is never registered.
            if (mInternalScopeRef.compareAndSet(null, scope)) {
                scope.register()
                return scope
            }
        }
    }
