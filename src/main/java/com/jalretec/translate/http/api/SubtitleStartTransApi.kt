/*
 * Starts subtitle translation for a channel, carrying source language, target language and channel
 * id under from_lan, to_lan and channel. It does not implement IRequestType, so unlike
 * StartTransApi its body type is not fixed to FORM here.
 */
package com.jalretec.translate.http.api

import com.hjq.http.annotation.HttpRename
import com.hjq.http.config.IRequestApi

/**
 * 开始字幕翻译
 * @property from String?
 * @property to String?
 * @property channel String?
 */
class SubtitleStartTransApi : IRequestApi {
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
     * 频道ID
     */
    @HttpRename("channel")
    private var channel: String? = null

    fun setChannel(channel: String?): SubtitleStartTransApi {
        this.channel = channel
        return this
    }

    fun setFrom(from: String?): SubtitleStartTransApi {
        this.from = from
        return this
    }

    fun setTo(to: String?): SubtitleStartTransApi {
        this.to = to
        return this
    }

    override fun getApi(): String {
        return "api/users/start_trans"
    }
}
