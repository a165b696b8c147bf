package unnamed

import androidx.lifecycle.Lifecycle

/** A lifecycle owner, as AppApplication checks the top activity with it. */
typealias ScopeOwner = androidx.lifecycle.LifecycleOwner

/** Lifecycle states: State.RESUMED is Lifecycle.State.RESUMED. */
object ScopeHolder {
    object State {
        val RESUMED = Lifecycle.State.RESUMED
    }
}
