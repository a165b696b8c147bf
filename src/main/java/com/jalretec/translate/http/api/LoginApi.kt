/*
 * Carries mobile, auth code and SMS token for login as form fields; the setters chain and may be
 * called in any order.
 */
package com.jalretec.translate.http.api

import com.hjq.http.annotation.HttpRename
import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestBodyStrategy
import com.hjq.http.config.IRequestType
import com.hjq.http.model.RequestBodyType

class LoginApi : IRequestApi, IRequestType {

    private var mobile: String? = null

    /**
     * Renamed so the server receives auth_code; mobile has no rename and keeps its field name as
     * its key.
     */
    @HttpRename("auth_code")
    private var authCode: String? = null

    /**
     * Sent as sms_token.
     */
    @HttpRename("sms_token")
    private var smsToken: String? = null

    fun setMobile(mobile: String?): LoginApi {
        this.mobile = mobile
        return this
    }

    fun setAuthCode(authCode: String?): LoginApi {
        this.authCode = authCode
        return this
    }

    fun setSmsToken(smsToken: String?): LoginApi {
        this.smsToken = smsToken
        return this
    }

    override fun getApi(): String {
        return "api/users/login"
    }

    override fun getBodyType(): IRequestBodyStrategy = RequestBodyType.FORM
}
