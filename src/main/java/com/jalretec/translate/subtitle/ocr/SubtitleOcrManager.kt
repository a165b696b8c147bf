/*
 * Routes subtitle bitmaps to one of two OCR recognizers based on the source language, and sends
 * recognized text to a translation HTTP endpoint. Each result is delivered through a
 * ResultLiveData. Callers take the shared instance from getInstance and call recognize to get a
 * SubtitleOcrResp. They then pass that response to translate, which writes the translated text
 * back into it. Translation outcomes carry a numeric code: 0 on success, -1 when the server flags
 * a recognition error, and -100 for every other failure.
 */
package com.jalretec.translate.subtitle.ocr

import android.graphics.Bitmap
import android.text.TextUtils
import com.hjq.http.EasyHttp
import com.hjq.http.lifecycle.ApplicationLifecycle
import com.hjq.http.listener.OnHttpListener
import com.jalretec.translate.http.api.SubtitleTransJalretecApi
import com.jalretec.translate.http.model.SubtitleTranslateResultBean
import com.jalretec.translate.subtitle.ocr.bean.SubtitleOcrResp
import com.jalretec.translate.subtitle.ocr.bean.SubtitleTransResp
import unnamed.HttpResponseException
import unnamed.ResultLiveData
import unnamed.Logger
import unnamed.OcrRecognizer
import unnamed.SubtitleOcrHelper
import java.io.File

class SubtitleOcrManager {

    companion object {
        private var instance: SubtitleOcrManager? = null
        /**
         * Builds the shared instance lazily. The second null check inside the class lock stops two
         * threads that both saw null from each creating an instance.
         */
        fun getInstance(): SubtitleOcrManager {
            if (null == instance) {
                synchronized(SubtitleOcrManager::class.java) {
                    if (null == instance) {
                        instance = SubtitleOcrManager()
                    }
                }
            }
            return instance!!
        }

        private val googleEngine = "google"
        private val huoshanEngine = "huoshan"
        private val paddleEngine = "paddle"
        private val huaweiEngine = "hauwei"
        fun getGoogleEngine(): String {
            return googleEngine;
        }

        fun getHuaweiEngine(): String {
            return huaweiEngine;
        }
        fun getHuoshanEngine(): String {
            return huoshanEngine;
        }
        fun getPaddleEngine(): String {
            return paddleEngine
        }
    }

    fun recognize(
        engine: String,
        imageFile: File,
        bitmap: Bitmap,
        from: String
    ): ResultLiveData<SubtitleOcrResp> {
         // The codes "ru", "be" and "kk" all go to OcrRecognizer with "ru" as the language, so
         // from = "kk" is recognized as "ru". Any other code goes to SubtitleOcrHelper unchanged.
         if (TextUtils.equals(from, "ru") || TextUtils.equals(from, "be") || TextUtils.equals(from, "kk")) {
            return recognizeRussianText(bitmap, "ru")
        }
        return recognizeText(bitmap, from);
    }

    fun translate(
        ocrResp: SubtitleOcrResp,
        origText: String,
        from: String,
        to: String
    ): ResultLiveData<SubtitleTransResp> {
        return translateByQijia(ocrResp, origText, from, to);
    }

    fun release() {

    }

    /**
     * 文字识别
     */
    private fun recognizeText(
        bitmap: Bitmap,
        recLang: String
    ): ResultLiveData<SubtitleOcrResp> {
        return SubtitleOcrHelper.getInstance().recognize(bitmap, recLang)
    }

    private fun recognizeRussianText(bitmap: Bitmap, recLang: String): ResultLiveData<SubtitleOcrResp> {
        return OcrRecognizer.obtain().recognize(bitmap, recLang)
    }

    /**
     * 字幕翻译
     */
    private fun translateByQijia(
        ocrResp: SubtitleOcrResp,
        origText: String,
        fromLang: String,
        toLang: String
    ): ResultLiveData<SubtitleTransResp> {
        // Returned at once and filled in later by the HTTP callback; each callback path below sets
        // exactly one value.
        val liveData = ResultLiveData<SubtitleTransResp>()
        // The request is bound to the application-wide lifecycle rather than to a screen.
        EasyHttp.post(ApplicationLifecycle.getInstance())
            .api(SubtitleTransJalretecApi().apply {
                setFromBody(fromLang)
                setToBody(toLang)
                setOrigText(origText)
            }).request(object : OnHttpListener<SubtitleTranslateResultBean> {
                override fun onHttpSuccess(result: SubtitleTranslateResultBean) {
                    // A null or empty translation leaves ocrResp.transText as it was, yet the call
                    // still reports code 0.
                    if (result.translation != null && result.translation.isNotEmpty()) {
                        ocrResp.transText = result.translation
                    }
                    liveData.setValue(SubtitleTransResp(0, null))
                }

                override fun onHttpFail(throwable: Throwable?) {
                    Logger.error("translateByQijia error", throwable)
                    // Any failure that is not an HttpResponseException reports -100 with the
                    // exception message or the fallback text. The return stops a second value from
                    // being posted.
                    if (throwable !is HttpResponseException) {
                        liveData.setValue(
                            SubtitleTransResp(
                                -100,
                                throwable?.message ?: "翻译失败"
                            )
                        )
                        return
                    }

                    // Only errorCode -1 together with a SubtitleTranslateResultBean whose asrError
                    // is 1 yields code -1 with the server's msg. Every other HttpResponseException
                    // falls through to -100.
                    if (throwable.httpData.errorCode == -1) {
                        if (throwable.httpData is SubtitleTranslateResultBean
                            && throwable.httpData.asrError == 1
                        ) {
                            liveData.setValue(
                                SubtitleTransResp(
                                    -1,
                                    throwable.httpData.msg ?: "翻译失败"
                                )
                            )
                            return
                        }
                    }

                    liveData.setValue(
                        SubtitleTransResp(
                            -100,
                            throwable.message ?: "翻译失败"
                        )
                    )
                }
            })
        return liveData
    }
}
