// Stand-in for HMS ML Kit's MLLocalTextSetting: the language to read (an ISO 639-1 code).
package com.huawei.hms.mlsdk.text;

public class MLLocalTextSetting {
    private final String language;

    private MLLocalTextSetting(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public static class Factory {
        private String language = "en";

        /** Tesseract reads each frame on its own: no mode to choose */
        public Factory setOCRMode(int ocrMode) {
            return this;
        }

        public Factory setLanguage(String language) {
            this.language = language;
            return this;
        }

        public MLLocalTextSetting create() {
            return new MLLocalTextSetting(language);
        }
    }
}
