/*
 * Queries share-history detail with a source string and an integer type, both preset so a request
 * built without calling any setter still sends home and 1 as form fields.
 */
package com.jalretec.translate.http.api

import com.hjq.http.annotation.HttpRename
import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestBodyStrategy
import com.hjq.http.config.IRequestType
import com.hjq.http.model.RequestBodyType

/**
 * 查询有界面分享记录
 * @property shareSource String
 * @property type Int
 */
class ShareApi : IRequestApi, IRequestType {

    /**
     * 分享来源
     */
    @HttpRename("share_source")
    private var shareSource = "home"

    /**
     * 分享类型
     */
    private var type = 1

    /**
     * Replaces the preset home; the value is sent under share_source.
     */
    fun setShareSource(shareSource: String): ShareApi {
        this.shareSource = shareSource
        return this
    }

    fun setType(type: Int): ShareApi {
        this.type = type
        return this
    }

    override fun getApi(): String {
        return "api/share_histories/detail"
    }
    override fun getBodyType(): IRequestBodyStrategy = RequestBodyType.FORM
}
