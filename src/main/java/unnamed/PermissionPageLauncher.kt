package unnamed

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Opens the system page where the user grants the app its permissions. */
object PermissionPageLauncher {

    /** The overlay permission has a page of its own; every other one is on the app's details page. */
    fun start(activity: Activity, permissions: List<String>) {
        val action = if (permissions == listOf(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION
        } else {
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        }
        activity.startActivity(Intent(action, Uri.fromParts("package", activity.packageName, null)))
    }
}
