/*
 * Turns OCR results from several providers into one shared list of OcrWordsLineBean line boxes,
 * each holding its position relative to the OCR input and its absolute position after adding
 * offsetX and offsetY. The from* converters build the list. removeBlankLines and buildText filter
 * it in place, and buildText joins the remaining source lines with a channel-specific separator.
 * applyTrans splits the returned translation the same way and pairs lines with beans by index, so
 * the list must keep the order it had when the text was built. padAndClamp and resolveOverlaps
 * then adjust box geometry, and resolveOverlaps re-sorts the list by top.
 */
package unnamed

import android.text.TextUtils

import com.jalretec.translate.R
import com.jalretec.translate.app.AppApplication
import com.jalretec.translate.http.model.TransImageOcrBean
import com.jalretec.translate.ocr.OcrManager
import com.jalretec.translate.ocr.bean.GoogleOcrResp
import com.jalretec.translate.ocr.bean.HuoShanOcrResp
import com.jalretec.translate.ocr.bean.OcrWordsLineBean
import com.jalretec.translate.ocr.bean.YouDaoOcrResp

import java.util.Locale

import kotlin.math.abs

object OcrLineProcessor {
    /**
     * TransImage 数据转为通用行数据
     */
    fun fromTransImage(
        result: TransImageOcrBean.OcrResult?,
        offsetX: Int,
        offsetY: Int
    ): MutableList<OcrWordsLineBean> {
        val wordsBeans = mutableListOf<OcrWordsLineBean>()
        // A null result gives an empty list, and null regions add nothing.
        if (result == null) return wordsBeans
        result.regions?.forEach { region ->
            val lines = region.lines
            val originalText = region.text
            // A region with its own text becomes one line: its lines are concatenated as the
            // source and region.text is the translation. Otherwise each line with a non-empty
            // transText is added on its own, and lines without one are dropped.
            if (!TextUtils.isEmpty(originalText)) {
                var height = 0
                val builder = StringBuilder()
                lines.forEach {
                    builder.append(it.text)
                    height += it.textHeight
                }
                val text = builder.toString()
                val trans = region.text
                val boundingBox = region.boundingBox
                // Heights 20 and 30 give 25. With no lines, 0f/0 is NaN, which converts to 0.
                val avgHeight = (height.toFloat() / lines.size).toInt()
                addLine(wordsBeans, text, trans, boundingBox, avgHeight, offsetX, offsetY)
            } else {
                lines.forEach {
                    if (!TextUtils.isEmpty(it.transText)) {
                        addLine(wordsBeans, it.text, it.transText, it.boundingBox, it.textHeight, offsetX, offsetY)
                    }
                }
            }
        }
        return wordsBeans
    }

    /**
     * Google OCR数据转为通用行数据
     */
    fun fromGoogle(
        ocrResult: GoogleOcrResp,
        offsetX: Int,
        offsetY: Int
    ): MutableList<OcrWordsLineBean> {
        val wordsBeans = mutableListOf<OcrWordsLineBean>()

        val context = AppApplication.application
        // These are pixel sizes of the dp_16 and dp_1 dimension resources, resolved through the
        // application context.
        val componentSize = context.resources.getDimensionPixelSize(R.dimen.dp_16)
        val dividerSize = context.resources.getDimensionPixelSize(R.dimen.dp_1)

        ocrResult.text.textBlocks.forEach { textBlock ->
            val text = textBlock.text.replace("\n", "")
            // A block without a bounding box throws a NullPointerException here.
            val rect = textBlock.boundingBox!!
            val textHeight = rect.height()
            // The box always grows by dividerSize on the left and right, and grows on top and
            // bottom only when its height is below componentSize. For example, with divider 3,
            // component 48 and rect left 100, top 200, width 300, height 40, the result is x 97, y
            // 197, width 306, height 46.
            val newX = rect.left - dividerSize
            var newY = rect.top

            //高度小于16dp的文本块，边框上下各扩展1dp
            if (textHeight < componentSize) {
                newY = rect.top - dividerSize
            }

            val width = rect.width() + dividerSize * 2
            val height = rect.height().let {
                if (textHeight < componentSize) {
                    return@let it + dividerSize * 2
                }
                it
            }

            val wordsBean = OcrWordsLineBean().apply {
                this.left = newX + offsetX
                this.top = newY + offsetY
                this.relativeLeft = newX
                this.relativeTop = newY
                this.width = width
                this.height = height
                this.texts = text
            }
            wordsBeans.add(wordsBean)
        }
        return wordsBeans
    }

    /**
     * 有道OCR数据转为通用行数据
     */
    fun fromYouDao(
        ocrResult: YouDaoOcrResp,
        offsetX: Int,
        offsetY: Int
    ): MutableList<OcrWordsLineBean> {
        val wordsBeans = mutableListOf<OcrWordsLineBean>()
        // A null result or null regions give an empty list.
        ocrResult.result?.regions?.forEach { region ->
            val lines = region.lines
            // Only fields 0, 1, 2 and 7 are read. For example, "10,20,110,20,110,50,10,50" gives x
            // 10, y 20, width 100, height 30. Fewer than eight fields, or a non-integer field,
            // throws.
            val bounding = region.boundingBox.split(",")

            val contentBuilder = StringBuilder()
            lines.forEach {
                contentBuilder.append(it.text)
            }

            val x = bounding[0].toInt()
            val y = bounding[1].toInt()
            val width = bounding[2].toInt() - x
            val height = bounding[7].toInt() - y

            val wordsBean = OcrWordsLineBean().apply {
                this.left = x + offsetX
                this.top = y + offsetY
                this.relativeLeft = x
                this.relativeTop = y
                this.width = width
                this.height = height
                this.texts = contentBuilder.toString()
            }
            wordsBeans.add(wordsBean)
        }

        return wordsBeans
    }

    /**
     * 火山数据转为通用行数据
     */
    fun fromHuoShan(
        result: HuoShanOcrResp.Result?,
        offsetX: Int,
        offsetY: Int
    ): MutableList<OcrWordsLineBean> {
        val wordsBeans = mutableListOf<OcrWordsLineBean>()
        if (result == null) return wordsBeans

        var xPosition = 0
        var yPosition = 0

        // lineTexts and polygons are indexed in step with lineRects, so each needs at least as
        // many entries, and every polygon needs at least four points.
        val lineRects: List<HuoShanOcrResp.AreaBean> = result.lineRects

        if (lineRects.isNotEmpty()) {
            for (i in lineRects.indices) {
                val areaBean = lineRects[i]
                xPosition = areaBean.x
                yPosition = areaBean.y
                val width = areaBean.width
                val height = areaBean.height
                val wordsBean = OcrWordsLineBean().apply {
                    this.left = xPosition + offsetX
                    this.top = yPosition + offsetY
                    this.relativeLeft = xPosition
                    this.relativeTop = yPosition
                    this.width = width
                    this.height = height
                    this.texts = result.lineTexts[i]
                    //多边形四个顶点坐标
                    this.point1 = result.polygons[i][0].toIntArray()
                    this.point2 = result.polygons[i][1].toIntArray()
                    this.point3 = result.polygons[i][2].toIntArray()
                    this.point4 = result.polygons[i][3].toIntArray()
                }
                wordsBeans.add(wordsBean)
            }
        }

        return wordsBeans
    }

    /**
     * 将译文按行回填到各行数据
     */
    fun applyTrans(channel: String, wordsBeans: List<OcrWordsLineBean>, result: String) {
        // Extra translated lines are ignored. If there are fewer translated lines than beans, the
        // trailing beans keep their previous trans.
        val translates: List<String> = splitTransLines(channel, result)
        translates.forEachIndexed { index, line ->
            if (index < wordsBeans.size) {
                wordsBeans[index].trans = line
            }
        }
    }

    /**
     * 将各行译文以换行拼接
     */
    fun joinTrans(
        wordsBeans: List<OcrWordsLineBean>
    ): String {
        val sb = StringBuilder()
        // Every line, including the last, is followed by "\n".
        wordsBeans.forEach {
            sb.append(it.trans)
            sb.append("\n")
        }
        return sb.toString()
    }

    fun getSeparator(channel: String): String {
        return when (channel) {
            // buildText appends this after every line, so lines "Hi" and "Yo" become
            // "Hi\n1.Yo\n1.".
            OcrManager.rapidApiPlusEngine, OcrManager.translatePlusEngine -> "\n1."
            else -> "\n"
        }
    }

    /**
     * 按渠道分隔符拼接各行原文
     */
    fun buildText(
        channel: String,
        wordsBeans: MutableList<OcrWordsLineBean>,
        sourceLang: String?,
        targetLang: String?,
    ): String {
        val text = StringBuilder()

        //过滤不是原文语言、而是目标语言的行
        if (OcrManager.translatePlusEngine == channel || OcrManager.rapidApiPlusEngine == channel) {
            if (!TextUtils.isEmpty(targetLang) && !TextUtils.isEmpty(sourceLang)) {
                val iterator = wordsBeans.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    val sourceResult = LanguageMatcher.matchesLanguage(sourceLang!!, next.texts)
                    val targetResult = LanguageMatcher.matchesLanguage(targetLang!!, next.texts)
                    if (!sourceResult && targetResult) {
                        iterator.remove()
                    }
                }
            }
        }

        wordsBeans.forEach {
            text.append(it.texts)
            text.append(getSeparator(channel))
        }

        return text.toString()
    }

    /**
     * 删除空白行
     */
    fun removeBlankLines(wordsBeans: MutableList<OcrWordsLineBean>) {
        val iterator = wordsBeans.iterator()
        // A line is removed only when every character is blank per CharClassifier. Null or empty
        // texts are kept because the loop is skipped for them.
        while (iterator.hasNext()) {
            val next = iterator.next()
            val chars = next.texts?.toCharArray()
            val length = chars?.size ?: 0
            if (length > 0) {
                var index = 0
                do {
                    val c = chars!![index++]
                    // The first non-blank character ends the scan and keeps the line.
                    if (!CharClassifier.isBlankChar(c)) break
                    if (index == length) {
                        iterator.remove()
                        break
                    }
                } while (index < length)
            }
        }
    }

    /**
     * 按缩放比例向四周扩展边框，并限制在图片范围内
     */
    fun padAndClamp(
        lines: List<OcrWordsLineBean>,
        imgW: Int,
        imgH: Int
    ) {
        // The pad is 1.5 divided by ocrScale, truncated: a scale of 0.5 gives 3, and any scale
        // above 1.5 gives 0.
        val border = (1.5 / AppConfigManager.getInstance().ocrScale).toInt()
        for (b in lines) {
            var l = b.left
            var t = b.top
            var w = b.width
            var h = b.height
            // If the padded left edge is negative, it is set to 0 and the width is not grown for
            // that side. Otherwise the width grows by the pad, so the right edge stays put before
            // the right-side step.
            l -= border
            w += if (l < 0) {
                l = 0
                0
            } else border
            t -= border
            h += if (t < 0) {
                t = 0
                0
            } else border
            // If padding would pass the image edge, the width is set so the box ends exactly at
            // imgW. For example, imgW 100, left 90, width 8, pad 3 gives width 10. The height is
            // handled the same way against imgH.
            w += if (l + w + border > imgW) imgW - (l + w) else border
            h += if (t + h + border > imgH) imgH - (t + h) else border
            b.left = l
            b.top = t
            b.width = w
            b.height = h
        }
    }


    /**
     * 多个行框可能重叠，按top排序后依次把重叠的框移开
     */
    fun resolveOverlaps(lines: MutableList<OcrWordsLineBean>, w: Int, h: Int) {
        if (lines.size < 2) return
        // After sorting ascending by top, each later box starts no higher than box, so only box's
        // bottom edge needs checking.
        lines.sortWith(Comparator { b1, b2 -> compareByTop(b1, b2) })
        for (i in 0 until lines.size - 1) {
            val box = lines[i]
            for (j in i + 1 until lines.size) {
                val other = lines[j]
                //other的上边在box的下边之下，不重叠，跳过比较
                if (other.top >= box.top + box.height) continue

                // The value is positive when other starts inside box, negative when box starts
                // inside other, and 0 when the ranges do not meet. Equal lefts count as positive.
                val overlapWidth: Int = horizontalOverlap(box, other)
                if (overlapWidth == 0) continue
                // This is always positive here, because other.top lies above box's bottom.
                val overlapHeight = box.top + box.height - other.top
                // A horizontal overlap larger than twice the vertical overlap moves other down.
                // For example, box top 0, height 30, other top 25 gives a vertical overlap of 5,
                // so a width overlap of 20 moves other to top 30. Any move is made only if the box
                // still ends strictly inside w or h, and later comparisons use the moved
                // positions.
                if (abs(overlapWidth) > overlapHeight * 2) {
                    //other向下移动
                    val newTop: Int = box.top + box.height
                    if (newTop + other.height < h) other.top = newTop
                } else {
                    if (overlapWidth > 0) {
                        //other向右移
                        val newLeft: Int = box.left + box.width
                        if (newLeft + other.width < w) other.left = newLeft
                    } else {
                        //box向右移
                        val newLeft: Int = other.left + other.width
                        if (newLeft + box.width < w) box.left = newLeft
                    }
                }
            }//for j
        }//for i
    }

    private fun horizontalOverlap(a: OcrWordsLineBean, b: OcrWordsLineBean): Int {
        if (b.left >= a.left && b.left < a.left + a.width) {
            return a.left + a.width - b.left
        }
        if (a.left >= b.left && a.left < b.left + b.width) {
            return a.left - (b.left + b.width)
        }
        return 0
    }

    private fun compareByTop(b1: OcrWordsLineBean, b2: OcrWordsLineBean): Int {
        val diff = b1.top - b2.top
        return if (diff > 0) 1 else if (diff < 0) -1 else 0
    }

    //处理外部送来的数据
    private fun addLine(
        result: MutableList<OcrWordsLineBean>,
        texts: String?,
        transResult: String?,
        points: String,
        textHeight: Int,
        offsetX: Int,
        offsetY: Int,
    ) {
        // A line whose source equals its translation, ignoring spaces and case, is skipped: "Hello
        // World" and "helloworld" match, and two nulls also count as equal.
        if (TextUtils.equals(texts?.replace(" ", "")?.lowercase(Locale.ROOT),
                transResult?.replace(" ", "")?.lowercase(Locale.ROOT))
        ) return
        val boxes: List<String> = points.split(",")
        val x = boxes[0].toInt()
        val y = boxes[1].toInt()
        val width = boxes[2].toInt() - x
        val height = boxes[7].toInt() - y

        val wordsBean = OcrWordsLineBean().apply {
            this.left = x + offsetX
            this.top = y + offsetY
            this.relativeLeft = x
            this.relativeTop = y
            this.width = width
            this.height = height
            this.texts = texts
            this.trans = transResult
        }

        result.add(wordsBean)
    }

    private fun splitTransLines(channel: String, translation: String): List<String> {
        // Separators are mapped back to "\n" before splitting. The trailing separator leaves an
        // empty last element, so "Hola\n1.Yo\n1." yields "Hola", "Yo" and "".
        return if (channel == OcrManager.rapidApiPlusEngine || channel == OcrManager.translatePlusEngine) {
            translation.replace(
                getSeparator(channel), "\n"
            ).split("\n")
        } else translation.split("\n")
    }
}
