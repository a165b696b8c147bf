package unnamed

import android.content.pm.PackageManager
import com.jalretec.translate.app.AppApplication

object AppInfoUtils {

    /** 已安装应用的名称；未安装时返回包名本身 */
    fun getAppName(packageName: String?): String? {
        val pm = AppApplication.context.packageManager
        return try {
            pm.getApplicationLabel(pm.getApplicationInfo(packageName!!, 0)).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            packageName
        }
    }
}
