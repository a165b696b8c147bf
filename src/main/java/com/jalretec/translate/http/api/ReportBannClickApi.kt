/*
 * Reports a banner click by sending one id value to the click path.
 */
package com.jalretec.translate.http.api

import com.hjq.http.config.IRequestApi

class ReportBannClickApi : IRequestApi {

    private var id: String? = null

    fun setId(id: String?): ReportBannClickApi {
        this.id = id
        return this
    }

    override fun getApi(): String {
        return  "api/banners/click"
    }
}
