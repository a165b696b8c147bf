package com.jalretec.translate.subtitle.ocr.bean

/**
 * 字幕翻译结果：code 为 0 表示成功，译文已写入 SubtitleOcrResp.transText；失败时 msg 为原因。
 */
class SubtitleTransResp(val code: Int, val msg: String?) {
    val isSuccess: Boolean
        get() = code == 0
}
