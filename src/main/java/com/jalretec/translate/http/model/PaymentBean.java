/*
 * Maps one entry of GoodsBean.paymentChannels: icon, id, name and a payment_type string, all kept
 * as text exactly as received.
 */
package com.jalretec.translate.http.model;

import com.google.gson.annotations.SerializedName;

public class PaymentBean {
    private String icon;
    private String id;
    private String name;
    /**
     * Only payment_type needs SerializedName, because the other keys match the field names.
     */
    @SerializedName("payment_type")
    private String paymentType;

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }
}
