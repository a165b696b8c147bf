/*
 * Carries one coupon value to the coupon-check path; setCoupon returns this so the call chains
 * onto construction.
 */
package com.jalretec.translate.http.api

import com.hjq.http.config.IRequestApi

class CheckCouponApi : IRequestApi {

    private var coupon: String? = null

    fun setCoupon(coupon: String?): CheckCouponApi {
        this.coupon = coupon
        return this
    }

    override fun getApi(): String {
        return "api/users/check_coupon"
    }
}
