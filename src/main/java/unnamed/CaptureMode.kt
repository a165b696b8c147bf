package unnamed

/**
 * 屏幕翻译的区域模式，按 name 保存在 DBTranslate.area。
 */
enum class CaptureMode {
    /** 全屏 */
    FULLSCREEN,
    /** 框选（保存的区域） */
    BOX,
    /** 滑动选取 */
    SLIDE
}
