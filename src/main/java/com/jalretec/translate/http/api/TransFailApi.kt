/*
 * Reports a failed translation to api/users/fail_translate with a type, a channel and a reason.
 * The values are sent under their field names because there is no @HttpRename, and no body type is
 * chosen here.
 */
package com.jalretec.translate.http.api

import com.hjq.http.config.IRequestApi

class TransFailApi : IRequestApi {

    override fun getApi(): String {
        return "api/users/fail_translate"
    }

    private var type: String? = null
    private var channel: String? = null
    private var reason: String? = null

    fun setType(type: String?): TransFailApi {
        this.type = type
        return this
    }

    fun setChannel(channel: String?): TransFailApi {
        this.channel = channel
        return this
    }

    fun setReason(reason: String?): TransFailApi {
        this.reason = reason
        return this
    }


}
