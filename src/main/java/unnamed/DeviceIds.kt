/*
 * Keeps the saved OAID in memory; it stays null until init runs.
 */
package unnamed

import com.jalretec.translate.app.AppApplication

/**
 * 进程内的设备标识（OAID），请求参数从这里读取。
 */
object DeviceIds {

    var oaid: String? = null

    /** 读出上次保存的 OAID */
    fun init() {
        oaid = PreferenceUtils.getString(AppApplication.context, "str_oaid")
    }
}
