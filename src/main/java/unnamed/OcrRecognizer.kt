/*
 * Runs on-device text recognition on a bitmap with an HMS ML Kit local text analyzer and reports
 * the outcome through a ResultLiveData. One shared instance from obtain keeps a single analyzer
 * and the language it was built for. recognize converts the requested language with
 * LanguageCodes.toPaddleLang and rebuilds the analyzer only when that value changes. It then
 * starts an asynchronous analysis whose success or failure listener posts one SubtitleOcrResp.
 */
package unnamed

import android.graphics.Bitmap
import android.text.TextUtils
import com.huawei.hms.mlsdk.MLAnalyzerFactory
import com.huawei.hms.mlsdk.common.MLFrame
import com.huawei.hms.mlsdk.text.MLLocalTextSetting
import com.huawei.hms.mlsdk.text.MLText
import com.huawei.hms.mlsdk.text.MLTextAnalyzer
import com.jalretec.translate.subtitle.ocr.bean.SubtitleOcrResp

class OcrRecognizer {

    private var analyzer: MLTextAnalyzer? = null

    private var currentLang: String? = null
    /**
     * Stops the previous analyzer before replacing it, so each instance keeps a single live
     * analyzer.
     */
    private fun createAnalyzer(lang: String) {
        Logger.info("strReslang=$lang")
        val setting = MLLocalTextSetting.Factory()
            .setOCRMode(1)
            .setLanguage(lang)
            .create()
        analyzer?.stop()
        analyzer = MLAnalyzerFactory.getInstance().getLocalTextAnalyzer(setting)
    }

    fun recognize(bitmap: Bitmap, lang: String): ResultLiveData<SubtitleOcrResp> {
        val paddleLang: String = LanguageCodes.toPaddleLang(lang)
        // currentLang starts null while the converted language is a non-null String, so the first
        // call always builds an analyzer.
        if (!TextUtils.equals(currentLang, paddleLang)) {
            createAnalyzer(paddleLang)
            currentLang = paddleLang
        }

        // Each call gets a fresh ResultLiveData that receives one result from whichever listener fires.
        // Code 0 carries the text; -1 means empty or failed, with a message.
        val liveData = ResultLiveData<SubtitleOcrResp>()
        val task = analyzer!!.asyncAnalyseFrame(MLFrame.fromBitmap(bitmap))
        val startTime = System.currentTimeMillis()
        task.addOnSuccessListener { mlText: MLText ->
            val stringValue = mlText.stringValue
            Logger.info("addOnSuccessListener=" + stringValue + " time=" + (System.currentTimeMillis() - startTime))
            if (!TextUtils.isEmpty(stringValue)) {
                liveData.postValue(
                    SubtitleOcrResp(
                        stringValue, SubtitleOcrResp.CODE_SUCCESS, ""
                    )
                )
            } else {
                liveData.postValue(
                    SubtitleOcrResp("", SubtitleOcrResp.CODE_ERROR, "没有识别到内容")
                )
            }
        }.addOnFailureListener { e: Exception? ->
            Logger.error(
                "addOnFailureListener=", e
            )
            liveData.postValue(
                SubtitleOcrResp("", SubtitleOcrResp.CODE_ERROR, "识别失败")
            )
        }
        return liveData
    }

    companion object {

        private var instance: OcrRecognizer? = null

        /**
         * The check is repeated inside the class lock so that concurrent first calls create only
         * one instance.
         */
        fun obtain(): OcrRecognizer {
            if (instance == null) {
                synchronized(OcrRecognizer::class.java) {
                    if (instance == null) {
                        instance = OcrRecognizer()
                    }
                }
            }
            return instance!!
        }
    }
}
