package unnamed

/**
 * 把应用的语言代码（语言列表里的 zh、jp、kr、en …）转换为各翻译服务的代码。
 */
object LangCodeConverter {

    /** 有道及应用服务器：zh-CHS、ja、ko … */
    fun convertLangCodeByYouDao(code: String): String = when (code) {
        "zh" -> "zh-CHS"
        "jp" -> "ja"
        "kr" -> "ko"
        else -> code
    }

    /** Translate281（Google 风格）：zh-CN、ja、ko … */
    fun convertLangCodeForTrans281(code: String): String = when (code) {
        "zh" -> "zh-CN"
        "jp" -> "ja"
        "kr" -> "ko"
        else -> code
    }

    /** Translate Plus 与 Translate281 使用同一套代码 */
    fun convertLangCodeForTransPlus(code: String): String = convertLangCodeForTrans281(code)
}
