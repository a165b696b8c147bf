/*
 * A response body with a translation string and two integer counters, "char_num" and "trans_num",
 * on top of the HttpData fields.
 */
package com.jalretec.translate.http.model;

import com.google.gson.annotations.SerializedName;

public class TranslateResultBean extends HttpData {
    /**
     * Both counters are primitive ints, so a missing key reads as 0 rather than null.
     */
    @SerializedName("char_num")
    private int charNum;
    @SerializedName("trans_num")
    private int transNum;
    private String translation;

    public int getCharNum() {
        return charNum;
    }

    public int getTransNum() {
        return transNum;
    }

    public String getTranslation() {
        return translation;
    }

    public void setCharNum(int charNum) {
        this.charNum = charNum;
    }

    public void setTransNum(int transNum) {
        this.transNum = transNum;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }
}
