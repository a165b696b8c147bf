/*
 * Enables or disables a view according to the text in a set of watched TextViews. ButtonEnabler
 * registers itself as a TextWatcher on each field. After every edit, refreshState disables the
 * target while any field is empty and otherwise lets an optional Validator decide. The Builder
 * gathers the target, fields and validator, then ties the result to an ActivityWatcher that
 * detaches every listener when the activity is destroyed.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import java.util.ArrayList

/**
 * Drives the enabled state, and with alphaEnabled the opacity, of the target view; instances come
 * only from Builder.
 */
class ButtonEnabler private constructor(
    private var view: View,private var alphaEnabled: Boolean
) : TextWatcher {
    /**
     * Every view this instance listens to must also be in this list, because unwatchAll walks it
     * to remove the listener.
     */
    private var watchedViews: MutableList<TextView> = ArrayList()
    private var validator: Validator? = null

    override fun afterTextChanged(s: Editable?) {
        refreshState()
    }

    
    /**
     * Skips views already in the list, so repeated calls never attach the listener twice to one
     * view, then refreshes at once.
     */
    fun watchNewViews(vararg views: TextView) {
        for (view in views) {
            if (!watchedViews.contains(view)) {
                view.addTextChangedListener(this)
                watchedViews.add(view)
            }
        }
        refreshState()
    }
    /**
     * Appends and registers every view as given, with no duplicate check; Builder.build uses it
     * for the initial set.
     */
    fun watchViews(views: List<TextView>) {
        watchedViews.addAll(views)
        for (view in views) {
            view.addTextChangedListener(this)
        }
        refreshState()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    /**
     * The empty check comes first: with fields "abc" and "", the loop reaches the second field and
     * disables the target without asking the validator. With no watched views the loop is skipped
     * and the validator, or plain enabling, decides.
     */
    fun refreshState() {
        for (view in watchedViews) {
            if ("" == view.text.toString()) {
                setEnabledState(false)
                return
            }
        }
        if (validator == null) {
            setEnabledState(true)
            return
        }
        setEnabledState(validator!!.validate(this))
    }

    /**
     * Detaches and forgets all views but leaves the target's current enabled state unchanged.
     */
    fun unwatchAll() {
        for (view in watchedViews) {
            view.removeTextChangedListener(this)
        }
        watchedViews.clear()
    }

    /**
     * Returns without refreshing when nothing is watched; otherwise detaches each given view and
     * re-evaluates the remaining fields.
     */
    fun unwatchViews(vararg views: TextView) {
        if (watchedViews.isEmpty()) {
            return
        }
        for (view in views) {
            view.removeTextChangedListener(this)
            watchedViews.remove(view)
        }
        refreshState()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Returns early when the state already matches, so alpha changes only on a transition: 1 when
     * enabled, 0.5 when disabled.
     */
    fun setEnabledState(enabled: Boolean) {
        if (enabled == view.isEnabled) {
            return
        }

        if (enabled) {
            view.isEnabled = true
            if (alphaEnabled) {
                view.alpha = 1F
            }
        } else {
            view.isEnabled = false
            if (alphaEnabled) {
                view.alpha = 0.5F
            }
        }
    }

    /**
     * Does not refresh; the new rule applies from the next edit or refreshState call.
     */
    fun setValidator(validator: Validator?) {
        this.validator = validator
    }
    companion object Factory {
        fun builder(activity: Activity): Builder {
            return Builder(activity)
        }
    }
    class Builder(
        private val activity: Activity
    ) {
        private var view: View? = null
        private var alphaEnabled = false
        private val views: MutableList<TextView> = ArrayList()
        private  var validator: Validator? = null

        fun addView(view: TextView?): Builder {
            if (view != null) {
                views.add(view)
            }
            return this
        }

        fun build(): ButtonEnabler {
            // Throws IllegalArgumentException if setView was never called; the fields and
            // validator are optional.
            requireNotNull(view) {
                "are you ok?"
            }
            val enabler = ButtonEnabler(this.view!!, alphaEnabled)
            // watchViews refreshes before the validator is set, so the first state reflects only
            // the empty-field check.
            enabler.watchViews(views)
            enabler.setValidator(validator)
            //意思了一下 想让这个对象能随着当前Activity生命周期而联动
            ActivityWatcher.register(activity, enabler)
            return enabler
        }

        fun setAlphaEnabled(alphaEnabled: Boolean): Builder {
            this.alphaEnabled = alphaEnabled
            return this
        }

        fun setValidator(validator: Validator?): Builder {
            this.validator = validator
            return this
        }

        fun setView(view: View): Builder {
            this.view = view
            return this
        }

    }

    /**
     * Called only when every watched field is non-empty; returning false keeps the target
     * disabled.
     */
    fun interface Validator {
        fun validate(enabler: ButtonEnabler?): Boolean
    }

    class ActivityWatcher private constructor(
        private var activity: Activity?, private var enabler: ButtonEnabler?
    ) : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {
            // Below Q the callbacks sit on the Application and fire for every activity, so other
            // activities' events are ignored.
            if (this.activity != activity) {
                return
            }
            enabler?.unwatchAll()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                this.activity?.unregisterActivityLifecycleCallbacks(this)
            } else {
                this.activity?.application?.unregisterActivityLifecycleCallbacks(this)
            }

            // Dropping both references after unregistering lets the activity and enabler be
            // released.
            enabler = null
            this.activity = null
        }
        companion object {
            fun register(activity: Activity, enabler: ButtonEnabler?) {
                val watcher = ActivityWatcher(activity, enabler)
                // Activity-level registration exists from API 29; older versions use the
                // application-wide callback list.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    activity.registerActivityLifecycleCallbacks(watcher)
                } else {
                    activity.getApplication()
                        .registerActivityLifecycleCallbacks(watcher)
                }
            }
        }
    }
}
