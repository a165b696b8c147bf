package unnamed

import android.text.Html
import android.text.Spanned
import androidx.core.text.HtmlCompat

/**
 * 解析html
 * @param imageGetter 图片加载
 * @param tagHandler 标签处理
 * @param flags 解析标志，默认为 0
 */
fun String.parseAsHtml(
    flags: Int = 0,
    imageGetter: Html.ImageGetter? = null,
    tagHandler: Html.TagHandler? = null
): Spanned = HtmlCompat.fromHtml(this, flags, imageGetter, tagHandler)

/** 文本转为html
 * @param option Option flags.
 *               Currently the following options are supported:
 *               Default value is 0.
 *               <ul>
 *               <li> Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE
 *               -No special output for lines and paragraphs of text.</li>
 *               <li> Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL
 *               -Wrap each paragraph and line of text in a \<p\> block.</li></ul>
 */
fun Spanned.toHtml(option: Int = 0): String = HtmlCompat.toHtml(this, option)
