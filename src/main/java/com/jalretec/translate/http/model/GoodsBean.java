/*
 * Maps a goods response: an int agreement value, two count strings, and three lists of nested
 * beans for feedback entries, payment channels and products, each filled by Gson from its
 * snake_case key.
 */
package com.jalretec.translate.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoodsBean extends HttpData {
    /**
     * agreement is 0 when its key is absent, because Gson leaves the primitive at its default.
     */
    private int agreement;
    @SerializedName("member_count")
    private String memberCount;
    @SerializedName("packages_feedback")
    private List<FeedbackBean> packagesFeedback;
    @SerializedName("payment_channels")
    private List<PaymentBean> paymentChannels;
    /**
     * Any list whose key is missing stays null rather than empty, so callers must check for null
     * before iterating.
     */
    private List<ProductItemBean> products;
    /**
     * translate_count is also a key name in FeedbackBean, but each class reads it from its own
     * JSON object.
     */
    @SerializedName("translate_count")
    private String translateCount;

    public int getAgreement() {
        return agreement;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public List<FeedbackBean> getPackagesFeedback() {
        return packagesFeedback;
    }

    public List<PaymentBean> getPaymentChannels() {
        return paymentChannels;
    }

    public List<ProductItemBean> getProducts() {
        return products;
    }

    public String getTranslateCount() {
        return translateCount;
    }

    public void setAgreement(int agreement) {
        this.agreement = agreement;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    public void setPackagesFeedback(List<FeedbackBean> packagesFeedback) {
        this.packagesFeedback = packagesFeedback;
    }

    public void setPaymentChannels(List<PaymentBean> paymentChannels) {
        this.paymentChannels = paymentChannels;
    }

    public void setProducts(List<ProductItemBean> products) {
        this.products = products;
    }

    public void setTranslateCount(String translateCount) {
        this.translateCount = translateCount;
    }
}
