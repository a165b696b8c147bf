package unnamed

/**
 * Combines the fragment base with Observer2 and declares no members.
 */
abstract class BasePopupHolder : BaseFragment<AttachableActivity>(), Observer2
