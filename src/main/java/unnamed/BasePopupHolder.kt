package unnamed

import androidx.lifecycle.LifecycleObserver

/**
 * Combines the fragment base with LifecycleObserver and declares no members.
 */
abstract class BasePopupHolder : BaseFragment<AttachableActivity>(), LifecycleObserver
