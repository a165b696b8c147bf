/*
 * Holds phone, code and preCode strings for the phone path; preCode has no rename, so its key is
 * the field name exactly as written.
 */
package com.jalretec.translate.http.api

import com.hjq.http.config.IRequestApi

class PhoneApi : IRequestApi {

    private var phone: String? = null
    private var code: String? = null
    private var preCode: String? = null

    fun setPhone(phone: String?): PhoneApi {
        this.phone = phone
        return this
    }

    fun setCode(code: String?): PhoneApi {
        this.code = code
        return this
    }

    fun setPreCode(preCode: String?): PhoneApi {
        this.preCode = preCode
        return this
    }

    override fun getApi(): String {
        return "api/user/phone"
    }
}
