/*
 * A response body with a translated text and an integer "asr_error" code beside the HttpData
 * fields.
 */
package com.jalretec.translate.http.model;

import com.google.gson.annotations.SerializedName;

public class SubtitleTranslateResultBean extends HttpData {
    /**
     * A primitive int, so an absent "asr_error" key reads as 0.
     */
    @SerializedName("asr_error")
    private int asrError;
    private String translation;

    public int getAsrError() {
        return asrError;
    }

    public String getTranslation() {
        return translation;
    }

    public void setAsrError(int asrError) {
        this.asrError = asrError;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

}
