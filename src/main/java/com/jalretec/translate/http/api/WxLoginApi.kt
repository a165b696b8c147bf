/*
 * Sends a form-encoded WeChat login request to api/users/weixin_login. The code set through
 * setWxCode is sent under the key wx_code, and setWxCode stores whatever it is given, null
 * included.
 */
package com.jalretec.translate.http.api

import com.hjq.http.annotation.HttpRename
import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestBodyStrategy
import com.hjq.http.config.IRequestType
import com.hjq.http.model.RequestBodyType

/**
 *desc   :微信登录
 */
class WxLoginApi : IRequestApi, IRequestType {

    override fun getBodyType(): IRequestBodyStrategy {
        return RequestBodyType.FORM
    }

    override fun getApi(): String {
        return "api/users/weixin_login"
    }


    @HttpRename("wx_code")
    private var wxCode: String? = null

    fun setWxCode(wxCode: String?): WxLoginApi {
        this.wxCode = wxCode
        return this
    }
}
