package unnamed

import androidx.lifecycle.Lifecycle

/** A lifecycle owner, as AppApplication checks the top activity with it. */
typealias ScopeOwner = androidx.lifecycle.LifecycleOwner

/** A lifecycle owner's states under the name AppApplication reads them by. */
object ScopeHolder {
    object State {
        val RESUMED = Lifecycle.State.RESUMED
    }
}
