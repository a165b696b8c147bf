/*
 * Gives implementers a way to find the hosting Activity from their context and to launch
 * activities; both startActivity overloads end in context.startActivity, so implementers only
 * supply the context property.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent

interface ActivityContext {

    val context: Context

    val activity: Activity?
        get() {
            var context: Context? = context
            // Unwraps ContextWrapper layers until an Activity appears, and returns null on a
            // non-wrapper or a null base context.
            while (context !is Activity) {
                if (context !is ContextWrapper) {
                    return null
                }
                val baseContext: Context? = context.baseContext
                if (baseContext == null) {
                    return null
                }
                context = baseContext
            }
            return context
        }

    fun startActivity(intent: Intent) {
        // Contexts that are not an Activity need FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    fun startActivity(clazz: Class<out Activity>) {
        val intent = Intent(context, clazz)
        startActivity(intent)
    }
}
