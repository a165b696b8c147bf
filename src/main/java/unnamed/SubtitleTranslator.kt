/*
 * Runs two asynchronous stages on a subtitle image: OCR through SubtitleOcrManager, then, when the
 * settings ask for it, translation of the recognized text. Each stage returns a ResultLiveData
 * that the next step observes. The outcome reaches TranslateCallback as onSuccess or onComplete.
 * After cancel sets the flag, results that arrive later are dropped and neither callback is
 * called. lastText is shared by all instances and skips text that is the same as the previous
 * frame's.
 */
package unnamed

import android.graphics.Bitmap
import android.text.TextUtils
import com.jalretec.translate.subtitle.ocr.SubtitleOcrManager
import com.jalretec.translate.subtitle.ocr.bean.SubtitleOcrResp
import com.jalretec.translate.subtitle.ocr.bean.SubtitleTransResp
import java.io.File

class SubtitleTranslator(private val callback: TranslateCallback) {

    /**
     * Checked at every asynchronous step and never reset, so a cancelled instance cannot be
     * reused.
     */
    private var cancelled = false

    fun translate(file: File, srcBitmap: Bitmap, from: String, to: String) {
        startRecognize(file, srcBitmap, from, to)
    }

    private fun startRecognize(file: File, bitmap: Bitmap, from: String, to: String) {
        Logger.info("start recognizeImage")
        recognizeImage(file, bitmap, from, to).observe {
            if (!cancelled) {
                if (it.isSuccess) {
                    doTranslate(it, from, to)
                } else {
                    Logger.info("recognize ocr error")
                    callback.onComplete()
                }
            } else {
                Logger.warn("recognizeImage cancel end exit trans")
            }
        }
    }

    private fun doTranslate(resp: SubtitleOcrResp, from: String, to: String) {
        Logger.info("start doTranslate=${resp.ocrText}")
        val start = System.currentTimeMillis()
        val ocr = resp.ocrText
        // Empty OCR text reports success with an empty translation and leaves lastText unchanged.
        if (TextUtils.isEmpty(ocr)) {
            Logger.info("doTranslate ocr is null return")
            resp.transText = ""
            callback.onSuccess(resp)
            return
        }
        // Newlines are removed before comparing, so "Hello\nworld" and "Helloworld" count as the
        // same text.
        val noNewLineCodeText = ocr.replace("\n", "")
        // Skip the translation when the recognized text did not change
        if (TextUtils.equals(lastText, noNewLineCodeText)) {
            Logger.info("text equals")
            callback.onComplete()
            return
        }
        lastText = noNewLineCodeText
        // With the translation API off, the recognized text is used as its own translation.
        if (!SubtitleSettings.isRequestTransApi()) {
            resp.transText = resp.ocrText
            callback.onSuccess(resp)
        } else {
            translateOcrText(resp, from, to).observe {
                if (!cancelled) {
                    if (it) {
                        // Measured from the start of doTranslate, so it also covers the duplicate
                        // check.
                        resp.translateDuration = System.currentTimeMillis() - start
                        callback.onSuccess(resp)
                    } else {
                        Logger.info("translate error")
                        callback.onComplete()
                    }
                } else {
                    Logger.warn("translate cancel end exit trans")
                }
            }
        }
    }

    private fun recognizeImage(file: File, bitmap: Bitmap, from: String, to: String): ResultLiveData<SubtitleOcrResp> {
        val result = ResultLiveData<SubtitleOcrResp>()
        val ocrEngine = SubtitleSettings.getOcrEngine()
        val start = System.currentTimeMillis()
        SubtitleOcrManager.getInstance().recognize(ocrEngine, file, bitmap,
                from).observe {
            if (!cancelled) {
                if (it.isSuccess) {
                    it.ocrEngine = ocrEngine
                    // Engine and duration are recorded only on success. Failed results are still
                    // forwarded below so that startRecognize can call onComplete.
                    it.ocrDuration = System.currentTimeMillis() - start
                }
                result.value = it
            } else {
                Logger.warn("recognize end cancel")
            }
        }
        return result
    }

    private fun translateOcrText(resp: SubtitleOcrResp, from: String, to: String): ResultLiveData<Boolean> {
        val result = ResultLiveData<Boolean>()
        val ocr = resp.ocrText
        // The language pair is stored on the response before the request is sent.
        resp.langFrom = from
        resp.langTo = to
        SubtitleOcrManager.getInstance().translate(resp, ocr, from, to).observe { it: SubtitleTransResp ->
            if (!cancelled) {
                if (it.isSuccess) {
                    result.value = true
                } else {
                    result.value = false
                }
            } else {
                Logger.warn("translateOcrText end cancel")
            }
        }
        return result
    }

    fun cancel() {
        Logger.warn("cancel TransAsyncTask")
        // Only sets the flag; requests already in flight continue, but their results are ignored.
        cancelled = true
    }

    interface TranslateCallback {
        fun onSuccess(resp: SubtitleOcrResp)
        fun onComplete()
    }

    companion object {
        /**
         * Stored in the companion object, so the duplicate check spans every SubtitleTranslator
         * instance.
         */
        var lastText: String = ""
        var lastDuration: Double = 0.0
    }
}
