/*
 * Maps a payment-order response. The top level carries pay_type, pay_url and payment_id plus the
 * appId, noncestr, package_value, partnerid, prepayid, sign and timestamp group, and pay_form
 * nests a WxForm that repeats most of that group, so the same value may arrive at either level.
 * Which fields are filled depends on the response; any absent key leaves its field null.
 */
package com.jalretec.translate.http.model;

import com.google.gson.annotations.SerializedName;

public class PayBean extends HttpData {
    /**
     * Read from the key appId, while WxForm reads appid in lower case; Gson matches names by case,
     * so these are two different keys.
     */
    private String appId;
    private String noncestr;
    @SerializedName("package_value")
    private String packageValue;
    private String partnerid;
    /**
     * This is a nested object, not a string; if the response sends pay_form as some other JSON
     * type, Gson fails the whole parse.
     */
    @SerializedName("pay_form")
    private WxForm payForm;
    @SerializedName("pay_type")
    private String payType;
    @SerializedName("pay_url")
    private String payUrl;
    @SerializedName("payment_id")
    private String paymentId;
    private String prepayid;
    private String sign;
    /**
     * timestamp is a String at both levels, so the value passes through as received with no
     * numeric conversion.
     */
    private String timestamp;

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setPayForm(WxForm payForm) {
        this.payForm = payForm;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getAppId() {
        return appId;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public WxForm getPayForm() {
        return payForm;
    }

    public String getPayType() {
        return payType;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    /**
     * Static, so Gson can build it for pay_form without an enclosing PayBean. It repeats the
     * top-level group with its own keys: appid in lower case, payment_id and package_value through
     * SerializedName, and the rest by field name.
     */
    public static class WxForm {
        private String appid;
        private String noncestr;
        @SerializedName("package_value")
        private String packageValue;
        private String partnerid;
        /**
         * payment_id may appear both here and on PayBean; the two are separate fields, and neither
         * is copied into the other.
         */
        @SerializedName("payment_id")
        private String paymentId;
        private String prepayid;
        private String sign;
        private String timestamp;

        public String getAppid() {
            return appid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPaymentId() {
            return paymentId;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getSign() {
            return sign;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public void setPackageValue(String packageValue) {
            this.packageValue = packageValue;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public void setPaymentId(String paymentId) {
            this.paymentId = paymentId;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }
}
