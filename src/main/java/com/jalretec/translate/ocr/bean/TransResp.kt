/*
 * Only code decides success here, and msg is never checked.
 */
package com.jalretec.translate.ocr.bean

/**
 * 翻译结果：code 为 0 表示成功，译文已回填到 OcrResp 的各行；失败时 msg 为原因。
 */
class TransResp(val code: Int, val msg: String?) {
    val isSuccess: Boolean
        get() = code == 0
}
