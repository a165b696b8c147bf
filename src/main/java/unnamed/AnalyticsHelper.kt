package unnamed

import android.app.Application
import android.util.Log

/**
 * 统计 SDK 的初始化。统计服务在应用之外：只写入日志。
 */
object AnalyticsHelper {

    /** 同意隐私政策前的预初始化 */
    fun preInit(application: Application, logEnabled: Boolean, channel: String) {
        Log.i("Analytics", "preInit channel=$channel")
    }

    fun init(application: Application, logEnabled: Boolean, channel: String) {
        Log.i("Analytics", "init channel=$channel")
    }
}
