package com.jalretec.translate.http.api

import com.hjq.http.annotation.HttpRename
import com.hjq.http.body.TextRequestBody
import com.hjq.http.config.IRequestApi
import okhttp3.RequestBody

/**
 * 字幕翻译
 * @property origText RequestBody?
 * @property fromBody RequestBody?
 * @property toBody RequestBody?
 */
class SubtitleTransJalretecApi : IRequestApi {
    /**
     * 待翻译文本
     */
    @HttpRename("original_text")
    private var origText: RequestBody? = null


    /**
     * 源语言
     */
    @HttpRename("from_lan")
    private var fromBody: RequestBody? = null

    /**
     * 目标语言
     */
    @HttpRename("to_lan")
    private var toBody: RequestBody? = null

    /**
     * 设置待翻译文本
     * @param origText String
     * @return IRequestApi
     */
    fun setOrigText(origText: String): IRequestApi {
        // Returns IRequestApi rather than this class, so chaining another setter needs a cast
        // first.
        this.origText = TextRequestBody(origText)
        return this
    }

    /**
     * 设置源语言
     * @param from String
     * @return IRequestApi
     */
    fun setFromBody(from: String): IRequestApi {
        // Wrapped as a text RequestBody and sent as from_lan.
        this.fromBody = TextRequestBody(from)
        return this
    }

    /**
     * 设置目标语言
     * @param to String
     * @return IRequestApi
     */
    fun setToBody(to: String): IRequestApi {
        // Wrapped as a text RequestBody and sent as to_lan.
        this.toBody = TextRequestBody(to)
        return this
    }


    /**
     * Has no body type override, so the RequestBody fields decide how the request is encoded.
     */
    override fun getApi(): String {
        return "api/users/subtitle_translate"
    }
}
