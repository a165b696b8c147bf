/*
 * Sends a form-encoded translation request to the root path of a separate host, read from the app
 * setting trans281.url. The three chained setters fill text, from and to, and EasyHttp sends these
 * fields as the request parameters. Each request gets its own OkHttpClient with a 5-second limit
 * on connect, read, write and the whole call.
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

class Trans281Api : IRequestApi, IRequestType, IRequestHost, IRequestClient {

    override fun getApi(): String {
        return "/"
    }

    override fun getBodyType(): IRequestBodyStrategy {
        return RequestBodyType.FORM
    }

    override fun getHost(): String {
        return AppVersionInfo.setting("trans281.url")
    }

    /**
     * A new client is built on every call, so these timeouts apply to this request alone.
     */
    override fun getOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .readTimeout(5000, TimeUnit.MILLISECONDS)
            .writeTimeout(5000, TimeUnit.MILLISECONDS)
            .connectTimeout(5000, TimeUnit.MILLISECONDS)
            .callTimeout(5000, TimeUnit.MILLISECONDS)
            .build()
    }

    private var text: String? = null
    private var from: String? = null
    private var to: String? = null

    fun setFrom(from: String?): Trans281Api {
        this.from = from
        return this
    }

    fun setText(text: String?): Trans281Api {
        this.text = text
        return this
    }

    fun setTo(to: String?): Trans281Api {
        this.to = to
        return this
    }
}
