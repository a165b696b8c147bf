/*
 * Sends a form-encoded request to api/users/trans_config for the settings that match a language
 * pair, an OCR channel and an app package. Each private field is sent under the key in its
 * @HttpRename annotation. The setters return this, so they can be chained.
 */
package com.jalretec.translate.http.api

import com.hjq.http.annotation.HttpRename
import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestBodyStrategy
import com.hjq.http.config.IRequestType
import com.hjq.http.model.RequestBodyType

class TransConfigApi : IRequestApi, IRequestType {

    override fun getBodyType(): IRequestBodyStrategy {
        return RequestBodyType.FORM
    }

    override fun getApi(): String {
        return "api/users/trans_config"
    }

    @HttpRename("from_lan")
    private var from: String? = null

    fun setFrom(from: String?): TransConfigApi {
        this.from = from
        return this
    }

    @HttpRename("ocr_channel")
    private var ocrChannel: String? = null

    fun setOcrChannel(ocrChannel: String?): TransConfigApi {
        this.ocrChannel = ocrChannel
        return this
    }

    /**
     * The server key is package, which is a Kotlin keyword, so the field has another name and the
     * annotation restores the key.
     */
    @HttpRename("package")
    private var packageName: String? = null

    fun setPackageName(packageName: String?): TransConfigApi {
        this.packageName = packageName
        return this
    }

    @HttpRename("to_lan")
    private var to: String? = null

    fun setTo(to: String?): TransConfigApi {
        this.to = to
        return this
    }
}
