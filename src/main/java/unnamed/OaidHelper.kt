package unnamed

import android.content.Context

/**
 * 移动安全联盟 OAID 服务的入口。该服务在应用之外，这里取不到 OAID（OAID 只在 DeviceIds.oaid）。
 */
class OaidHelper {

    /** certPem 为服务器下发的证书，取证书失败时为空 */
    fun init(context: Context, certPem: String?) {
    }
}
