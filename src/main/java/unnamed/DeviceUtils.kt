/*
 * Reads the channel name from the manifest and the saved device ID; getImei returns an empty
 * string for any context.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager

object DeviceUtils {

    /** 渠道名，来自清单 application 的 meta-data UMENG_CHANNEL；没有时为空串 */
    @JvmStatic
    fun getChannelName(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("UMENG_CHANNEL") ?: ""
    }

    /** 本地生成并保存的设备标识（AppApplication.initDeviceId） */
    fun getDeviceId(context: Context): String = PreferenceUtils.getString(context, "str_device_id")

    /** Android 10 起应用不能再读取 IMEI，始终为空 */
    fun getImei(context: Context): String = ""
}
