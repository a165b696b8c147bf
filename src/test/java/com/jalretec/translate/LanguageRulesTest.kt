/*
 * Checks LanguageMatcher's script test for each of the app's language codes, and
 * LangCodeConverter's mapping of those codes for each translation engine.
 */
package com.jalretec.translate

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import unnamed.LangCodeConverter
import unnamed.LanguageMatcher

/** The app's language codes: which script a line is in (OCR line filtering) and each engine's code. */
class LanguageRulesTest {
    @Test
    fun matchesLanguageByTheAppsCodes() {
        // The app's own codes jp and kr stand for Japanese and Korean; each sample holds
        // characters of its language's script.
        val samples = mapOf("en" to "hello", "zh" to "你好", "jp" to "こんにちは", "kr" to "안녕하세요", "ru" to "Привет",
            "fr" to "garçon", "de" to "Straße", "th" to "สวัสดี", "vi" to "Việt", "es" to "¿Qué?")
        for ((code, text) in samples) assertTrue(code, LanguageMatcher.matchesLanguage(code, text))
        // Plain ASCII fails these five codes, de included, so de needs letters such as ß; fr, vi
        // and es are not held to this.
        for (code in listOf("zh", "kr", "ru", "de", "th")) assertFalse(code, LanguageMatcher.matchesLanguage(code, "plain text"))
        assertFalse(LanguageMatcher.matchesLanguage("en", "你好"))
        // ar accepts Chinese text, so this code does not filter lines out.
        assertTrue(LanguageMatcher.matchesLanguage("ar", "你好"))
        assertFalse(LanguageMatcher.matchesLanguage("zh", ""))
    }

    @Test
    fun convertsToEachEnginesCodes() {
        // Youdao wants zh-CHS, ja and ko where the app says zh, jp and kr; en passes through
        // unchanged.
        val youdao = listOf("zh", "jp", "kr", "en").map(LangCodeConverter::convertLangCodeByYouDao)
        assertEquals(listOf("zh-CHS", "ja", "ko", "en"), youdao)
        val trans281 = listOf("zh", "jp", "kr", "fr").map(LangCodeConverter::convertLangCodeForTrans281)
        assertEquals(listOf("zh-CN", "ja", "ko", "fr"), trans281)
        // The Plus engine shares Trans281's codes, so the two converters must change together.
        assertEquals(trans281, listOf("zh", "jp", "kr", "fr").map(LangCodeConverter::convertLangCodeForTransPlus))
    }
}
