/*
 * Holds the integer read from the pay_status key of a response, on top of HttpData; it stays 0
 * when the key is absent.
 */
package com.jalretec.translate.http.api;

import com.google.gson.annotations.SerializedName;
import com.jalretec.translate.http.model.HttpData;

public class PayResultBean extends HttpData {
    @SerializedName("pay_status")
    private int payStatus;

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }
}
