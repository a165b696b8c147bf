/*
 * Posts a JSON translation request to /translate on the host named by the transplus.url setting,
 * with text, source and target as the body fields. It supplies its own OkHttpClient, built anew
 * for each request, with 5-second limits on connect, read, write and the whole call.
 */
package com.jalretec.translate.http.api

import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestBodyStrategy
import com.hjq.http.config.IRequestClient
import com.hjq.http.config.IRequestHost
import com.hjq.http.config.IRequestType
import com.hjq.http.model.RequestBodyType
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit
import unnamed.AppVersionInfo

class TransPlusApi : IRequestApi, IRequestHost, IRequestClient, IRequestType {

    override fun getApi(): String {
        return "/translate"
    }

    override fun getBodyType(): IRequestBodyStrategy {
        return RequestBodyType.JSON
    }

    override fun getHost(): String {
        return AppVersionInfo.setting("transplus.url")
    }

    override fun getOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .readTimeout(5000, TimeUnit.MILLISECONDS)
            .writeTimeout(5000, TimeUnit.MILLISECONDS)
            .connectTimeout(5000, TimeUnit.MILLISECONDS)
            .callTimeout(5000, TimeUnit.MILLISECONDS)
            .build()
    }

    private var text: String? = null
    /**
     * Defaults to auto, so a request built without setSource still names a source. Passing null to
     * setSource replaces that default with null.
     */
    private var source: String? = "auto"
    private var target: String? = null

    fun setSource(source: String?): TransPlusApi {
        this.source = source
        return this
    }

    fun setTarget(target: String?): TransPlusApi {
        this.target = target
        return this
    }

    fun setText(text: String?): TransPlusApi {
        this.text = text
        return this
    }
}
