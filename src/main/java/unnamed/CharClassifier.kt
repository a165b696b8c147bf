/*
 * A character is blank when any one of the four checks holds.
 */
package unnamed

object CharClassifier {

    /** 空白字符：空格、制表与换行、全角空格、零宽字符与 BOM */
    fun isBlankChar(c: Char): Boolean =
        Character.isWhitespace(c) || Character.isSpaceChar(c) || c == '\u200B' || c == '\uFEFF'
}
