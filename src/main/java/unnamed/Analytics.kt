package unnamed

import android.util.Log

/**
 * 统计事件。统计服务在应用之外：事件只写入日志。
 */
object Analytics {

    fun logEvent(event: String, data: Any? = null) {
        Log.i("Analytics", "$event $data")
    }
}
