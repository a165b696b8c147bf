/*
 * Requests an auth code for a mobile number; the number goes out as a form field named mobile,
 * since no rename is applied to it.
 */
package com.jalretec.translate.http.api

import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestBodyStrategy
import com.hjq.http.config.IRequestType
import com.hjq.http.model.RequestBodyType

class GetCodeApi : IRequestApi, IRequestType {

    private var mobile: String? = null

    fun setMobile(mobile: String?): GetCodeApi {
        this.mobile = mobile
        return this
    }

    override fun getApi(): String {
        return "api/users/send_auth"
    }

    override fun getBodyType(): IRequestBodyStrategy = RequestBodyType.FORM

}
