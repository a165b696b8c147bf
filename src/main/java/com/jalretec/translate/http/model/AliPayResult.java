/*
 * Wraps a raw string map from a payment result and keeps only its resultStatus, result and memo
 * entries for the getters to read.
 */
package com.jalretec.translate.http.model;

import android.text.TextUtils;

import java.util.Map;

public class AliPayResult extends HttpData {

    private String resultStatus;
    private String result;
    private String memo;

    /**
     * Copies the known keys of the raw payment result.
     */
    public AliPayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null instead of throwing.
        if (rawResult == null) {
            return;
        }
        // Keys other than these three are ignored; TextUtils.equals compares each key exactly, so
        // case must match.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                this.resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                this.result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                this.memo = rawResult.get(key);
            }
        }
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
