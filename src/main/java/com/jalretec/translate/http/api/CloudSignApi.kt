/*
 * Holds input, lang and type strings for the sign path; each setter stores its value and returns
 * this, so the fields can be set in any order before sending.
 */
package com.jalretec.translate.http.api

import com.hjq.http.config.IRequestApi

class CloudSignApi : IRequestApi {

    private var input: String? = null
    private var lang: String? = null
    private var type: String? = null

    fun setInput(input: String?): CloudSignApi {
        this.input = input
        return this
    }

    fun setLang(lang: String?): CloudSignApi {
        this.lang = lang
        return this
    }

    fun setType(type: String?): CloudSignApi {
        this.type = type
        return this
    }

    override fun getApi(): String {
        return "api/users/sign"
    }
}
