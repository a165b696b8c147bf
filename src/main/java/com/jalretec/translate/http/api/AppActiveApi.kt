/*
 * Describes the device-activation request for the shared HTTP client: three nullable string fields
 * become its parameters, each is filled by a chainable setter that returns the same instance, and
 * getApi supplies the relative path.
 */
package com.jalretec.translate.http.api

import com.hjq.http.config.IRequestApi

/**
 * app激活接口
 * @property dno String?
 * @property imei String?
 * @property oaid String?
 */
class AppActiveApi : IRequestApi {

    private var dno: String? = null
    private var imei: String? = null
    private var oaid: String? = null

    fun setDno(dno: String?): AppActiveApi {
        this.dno = dno
        return this
    }

    fun setImei(imei: String?): AppActiveApi {
        this.imei = imei
        return this
    }

    fun setOaid(oaid: String?): AppActiveApi {
        this.oaid = oaid
        return this
    }

    override fun getApi(): String {
        return "api/devices/active"
    }

}
