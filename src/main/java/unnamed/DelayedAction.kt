/*
 * Adapts a Kotlin lambda to Runnable, running it on each run().
 */
package unnamed

internal class DelayedAction(private val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }
}
