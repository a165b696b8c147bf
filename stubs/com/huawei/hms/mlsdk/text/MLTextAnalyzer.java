// Stand-in for HMS ML Kit's on-device MLTextAnalyzer: reads the frame with Tesseract (through the ML Kit
// stand-in's recognizer) in the setting's language.
package com.huawei.hms.mlsdk.text;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.text.TextRecognizer;
import com.huawei.hms.mlsdk.common.MLFrame;
import java.util.Locale;

public class MLTextAnalyzer {
    private final TextRecognizer recognizer;

    public MLTextAnalyzer(MLLocalTextSetting setting) {
        String language = setting.getLanguage();
        // Tesseract names its data by ISO 639-2 codes (rus, eng), Chinese by script
        recognizer = new TextRecognizer(language.startsWith("zh") ? "chi_sim" : new Locale(language).getISO3Language());
    }

    public Task<MLText> asyncAnalyseFrame(MLFrame frame) {
        return new Task<>(() -> new MLText(recognizer.recognize(frame.readBitmap()).getText()));
    }

    /**
     * Does nothing, while the library's stop() releases the analyzer.
     */
    public void stop() {
    }
}
