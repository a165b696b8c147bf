/*
 * A response body whose single "translations" object holds the source and target language strings,
 * the input text, its translation and an error string. Success is judged by whether that object is
 * present, not by the inherited check.
 */
package com.jalretec.translate.http.model;

public class TransPlusBean extends HttpData {
    private TranslationPlusBean translations;

    /**
     * Returns true whenever a translations object was parsed, even an empty {}. Its error field
     * plays no part, so a present object that carries an error still reports success.
     */
    @Override
    public boolean isSuccess() {
        return translations != null;
    }

    public TranslationPlusBean getTranslations() {
        return translations;
    }

    public void setTranslations(TranslationPlusBean translations) {
        this.translations = translations;
    }

    /**
     * The nested fields are all Strings and stay null when their keys are absent.
     */
    public static class TranslationPlusBean {
        private String error;
        private String source;
        private String target;
        private String text;
        private String translation;

        public String getError() {
            return error;
        }

        public String getSource() {
            return source;
        }

        public String getTarget() {
            return target;
        }

        public String getText() {
            return text;
        }

        public String getTranslation() {
            return translation;
        }

        public void setError(String error) {
            this.error = error;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTranslation(String translation) {
            this.translation = translation;
        }
    }
}
