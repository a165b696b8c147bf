/*
 * Lazily loads language lists from string-array resources and caches each kind in its own field,
 * where null means not yet loaded. getLanguages and the lookup helpers load a list on first use.
 * The preference getters return the saved source and target codes with defaults.
 * resolveLanguageCode turns a requested target into a code the chosen list supports.
 */
package unnamed

import android.text.TextUtils
import com.jalretec.translate.R
import com.jalretec.translate.app.AppApplication
import com.jalretec.translate.http.model.LanguageBean

object LanguageManager {
    private var imageLanguages: List<LanguageBean>? = null
    private var normalLanguages: List<LanguageBean>? = null
    private var normalLanguagesNoAuto: List<LanguageBean>? = null
    private var subtitleLanguages: List<LanguageBean>? = null
    private var textLanguages: List<LanguageBean>? = null
    const val TYPE_TEXT = 1
    const val TYPE_IMAGE = 3

    const val TYPE_SUBTITLE = 4

    /**
     * Types other than these three load nothing here.
     */
    private fun ensureLoaded(type: Int) {
        if (type == TYPE_TEXT) {
            if (textLanguages == null) {
                textLanguages = loadLanguages(R.array.text_language_from)
            }
        } else if (type == TYPE_IMAGE) {
            if (imageLanguages == null) {
                imageLanguages = loadLanguages(R.array.image_language_from)
            }
        } else if (type == TYPE_SUBTITLE && subtitleLanguages == null) {
            subtitleLanguages = loadLanguages(R.array.subtitle_language_from)
        }
    }

    /**
     * Matches either the primary code or the optional textCode and returns the first hit, or null.
     */
    private fun findLanguage(type: Int, code: String?): LanguageBean? {
        for (languageBean in getLanguages(type)) {
            if (languageBean.code == code || code == languageBean.textCode) {
                return languageBean
            }
        }
        return null
    }

    /**
     * Unlike findLanguage, only the primary code counts.
     */
    private fun containsCode(type: Int, code: String?): Boolean {
        for (languageBean in getLanguages(type)) {
            if (languageBean.code == code) {
                return true
            }
        }
        return false
    }

    /**
     * Each entry is comma separated, and its first three fields go to LanguageBean in order. A
     * fourth field becomes textCode only when it is the last; with five or more fields textCode
     * stays unset.
     */
    private fun loadLanguages(id: Int): List<LanguageBean> {
        val languages: MutableList<LanguageBean> = ArrayList()
        for (entry in AppApplication.context.resources.getStringArray(id)) {
            val split = entry.split(",")
            val languageBean = LanguageBean(split[0], split[1], split[2])
            if (split.size == 4) {
                languageBean.textCode = split[3]
            }
            languages.add(languageBean)
        }
        return languages
    }

    fun getImageFromLang(): String {
        return PreferenceUtils.getString(
            AppApplication.application,
            "str_image_from_lang",
            "auto"
        )
    }

    fun getImageToLang(): String {
        return PreferenceUtils.getString(
            AppApplication.application,
            "str_image_to_lang",
            "zh-CHS"
        )
    }

    fun getLanguages(type: Int): List<LanguageBean> {
        ensureLoaded(type)
        // IMAGE and SUBTITLE have their own lists; every other type gets the text list.
        return if (type == TYPE_IMAGE) {
            imageLanguages!!
        } else if (type == TYPE_SUBTITLE) {
            subtitleLanguages!!
        } else {
            textLanguages!!
        }
    }

    fun getLanguageName(type: Int, code: String): String? {
        ensureLoaded(type)
        // auto is answered with a fixed label before any lookup; an unlisted code returns null.
        if (TextUtils.equals(code, "auto")) {
            return "自动检测"
        }
        for (languageBean in getLanguages(type)) {
            if (languageBean.code == code) {
                return languageBean.name
            }
        }
        return null
    }

    fun getNormalLanguages(type: Int): List<LanguageBean> {
        // Subtitles use the list without auto; all other types share one normal list.
        if (type == TYPE_SUBTITLE) {
            return getNormalLanguagesNoAuto()
        }
        if (normalLanguages == null) {
            normalLanguages = loadLanguages(R.array.normal_language)
        }
        return normalLanguages!!
    }

    fun getNormalLanguagesNoAuto(): List<LanguageBean> {
        if (normalLanguagesNoAuto == null) {
            normalLanguagesNoAuto = loadLanguages(R.array.normal_language_noauto)
        }
        return normalLanguagesNoAuto!!
    }

    fun getTextFromLang(): String {
        return PreferenceUtils.getString(
            AppApplication.application,
            "str_text_from_lang",
            "auto"
        )
    }

    fun getTextToLang(): String {
        return PreferenceUtils.getString(
            AppApplication.application,
            "str_text_to_lang",
            "en"
        )
    }

    /**
     * Tries the exact target, then the part before the first hyphen, then a fixed fallback; e.g.
     * pt-BR with only pt listed gives pt. If neither is listed, the result is en when the source
     * is zh-CHS and zh-CHS otherwise, so the fallback always differs from the source. from matters
     * only for this fallback.
     */
    fun resolveLanguageCode(type: Int, from: String, to: String): String {
        if (containsCode(type, to)) {
            return to
        }
        if (to.contains("-")) {
            val baseCode = to.substring(0, to.indexOf("-"))
            if (containsCode(type, baseCode)) {
                return baseCode
            }
        }
        return if (TextUtils.equals(from, "zh-CHS")) "en" else "zh-CHS"
    }
}
