/*
 * Sends the original text and a language pair to api/users/google_translate. Each setter wraps its
 * string in a TextRequestBody, which goes under its @HttpRename key. Setters return IRequestApi,
 * so setFrom(a).setText(b) does not compile without a cast back.
 */
package com.jalretec.translate.http.api

import com.hjq.http.annotation.HttpRename
import com.hjq.http.body.TextRequestBody
import com.hjq.http.config.IRequestApi
import okhttp3.RequestBody

class TransGoogleLocalApi : IRequestApi {


    override fun getApi(): String {
        return "api/users/google_translate"
    }

    @HttpRename("original_text")
    private var origText: RequestBody? = null

    @HttpRename("from_lan")
    private var fromBody: RequestBody? = null
    @HttpRename("to_lan")
    private var toBody: RequestBody? = null

    fun setFrom(from: String): IRequestApi {
        fromBody = TextRequestBody(from)
        return this
    }

    fun setText(text: String): IRequestApi {
        origText = TextRequestBody(text)
        return this
    }

    fun setTo(to: String): IRequestApi {
        toBody = TextRequestBody(to)
        return this
    }


}
