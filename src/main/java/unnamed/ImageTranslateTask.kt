/*
 * Runs text recognition on an image file, builds text from the recognized lines, then translates
 * that text and reports the outcome through Callback. Both results are observed with the given
 * LifecycleOwner, and translation starts only after recognition succeeds. The same OcrResp carries
 * durations and messages through both steps and is the object handed to the callback. Companion
 * state keeps the last recognized text across all task instances, so each image is compared with
 * the one before it.
 */
package unnamed

import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import com.jalretec.translate.ocr.OcrManager
import com.jalretec.translate.ocr.bean.OcrResp
import java.io.File

/**
 * 图片翻译
 */
class ImageTranslateTask(private val callback: Callback) {

    fun translateImage(imgFile: File, owner: LifecycleOwner, from: String, to: String) {
        val start = System.currentTimeMillis()
        OcrManager.getInstance().recognizeByYouDaoTrans2(imgFile, 0, 0, from).observe(owner) { ocrResp ->
            ocrResp.apply {
                if (isSuccess) {
                    ocrDuration = System.currentTimeMillis() - start
                    val text = OcrLineProcessor.buildText(OcrManager.qijiaEngine, wordsLineBeans, from, to)
                    // the separator is stripped only for the similarity comparison
                    val currentText = text.replace(OcrLineProcessor.getSeparator(OcrManager.qijiaEngine), "")
                    // Skipped when no earlier text exists, so the first image keeps the current
                    // similarity value.
                    if (!TextUtils.isEmpty(previousText)) {
                        similarity = StringSimilarity.similarity(currentText, previousText)
                    }
                    previousText = currentText
                    val transStart = System.currentTimeMillis()
                    OcrManager.getInstance().translateByQijia(this, text, from, to).observe(owner) { transResp ->
                        msg = transResp.msg
                        if (transResp.isSuccess) {
                            // Measured only from just before the translate call, so it is kept
                            // separate from recognition time.
                            translateDuration = System.currentTimeMillis() - transStart
                            callback.onSuccess(this)
                            // The statistics are sent only after the callback has already received
                            // the successful response.
                            val data: MutableMap<String, Any> = mutableMapOf(
                                "from_lan" to from, "is_auto" to 0, "to_lan" to to, "ocr" to OcrManager.huoshanEngine,
                                "translate" to "youdao",
                                "ocr_millisecond" to ocrDuration,
                                "char_num" to charNum,
                                "trans_num" to transNum,
                                "translate_millisecond" to translateDuration,
                                "similarity" to (similarity * 100).toInt()
                            )
                            TranslateClient.getInstance().reportTransSuccess(data)
                        } else {
                            Logger.log("translateOcrText error " + transResp.code + " - " + msg)
                            callback.onFailure(this)
                        }
                    }
                } else {
                    // Recognition failed, so no translation is attempted and previousText stays
                    // unchanged.
                    callback.onFailure(this)
                    Logger.log("ImageTransTask failed $code")
                }
            }
        }
    }

    interface Callback {
        fun onSuccess(ocrResp: OcrResp)
        fun onFailure(ocrResp: OcrResp)
    }

    /**
     * Shared by every instance and kept for as long as the process runs.
     */
    companion object {
        var previousText = ""
        var similarity = 0.0
    }
}
