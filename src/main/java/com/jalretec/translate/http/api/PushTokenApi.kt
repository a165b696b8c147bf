/*
 * Uploads a push token as form fields; only the token is settable, while the source field keeps
 * the preset value it is declared with.
 */
package com.jalretec.translate.http.api

import com.hjq.http.annotation.HttpRename
import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestBodyStrategy
import com.hjq.http.config.IRequestType
import com.hjq.http.model.RequestBodyType

/**
 * 上传push token
 * @property pushToken String?
 * @property pushFrom String
 */
class PushTokenApi : IRequestApi, IRequestType {

    @HttpRename ("push_token")
    private var pushToken: String? = null

    /**
     * No setter exists for this field, so requests built here send push_from with this initial
     * value.
     */
    @HttpRename("push_from")
    private var pushFrom = "getui"

    fun setPushToken(pushToken: String?): PushTokenApi {
        this.pushToken = pushToken
        return this
    }



    override fun getApi(): String {
        return  "api/users/push_token"
    }

    override fun getBodyType(): IRequestBodyStrategy = RequestBodyType.FORM
}
