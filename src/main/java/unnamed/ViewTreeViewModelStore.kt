/*
 * Returns the ViewModelStoreOwner set on this view or its nearest ancestor, or null.
 */
package unnamed

import android.view.View
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.ViewTreeViewModelStoreOwner

fun View.findViewTreeViewModelStoreOwner(): ViewModelStoreOwner? {
    return ViewTreeViewModelStoreOwner.get(this)
}
