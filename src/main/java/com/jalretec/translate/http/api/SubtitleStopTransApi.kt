/*
 * Ends a subtitle translation identified by one id string, sent under the key id.
 */
package com.jalretec.translate.http.api

import com.hjq.http.config.IRequestApi

/**
 * 结束字幕翻译
 * @property id String?
 */
class SubtitleStopTransApi : IRequestApi {

    /**
     * 翻译ID
     */
    private var id: String? = null

    fun setId(id: String?): SubtitleStopTransApi {
        this.id = id
        return this
    }

    override fun getApi(): String {
        return "api/users/stop_trans"
    }
}
