package unnamed

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

val Lifecycle.coroutineScope: LifecycleScope
    get() {
        // Retry until a scope is stored; if another caller stored one first, that one is returned
        while (true) {

            val existing = mInternalScopeRef.get() as LifecycleCoroutineScopeImpl?
            if (existing != null) {
                return existing
            }

            val scope = LifecycleCoroutineScopeImpl(this, SupervisorJob() + Dispatchers.Main.immediate)

            // Only the scope that wins compareAndSet gets register(), so a scope that loses the
            // race is never registered.
            if (mInternalScopeRef.compareAndSet(null, scope)) {
                scope.register()
                return scope
            }
        }
    }
