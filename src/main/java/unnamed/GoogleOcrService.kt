/*
 * Runs ML Kit text recognition on a bitmap and delivers the result later through a ResultLiveData.
 * One shared instance keeps the last recognizer with the script code it was built for. Calls in
 * the same script reuse that recognizer, and a source language in a different script builds a new
 * one.
 */
package unnamed

import android.graphics.Bitmap
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions
import com.google.mlkit.vision.text.devanagari.DevanagariTextRecognizerOptions
import com.google.mlkit.vision.text.japanese.JapaneseTextRecognizerOptions
import com.google.mlkit.vision.text.korean.KoreanTextRecognizerOptions
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.jalretec.translate.ocr.bean.GoogleOcrResp

/**
 * 屏幕翻译的 Google（ML Kit）端侧识别；识别器按源语言的文字脚本选择，脚本不变时复用。
 */
class GoogleOcrService {

    private var recognizer: TextRecognizer? = null
    /**
     * The script code the current recognizer was built for; null until the first call.
     */
    private var script: String? = null

    fun recognize(bitmap: Bitmap?, language: String): ResultLiveData<GoogleOcrResp> {
        val current = LanguageCodes.toGoogleLang(language)
        if (recognizer == null || script != current) {
            // Any code other than these four gives the Latin recognizer.
            recognizer = when (current) {
                "Deva" -> TextRecognition.getClient(DevanagariTextRecognizerOptions.Builder().build())
                "Hans" -> TextRecognition.getClient(ChineseTextRecognizerOptions.Builder().build())
                "Jpan" -> TextRecognition.getClient(JapaneseTextRecognizerOptions.Builder().build())
                "Kore" -> TextRecognition.getClient(KoreanTextRecognizerOptions.Builder().build())
                else -> TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
            }
            script = current
        }
        val liveData = ResultLiveData<GoogleOcrResp>()
        // The bitmap must not be null; rotation 0 means it is read as upright.
        val task = recognizer!!.process(InputImage.fromBitmap(bitmap!!, 0))
        // postValue delivers the result whatever thread the listener runs on. Observers get either
        // the recognized text or, on failure, -1 with the exception's message.
        task.addOnSuccessListener { text -> liveData.postValue(GoogleOcrResp(text)) }
        task.addOnFailureListener { e -> liveData.postValue(GoogleOcrResp(-1, e.message)) }
        return liveData
    }

    companion object {
        private val instance = GoogleOcrService()

        fun getInstance(): GoogleOcrService = instance
    }
}
