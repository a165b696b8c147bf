/*
 * Callback with one no-argument method to run an action.
 */
package unnamed

interface ActionCallback {

    fun onAction()

}
