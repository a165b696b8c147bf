/*
 * Gives access to an implementer's host view, which may be null.
 */
package unnamed

import android.view.View

interface InflatedViewProvider {
    val hostView: View?
}
