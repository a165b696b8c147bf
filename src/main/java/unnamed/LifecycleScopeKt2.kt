package unnamed

/**
 * This reads lifecycle.coroutineScope on every access; nothing is cached here.
 */
val xo.lifecycleScope: LifecycleScope get() {
    return lifecycle.coroutineScope
}
