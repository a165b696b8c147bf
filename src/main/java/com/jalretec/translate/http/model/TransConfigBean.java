/*
 * A configuration block nested inside TransConfigVoBean under "trans_config". Gson parses it into
 * an integer switch, a string setting, a long risk value and seven salt strings. The class has no
 * logic: each field is set by parsing or by its setter and read back unchanged. It does not extend
 * HttpData, so it carries no response status of its own.
 */
package com.jalretec.translate.http.model;

import com.google.gson.annotations.SerializedName;

public class TransConfigBean {
    /**
     * This int reads as 0 when its key is absent. The code that reads it decides what other values
     * mean.
     */
    @SerializedName("google_ocr")
    private int googleOcr;
    private String rapidapi;
    /**
     * Held as a long, the same type as the risk value in UserInfoBean. It is 0 when the key is
     * absent.
     */
    @SerializedName("risk_value")
    private long riskValue;
    /**
     * The seven salt strings map one-to-one to the keys salt_a through salt_g. Each stays null
     * when its key is missing.
     */
    @SerializedName("salt_a")
    private String saltA;
    @SerializedName("salt_b")
    private String saltB;
    @SerializedName("salt_c")
    private String saltC;
    @SerializedName("salt_d")
    private String saltD;
    @SerializedName("salt_e")
    private String saltE;
    @SerializedName("salt_f")
    private String saltF;
    @SerializedName("salt_g")
    private String saltG;

    public int getGoogleOcr() {
        return googleOcr;
    }

    public String getRapidapi() {
        return this.rapidapi;
    }

    public long getRiskValue() {
        return this.riskValue;
    }

    public String getSaltA() {
        return this.saltA;
    }

    public String getSaltB() {
        return this.saltB;
    }

    public String getSaltC() {
        return this.saltC;
    }

    public String getSaltD() {
        return this.saltD;
    }

    public String getSaltE() {
        return this.saltE;
    }

    public String getSaltF() {
        return this.saltF;
    }

    public String getSaltG() {
        return this.saltG;
    }

    public void setGoogleOcr(int googleOcr) {
        this.googleOcr = googleOcr;
    }

    public void setRapidapi(String rapidapi) {
        this.rapidapi = rapidapi;
    }

    public void setRiskValue(long riskValue) {
        this.riskValue = riskValue;
    }

    public void setSaltA(String saltA) {
        this.saltA = saltA;
    }

    public void setSaltB(String saltB) {
        this.saltB = saltB;
    }

    public void setSaltC(String saltC) {
        this.saltC = saltC;
    }

    public void setSaltD(String saltD) {
        this.saltD = saltD;
    }

    public void setSaltE(String saltE) {
        this.saltE = saltE;
    }

    public void setSaltF(String saltF) {
        this.saltF = saltF;
    }

    public void setSaltG(String saltG) {
        this.saltG = saltG;
    }
}
