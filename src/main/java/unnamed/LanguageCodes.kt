package unnamed

/**
 * 应用语言代码（屏幕列表的 zh、jp、kr 与其他列表的 zh-CHS、ja、ko）在本地识别引擎中的形式。
 */
object LanguageCodes {

    /** ML Kit 识别器的文字脚本：Hans、Jpan、Kore、Deva，其余为 Latn */
    fun toGoogleLang(code: String): String = when (code) {
        "zh", "zh-CHS" -> "Hans"
        "jp", "ja" -> "Jpan"
        "kr", "ko" -> "Kore"
        "hi" -> "Deva"
        else -> "Latn"
    }

    /** 端侧识别模型的语言名 */
    fun toPaddleLang(code: String): String = when (code) {
        "zh", "zh-CHS" -> "ch"
        "jp", "ja" -> "japan"
        "kr", "ko" -> "korean"
        else -> code
    }
}
