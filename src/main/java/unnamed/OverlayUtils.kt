package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * 悬浮窗（显示在其他应用上层）权限。
 */
object OverlayUtils {

    fun canDrawOverlays(context: Context): Boolean = Settings.canDrawOverlays(context)

    /** 打开本应用的悬浮窗权限页，结果回到 onActivityResult(requestCode) */
    fun requestPermission(activity: Activity, requestCode: Int) {
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
        activity.startActivityForResult(intent, requestCode)
    }
}
