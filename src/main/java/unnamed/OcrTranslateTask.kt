/*
 * Recognizes text in an image, then translates it. Each stage tries the engine named in
 * TranslateSettings first and makes a single retry with a fallback engine on failure. start leads
 * to recognize, whose ResultLiveData result drives recognizeImage; that calls doTranslate, which
 * uses translateText and reports statistics before calling back. The cancelled flag is checked
 * before each stage acts on a result, so results that arrive after cancel produce no callback.
 * lastText and similarity live in the companion object and are shared by all tasks.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Rect
import android.text.TextUtils

import com.jalretec.translate.ocr.OcrManager
import com.jalretec.translate.ocr.bean.OcrResp

import java.io.File

/**
 * OCR识别、翻译任务类
 */
class OcrTranslateTask(private val callback: TranslateCallback) {

    /**
     * Set by cancel; nothing in this class clears it, so a cancelled task stays cancelled.
     */
    private var cancelled = false

    interface TranslateCallback {
        fun onTranslated(ocrResp: OcrResp)
        fun onComplete()
    }

    fun cancel() {
        Logger.warn("cancel TransAsyncTask")
        cancelled = true
    }

    fun start(file: File, srcBitmap: Bitmap, rect: Rect?) {
        recognizeImage(file, srcBitmap, rect)
    }

    private fun recognizeImage(tempFile: File, srcBitmap: Bitmap, cutRegion: Rect?) {
        Logger.info("start recognizeImage")
        // On failure the message is shown and onComplete ends the flow; after cancel, neither
        // callback runs.
        recognize(tempFile, srcBitmap, cutRegion).observe { ocrResp ->
            if (!cancelled) {
                if (ocrResp.isSuccess) {
                    doTranslate(ocrResp)
                } else {
                    Logger.info("recognize ocr error")
                    ToastUtils.show(ocrResp.msg)
                    callback.onComplete()
                }
            } else {
                Logger.warn("recognizeImage cancel end exit trans")
            }
        }
    }

    private fun doTranslate(ocrResp: OcrResp) {
        // A response already flagged as translated goes straight to the callback, with no
        // translate call and no report.
        if (ocrResp.isTranslated) {
            callback.onTranslated(ocrResp)
            return
        }
        Logger.info("start doTranslate")
        // Timing starts before translateText, so translateDuration includes building the text and
        // any fallback attempt.
        val start = System.currentTimeMillis()
        translateText(ocrResp).observe { isSuccess ->
            if (!cancelled) {
                if (isSuccess) {
                    ocrResp.translateDuration = System.currentTimeMillis() - start
                    // similarity is the shared value set by translateText, multiplied by 100 and
                    // truncated, so 0.857 becomes 85.
                    val event = mutableMapOf<String, Any>(
                        "from_lan" to TranslateSettings.getFromLanguage(),
                        "is_auto" to (if (TranslateSettings.isTransAuto()) 1 else 0),
                        "to_lan" to TranslateSettings.getToLanguage(),
                        "ocr" to ocrResp.ocrEngine,
                        "translate" to ocrResp.translateEngine,
                        "ocr_millisecond" to ocrResp.ocrDuration,
                        "char_num" to ocrResp.charNum,
                        "trans_num" to ocrResp.transNum,
                        "translate_millisecond" to ocrResp.translateDuration,
                        "similarity" to (similarity * 100).toInt()
                    )
                    if (!TextUtils.isEmpty(TranslateSettings.getPackageName())) {
                        // The !! requires getAppName to return non-null for any non-empty package
                        // name.
                        event["package"] = AppInfoUtils.getAppName(TranslateSettings.getPackageName())!!
                    }
                    TranslateClient.getInstance().reportTransSuccess(event)
                    callback.onTranslated(ocrResp)
                } else {
                    Logger.info("translate error")
                    callback.onComplete()
                }
            } else {
                Logger.warn("translate cancel end exit trans")
            }
        }
    }

    /**
     * Tries the configured engine first. A success or CODE_ERROR_NOTEXT passes through tagged with
     * the engine and elapsed time. Any other code triggers one retry with the fallback engine, and
     * that result is passed on whether or not it succeeded.
     */
    private fun recognize(tempFile: File, srcBitmap: Bitmap, cutRegion: Rect?): ResultLiveData<OcrResp> {
        val liveData = ResultLiveData<OcrResp>()
        val engine = TranslateSettings.getOcrEngineName()
        var start = System.currentTimeMillis()
        // The cut region's left and top become the offset given to OCR, defaulting to 0 when no
        // region is given.
        OcrManager.getInstance().recognize(engine, tempFile, srcBitmap, cutRegion?.left ?: 0, cutRegion?.top ?: 0).observe { ocrResp ->
            if (!cancelled) {
                if (ocrResp.isSuccess) {
                    // success
                    ocrResp.ocrEngine = engine
                    ocrResp.ocrDuration = System.currentTimeMillis() - start
                    liveData.value = ocrResp
                } else if (ocrResp.code == OcrResp.CODE_ERROR_NOTEXT) {
                    // no text found is handled like a successful result
                    ocrResp.ocrEngine = engine
                    ocrResp.ocrDuration = System.currentTimeMillis() - start
                    liveData.value = ocrResp
                } else {
                    // error, retry with the fallback engine
                    val fallbackEngine = TranslateSettings.getOcrEngineParam()
                    // start is reset so ocrDuration measures only the fallback attempt.
                    start = System.currentTimeMillis()
                    Logger.info("recognize error $engine retry $fallbackEngine")
                    OcrManager.getInstance().recognize(fallbackEngine, tempFile, srcBitmap, cutRegion?.left ?: 0, cutRegion?.top ?: 0).observe { fallbackResp ->
                        fallbackResp.ocrEngine = fallbackEngine
                        fallbackResp.ocrDuration = System.currentTimeMillis() - start
                        liveData.value = fallbackResp
                    }
                }
            } else {
                Logger.warn("recognize end cancel")
            }
        }
        return liveData
    }

    /**
     * Builds the text with the primary engine's rules and updates the shared similarity, then
     * translates. On failure it retries once with the fallback engine, rebuilding the text with
     * that engine's rules. Emits true on success, and false on empty text or when both attempts
     * fail.
     */
    private fun translateText(ocrResp: OcrResp): ResultLiveData<Boolean> {
        val liveData = ResultLiveData<Boolean>()
        val engine = TranslateSettings.getTransEngineName()
        val text = OcrLineProcessor.buildText(engine, ocrResp.wordsLineBeans, TranslateSettings.getFromLanguage(), TranslateSettings.getToLanguage())
        val separator = OcrLineProcessor.getSeparator(engine)
        val currentText = text.replace(separator, "")
        // Comparison uses text with this engine's separator removed. lastText is stored before the
        // emptiness check, so an empty text also replaces it.
        if (!TextUtils.isEmpty(lastText)) {
            similarity = StringSimilarity.similarity(currentText, lastText)
        }
        lastText = currentText

        if (TextUtils.isEmpty(text)) {
            ToastUtils.show("没有可翻译的内容")
            liveData.value = false
            return liveData
        }

        OcrManager.getInstance().translate(engine, ocrResp, text).observe { baseResp ->
            if (!cancelled) {
                if (baseResp.isSuccess) {
                    ocrResp.translateEngine = engine
                    liveData.value = true
                } else {
                    // translate again with the fallback engine
                    val fallbackEngine = TranslateSettings.getTransEngineParam()
                    val fallbackText = OcrLineProcessor.buildText(fallbackEngine, ocrResp.wordsLineBeans, TranslateSettings.getFromLanguage(), TranslateSettings.getToLanguage())
                    Logger.info("translateOcrText error $engine retry $fallbackEngine")
                    if (TextUtils.isEmpty(fallbackText)) {
                        ToastUtils.show("没有可翻译的内容")
                        liveData.value = false
                        // Leaves only this observer; liveData already holds false.
                        return@observe
                    }
                    OcrManager.getInstance().translate(fallbackEngine, ocrResp, fallbackText).observe { baseResp2 ->
                        if (baseResp2.isSuccess) {
                            ocrResp.translateEngine = fallbackEngine
                            liveData.value = true
                        } else {
                            ToastUtils.show(baseResp2.msg)
                            liveData.value = false
                        }
                    }
                }
            } else {
                Logger.warn("translateOcrText end cancel")
            }
        }
        return liveData
    }

    companion object {
        /**
         * Shared by every task: the stripped text of the latest translateText call, and its
         * similarity to the one before.
         */
        var lastText: String = ""
        var similarity: Double = 0.0
    }
}
