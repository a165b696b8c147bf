/*
 * Sends a form-encoded report to api/users/success_translate with timings, character and
 * translation counts, the language pair, the OCR and translated text, the package and an auto
 * flag. A field keeps its default of 0 or null unless updateFields copies a matching map entry
 * into it. Map keys match the @HttpRename names, and similarity, ocr and translate are sent under
 * their field names.
 */
package com.jalretec.translate.http.api

import com.hjq.http.annotation.HttpRename
import com.hjq.http.config.IRequestApi
import com.hjq.http.config.IRequestBodyStrategy
import com.hjq.http.config.IRequestType
import com.hjq.http.model.RequestBodyType

class TransSuccessApi : IRequestApi, IRequestType {

    override fun getBodyType(): IRequestBodyStrategy {
        return RequestBodyType.FORM
    }

    override fun getApi(): String {
        return "api/users/success_translate"
    }


    @HttpRename("ocr_millisecond")
    private var ocrMillisecond: Long = 0

    @HttpRename("translate_millisecond")
    private var translateMillisecond: Long = 0

    @HttpRename("char_num")
    private var charNum: Int = 0

    @HttpRename("trans_num")
    private var transNum: Int = 0

    @HttpRename("from_lan")
    private var from: String? = null

    @HttpRename("to_lan")
    private var to: String? = null

    private var similarity = 0

    private var ocr: String? = null

    private var translate: String? = null

    @HttpRename("package")
    private var packageName: String? = null

    @HttpRename("is_auto")
    private var isAuto: Int = 0

    /**
     * Keys that match no case are skipped without error. Each value is cast to the exact type of
     * its field, so a wrong type, such as an Int under ocr_millisecond, throws ClassCastException
     * partway through the map.
     */
    fun updateFields(keyValues: Map<String, Any>): TransSuccessApi {
        keyValues.forEach {
            when (it.key) {
                "ocr_millisecond" -> {
                    // A boxed Int is not widened to Long here, so the caller must put a Long, such
                    // as 120L.
                    ocrMillisecond = it.value as Long
                }
                "translate_millisecond" -> {
                    translateMillisecond = it.value as Long
                }
                "char_num" -> {
                    charNum = it.value as Int
                }
                "trans_num" -> {
                    transNum = it.value as Int
                }
                "from_lan" -> {
                    from = it.value as String
                }
                "to_lan" -> {
                    to = it.value as String
                }
                "similarity" -> {
                    similarity = it.value as Int
                }
                "ocr" -> {
                    ocr = it.value as String
                }
                "translate" -> {
                    translate = it.value as String
                }
                "package" -> {
                    packageName = it.value as String
                }
                "is_auto" -> {
                    isAuto = it.value as Int
                }
            }
        }
        return this
    }
}
