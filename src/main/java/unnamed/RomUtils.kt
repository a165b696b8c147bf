package unnamed

import android.os.Build

object RomUtils {

    fun isVivo(): Boolean = Build.MANUFACTURER.equals("vivo", ignoreCase = true)

    /** 华为、荣耀的系统不允许应用引导用户关闭电池优化 */
    fun isRestricted(): Boolean =
        Build.MANUFACTURER.equals("huawei", ignoreCase = true) || Build.MANUFACTURER.equals("honor", ignoreCase = true)
}
