package unnamed

import android.text.TextUtils

import com.jalretec.translate.R
import com.jalretec.translate.app.AppApplication
import com.jalretec.translate.http.model.LanguageBean

object ScreenLanguageManager {
    /**
     * The full set of screen language data
     */
    private var screenLanguages: List<LanguageBean>? = null

    private var screenNormalLanguages: List<LanguageBean>? = null

    /**
     * Load all language data
     */
    private fun loadLanguages() {
        // Each list is parsed only on first use, and later calls reuse it.
        screenLanguages = screenLanguages ?: parseLanguageArray(R.array.screen_language)
        screenNormalLanguages = screenNormalLanguages ?: parseLanguageArray(R.array.screen_normal_language)
    }

    /**
     * Determine whether the screen language list contains the code
     */
    private fun containsCode(code: String): Boolean {
        loadLanguages()
        // Exact, case-sensitive match on code.
        screenLanguages!!.forEach {
            if (it.code == code) {
                return true
            }
        }
        return false
    }

    /**
     * Parse the language configuration string into a list of language objects
     */
    private fun parseLanguageArray(id: Int): List<LanguageBean> {
        val languages: MutableList<LanguageBean> = ArrayList()
        val languageStrs = AppApplication.context.resources.getStringArray(id)
        for (language in languageStrs) {
            // Each entry needs at least three comma-separated fields, or indexing throws. Exactly
            // four sets textCode, and any other count leaves it unset.
            val fields = language.split(",")
            val languageBean = LanguageBean(fields[0], fields[1], fields[2])
            if (fields.size == 4) {
                languageBean.textCode = fields[3]
            }
            languages.add(languageBean)
        }
        return languages
    }

    /**
     * Gets the full language data collection
     */
    fun getScreenLanguages() : List<LanguageBean> {
        loadLanguages()
        return screenLanguages!!
    }

    /**
     * Get the full language name of the specified language
     */
    fun getLanguageName(code: String): String? {
        loadLanguages()
        // "auto" gets a fixed name and is never looked up in the list.
        if (TextUtils.equals(code, "auto")) {
            return "自动检测"
        }
        return getScreenLanguages().find {
            it.code == code
        }?.name
    }

    fun getScreenNormalLanguages(): List<LanguageBean> {
        loadLanguages()
        return screenNormalLanguages!!
    }

    /**
     * Find a language supported by the system
     */
    fun resolveLanguage(from: String, to: String): String {
        // Fallback order is the exact code, then the part before the first "-" (for example
        // "ab-cd" tries "ab"), then "en" when from is "zh" and "zh" otherwise.
        if (containsCode(to)) {
            return to
        }

        if (to.contains("-")) {
            val baseCode = to.substring(0, to.indexOf("-"))
            if (containsCode(baseCode)) {
                return baseCode
            }
        }

        return if (TextUtils.equals(from, "zh")) "en" else "zh"
    }

}
