/*
 * Turns an image file into an OCR result in two network steps and hands it back through a
 * ResultLiveData. recognizeImage shrinks the image into a cache file and encodes it as Base64. It
 * then asks the sign service (CloudSignApi via EasyHttp) for appKey, salt, sign and curtime,
 * computed over a shortened form of that string. Only if signing succeeds does sendOcrRequest post
 * the full image with those values, and YoudaoRecognizeCallback later sets the reply or an error
 * on the same LiveData. One shared instance and one lazily built OkHttpClient are reused across
 * calls.
 */
package com.jalretec.translate.ocr

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.LifecycleOwner
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.jalretec.translate.app.AppApplication
import com.jalretec.translate.http.api.CloudSignApi
import com.jalretec.translate.http.model.CloudSignBean
import com.jalretec.translate.ocr.bean.YouDaoOcrResp
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import okio.BufferedSource
import unnamed.Logger
import unnamed.AppVersionInfo
import unnamed.ImageCompressor
import unnamed.ImageProcessor
import unnamed.ResultLiveData

class HttpYoudaoTrans2 {

    private val tag = "HttpYoudaoTrans"

    companion object {
        private var instance: HttpYoudaoTrans2? = null

        fun getInstance(): HttpYoudaoTrans2 {
            if (instance == null) {
                synchronized(HttpYoudaoTrans2::class.java) {
                    if (instance == null) {
                        instance = HttpYoudaoTrans2()
                    }
                }
            }
            return instance!!
        }
    }

    private var httpClient: OkHttpClient? = null

    private fun getHttpClient(): OkHttpClient {
        if (httpClient == null) {
            // Connect, read and write each time out after 10 seconds, and OkHttp retries on
            // connection failure.
            val builder = OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .connectTimeout(10, TimeUnit.SECONDS)

            val interceptor = HttpLoggingInterceptor { message -> Logger.d(tag, message) }
            // BODY level logs whole request bodies through Logger, including the full Base64
            // image.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
            builder.addInterceptor(interceptor)

            httpClient = builder.build()
        }
        return httpClient!!
    }

    /**
     * The sign was computed over truncateForSign(img), so img must be the exact string that was
     * truncated. The call is asynchronous and its result reaches liveData only through
     * YoudaoRecognizeCallback.
     */
    private fun sendOcrRequest(img: String, from: String, liveData: ResultLiveData<YouDaoOcrResp>, bean: CloudSignBean) {
        val body = FormBody.Builder()
            .add("img", img)
            .add("langType", "auto")
            .add("detectType", "10012")
            .add("imageType", "1")
            .add("appKey", bean.getAppKey())
            .add("salt", bean.getSalt())
            .add("sign", bean.getSign())
            .add("docType", "json")
            .add("signType", "v3")
            .add("curtime", bean.getCurtime())
            .build()
        val request = Request.Builder()
            .url(AppVersionInfo.setting("youdao.url") + "/ocrapi")
            .method("POST", body)
            .addHeader("Content-Type", "application/json")
            .addHeader("Accept", "application/json")
            .build()
        getHttpClient().newCall(request).enqueue(YoudaoRecognizeCallback(liveData, this))
    }

    /**
     * Returns the LiveData at once; its value is set later, with either the OCR reply or an error
     * response coded "-1000".
     */
    fun recognizeImage(
        lifecycleOwner: LifecycleOwner,
        file: File,
        from: String,
        type: Int
    ): ResultLiveData<YouDaoOcrResp> {
        val ydLiveData = ResultLiveData<YouDaoOcrResp>()

        // The same cache file name is used on every call, so the previous call's image is deleted
        // before compressing into it.
        var postFile = File(AppApplication.application.getCacheDir(), "ydpostimage")
        if (postFile.exists()) {
            postFile.delete()
        }

        try {
            ImageCompressor.compress(file.getAbsolutePath(), postFile.getAbsolutePath(), 1280, 1280)
        } catch (e: Exception) {
            e.printStackTrace()
            // If compression throws, the original file is sent unchanged.
            postFile = file
        }

        var bitmap: Bitmap? = null
        try {
            // If the file cannot be opened, bitmap stays null and is still passed to toBase64.
            bitmap = FileInputStream(postFile).use { BitmapFactory.decodeStream(it) }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        val img = ImageProcessor.toBase64(bitmap)

        val signInput = truncateForSign(img) ?: ""

        val httpRequest = EasyHttp.post(lifecycleOwner)
        val requestParams = CloudSignApi()
        requestParams.setType(type.toString())
        requestParams.setLang(from)
        requestParams.setInput(signInput)
        httpRequest.api(requestParams).request(object : OnHttpListener<CloudSignBean> {
            override fun onHttpSuccess(result: CloudSignBean) {
                sendOcrRequest(img, from, ydLiveData, result)
            }

            override fun onHttpFail(e: Throwable?) {
                // Uses the exception's message if present, else a fixed failure text; no OCR
                // request is sent in this case.
                ydLiveData.setValue(YouDaoOcrResp("-1000", if (e != null && e.message != null) e.message else "识别图片失败，请稍后重新"))
            }
        })

        return ydLiveData
    }

    /**
     * Strings of at most 20 characters are returned whole; longer ones keep their first and last
     * 10 characters with the full length between them, so a 1000-character s becomes s[0..9] +
     * "1000" + s[990..999], 24 characters.
     */
    private fun truncateForSign(s: String?): String? {
        if (s == null) return null
        val n = s.length
        if (n <= 20) return s
        return s.substring(0, 10) + n + s.substring(n - 10, n)
    }

    // Reads the whole body from a clone of the buffer, leaving the source itself untouched.
    internal fun readResponseText(response: Response): String {
        val responseBody = response.body!!
        val source: BufferedSource = responseBody.source()
        source.request(Long.MAX_VALUE)
        val buffer = source.buffer()

        // Falls back to UTF-8 when there is no Content-Type or it names no charset.
        var charset = StandardCharsets.UTF_8
        val contentType = responseBody.contentType()
        if (contentType != null) {
            charset = contentType.charset(StandardCharsets.UTF_8)!!
        }
        return buffer.clone().readString(charset)
    }
}
