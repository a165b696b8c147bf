package com.jalretec.translate.http.model

open class HttpData {
    /** 服务端返回码 0: 成功 -1: 失败 */
    var error_code: Int = -1

    /** 服务端返回异常信息 */
    var error_reason: String? = null

    /** 服务端返回异常信息 */
    var msg: String? = null

    /** 接口返回异常信息 */
     var error: Throwable? = null

    var service_time: Long = 0

    /**
     * error_code defaults to -1, so a response missing the code never counts as success.
     */
    open val isSuccess: Boolean
        get() = error_code == 0

    val isLoginExpired: Boolean
        get() = error_code == -100
}
