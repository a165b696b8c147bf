/*
 * Looks up a payment result by payment id, which is sent as the form field payment_id.
 */
package com.jalretec.translate.http.api

import com.hjq.http.annotation.HttpRename
import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestBodyStrategy
import com.hjq.http.config.IRequestType
import com.hjq.http.model.RequestBodyType

/**
 * 订单详情接口
 * @property paymentId String?
 */
class OrderDetailApi : IRequestApi, IRequestType {
    @HttpRename("payment_id")
    private var paymentId: String? = null

    override fun getApi(): String {
        return "api/payments/result"
    }

    fun setPaymentId(paymentId: String?): OrderDetailApi {
        this.paymentId = paymentId
        return this
    }

    /**
     * FORM here overrides whatever body type the shared configuration would otherwise pick for
     * this request.
     */
    override fun getBodyType(): IRequestBodyStrategy = RequestBodyType.FORM
}
