/*
 * Sends an image file to an OCR HTTP endpoint and delivers the parsed result through a
 * ResultLiveData. recognizeText prepares the image (an optional resize into a cache file, then
 * decode, Base64 and URL-encode) and enqueues a form POST on a shared, lazily built OkHttp client.
 * RequestInterceptor adds the date, body-hash and HMAC-SHA256 authorization headers before the
 * request is sent. The reply arrives in ResponseCallback, which uses readBody to get the text and
 * posts either the parsed response or a HuoShanOcrResp with a negative code. Failures reach the
 * caller only through the LiveData and are never thrown.
 */
package unnamed

import android.graphics.BitmapFactory
import android.text.TextUtils
import com.jalretec.translate.app.AppApplication
import com.jalretec.translate.ocr.bean.HuoShanOcrResp
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * 调用火山引擎OCR识别图片文字
 * */
class HuoshanOcrClient {

    private val tag = "HttpHuoshanTrans"

    /**
     * Built on first use. RequestInterceptor is added before the logging interceptor, so the
     * logged request already carries the signing headers.
     */
    private val client by lazy {
        OkHttpClient.Builder()
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .connectTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(RequestInterceptor())
            .addInterceptor(
                HttpLoggingInterceptor { message ->
                    Logger.d(tag, message)
                }.setLevel(HttpLoggingInterceptor.Level.BODY)
            )
            .build()
    }

    companion object {

        private var instance: HuoshanOcrClient? = null

        /**
         * 获取单例
         * */
        fun getInstance(): HuoshanOcrClient {
            // The second null check inside the lock skips construction when another thread created
            // the instance while this one was waiting.
            if (instance == null) {
                synchronized(HuoshanOcrClient::class.java) {
                    if (instance == null) {
                        instance = HuoshanOcrClient()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Returns at once. The LiveData gets its value later from the callback, or immediately with
     * -1001 if building the request throws.
     */
    fun recognizeText(image: File): ResultLiveData<HuoShanOcrResp> {
        val liveData = ResultLiveData<HuoShanOcrResp>()
        var imgFile = image
        // A leftover file from an earlier call is removed first. If compression throws, imgFile
        // stays the original image and that image is uploaded instead.
        val output = File(AppApplication.application.cacheDir, "hspostimage")
        if (output.exists()) {
            output.delete()
        }
        try {
            ImageCompressor.compress(image.absolutePath, output.absolutePath, 1280, 1280)
            imgFile = output
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val bitmap =
                FileInputStream(imgFile).use { BitmapFactory.decodeStream(it) }
            val base64Str = ImageProcessor.toBase64(bitmap)
            // Base64 text can contain '+', '/' and '=', which must be percent-encoded to survive
            // inside a form-urlencoded body.
            val encodeStr = URLEncoder.encode(base64Str, "UTF-8")
            val body = RequestBody.create(
                "application/x-www-form-urlencoded; charset=utf-8".toMediaTypeOrNull(),
                "type=auto&mode=default&image_base64=${encodeStr}")
            // The base URL comes from settings. The Action and Version query parameters become
            // part of the signed canonical query.
            val request = Request.Builder()
                .url(AppVersionInfo.setting("huoshan.url") + "/?Action=OCRNormal&Version=2020-08-26")
                .method("POST", body)
                .addHeader("Accept", "application/json")
                .build()
            // ResponseCallback keeps this client only so it can call readBody.
            client.newCall(request).enqueue(ResponseCallback(liveData, this))
        } catch (e: Exception) {
            e.printStackTrace()
            liveData.value = HuoShanOcrResp(-1001, "翻译失败")
        }
        return liveData
    }

    class ResponseCallback(
        private val liveData: ResultLiveData<HuoShanOcrResp>,
        private val huoshanClient: HuoshanOcrClient
    ) : Callback {

        override fun onFailure(call: Call, e: IOException) {
            Logger.error("transByBaidu error", e)
            // Connection, timeout and other I/O failures map to -1004 with the exception message.
            liveData.value = HuoShanOcrResp(-1004, e.message)
        }

        override fun onResponse(call: Call, response: Response) {
            try {
                val body = huoshanClient.readBody(response)
                // Any non-empty body is parsed whatever the HTTP status. An empty body gives
                // -1003, and a parse error gives -1002.
                if (!TextUtils.isEmpty(body)) {
                    liveData.value = JsonUtils.fromJson(body, HuoShanOcrResp::class.java)
                } else {
                    liveData.value = HuoShanOcrResp(-1003, "识别图片失败，请稍后重新")
                }
            } catch (e: Exception) {
                Logger.error("transByBaidu onResponse parse error", e)
                liveData.value = HuoShanOcrResp(-1002, e.message)
            }

        }
    }

    private fun readBody(response: Response): String {
        val body = response.body!!
        val source = body.source()
        // Asks the source to buffer the whole body, then reads a clone so the buffered bytes stay
        // unconsumed. Without a content type, UTF-8 is used.
        source.request(Long.MAX_VALUE)
        val buffer = source.buffer()
        val type = body.contentType()
        val charset =
            if (type != null) type.charset(StandardCharsets.UTF_8)!! else StandardCharsets.UTF_8
        return buffer.clone().readString(charset)
    }

}

/**
 * Signs each request to Huoshan's (Volcengine) visual service the way it expects: X-Date,
 * X-Content-Sha256 and an HMAC-SHA256 Authorization over the canonical request, with the access key
 * pair from TranslateSettings.
 */
class RequestInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url
        // The body is written into a buffer only to hash it. The same RequestBody is written again
        // when the rebuilt request proceeds, and a request without a body hashes empty input.
        val body = Buffer().also { request.body?.writeTo(it) }.readByteArray()
        val bodyHash = hex(MessageDigest.getInstance("SHA-256").digest(body))
        // Formatted in UTC. Its first eight characters are the day part used in the scope and in
        // the key derivation.
        val xDate = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
        val date = xDate.substring(0, 8)
        val contentType = request.body?.contentType()?.toString() ?: ""
        // The port is dropped when it is the scheme default, so https on 443 signs the bare host
        // name, and any other port signs host:port.
        val host = if (url.port == HttpUrl.defaultPort(url.scheme)) url.host else "${url.host}:${url.port}"
        // Names are sorted and each name and value is encoded. The two parameters set by
        // recognizeText are already in order, Action before Version.
        val query = url.queryParameterNames.sorted()
            .joinToString("&") { "${encode(it)}=${encode(url.queryParameter(it) ?: "")}" }
        val signedHeaders = "content-type;host;x-content-sha256;x-date"
        // Lists the method, path, query, the four signed headers in lowercase with their values,
        // the signed-header names and the body hash. The server must rebuild exactly this text, so
        // changing any of these header values after signing invalidates the signature.
        val canonical = "${request.method}\n${url.encodedPath}\n$query\ncontent-type:$contentType\nhost:$host\n" +
                "x-content-sha256:$bodyHash\nx-date:$xDate\n\n$signedHeaders\n$bodyHash"
        val scope = "$date/$REGION/$SERVICE/request"
        val toSign = "HMAC-SHA256\n$xDate\n$scope\n" + hex(MessageDigest.getInstance("SHA-256").digest(canonical.toByteArray()))
        var key = TranslateSettings.getSecretKeyId().toByteArray()
        // The signing key comes from chaining HMACs over the day, region, service and the word
        // request, starting from the stored secret. The resulting key therefore only fits one
        // day's scope.
        for (part in listOf(date, REGION, SERVICE, "request")) key = hmac(key, part)
        // Content-Type is set explicitly to the same value that was signed.
        return chain.proceed(
            request.newBuilder()
                .header("Content-Type", contentType)
                .header("X-Date", xDate)
                .header("X-Content-Sha256", bodyHash)
                .header("Authorization", "HMAC-SHA256 Credential=${TranslateSettings.getAccessKeyId()}/$scope, " +
                        "SignedHeaders=$signedHeaders, Signature=${hex(hmac(key, toSign))}")
                .build()
        )
    }

    /**
     * Turns URLEncoder output into strict percent-encoding. For example, "a b*~" first becomes
     * "a+b*%7E" and then "a%20b%2A~".
     */
    private fun encode(s: String) = URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~")

    private fun hmac(key: ByteArray, text: String): ByteArray =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }.doFinal(text.toByteArray())

    /**
     * Each byte becomes two lowercase hex digits, negatives included, so -1 gives ff.
     */
    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

    companion object {
        private const val REGION = "cn-north-1"
        private const val SERVICE = "cv"
    }
}
