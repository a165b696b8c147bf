// Stand-in for ML Kit's TextRecognizerOptionsInterface: here, which Tesseract language data a recognizer reads.
package com.google.mlkit.vision.text;

public interface TextRecognizerOptionsInterface {
    /** Tesseract languages, e.g. "chi_sim+eng" */
    String getLanguages();
}
