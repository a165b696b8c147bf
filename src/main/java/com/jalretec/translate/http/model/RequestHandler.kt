/*
 * Turns each EasyHttp response into the type the listener asked for. A raw Response is passed
 * through unread. Any other type needs a 2xx status, and the body is then read into a String,
 * which is returned as it is or parsed with Gson. requestFail hands every failure back unchanged.
 */
package com.jalretec.translate.http.model

import android.app.Application
import com.hjq.http.config.IRequestHandler
import com.hjq.http.request.HttpRequest
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.Response
import unnamed.GsonHelper
import unnamed.HttpResponseException

/**
 * 请求处理类：把服务端返回解析为监听器的类型，error_code 非 0 时以服务端的信息失败
 */
class RequestHandler(private val application: Application) : IRequestHandler {

    override fun requestSuccess(httpRequest: HttpRequest<*>, response: Response, type: Type): Any? {
        if (type == Response::class.java) {
            return response
        }
        // use closes the response once the body is read, and also when the status check throws.
        val text = response.use {
            if (!it.isSuccessful) {
                throw IOException("${it.code} ${it.message}")
            }
            it.body!!.string()
        }
        if (type == String::class.java) {
            return text
        }
        val result: Any? = GsonHelper.gson.fromJson(text, type)
        if (result is HttpData<*> && !result.isSuccess) {
            throw HttpResponseException(result.msg ?: result.error_reason, result)
        }
        return result
    }

    override fun requestFail(httpRequest: HttpRequest<*>, throwable: Throwable): Throwable {
        return throwable
    }
}
