/*
 * An implementing class passes any number of views in one call and handles all their clicks in one
 * onClick, which does nothing unless overridden.
 */
package unnamed

import android.view.View

/** A click listener that registers itself on views. */
interface ClickAction : View.OnClickListener {

    /** Null views are skipped. */
    fun setOnClickListener(vararg views: View?) {
        for (view in views) {
            view?.setOnClickListener(this)
        }
    }

    override fun onClick(view: View) {}
}
