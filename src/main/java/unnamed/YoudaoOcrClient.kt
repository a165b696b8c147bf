/*
 * Sends an image to a remote OCR endpoint and delivers the parsed reply through a ResultLiveData.
 * recognizeImage compresses the image into a cache file, encodes it as base64, and signs the
 * request using TranslateSettings credentials, a random salt and the current time. It then
 * enqueues a form POST on a lazily built OkHttp client. YoudaoOcrCallback reads the body on
 * OkHttp's callback thread and posts either the parsed YouDaoOcrResp or an error reply with code
 * "-1000". getInstance hands out one shared client.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.jalretec.translate.app.AppApplication
import com.jalretec.translate.ocr.bean.YouDaoOcrResp
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import android.text.TextUtils

class YoudaoOcrClient {

    private var httpClient: OkHttpClient? = null
    private val logTag = "HttpYoudaoTrans"

    /**
     * Created on first access and reused afterwards. BODY-level logging writes full request and
     * response bodies, including the base64 image, to Logger.
     */
    private val httpClientInstance: OkHttpClient
        get() {
            if (httpClient == null) {
                // All three timeouts are 10 seconds, and connection failures are retried by
                // OkHttp.
                httpClient = OkHttpClient.Builder().apply {
                    readTimeout(10L, TimeUnit.SECONDS)
                    writeTimeout(10, TimeUnit.SECONDS)
                    retryOnConnectionFailure(true)
                    connectTimeout(10, TimeUnit.SECONDS)
                    addInterceptor(HttpLoggingInterceptor { message -> logHttp(message) }.apply {
                        setLevel(HttpLoggingInterceptor.Level.BODY)
                    })
                }.build()
            }
            return httpClient!!
        }

    private fun logHttp(message: String) {
        Logger.log(logTag, message)
    }

    /**
     * Shortens inputs longer than 20 chars to: first 10 chars + length + last 10 chars.
     */
    private fun truncateForSign(input: String?): String? {
        if (input == null) return null
        val len = input.length
        // A 30-character input becomes its first 10 characters, then "30", then its last 10
        // characters, 22 characters in all. An input of exactly 20 characters is returned
        // unchanged.
        return if (len > 20) input.substring(0, 10) + len + input.substring(len - 10, len) else input
    }

    private fun readBodyText(response: Response): String {
        val source = response.body!!.source()
        // Buffers the whole body. Reading a clone of the buffer leaves the source unconsumed, and
        // the charset falls back to UTF-8 when the content type names none.
        source.request(Long.MAX_VALUE)
        val buffer = source.buffer()
        var charset: Charset = StandardCharsets.UTF_8
        val contentType = response.body!!.contentType()
        if (contentType != null) {
            charset = contentType.charset(StandardCharsets.UTF_8)!!
        }
        return buffer.clone().readString(charset)
    }

    class YoudaoOcrCallback(
        private val result: ResultLiveData<YouDaoOcrResp>,
        private val client: YoudaoOcrClient
    ) : Callback {

        override fun onFailure(call: Call, e: IOException) {
            Logger.error("transByBaidu error", e)
            result.postValue(YouDaoOcrResp("-1000", e.message))
        }

        /**
         * response.use closes the response once the body has been read, even if reading throws.
         * Both an empty body and a JSON parsing error are turned into a "-1000" reply, so the
         * LiveData always receives a value.
         */
        override fun onResponse(call: Call, response: Response) {
            try {
                val content = response.use { client.readBodyText(it) }
                if (!TextUtils.isEmpty(content)) {
                    result.postValue(JsonUtils.fromJson(content, YouDaoOcrResp::class.java))
                } else {
                    result.postValue(YouDaoOcrResp("-1000", "识别图片失败，请稍后重新"))
                }
            } catch (e: Exception) {
                Logger.error("transByBaidu onResponse parse error", e)
                result.postValue(YouDaoOcrResp("-1000", e.message))
            }
        }
    }

    /**
     * Returns at once. The result is filled in later on OkHttp's thread, or immediately with
     * "-1000" when the image file cannot be opened.
     */
    fun recognizeImage(file: File, from: String): ResultLiveData<YouDaoOcrResp> {
        val result = ResultLiveData<YouDaoOcrResp>()
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val salt = UUID.randomUUID().toString()
        val compressedFile = File(AppApplication.application.cacheDir, "ydpostimage")
        // A leftover file from an earlier call is removed before compressing to the same fixed
        // cache path.
        if (compressedFile.exists()) {
            compressedFile.delete()
        }
        var requestFile = file
        try {
            ImageCompressor.compress(file.absolutePath, compressedFile.absolutePath, 1280, 1280)
            // Reached only if compression does not throw; otherwise the original file is uploaded.
            requestFile = compressedFile
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var bitmap: Bitmap? = null
        try {
            bitmap = FileInputStream(requestFile).use { BitmapFactory.decodeStream(it) }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            result.postValue(YouDaoOcrResp("-1000", e.message))
            return result
        }
        val base64Image = ImageProcessor.toBase64(bitmap)
        val appName = TranslateSettings.getAppName()
        val appKey = TranslateSettings.getAppKey()
        val input = truncateForSign(base64Image)
        // The string to sign joins the app name, the truncated base64 image, the salt, the seconds
        // timestamp and the app key, in that order. Any change to this order or to truncateForSign
        // alters the sign value sent with the request.
        val content = appName + input + salt + timestamp + appKey
        val sign = SignUtils.sign(content)
        val body = FormBody.Builder().apply {
            add("img", base64Image)
            add("langType", from)
            add("detectType", "10012")
            add("imageType", "1")
            // This form field is filled from getAppName(), which is the same value that opens the
            // signed string.
            add("appKey", appName)
            add("salt", salt)
            add("sign", sign)
            add("docType", "json")
            add("signType", "v3")
            add("curtime", timestamp)
        }.build()
        val request = Request.Builder().apply {
            url(AppVersionInfo.setting("youdao.url") + "/ocrapi")
            method("POST", body)
            addHeader("Content-Type", "application/json")
            addHeader("Accept", "application/json")
        }.build()
        httpClientInstance.newCall(request).enqueue(YoudaoOcrCallback(result, this))
        return result
    }

    companion object {
        private var instance: YoudaoOcrClient? = null

        fun getInstance(): YoudaoOcrClient {
            if (instance == null) {
                // Double-checked creation under the class lock, so that concurrent first calls
                // construct a single client.
                synchronized(YoudaoOcrClient::class.java) {
                    if (instance == null) {
                        instance = YoudaoOcrClient()
                    }
                }
            }
            return instance!!
        }
    }
}
