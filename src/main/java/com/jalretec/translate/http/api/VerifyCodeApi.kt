/*
 * Sends a phone number and the code entered for it to api/code/checkout under the field names code
 * and phone. The setters chain.
 */
package com.jalretec.translate.http.api

import com.hjq.http.config.IRequestApi

class VerifyCodeApi : IRequestApi {

    override fun getApi(): String {
        return "api/code/checkout"
    }

    private var code: String? = null
    private var phone: String? = null

    fun setCode(code: String?): VerifyCodeApi {
        this.code = code
        return this
    }

    fun setPhone(phone: String?): VerifyCodeApi {
        this.phone = phone
        return this
    }


}
