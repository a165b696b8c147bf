package unnamed

/**
 * 应用语言代码在本地识别引擎中的形式。
 */
object LanguageCodes {

    /** ML Kit 识别器的文字脚本：Hans、Jpan、Kore、Deva，其余为 Latn */
    fun toGoogleLang(code: String): String = when (code) {
        "jp" -> "Jpan"
        "kr" -> "Kore"
        "hi", "mr", "ne" -> "Deva"
        else -> "Latn"
    }

    /** 端侧识别模型的语言名 */
    fun toPaddleLang(code: String): String = when (code) {
        "jp" -> "japan"
        "kr" -> "korean"
        else -> code
    }
}
