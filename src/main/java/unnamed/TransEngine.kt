package unnamed

/**
 * 屏幕翻译的场景引擎，按 name 保存在 DBTranslate.engine。
 */
enum class TransEngine {
    /** 游戏 */
    GAME,
    /** 阅读 */
    READ,
    /** 通用 */
    COMMON,
    /** 极速 */
    FAST
}
