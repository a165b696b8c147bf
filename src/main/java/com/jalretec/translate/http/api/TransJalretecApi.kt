/*
 * Sends text, a language pair, an OCR channel and an optional package name to api/users/translate.
 * Each value is wrapped as a TextRequestBody under its @HttpRename key. Every setter returns
 * IRequestApi, so the setters cannot be chained; call each one on the TransJalretecApi reference.
 */
package com.jalretec.translate.http.api

import android.text.TextUtils
import com.hjq.http.annotation.HttpRename
import com.hjq.http.body.TextRequestBody
import com.hjq.http.config.IRequestApi
import okhttp3.RequestBody

class TransJalretecApi : IRequestApi {

    override fun getApi(): String {
        return "api/users/translate"
    }

    @HttpRename("original_text")
    private var origText: RequestBody? = null

    @HttpRename("ocr_channel")
    private var ocrChannel: RequestBody? = null

    @HttpRename("from_lan")
    private var fromBody: RequestBody? = null
    @HttpRename("to_lan")
    private var toBody: RequestBody? = null

    @HttpRename("package")
    private var packageBody: RequestBody? = null

    fun setFrom(from: String): IRequestApi {
        fromBody = TextRequestBody(from)
        return this
    }

    fun setOcrChannel(ocrChannel: String): IRequestApi {
        this.ocrChannel = TextRequestBody(ocrChannel)
        return this
    }

    fun setText(text: String): IRequestApi {
        origText = TextRequestBody(text)
        return this
    }

    /**
     * A null or empty name leaves packageBody as it was, so setPackageName("") keeps any earlier
     * value or null. The !! is reached only after isEmpty has ruled out null.
     */
    fun setPackageName(packageName: String?): IRequestApi {
        if (!TextUtils.isEmpty(packageName)) {
            packageBody = TextRequestBody(packageName!!)
        }
        return this
    }

    fun setTo(to: String): IRequestApi {
        toBody = TextRequestBody(to)
        return this
    }


}
