/*
 * Gson-mapped response envelope: the error code decides success or expired login, and data holds
 * the payload.
 */
package com.jalretec.translate.http.model

import com.google.gson.annotations.SerializedName

open class HttpData<T> {
    /** 服务端返回码 0: 成功 -1: 失败 */
    @SerializedName("error_code")
    var errorCode: Int = -1

    /** 服务端返回异常信息 */
    var error_reason: String? = null

    /** 服务端返回异常信息 */
    var msg: String? = null

    /** 接口返回异常信息 */
    @Transient
     var error: Throwable? = null

    var service_time: Long = 0

    /** 服务端返回数据 */
    var data: T? = null

    open val isSuccess: Boolean
        get() = errorCode == 0

    /**
     * Only -100 counts as expired login; the default -1 does not.
     */
    val isLoginExpired: Boolean
        get() = errorCode == -100
}
