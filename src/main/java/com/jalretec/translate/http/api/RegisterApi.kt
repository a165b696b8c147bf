/*
 * Holds phone, code and password strings for the register path, which, unlike most paths here, has
 * no api/ prefix; the nested Bean class declares nothing.
 */
package com.jalretec.translate.http.api

import com.hjq.http.config.IRequestApi

class RegisterApi : IRequestApi {

    private var phone: String? = null
    private var code: String? = null
    private var password: String? = null

    fun setPhone(phone: String?): RegisterApi {
        this.phone = phone
        return this
    }

    fun setCode(code: String?): RegisterApi {
        this.code = code
        return this
    }

    fun setPassword(password: String?): RegisterApi {
        this.password = password
        return this
    }

    override fun getApi(): String {
        return "user/register"
    }

    class Bean {
    }
}
