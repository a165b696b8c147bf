/*
 * A response body that adds one value, the JSON "sms_token", to the HttpData fields it inherits.
 */
package com.jalretec.translate.http.model;

import com.google.gson.annotations.SerializedName;

public class SendCodeBean extends HttpData {
    @SerializedName("sms_token")
    private String smsToken;

    public String getSmsToken() {
        return smsToken;
    }

    public void setSmsToken(String smsToken) {
        this.smsToken = smsToken;
    }

}
