/*
 * Holds the outcome of recognizing and translating an image as a list of OcrWordsLineBean lines
 * plus a result code and message. The constructor fills only those three; durations, engine names,
 * counts and the translated flag stay at 0, null or false until their setters run. Success is
 * decided by comparing code with CODE_SUCCESS, with CODE_ERROR and CODE_ERROR_NOTEXT as failure
 * codes.
 */
package com.jalretec.translate.ocr.bean;

import java.util.List;

public class OcrResp {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR = -1;
    public static final int CODE_ERROR_NOTEXT = -10080120;  // 原图未识别出文字

    private int code;
    private List<OcrWordsLineBean> wordsLineBeans;
    private String msg;

    // 翻译耗时
    private long translateDuration;
    private long ocrDuration;
    private String translateEngine;
    private String ocrEngine;
    private int charNum;

    private int transNum;

    private boolean isTranslated;

    /**
     * The list reference is kept as passed, so later changes the caller makes to that list show
     * through getWordsLineBeans; null is accepted.
     */
    public OcrResp(List<OcrWordsLineBean> wordsLineBeans, int code, String msg){
        this.wordsLineBeans = wordsLineBeans;
        this.code = code;
        this.msg = msg;
    }

    public int getCharNum() {
        return charNum;
    }

    public int getCode() {
        return code;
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

    public int getTransNum() {
        return transNum;
    }

    public long getTranslateDuration() {
        return translateDuration;
    }

    public String getTranslateEngine() {
        return translateEngine;
    }

    public List<OcrWordsLineBean> getWordsLineBeans() {
        return wordsLineBeans;
    }

    /**
     * Any code other than 0 counts as failure, including both error constants and any code not
     * declared here.
     */
    public boolean isSuccess(){
        return code == CODE_SUCCESS;
    }

    public boolean isTranslated() {
        return isTranslated;
    }

    public void setCharNum(int charNum) {
        this.charNum = charNum;
    }

    public void setCode(int code) {
        this.code = code;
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

    public void setTransNum(int transNum) {
        this.transNum = transNum;
    }

    public void setTranslateDuration(long translateDuration) {
        this.translateDuration = translateDuration;
    }

    public void setTranslateEngine(String translateEngine) {
        this.translateEngine = translateEngine;
    }

    public void setTranslated(boolean translated) {
        isTranslated = translated;
    }

    public void setWordsLineBeans(List<OcrWordsLineBean> wordsLineBeans) {
        this.wordsLineBeans = wordsLineBeans;
    }
}
