/*
 * Carries the appKey, curtime, salt, sign and ocr_url strings of a response; only ocr_url needs
 * SerializedName because the other JSON keys match the field names exactly.
 */
package com.jalretec.translate.http.model;

import com.google.gson.annotations.SerializedName;

public class CloudSignBean extends HttpData {
    private String appKey;
    /**
     * curtime is kept as text exactly as received, and nothing here parses it as a number.
     */
    private String curtime;
    @SerializedName("ocr_url")
    private String ocrUrl;
    private String salt;
    private String sign;

    public String getAppKey() {
        return appKey;
    }

    public String getCurtime() {
        return curtime;
    }

    public String getOcrUrl() {
        return ocrUrl;
    }

    public String getSalt() {
        return salt;
    }

    public String getSign() {
        return sign;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setCurtime(String curtime) {
        this.curtime = curtime;
    }

    public void setOcrUrl(String ocrUrl) {
        this.ocrUrl = ocrUrl;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
