/*
 * Builds the order-creation request: a product id and a payment channel id, set through chainable
 * setters, are sent as form fields under snake_case keys.
 */
package com.jalretec.translate.http.api

import com.hjq.http.annotation.HttpRename
import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestBodyStrategy
import com.hjq.http.config.IRequestType
import com.hjq.http.model.RequestBodyType

/**
 * 创建订单接口
 * @property productId String?
 * @property paymentChannelId String?
 */
class CreateOrderApi : IRequestApi, IRequestType {
    /**
     * HttpRename makes the parameter key product_id instead of the Kotlin field name.
     */
    @HttpRename("product_id")
    private var productId: String? = null

    @HttpRename("payment_channel_id")
    private var paymentChannelId: String? = null

    override fun getApi(): String {
        return "api/payments/create_app"
    }

    fun setPaymentChannelId(paymentChannelId: String?): CreateOrderApi {
        this.paymentChannelId = paymentChannelId
        return this
    }

    fun setProductId(productId: String?): CreateOrderApi {
        this.productId = productId
        return this
    }

    /**
     * Implementing IRequestType lets this request fix FORM encoding itself instead of using the
     * shared default.
     */
    override fun getBodyType(): IRequestBodyStrategy = RequestBodyType.FORM
}
