/*
 * Calls AppApplication.HttpInterceptor directly. interceptArguments must fill the common
 * parameters from the device id and access token, and AppConfigManager's page URLs must carry the
 * same query. interceptResponse must turn the server's encrypted config answer into JSON while
 * leaving a file download's bytes as they came. initDeviceId and setAccessToken run first because
 * dno and sid are read from them. The responses come over a plain OkHttpClient without the
 * interceptor, so the test holds the raw bodies.
 */
package com.jalretec.translate.jobs

import com.hjq.http.lifecycle.ApplicationLifecycle
import com.hjq.http.model.HttpHeaders
import com.hjq.http.model.HttpMethod
import com.hjq.http.model.HttpParams
import com.hjq.http.request.HttpRequest
import com.jalretec.translate.app.AppApplication
import com.jalretec.translate.manager.AccountManager
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import unnamed.AppConfigManager

/** AppApplication's interceptor: what every request (and web page) carries; the server's DES answers decrypted, files untouched. */
class RequestInterceptorTest : JobTest() {
    @Test
    fun addsParametersAndDecryptsAnswers() {
        (RuntimeEnvironment.getApplication() as AppApplication).initDeviceId()
        AccountManager.instance.setAccessToken("U42")
        val interceptor = AppApplication.HttpInterceptor()
        val request = HttpRequest.Plain(ApplicationLifecycle.getInstance(), HttpMethod.POST)
        val params = HttpParams()
        interceptor.interceptArguments(request, params, HttpHeaders())
        assertEquals(listOf("screen", "android", AppApplication.sDeviceId, "1", "U42"), listOf("code", "pf", "dno", "verc", "sid").map { params[it] })
        // Ten digits fits a count of seconds since the epoch; a count of milliseconds would have
        // thirteen.
        assertTrue(AppApplication.sDeviceId.isNotEmpty() && params["ts"].toString().length == 10)
        // the web pages carry the same identity
        val pages = AppConfigManager.getInstance()
        assertTrue(pages.aboutUsUrl.startsWith(server.baseUrl() + "/m/aboutus?code=screen&pf=android"))
        // The page URL ends with sid, verc and ver in that order, so reordering the parameters
        // breaks this check.
        assertTrue(pages.aboutUsUrl.endsWith("&sid=U42&verc=1&ver=1.0.0"))
        assertTrue(pages.buildUrl("m/a?x=1").startsWith(server.baseUrl() + "/m/a?x=1&code=screen"))

        val client = OkHttpClient()
        fun fetch(path: String) = client.newCall(Request.Builder().url(server.baseUrl() + "/" + path).build()).execute()
        val config = fetch("api/home/config")
        // peekBody copies the body without consuming it, so interceptResponse can still read it;
        // the encrypted text becomes the assertion's message if the check fails.
        val encrypted = config.peekBody(Long.MAX_VALUE).string()
        val json = interceptor.interceptResponse(request, config).body!!.string()
        assertTrue(encrypted, json.startsWith("{\"error_code\":0") && json.contains("\"banners\""))
        val download = fetch("files/app-2.apk")
        val file = download.peekBody(Long.MAX_VALUE).bytes()
        assertArrayEquals(file, interceptor.interceptResponse(request, download).body!!.bytes())
    }
}
