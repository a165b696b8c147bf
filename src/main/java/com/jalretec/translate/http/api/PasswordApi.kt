/*
 * Holds phone, code and password strings for the password path; it implements no IRequestType, so
 * the body encoding comes from the client's shared configuration.
 */
package com.jalretec.translate.http.api

import com.hjq.http.config.IRequestApi

class PasswordApi : IRequestApi {

    private var phone: String? = null
    private var code: String? = null
    private var password: String? = null

    fun setPhone(phone: String?): PasswordApi {
        this.phone = phone
        return this
    }

    fun setCode(code: String?): PasswordApi {
        this.code = code
        return this
    }

    fun setPassword(password: String?): PasswordApi {
        this.password = password
        return this
    }

    override fun getApi(): String {
        return "api/user/password"
    }
}
