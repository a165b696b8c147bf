/*
 * Holds the screen-translation settings: languages, engine, capture mode and region, timing and
 * how results are shown. Every instance opens the store by the same ID, so all instances see the
 * same saved values, and each getter returns its default until its setter has run. The pending
 * values are the exception: each new instance starts with all four null.
 */
package unnamed

import com.tencent.mmkv.MMKV

class DBTranslate {

    companion object {
        const val DEFAULT_MIN_FONT_SIZE = 16
        const val FONT_SIZE_LIMIT = 76
    }

    /**
     * Every property below reads and writes straight through to this MMKV store, so values survive
     * restarts. The key strings are the stored names; renaming one loses what was saved under it.
     */
    private val mmkv = MMKV.mmkvWithID("translate_settings")

    /**
     * Unlike the properties below, these four are held in memory only and are never written to the
     * store.
     */
    var pendingA: String? = null
    var pendingB: String? = null
    var pendingC: String? = null
    var pendingD: String? = null

    /**
     * Holds the name of a CaptureMode constant, or FULLSCREEN when nothing has been saved.
     */
    var area: String // 屏幕翻译模式
        get() = mmkv.decodeString("area", CaptureMode.FULLSCREEN.name)!!
        set(value) {
            // The setter takes any string; nothing here checks that it names a CaptureMode
            // constant.
            mmkv.encode("area", value)
        }

    /**
     * Defaults to 0, as left, top and right do.
     */
    var bottom: Int
        get() = mmkv.decodeInt("bottom", 0)
        set(value) {
            mmkv.encode("bottom", value)
        }

    /**
     * Defaults to 3.0.
     */
    var displayDuration: Float // 内容显示时长
        get() = mmkv.decodeFloat("displayDuration", 3.0f)
        set(value) {
            mmkv.encode("displayDuration", value)
        }

    /**
     * Holds the name of a TransEngine constant, or COMMON when nothing has been saved.
     */
    var engine: String // 翻译引擎
        get() = mmkv.decodeString("engine", TransEngine.COMMON.name)!!
        set(value) {
            // As with area, any string is accepted.
            mmkv.encode("engine", value)
        }

    var ext: String?
        get() = mmkv.decodeString("ext", null)
        set(value) {
            mmkv.encode("ext", value)
        }

    /**
     * Defaults to "jp"; to defaults to "zh".
     */
    var from: String // 要翻译的语言
        get() = mmkv.decodeString("from", "jp")!!
        set(value) {
            mmkv.encode("from", value)
        }

    /**
     * Defaults to 3.0, like displayDuration.
     */
    var interval: Float // 截屏间隔
        get() = mmkv.decodeFloat("interval", 3.0f)
        set(value) {
            mmkv.encode("interval", value)
        }

    var launchApp: Int
        get() = mmkv.decodeInt("launchApp", 0)
        set(value) {
            mmkv.encode("launchApp", value)
        }

    var left: Int // left
        get() = mmkv.decodeInt("left", 0)
        set(value) {
            mmkv.encode("left", value)
        }

    /**
     * Defaults to 1, not 0.
     */
    var orientation: Int
        get() = mmkv.decodeInt("orientation", 1)
        set(value) {
            mmkv.encode("orientation", value)
        }

    /**
     * This is null when nothing has been saved, because no default is passed.
     */
    var packageName: String? // 包名
        get() = mmkv.decodeString("packageName")
        set(value) {
            mmkv.encode("packageName", value)
        }

    /**
     * Null here and in resultFontColor matches ColorAdapter's first choice, which keeps the
     * original text's colours; a saved hex pair selects one of the fixed choices.
     */
    var resultBackgroundColor: String?
        get() = mmkv.decodeString("resultBackgroundColor", null)
        set(value) {
            mmkv.encode("resultBackgroundColor", value)
        }

    /**
     * Holds the name of a ResultDisplayMethod constant, or OVERLAY when nothing has been saved.
     */
    var resultDisplayMethod: String
        get() = mmkv.decodeString("resultDisplayMethod", ResultDisplayMethod.OVERLAY.name)!!
        set(value) {
            mmkv.encode("resultDisplayMethod", value)
        }

    var resultFontColor: String? // 字体颜色
        get() = mmkv.decodeString("resultFontColor", null)
        set(fontColor) {
            mmkv.encode("resultFontColor", fontColor)
        }

    /**
     * Defaults to 0, as resultZoomFontSize does, while resultMinFontSize falls back to 16.
     */
    var resultFontSize: Int // 字体大小
        get() = mmkv.decodeInt("resultFontSize", 0)
        set(fontSize) {
            mmkv.encode("resultFontSize", fontSize)
        }

    /**
     * Falls back to DEFAULT_MIN_FONT_SIZE (16) when nothing has been saved.
     */
    var resultMinFontSize: Int // 字体大小
        get() = mmkv.decodeInt("resultMinFontSize", DEFAULT_MIN_FONT_SIZE)
        set(fontSize) {
            mmkv.encode("resultMinFontSize", fontSize)
        }

    /**
     * Defaults to 100.
     */
    var resultTransparent: Int // 透明度
        get() = mmkv.decodeInt("resultTransparent", 100)
        set(transparency) {
            mmkv.encode("resultTransparent", transparency)
        }

    var resultZoomFontSize: Int // 字体大小
        get() = mmkv.decodeInt("resultZoomFontSize", 0)
        set(resultZoomFontSize) {
            mmkv.encode("resultZoomFontSize", resultZoomFontSize)
        }

    var right: Int // right
        get() = mmkv.decodeInt("right", 0)
        set(value) {
            mmkv.encode("right", value)
        }

    var to: String // 要翻译成的语言
        get() = mmkv.decodeString("to", "zh")!!
        set(value) {
            mmkv.encode("to", value)
        }

    var top: Int // top
        get() = mmkv.decodeInt("top", 0)
        set(value) {
            mmkv.encode("top", value)
        }

    /**
     * Defaults to 0.
     */
    var transAuto: Int // 自动翻译
        get() = mmkv.decodeInt("transAuto", 0)
        set(value) {
            mmkv.encode("transAuto", value)
        }
}
