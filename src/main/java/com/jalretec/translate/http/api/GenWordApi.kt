/*
 * Sends one text value to the gen_word path as a form field; setText returns this so it chains
 * onto construction.
 */
package com.jalretec.translate.http.api

import com.hjq.http.annotation.HttpRename
import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestBodyStrategy
import com.hjq.http.config.IRequestType
import com.hjq.http.model.RequestBodyType

class GenWordApi : IRequestApi, IRequestType {


    /**
     * The text is sent under the key q, not under the field name.
     */
    @HttpRename("q")
    private var text: String? = null

    fun setText(text: String?): GenWordApi {
        this.text = text
        return this
    }

    override fun getApi(): String {
        return "api/users/gen_word"
    }

    override fun getBodyType(): IRequestBodyStrategy = RequestBodyType.FORM


}
