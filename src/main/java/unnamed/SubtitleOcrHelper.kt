/*
 * Runs on-device ML Kit text recognition over a bitmap and reports the result through a
 * ResultLiveData. A shared instance keeps one recognizer, which is rebuilt only when the script
 * derived from the requested language differs from the previous call's. recognize returns the
 * LiveData at once and starts the work on the IO dispatcher. The task's success or failure
 * listener then posts a single SubtitleOcrResp.
 */
package unnamed

import android.graphics.Bitmap
import android.text.TextUtils
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions
import com.google.mlkit.vision.text.devanagari.DevanagariTextRecognizerOptions
import com.google.mlkit.vision.text.japanese.JapaneseTextRecognizerOptions
import com.google.mlkit.vision.text.korean.KoreanTextRecognizerOptions
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.jalretec.translate.subtitle.ocr.bean.SubtitleOcrResp
import kotlinx.coroutines.Dispatchers

class SubtitleOcrHelper {

    /**
     * Reused while the script stays the same, and null until the first recognize call.
     */
    private var recognizer: TextRecognizer? = null
    private var lastScript: String? = null

    private fun setupRecognizer(script: String) {
        // Any script code other than the four listed gets the default Latin recognizer.
        recognizer = when (script) {
            "Deva" -> TextRecognition.getClient(DevanagariTextRecognizerOptions.Builder().build())
            "Hans" -> TextRecognition.getClient(ChineseTextRecognizerOptions.Builder().build())
            "Jpan" -> TextRecognition.getClient(JapaneseTextRecognizerOptions.Builder().build())
            "Kore" -> TextRecognition.getClient(KoreanTextRecognizerOptions.Builder().build())
            else -> TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
        }
    }

    fun recognize(bitmap: Bitmap, language: String): ResultLiveData<SubtitleOcrResp> {
        val script = LanguageCodes.toGoogleLang(language)
        // lastScript starts out null, so the first call always builds a recognizer. Two calls that
        // both map to "Hans" share one recognizer.
        if (!TextUtils.equals(lastScript, script)) {
            setupRecognizer(script)
            lastScript = script
        }
        val liveData = ResultLiveData<SubtitleOcrResp>()
        // Taken now, so a later call with another script does not swap this image's recognizer.
        val textRecognizer = recognizer!!
        AppScope.launch(Dispatchers.IO) {
            // Rotation 0 treats the bitmap as already upright.
            val image = InputImage.fromBitmap(bitmap, 0)
            val task = textRecognizer.process(image)
            task.addOnSuccessListener { text -> handleSuccess(liveData, text) }
            task.addOnFailureListener { e -> handleFailure(liveData, e) }
        }
        return liveData
    }

    /**
     * Success carries the full recognized text and an empty message. Failure carries null text and
     * the exception message.
     */
    private fun handleSuccess(liveData: ResultLiveData<SubtitleOcrResp>, text: Text) {
        Logger.log("addOnSuccessListener=" + text.text)
        liveData.postValue(SubtitleOcrResp(text.text, SubtitleOcrResp.CODE_SUCCESS, ""))
    }

    private fun handleFailure(liveData: ResultLiveData<SubtitleOcrResp>, e: Exception) {
        liveData.postValue(SubtitleOcrResp(null, SubtitleOcrResp.CODE_ERROR, e.message))
        Logger.log("addOnFailureListener", e.message)
    }

    companion object {
        private var instance: SubtitleOcrHelper? = null
        /**
         * Creates the instance on first use, taking the lock only while it is still null.
         */
        fun getInstance(): SubtitleOcrHelper {
            if (instance == null) {
                synchronized(SubtitleOcrHelper::class.java) {
                    if (instance == null) {
                        instance = SubtitleOcrHelper()
                    }
                }
            }
            return instance!!
        }
    }
}
