package unnamed

/** A start-up switch that AppApplication sets before initialising the libraries. */
object StartupFlags {
    var enabled = true
}
