/*
 * Feeds hand-built OkHttp responses to RequestHandler.requestSuccess and checks the outcome. An
 * error_code of 0 parses into the requested bean. Any other code, or a missing one, throws
 * HttpResponseException carrying the server's msg, and a 502 status throws an IOException.
 */
package com.jalretec.translate

import android.app.Application
import com.hjq.http.EasyConfig
import com.hjq.http.lifecycle.ApplicationLifecycle
import com.hjq.http.model.HttpMethod
import com.hjq.http.request.HttpRequest
import com.jalretec.translate.http.model.RequestHandler
import com.jalretec.translate.http.model.UserInfoBean
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import unnamed.HttpResponseException

/** The server's error codes and a failed transport reach the listener as failures; code 0 as the bean. */
class RequestHandlerTest {
    private val handler = RequestHandler(Application())

    private fun handle(status: Int, json: String): Any? {
        // Installs this handler as EasyHttp's global handler before each request is built.
        EasyConfig.with(OkHttpClient()).setHandler(handler).into()
        // A minimal response with a local URL, HTTP/1.1, the given status and a JSON body; only
        // the status and the body vary between cases.
        val response = Response.Builder().request(Request.Builder().url("http://127.0.0.1/api").build())
            .protocol(Protocol.HTTP_1_1).code(status).message("status $status")
            .body(json.toResponseBody("application/json".toMediaType())).build()
        return handler.requestSuccess(HttpRequest.Plain(ApplicationLifecycle.getInstance(), HttpMethod.GET), response, UserInfoBean::class.java)
    }

    /**
     * Returns whatever requestSuccess throws. AssertionError is not an Exception, so a call that
     * returns normally escapes the catch and fails the test with "no failure".
     */
    private fun failure(status: Int, json: String): Throwable =
        try { handle(status, json); throw AssertionError("no failure") } catch (e: Exception) { e }

    @Test
    fun errorCodesFailWithTheServersMessage() {
        val user = handle(200, """{"error_code":0,"nickname":"Li"}""") as UserInfoBean
        assertEquals("Li", user.nickname)
        for (code in listOf(-1, -100)) {
            val e = failure(200, """{"error_code":$code,"msg":"m$code"}""") as HttpResponseException
            assertEquals("m$code", e.message)
            assertEquals(code, e.httpData.errorCode)
        }
        // A body without error_code is treated as code -1, not as success.
        assertTrue((failure(200, """{"msg":"no code"}""") as HttpResponseException).httpData.errorCode == -1)
        // Code -100 marks the login as expired.
        assertTrue((failure(200, """{"error_code":-100,"msg":"x"}""") as HttpResponseException).httpData.isLoginExpired)
        // A 502 with an empty body is an IOException whose message starts with the status code.
        val transport = failure(502, "")
        assertTrue(transport is IOException && transport.message!!.startsWith("502"))
    }
}
