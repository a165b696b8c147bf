/*
 * Uses the same JSON shape as TransPlusApi, posting text, source and target to /translate, but
 * sends it to the host in the translateplus.url setting. Its per-request OkHttpClient caps
 * connect, read, write and the whole call at 5000 ms each, so a slow host fails within five
 * seconds.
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

class TransPlusWebApi : IRequestApi, IRequestHost, IRequestClient, IRequestType {

    override fun getApi(): String {
        return "/translate"
    }

    override fun getBodyType(): IRequestBodyStrategy {
        return RequestBodyType.JSON
    }

    override fun getHost(): String {
        return AppVersionInfo.setting("translateplus.url")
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
     * Starts as auto, so the source can be left unset. setSource(null) clears it rather than
     * restoring auto.
     */
    private var source: String? = "auto"
    private var target: String? = null

    fun setSource(source: String?): TransPlusWebApi {
        this.source = source
        return this
    }

    fun setTarget(target: String?): TransPlusWebApi {
        this.target = target
        return this
    }

    fun setText(text: String?): TransPlusWebApi {
        this.text = text
        return this
    }
}
