/*
 * Runs text recognition on a captured image and then translation of the recognized lines, choosing
 * a backend by comparing a plain engine-name string against the companion constants. Every entry
 * point returns a ResultLiveData at once and fills it later from an HTTP listener or an SDK
 * client's observer, so callers must observe rather than read the value right away. Recognition
 * yields an OcrResp whose line beans are built by OcrLineProcessor with the caller's left and top
 * margins. A later translate call writes translated text into those same beans through
 * OcrLineProcessor.applyTrans, so recognition must finish before translation is started on that
 * response. Failures are reported to TranslateClient.reportTransFail as "code,message" tagged
 * "ocr" or "translate", and are also delivered as an error response.
 */
package com.jalretec.translate.ocr

import android.graphics.Bitmap
import android.text.TextUtils
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestInterceptor
import com.hjq.http.listener.OnHttpListener
import com.hjq.http.lifecycle.ApplicationLifecycle
import com.hjq.http.model.HttpHeaders
import com.hjq.http.model.HttpParams
import com.hjq.http.request.HttpRequest
import com.jalretec.translate.http.api.ImageOcrApi
import com.jalretec.translate.http.api.Trans281Api
import com.jalretec.translate.http.api.TransConfigApi
import com.jalretec.translate.http.api.TransGoogleLocalApi
import com.jalretec.translate.http.api.TransPlusApi
import com.jalretec.translate.http.api.TransPlusWebApi
import com.jalretec.translate.http.api.TransJalretecApi
import com.jalretec.translate.http.model.Trans281Bean
import com.jalretec.translate.http.model.TransConfigVoBean
import com.jalretec.translate.http.model.TransImageOcrBean
import com.jalretec.translate.http.model.TransPlusBean
import com.jalretec.translate.http.model.TranslateResultBean
import com.jalretec.translate.ocr.bean.GoogleOcrResp
import com.jalretec.translate.ocr.bean.HuoShanOcrResp
import com.jalretec.translate.ocr.bean.OcrResp
import com.jalretec.translate.ocr.bean.TransResp
import com.jalretec.translate.ocr.bean.YouDaoOcrResp
import java.io.File
import unnamed.AnalyticsEvents
import unnamed.Analytics
import unnamed.Logger
import unnamed.HttpResponseException
import unnamed.LangCodeConverter.convertLangCodeByYouDao
import unnamed.LangCodeConverter.convertLangCodeForTrans281
import unnamed.LangCodeConverter.convertLangCodeForTransPlus
import unnamed.ResultLiveData
import unnamed.GoogleOcrService
import unnamed.HuoshanOcrClient
import unnamed.OcrLineProcessor
import unnamed.TranslateClient
import unnamed.TranslateSettings
import unnamed.YoudaoOcrClient

/**
 * OCR 管理器
 */
class OcrManager {

    /**
     * 通过翻译接口翻译识别文本
     */
    fun translateByQijia(ocrResp: OcrResp, transText: String, from: String, to: String): ResultLiveData<TransResp> {
        // Returned to the caller immediately and set exactly once, from whichever listener
        // callback fires.
        val liveData = ResultLiveData<TransResp>()
        // The request is bound to the application-wide lifecycle rather than to a screen, so
        // leaving a screen does not end it.
        val request = EasyHttp.post(ApplicationLifecycle.getInstance())
        val api = TransJalretecApi().apply {
            setPackageName(TranslateSettings.getPackageName())
            setFrom(from)
            setTo(to)
            setText(transText)
            // A response with no recorded OCR engine is sent with the Google engine name as its
            // OCR channel.
            setOcrChannel(ocrResp.ocrEngine ?: googleEngine)
        }
        request.api(api)
                .request(object : OnHttpListener<TranslateResultBean> {
                    override fun onHttpSuccess(result: TranslateResultBean) {
                        // With a null or empty translation the counts and line beans are left
                        // untouched, yet a success code is still posted below.
                        if (!result.translation.isNullOrEmpty()) {
                            ocrResp.apply {
                                // Character and translation counts come from the server here,
                                // whereas the RapidAPI paths derive them locally from the input
                                // length.
                                charNum = result.charNum
                                transNum = result.transNum
                            }
                            // Fills each recognized line in place with its translated text, tagged
                            // with the qijia engine whichever path led here.
                            OcrLineProcessor.applyTrans(qijiaEngine, ocrResp.wordsLineBeans, result.translation)
                        }
                        // Code 0 with a null message means success to observers, including the
                        // case where nothing was translated.
                        liveData.value = TransResp(0, null)
                    }

                    override fun onHttpFail(throwable: Throwable?) {
                        Logger.error("translateByQijia error", throwable)
                        // Server-side errors carry their own error code in httpData; any other
                        // throwable, including null, is reported with -1001.
                        if (throwable is HttpResponseException) {
                            TranslateClient.getInstance().reportTransFail("translate", qijiaEngine,
                                    "${throwable.httpData.errorCode},${throwable.message}")
                        } else {
                            TranslateClient.getInstance().reportTransFail("translate", qijiaEngine,
                                    "-1001,${throwable?.message}")
                        }
                        // A null throwable or message falls back to the fixed failure text.
                        liveData.value = TransResp(-1, throwable?.message ?: "翻译失败")
                    }
                })
        return liveData
    }

    /**
     * Trans281鉴权拦截器
     */
    class Trans281HeaderInterceptor : IRequestInterceptor {
        /**
         * Runs for each request it is attached to and adds authentication headers before sending;
         * params are left unchanged.
         */
        override fun interceptArguments(httpRequest: HttpRequest<*>, params: HttpParams, headers: HttpHeaders) {
            // This service takes a form-encoded body, unlike the two JSON services below.
            headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
            headers.put("x-rapidapi-host", "translate281.p.rapidapi.com")
            // The RapidAPI key is read from TranslateSettings.getProjectId(), so that field must hold
            // this service's key.
            headers.put("x-rapidapi-key", TranslateSettings.getProjectId())
        }
    }

    /**
     * 使用Trans281翻译服务
     */
    private fun translateByTrans281(ocrResp: OcrResp, transText: String): ResultLiveData<TransResp> {
        // Same asynchronous pattern as translateByQijia, but the languages come from settings
        // instead of from parameters.
        val liveData = ResultLiveData<TransResp>()
        val request = EasyHttp.post(ApplicationLifecycle.getInstance())
        val api = Trans281Api().apply {
            setText(transText)
            // Language codes are converted with the Trans281 mapping; the other services use their
            // own converters.
            setFrom(convertLangCodeForTrans281(TranslateSettings.getFromLanguage()))
            setTo(convertLangCodeForTrans281(TranslateSettings.getToLanguage()))
        }
        // The header interceptor is attached per request, so other requests never get these
        // RapidAPI headers.
        request.api(api)
                .interceptor(Trans281HeaderInterceptor())
                .request(object : OnHttpListener<Trans281Bean> {
                    override fun onHttpSuccess(result: Trans281Bean) {
                        // An empty response leaves the line beans untranslated but still reports
                        // success.
                        if (!result.response.isNullOrEmpty()) {
                            ocrResp.apply {
                                // The count is the input length, so sending "hello world" records
                                // charNum = 11 and transNum = 11.
                                charNum = transText.length
                                transNum = charNum
                            }
                            OcrLineProcessor.applyTrans(rapidApi281Engine, ocrResp.wordsLineBeans, result.response)
                        }
                        liveData.value = TransResp(0, null)
                    }

                    override fun onHttpFail(throwable: Throwable?) {
                        Logger.error("translateByTrans281 error", throwable)
                        // Every failure here is reported with -1001, because no server error code
                        // is extracted.
                        TranslateClient.getInstance().reportTransFail("translate", rapidApi281Engine,
                            "-1001,${throwable?.message}")
                        liveData.value = TransResp(-1, throwable?.message ?: "翻译失败")
                    }
                })
        return liveData
    }

    /**
     * TransPlus鉴权拦截器
     */
    class TransPlusHeaderInterceptor : IRequestInterceptor {
        override fun interceptArguments(httpRequest: HttpRequest<*>, params: HttpParams, headers: HttpHeaders) {
            headers.put("Content-Type", "application/json")
            headers.put("x-rapidapi-host", "translate-plus.p.rapidapi.com")
            // This key comes from TranslateSettings.getAppSecret(), not from the field the Trans281
            // interceptor uses.
            headers.put("x-rapidapi-key", TranslateSettings.getAppSecret())
        }
    }

    /**
     * WebPlus鉴权拦截器
     */
    class WebPlusHeaderInterceptor : IRequestInterceptor {
        override fun interceptArguments(httpRequest: HttpRequest<*>, params: HttpParams, headers: HttpHeaders) {
            headers.put("Content-Type", "application/json")
            // The web variant authenticates with X-API-KEY, read from TranslateSettings.getRegion(),
            // and sends no RapidAPI host header.
            headers.put("X-API-KEY", TranslateSettings.getRegion())
        }
    }

    /**
     * 使用TransPlus翻译服务
     */
    private fun translateByTransPlus(ocrResp: OcrResp, transText: String): ResultLiveData<TransResp> {
        // Same shape as the Trans281 path, with source and target set through the TransPlus
        // mapping.
        val liveData = ResultLiveData<TransResp>()
        val request = EasyHttp.post(ApplicationLifecycle.getInstance())
        val api = TransPlusApi().apply {
            setText(transText)
            setSource(convertLangCodeForTransPlus(TranslateSettings.getFromLanguage()))
            setTarget(convertLangCodeForTransPlus(TranslateSettings.getToLanguage()))
        }
        request.api(api)
                .interceptor(TransPlusHeaderInterceptor())
                .request(object : OnHttpListener<TransPlusBean> {
                    override fun onHttpSuccess(result: TransPlusBean) {
                        // Counts are written before the result is checked, so a response that
                        // carries no translation still records the input length.
                        ocrResp.apply {
                            charNum = transText.length
                            transNum = charNum
                        }

                        // Unlike the Qijia and Trans281 paths, an empty translation counts as a
                        // failure here.
                        if (!TextUtils.isEmpty(result.translations.translation)) {
                            OcrLineProcessor.applyTrans(rapidApiPlusEngine, ocrResp.wordsLineBeans, result.translations.translation)
                            liveData.value = TransResp(0, null)
                        } else {
                            // -10004 marks a reply that arrived without a translation and includes
                            // the service's own error text, while -10003 below marks a transport
                            // or HTTP failure.
                            TranslateClient.getInstance().reportTransFail("translate", rapidApiPlusEngine,
                                    "-10004,${result.translations.error}")
                            liveData.value = TransResp(-1, "翻译失败")
                        }
                    }

                    override fun onHttpFail(throwable: Throwable?) {
                        Logger.error("translateByTransPlus error", throwable)
                        TranslateClient.getInstance().reportTransFail("translate", rapidApiPlusEngine,
                                "-10003,${throwable?.message}")
                        liveData.value = TransResp(-1, throwable?.message ?: "翻译失败")
                    }
                })
        return liveData
    }

    /**
     * 使用TransPlusWeb翻译服务
     */
    private fun translateByWebPlus(ocrResp: OcrResp, transText: String): ResultLiveData<TransResp> {
        // Reuses the TransPlus request shape and language mapping, but sends it through the web
        // API with its own key header.
        val liveData = ResultLiveData<TransResp>()
        val request = EasyHttp.post(ApplicationLifecycle.getInstance())
        val api = TransPlusWebApi().apply {
            setText(transText)
            setSource(convertLangCodeForTransPlus(TranslateSettings.getFromLanguage()))
            setTarget(convertLangCodeForTransPlus(TranslateSettings.getToLanguage()))
        }
        request.api(api)
                .interceptor(WebPlusHeaderInterceptor())
                .request(object : OnHttpListener<TransPlusBean> {
                    override fun onHttpSuccess(result: TransPlusBean) {
                        ocrResp.apply {
                            charNum = transText.length
                            transNum = charNum
                        }

                        if (!TextUtils.isEmpty(result.translations.translation)) {
                            // Results are tagged with translatePlusEngine, which keeps them apart
                            // from the RapidAPI TransPlus path.
                            OcrLineProcessor.applyTrans(translatePlusEngine, ocrResp.wordsLineBeans, result.translations.translation)
                            liveData.value = TransResp(0, null)
                        } else {
                            // Uses the same -10004 and -10003 split as translateByTransPlus,
                            // reported under translatePlusEngine.
                            TranslateClient.getInstance().reportTransFail("translate", translatePlusEngine,
                                    "-10004,${result.translations.error}")
                            liveData.value = TransResp(-1, "翻译失败")
                        }
                    }

                    override fun onHttpFail(throwable: Throwable?) {
                        Logger.error("translateByTransPlus error", throwable)
                        TranslateClient.getInstance().reportTransFail("translate", translatePlusEngine,
                                "-10003,${throwable?.message}")
                        liveData.value = TransResp(-1, throwable?.message ?: "翻译失败")
                    }
                })
        return liveData
    }

    /**
     * Google本地翻译服务
     */
    private fun translateGoogleLocal(ocrResp: OcrResp, transText: String): ResultLiveData<TransResp> {
        // Same listener contract as translateByQijia: counts come from the server, and an empty
        // translation still yields success.
        val liveData = ResultLiveData<TransResp>()
        val request = EasyHttp.post(ApplicationLifecycle.getInstance())
        val api = TransGoogleLocalApi().apply {
            // The language codes go through the Youdao conversion, like the default path.
            setFrom(convertLangCodeByYouDao(TranslateSettings.getFromLanguage()))
            setTo(convertLangCodeByYouDao(TranslateSettings.getToLanguage()))
            setText(transText)
        }
        request.api(api)
                .request(object : OnHttpListener<TranslateResultBean> {
                    override fun onHttpSuccess(result: TranslateResultBean) {
                        if (!result.translation.isNullOrEmpty()) {
                            ocrResp.apply {
                                charNum = result.charNum
                                transNum = result.transNum
                            }
                            OcrLineProcessor.applyTrans(googleLocalEngine, ocrResp.wordsLineBeans, result.translation)
                        }
                        liveData.value = TransResp(0, null)
                    }

                    override fun onHttpFail(throwable: Throwable?) {
                        Logger.error("translateGoogleLocal error", throwable)
                        // Same error-code split as translateByQijia: the server code when present,
                        // otherwise -1001.
                        if (throwable is HttpResponseException) {
                            TranslateClient.getInstance().reportTransFail("translate", googleLocalEngine,
                                    "${throwable.httpData.errorCode},${throwable.message}")
                        } else {
                            TranslateClient.getInstance().reportTransFail("translate", googleLocalEngine,
                                    "-1001,${throwable?.message}")
                        }
                        liveData.value = TransResp(-1, throwable?.message ?: "翻译失败")
                    }
                })
        return liveData
    }

    /**
     * 默认翻译，按当前语言设置调用 translateByQijia
     */
    private fun translateWithDefaultEngine(ocrResp: OcrResp, transText: String): ResultLiveData<TransResp> {
        // Converts the configured languages with the Youdao mapping and passes them explicitly,
        // because translateByQijia takes its languages as arguments.
        val from = convertLangCodeByYouDao(TranslateSettings.getFromLanguage())
        val to = convertLangCodeByYouDao(TranslateSettings.getToLanguage())

        return translateByQijia(ocrResp, transText, from, to)
    }

    /**
     * Fetches server-side translation configuration for the stored settings and saves it; does
     * nothing when no translate config is stored.
     */
    fun updateTransConfig() {
        TranslateSettings.getTranslate()?.let { config ->
            val request = EasyHttp.post(ApplicationLifecycle.getInstance())
            val api = TransConfigApi().apply {
                setPackageName(config.packageName)
                setFrom(convertLangCodeByYouDao(config.from))
                setTo(convertLangCodeByYouDao(config.to))
                // The stored engine name is sent as the OCR channel.
                setOcrChannel(config.engine)
            }

            request.api(api)
                    .request(object : OnHttpListener<TransConfigVoBean> {
                        override fun onHttpSuccess(result: TransConfigVoBean) {
                            // Replaces the saved config bean with the server's copy; observers are
                            // neither notified nor given a result.
                            TranslateSettings.setConfigBean(result.configBean)
                        }

                        override fun onHttpFail(throwable: Throwable?) {
                            // Failure is only logged to analytics, and the previous config bean
                            // stays in place.
                            Analytics.logEvent(
                                    AnalyticsEvents.UMENG_EVENT_UPDATETRANSCONFIG_FAIL,
                                    throwable.toString())
                        }
                    })
        }
    }

    /**
     * Chooses the recognition backend by exact string match; imageFile is used by the Youdao and
     * Huoshan paths, and bitmap only by Google.
     */
    fun recognize(engine: String, imageFile: File, bitmap: Bitmap?, leftMargin: Int, topMargin: Int): ResultLiveData<OcrResp> {
        return if (engine == youdaoEngine) {
            // Youdao recognition returns text only, so a translate call must follow.
            recognizeByYouDao(imageFile, leftMargin, topMargin)
        } else if (engine == huoshanEngine) {
            // This branch uses the HTTP image endpoint, whose response already contains
            // translations, not the Huoshan SDK client.
            recognizeByHuoShan(imageFile, leftMargin, topMargin)
        } else {
            // Any engine name not matched above, including an empty or unknown one, goes to
            // Google, which reads the bitmap and may receive null.
            recognizeByGoogle(bitmap, leftMargin, topMargin)
        }
    }

    /**
     * Chooses the translation backend by exact string match; any unmatched name falls through to
     * the default Qijia service.
     */
    fun translate(engine: String, ocrResp: OcrResp, transText: String): ResultLiveData<TransResp> {
        return if (engine == rapidApi281Engine) {
            translateByTrans281(ocrResp, transText)
        } else if (engine == rapidApiPlusEngine) {
            translateByTransPlus(ocrResp, transText)
        } else if (engine == googleLocalEngine) {
            translateGoogleLocal(ocrResp, transText)
        } else if (engine == translatePlusEngine) {
            translateByWebPlus(ocrResp, transText)
        } else {
            translateWithDefaultEngine(ocrResp, transText)
        }
    }

    /**
     * Google识别
     */
    private fun recognizeByGoogle(bitmap: Bitmap?, leftMargin: Int, topMargin: Int): ResultLiveData<OcrResp> {
        val liveData = ResultLiveData<OcrResp>()
        // Passes the raw settings language, without conversion, to the Google service, and sends
        // the reply to the shared companion handler.
        GoogleOcrService.getInstance().recognize(bitmap, TranslateSettings.getFromLanguage()).observe { googleResp ->
            handleGoogleOcrResult(leftMargin, topMargin, liveData, googleResp)
        }
        return liveData
    }

    /**
     * 火山识别
     */
    fun recognizeByHuoShanService(imageFile: File, leftMargin: Int, topMargin: Int): ResultLiveData<OcrResp> {
        val liveData = ResultLiveData<OcrResp>()

        // Uses the Huoshan SDK client, whose result holds only recognized text, unlike
        // recognizeByHuoShan below.
        HuoshanOcrClient.getInstance().recognizeText(imageFile).observe { huoShanOcrResp ->
            handleHuoShanOcrResult(leftMargin, topMargin, liveData, huoShanOcrResp)
        }
        return liveData
    }

    /**
     * 火山识别，结果中已含译文
     */
    private fun recognizeByHuoShan(imageFile: File, leftMargin: Int, topMargin: Int): ResultLiveData<OcrResp> {
        // Logs the path of the image being uploaded before the request is built.
        Logger.logFile(imageFile.absolutePath)
        val liveData = ResultLiveData<OcrResp>()
        val request = EasyHttp.post(ApplicationLifecycle.getInstance())
        val api = ImageOcrApi().apply {
            setPackageName(TranslateSettings.getPackageName())
            // Languages go through the Youdao mapping so the server can translate in the same call
            // as recognition.
            setFrom(convertLangCodeByYouDao(TranslateSettings.getFromLanguage()))
            setTo(convertLangCodeByYouDao(TranslateSettings.getToLanguage()))
            // Sends 1 when auto translate is on and 0 otherwise.
            setIsAuto(if (TranslateSettings.isTransAuto()) 1 else 0)
            setImageFile(imageFile)
        }
        request.api(api)
                .request(object : OnHttpListener<TransImageOcrBean> {
                    override fun onHttpSuccess(result: TransImageOcrBean) {
                        // Builds line beans from the combined OCR and translation result, applying
                        // the caller's margins.
                        val wordsLineBeans = OcrLineProcessor.fromTransImage(result.ocrResult, leftMargin, topMargin)
                        val ocrResp = OcrResp(wordsLineBeans, OcrResp.CODE_SUCCESS, null)
                        // Flags the response as already translated, so no separate translate call
                        // is needed for it.
                        ocrResp.setTranslated(true)

                        liveData.value = ocrResp
                    }

                    // The failure text says translation although the report is tagged "ocr",
                    // because this single call does both steps.
                    override fun onHttpFail(throwable: Throwable?) {
                        Logger.error("translateByHuoshan error", throwable)
                        if (throwable is HttpResponseException) {
                            TranslateClient.getInstance().reportTransFail("ocr", huoshanEngine,
                                    "${throwable.httpData.errorCode},${throwable.message}")
                        } else {
                            TranslateClient.getInstance().reportTransFail("ocr", huoshanEngine,
                                    "-1001,${throwable?.message}")
                        }
                        // On failure the line list is null, so observers must check the code
                        // before reading lines.
                        liveData.value = OcrResp(null, OcrResp.CODE_ERROR, throwable?.message ?: "翻译失败")
                    }
                })
        return liveData
    }

    /**
     * 有道识别
     */
    private fun recognizeByYouDao(imageFile: File, leftMargin: Int, topMargin: Int): ResultLiveData<OcrResp> {
        val liveData = ResultLiveData<OcrResp>()

        // Unlike recognizeByGoogle, the source language is converted to a Youdao code before the
        // request.
        YoudaoOcrClient.getInstance().recognizeImage(imageFile, convertLangCodeByYouDao(TranslateSettings.getFromLanguage())).observe { youDaoOcrResp ->
            handleYouDaoOcrResult(leftMargin, topMargin, liveData, youDaoOcrResp)
        }
        return liveData
    }

    /**
     * 有道识别
     */
    fun recognizeByYouDaoTrans2(imageFile: File, leftMargin: Int, topMargin: Int, from: String): ResultLiveData<OcrResp> {
        val liveData = ResultLiveData<OcrResp>()
        // Here the caller's from value is passed as given, without the conversion used in
        // recognizeByYouDao.
        HttpYoudaoTrans2.getInstance().recognizeImage(ApplicationLifecycle.getInstance(), imageFile, from, 1)
                .observe { youDaoOcrResp ->
                    handleYouDaoTrans2Result(leftMargin, topMargin, liveData, youDaoOcrResp)
                }

        return liveData
    }

    /**
     * The engine-name strings below are what recognize and translate compare against, and they are
     * also the tags sent with failure reports.
     */
    companion object {

        val googleEngine = "google"

        val youdaoEngine = "youdao"

        val huoshanEngine = "huoshan"

        val rapidApi281Engine = "rapidapi281"

        val rapidApiPlusEngine = "rapidapiplus"

        val translatePlusEngine = "translateplus"

        val qijiaEngine = "qijia"

        val googleLocalEngine = "google_local"

        /**
         * Holds the single shared manager, created on first use.
         */
        private var instance: OcrManager? = null

        /**
         * Double-checked locking: the null check is repeated inside the lock so two threads racing
         * here create only one instance.
         */
        fun getInstance(): OcrManager {
            if (instance == null) {
                synchronized(OcrManager::class.java) {
                    if (instance == null) {
                        instance = OcrManager()
                    }
                }
            }

            // Cannot be null at this point, because both branches above leave instance assigned.
            return instance!!
        }

        /**
         * Converts a Google result into an OcrResp with one of three outcomes: lines found, no
         * text, or a service error.
         */
        private fun handleGoogleOcrResult(leftMargin: Int, topMargin: Int, liveData: ResultLiveData<OcrResp>, googleOcrResp: GoogleOcrResp) {
            if (googleOcrResp.isSuccess) {
                // The margins are handed to the converter along with the raw result.
                val wordsLineBeans = OcrLineProcessor.fromGoogle(googleOcrResp, leftMargin, topMargin)
                if (!wordsLineBeans.isEmpty()) {
                    // removeBlankLines is called for its effect on the list, which is why
                    // emptiness is checked again right after.
                    OcrLineProcessor.removeBlankLines(wordsLineBeans)
                }

                // Example: if recognition returns two lines and both are blank, the list ends up
                // empty and the no-text branch below runs.
                if (wordsLineBeans.isNotEmpty()) {
                    liveData.value = OcrResp(wordsLineBeans, OcrResp.CODE_SUCCESS, null)
                } else {
                    // An empty result counts as a failure and is reported with the fixed code
                    // -10080120.
                    TranslateClient.getInstance().reportTransFail("ocr", googleEngine, "-10080120,未识别到文字")
                    // The empty list is still passed along with CODE_ERROR_NOTEXT, so the lines
                    // are not null in this case.
                    liveData.value = OcrResp(wordsLineBeans, OcrResp.CODE_ERROR_NOTEXT, "未识别到文字")
                }
            } else {
                TranslateClient.getInstance().reportTransFail("ocr", googleEngine, "${googleOcrResp.code},${googleOcrResp.msg}")
                // A service failure carries the service's own code and message in the report and a
                // null line list in the response.
                liveData.value = OcrResp(null, OcrResp.CODE_ERROR, googleOcrResp.msg)
            }
        }

        /**
         * Same three outcomes as the Google handler, reading lines from the data field and the
         * error from code and message.
         */
        private fun handleHuoShanOcrResult(leftMargin: Int, topMargin: Int, liveData: ResultLiveData<OcrResp>, huoShanOcrResp: HuoShanOcrResp) {
            if (huoShanOcrResp.isSuccess) {
                val wordsLineBeans = OcrLineProcessor.fromHuoShan(huoShanOcrResp.data, leftMargin, topMargin)
                if (!wordsLineBeans.isEmpty()) {
                    OcrLineProcessor.removeBlankLines(wordsLineBeans)
                }

                if (wordsLineBeans.isNotEmpty()) {
                    liveData.value = OcrResp(wordsLineBeans, OcrResp.CODE_SUCCESS, null)
                } else {
                    TranslateClient.getInstance().reportTransFail("ocr", huoshanEngine, "-10080120,未识别到文字")
                    liveData.value = OcrResp(wordsLineBeans, OcrResp.CODE_ERROR_NOTEXT, "未识别到文字")
                }
            } else {
                // The Huoshan response exposes its error as code and message, unlike Youdao's
                // errorCode and msg.
                TranslateClient.getInstance().reportTransFail("ocr", huoshanEngine, "${huoShanOcrResp.code},${huoShanOcrResp.message}")
                liveData.value = OcrResp(null, OcrResp.CODE_ERROR, huoShanOcrResp.message)
            }
        }

        /**
         * Same three outcomes as the Google handler, for the Youdao OCR client's response.
         */
        private fun handleYouDaoOcrResult(leftMargin: Int, topMargin: Int, liveData: ResultLiveData<OcrResp>, youDaoOcrResp: YouDaoOcrResp) {
            if (youDaoOcrResp.isSuccess) {
                val wordsLineBeans = OcrLineProcessor.fromYouDao(youDaoOcrResp, leftMargin, topMargin)
                if (!wordsLineBeans.isEmpty()) {
                    OcrLineProcessor.removeBlankLines(wordsLineBeans)
                }

                if (wordsLineBeans.isNotEmpty()) {
                    liveData.value = OcrResp(wordsLineBeans, OcrResp.CODE_SUCCESS, null)
                } else {
                    TranslateClient.getInstance().reportTransFail("ocr", youdaoEngine, "-10080120,未识别到文字")
                    liveData.value = OcrResp(wordsLineBeans, OcrResp.CODE_ERROR_NOTEXT, "未识别到文字")
                }
            } else {
                // Youdao failures are reported using errorCode and msg.
                TranslateClient.getInstance().reportTransFail("ocr", youdaoEngine, "${youDaoOcrResp.errorCode},${youDaoOcrResp.msg}")
                liveData.value = OcrResp(null, OcrResp.CODE_ERROR, youDaoOcrResp.msg)
            }
        }

        /**
         * Handles the second Youdao entry point exactly like handleYouDaoOcrResult, including
         * reporting under youdaoEngine.
         */
        private fun handleYouDaoTrans2Result(leftMargin: Int, topMargin: Int, liveData: ResultLiveData<OcrResp>, youDaoOcrResp: YouDaoOcrResp) {
            if (youDaoOcrResp.isSuccess) {
                val wordsLineBeans = OcrLineProcessor.fromYouDao(youDaoOcrResp, leftMargin, topMargin)
                if (!wordsLineBeans.isEmpty()) {
                    OcrLineProcessor.removeBlankLines(wordsLineBeans)
                }

                if (wordsLineBeans.isNotEmpty()) {
                    liveData.value = OcrResp(wordsLineBeans, OcrResp.CODE_SUCCESS, null)
                } else {
                    TranslateClient.getInstance().reportTransFail("ocr", youdaoEngine, "-10080120,未识别到文字")
                    liveData.value = OcrResp(wordsLineBeans, OcrResp.CODE_ERROR_NOTEXT, "未识别到文字")
                }
            } else {
                // Failures from this entry point cannot be told apart from those of
                // recognizeByYouDao, because both are tagged youdaoEngine.
                TranslateClient.getInstance().reportTransFail("ocr", youdaoEngine, "${youDaoOcrResp.errorCode},${youDaoOcrResp.msg}")
                liveData.value = OcrResp(null, OcrResp.CODE_ERROR, youDaoOcrResp.msg)
            }
        }
    }
}
