/*
 * Tests whether a string holds characters typical of a language, using Unicode blocks or
 * code-point ranges for Chinese, Japanese and Korean, and precompiled regex character classes for
 * the other scripts. matchesLanguage maps a short language code to one of these checks. Each check
 * returns false for null or empty text, while an unrecognised or null code returns true. One
 * qualifying character anywhere is enough, so mixed text can pass several checks.
 */
package unnamed;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class LanguageMatcher {
    // 正则表达式模式带附加声调符号
    private static final Pattern FRENCH_ACCENT_PATTERN = Pattern.compile(".*[àâæçéèêëîïôœùûüÿÀÂÆÇÉÈÊËÎÏÔŒÙÛÜŸ].*");
    /**
     * Each pattern wraps its character class in .* on both ends because matches() must cover the
     * whole input, so one listed character anywhere is enough. The classes overlap: é is in the
     * French, Spanish, Portuguese, Italian and Vietnamese patterns, so "café" passes all five.
     */
    private static final Pattern SPANISH_ACCENT_PATTERN = Pattern.compile(".*[áéíóúüñ¿¡ÁÉÍÓÚÜÑ].*");
    private static final Pattern PORTUGUESE_ACCENT_PATTERN = Pattern.compile(".*[áâãàçéêíóôõúÁÂÃÀÇÉÊÍÓÔÕÚ].*");
    private static final Pattern GERMAN_UMLAUT_PATTERN = Pattern.compile(".*[äöüßÄÖÜẞ].*");
    /**
     * Ё and ё are listed separately because they fall outside the А-Я and а-я ranges.
     */
    private static final Pattern CYRILLIC_PATTERN = Pattern.compile(".*[А-Яа-яЁё].*");
    private static final Pattern VIETNAMESE_PATTERN = Pattern.compile(".*[àáạảãâầấậẩẫăằắặẳẵèéẹẻẽêềếệểễìíịỉĩòóọỏõôồốộổỗơờớợởỡùúụủũưừứựửữỳýỵỷỹđÀÁẠẢÃÂẦẤẬẨẪĂẰẮẶẲẴÈÉẸẺẼÊỀẾỆỂỄÌÍỊỈĨÒÓỌỎÕÔỒỐỘỔỖƠỜỚỢỞỠÙÚỤỦŨƯỪỨỰỬỮỲÝỴỶỸĐ].*");
    private static final Pattern ITALIAN_ACCENT_PATTERN = Pattern.compile(".*[àèéìíîòóùúÀÈÉÌÍÎÒÓÙÚ].*");
    private static final Pattern THAI_PATTERN = Pattern.compile(".*[\u0E01-\u0E5B].*");
    /**
     * Only ê and Ê count, and both also appear in the French, Portuguese and Vietnamese classes.
     */
    private static final Pattern INDONESIAN_PATTERN = Pattern.compile(".*[êÊ].*");

    // 中文
    public static boolean containsChinese(String s) {
        if (s == null || s.isEmpty()) return false;// 验证输入
        for (char c : s.toCharArray()) {
            // Only the basic CJK Unified Ideographs block counts. Because the loop reads UTF-16
            // chars, characters beyond the Basic Multilingual Plane arrive as surrogate halves and
            // never match. Kanji such as 漢 also make containsJapanese true.
            Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);// 获取每个字符的Unicode块
            if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) return true;// 如果任何字符是统一的CJK （中文、日语、韩语）表意文字块，则返回true
        }
        return false;
    }

//    英文语言
    public static boolean containsLatin(String s) {
        if (s == null || s.isEmpty()) return false;// 验证输入
        // Only ASCII letters count, so "é" alone returns false while "café" returns true.
        return s.matches(".*[a-zA-Z].*");// 正则表达式模式以查找任何拉丁字母
    }
//     法文
    public static boolean matchesFrench(String s) {
        if (s == null || s.isEmpty()) return false;// 验证输入
        return FRENCH_ACCENT_PATTERN.matcher(s).matches();// 正则表达式模式以查找任何法语口音字符
    }
//    德语
    public static boolean matchesGerman(String s) {
        if (s == null || s.isEmpty()) return false;// 验证输入
        return GERMAN_UMLAUT_PATTERN.matcher(s).matches();// 正则表达式模式以查找任何德国口音字符
    }
//    印度尼西亚（印尼）
    public static boolean matchesIndonesian(String s) {
        if (s == null || s.isEmpty()) return false;// 验证输入
        return INDONESIAN_PATTERN.matcher(s).matches();// 正则表达式模式用于查找任何印尼重音字符
    }
//    意大利
    public static boolean matchesItalian(String s) {
        if (s == null || s.isEmpty()) return false;// 验证输入
        return ITALIAN_ACCENT_PATTERN.matcher(s).matches();// 正则表达式模式以查找任何意大利重音字符
    }

//    日语
    public static boolean containsJapanese(String s) {
        if (s == null || s.isEmpty()) return false;// 验证输入

        // Iterates code points rather than chars. The Kanji range 0x4E00 to 0x9FAF overlaps the
        // Chinese block, so plain Chinese text also returns true here.
        return s.codePoints().anyMatch(
                c -> (c >= 0x3040 && c <= 0x309F) || // Hiragana
                        (c >= 0x30A0 && c <= 0x30FF) || // Katakana
                        (c >= 0x4E00 && c <= 0x9FAF) || // Kanji
                        (c >= 0xFF65 && c <= 0xFF9F)    // Half-width Katakana
        );
    }

//    韩语
    public static boolean containsKorean(String s) {
        if (s == null || s.isEmpty()) return false;// 验证输入
        for (char c : s.toCharArray()) { // 获取每个字符
            // 获取每个字符的Unicode块
            Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
            if (ub == Character.UnicodeBlock.HANGUL_SYLLABLES) return true; // 如果任何字符是韩文词组块，则返回true
            // Only these two blocks count, so Hangul Compatibility Jamo such as ㄱ returns false.
            if (ub == Character.UnicodeBlock.HANGUL_JAMO) return true;// 韩文字母块
        }
        return false;
    }

//    葡萄牙语
    public static boolean matchesPortuguese(String s) {
        if (s == null || s.isEmpty()) return false;// 验证输入
        return PORTUGUESE_ACCENT_PATTERN.matcher(s).matches();// 正则表达式模式以查找任何葡萄牙口音字符
    }

//    俄语
    public static boolean matchesRussian(String s) {
        if (s == null || s.isEmpty()) return false;// 验证输入
        return CYRILLIC_PATTERN.matcher(s).matches();// 正则表达式模式以查找任何西里尔字母
    }
//    西班牙
    public static boolean matchesSpanish(String s) {
        if (s == null || s.isEmpty()) return false;// 验证输入
        return SPANISH_ACCENT_PATTERN.matcher(s).matches();// 正则表达式模式以查找任何西语口音字符
    }

 //    泰语
    public static boolean matchesThai(String s) {
        if (s == null || s.isEmpty()) return false;// 验证输入
        return THAI_PATTERN.matcher(s).matches();// 正则表达式模式以查找任何泰文字符
    }
//    越南语
    public static boolean matchesVietnamese(String s) {
        if (s == null || s.isEmpty()) return false;// 验证输入
        return VIETNAMESE_PATTERN.matcher(s).matches();// 正则表达式模式以查找任何越语口音字符
    }

    /**
     * Codes are compared exactly and case-sensitively, so "EN" or "en-US" falls through to the
     * final true.
     */
    public static boolean matchesLanguage(String languageCode, String s) {
        if (TextUtils.equals("en", languageCode)) {
            return containsLatin(s);
        } else if (TextUtils.equals("zh", languageCode)) {
            return containsChinese(s);
        } else if (TextUtils.equals("jp", languageCode)) {
            return containsJapanese(s);
        } else if (TextUtils.equals("kr", languageCode)) {
            return containsKorean(s);
        } else if (TextUtils.equals("fr", languageCode)) {
            return matchesFrench(s);
        } else if (TextUtils.equals("es", languageCode)) {
            return matchesSpanish(s);
        } else if (TextUtils.equals("pt", languageCode)) {
            return matchesPortuguese(s);
        } else if (TextUtils.equals("de", languageCode)) {
            return matchesGerman(s);
        } else if (TextUtils.equals("ru", languageCode)) {
            return matchesRussian(s);
        } else if (TextUtils.equals("vi", languageCode)) {
            return matchesVietnamese(s);
        } else if (TextUtils.equals("it", languageCode)) {
            return matchesItalian(s);
        } else if (TextUtils.equals("id", languageCode)) {
            return matchesIndonesian(s);
        } else if (TextUtils.equals("th", languageCode)) {
            return matchesThai(s);
        }
        // Any unlisted code, including null, accepts the text without checking it, even when the
        // text is null or empty.
        return true;
    }
}
