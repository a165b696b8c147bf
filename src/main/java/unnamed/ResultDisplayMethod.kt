package unnamed

/**
 * 翻译结果的显示方式，按 name 保存在 DBTranslate.resultDisplayMethod。
 */
enum class ResultDisplayMethod {
    /** 覆盖在原文上 */
    OVERLAY,
    /** 弹窗 */
    DIALOG
}
