/*
 * Carries one subtitle recognition result: the recognized text, source and target languages,
 * translation, timings, engine names, a status code with message and an end flag. Equality depends
 * only on the text and the language pair, so two responses for the same subtitle in the same
 * language direction compare equal whatever their translation or status.
 */
package com.jalretec.translate.subtitle.ocr.bean;

import java.util.Objects;

public class SubtitleOcrResp {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR = -1;

    private boolean isEnd;
    private int code;
    private String langFrom;
    private String langTo;
    private String msg;
    private long ocrDuration;
    private String ocrEngine;
    private String ocrText;
    private String transText;
    private long translateDuration;
    private String translateEngine;

    /**
     * code keeps its default 0, which equals CODE_SUCCESS, so an instance made here reports
     * isSuccess true until setCode changes it.
     */
    public SubtitleOcrResp(String ocrText) {
        this.ocrText = ocrText;
    }

    public SubtitleOcrResp(String ocrText, int code, String msg) {
        this.ocrText = ocrText;
        this.code = code;
        this.msg = msg;
    }

    /**
     * Compares ocrText, langFrom and langTo with Objects.equals, which treats two nulls as equal;
     * code, msg, transText, durations, engines and isEnd are ignored. Example: two instances with
     * text "Hello", from "en" to "zh", but different transText, are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a SubtitleOcrResp, even
        // with the same field values.
        if (o == null || getClass() != o.getClass()) return false;
        SubtitleOcrResp that = (SubtitleOcrResp) o;
        return Objects.equals(ocrText, that.ocrText)
                && Objects.equals(langFrom, that.langFrom)
                && Objects.equals(langTo, that.langTo);
    }

    public int getCode() {
        return code;
    }

    public String getLangFrom() {
        return langFrom;
    }

    public String getLangTo() {
        return langTo;
    }

    public String getMsg() {
        return msg;
    }

    public long getOcrDuration() {
        return ocrDuration;
    }

    public String getOcrEngine() {
        return ocrEngine;
    }

    public String getOcrText() {
        return ocrText;
    }

    public String getTransText() {
        return transText;
    }

    public long getTranslateDuration() {
        return translateDuration;
    }

    public String getTranslateEngine() {
        return translateEngine;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public boolean isSuccess(){
        return code == CODE_SUCCESS;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setLangFrom(String langFrom) {
        this.langFrom = langFrom;
    }

    public void setLangTo(String langTo) {
        this.langTo = langTo;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOcrDuration(long ocrDuration) {
        this.ocrDuration = ocrDuration;
    }

    public void setOcrEngine(String ocrEngine) {
        this.ocrEngine = ocrEngine;
    }

    public void setOcrText(String ocrText) {
        this.ocrText = ocrText;
    }

    public void setTransText(String transText) {
        this.transText = transText;
    }

    public void setTranslateDuration(long translateDuration) {
        this.translateDuration = translateDuration;
    }

    public void setTranslateEngine(String translateEngine) {
        this.translateEngine = translateEngine;
    }
}
