/*
 * Starts a translation session: source and target languages, engine type, package name and a type
 * flag are sent as form fields under snake_case keys. The integer fields start at engin_type 0 and
 * type 1, so those keys carry values even when their setters are never called, while the string
 * fields start null until set.
 */
package com.jalretec.translate.http.api

import com.hjq.http.annotation.HttpRename
import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestBodyStrategy
import com.hjq.http.config.IRequestType
import com.hjq.http.model.RequestBodyType

/**
 * 开始翻译
 */
class StartTransApi : IRequestApi, IRequestType {

    /**
     * 源语言
     */
    @HttpRename("from_lan")
    private var from: String? = null

    /**
     * 目标语言
     */
    @HttpRename("to_lan")
    private var to: String? = null

    /**
     * 引擎类型
     */
    @HttpRename("engin_type")
    private var enginType = 0

    /**
     * 包名
     */
    @HttpRename("package")
    private var packageName: String? = null

    /**
     * Explicit rename to the same name, so the key stays type.
     */
    @HttpRename("type")
    private var type = 1

    /**
     * Sent as engin_type.
     */
    fun setEnginType(enginType: Int): StartTransApi {
        this.enginType = enginType
        return this
    }


    fun setFrom(from: String?): StartTransApi {
        this.from = from
        return this
    }

    fun setPackageName(packageName: String?): StartTransApi {
        this.packageName = packageName
        return this
    }

    fun setTo(to: String?): StartTransApi {
        this.to = to
        return this
    }

    fun setType(type: Int): StartTransApi {
        this.type = type
        return this
    }


    override fun getApi(): String {
        return "api/users/start_translate"
    }

    override fun getBodyType(): IRequestBodyStrategy = RequestBodyType.FORM
}
