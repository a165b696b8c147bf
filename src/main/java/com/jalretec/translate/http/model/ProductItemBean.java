/*
 * Holds one product entry as Gson fills it from JSON, with plain getters and setters and no logic
 * of its own. The bottom tip, day amount and original amount fields take their snake-case JSON
 * keys through serialized names, while the other fields match by field name.
 */
package com.jalretec.translate.http.model;

import com.google.gson.annotations.SerializedName;

public class ProductItemBean {
    /**
     * A primitive double, so a missing "amount" key leaves 0.0 rather than null. Prices are kept
     * as binary floating point, not as exact decimals.
     */
    private double amount;
    @SerializedName("bottom_tip")
    private String bottomTip;
    /**
     * Kept as a String, unlike amount, so the text the server sends is passed through without any
     * numeric formatting.
     */
    @SerializedName("day_amount")
    private String dayAmount;
    /**
     * A boxed Integer, so id and integral stay null when their keys are absent instead of
     * defaulting to 0.
     */
    private Integer id;
    private Integer integral;
    private String name;
    @SerializedName("original_amount")
    private double originalAmount;
    private String remarks;
    private String tip;

    public double getAmount() {
        return this.amount;
    }

    public String getBottomTip() {
        return this.bottomTip;
    }

    public String getDayAmount() {
        return this.dayAmount;
    }

    public Integer getId() {
        return this.id;
    }

    public Integer getIntegral() {
        return this.integral;
    }

    public String getName() {
        return this.name;
    }

    public double getOriginalAmount() {
        return this.originalAmount;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public String getTip() {
        return this.tip;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setBottomTip(String bottomTip) {
        this.bottomTip = bottomTip;
    }

    public void setDayAmount(String dayAmount) {
        this.dayAmount = dayAmount;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIntegral(Integer integral) {
        this.integral = integral;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginalAmount(double originalAmount) {
        this.originalAmount = originalAmount;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
