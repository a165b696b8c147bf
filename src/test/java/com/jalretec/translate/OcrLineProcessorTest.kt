/*
 * Tests OcrLineProcessor. fromTransImage turns a parsed OCR result into screen lines, and
 * buildText prepares the text sent to an engine. applyTrans and joinTrans then put the engine's
 * reply back on those lines.
 */
package com.jalretec.translate

import com.jalretec.translate.http.model.TransImageOcrBean
import com.jalretec.translate.ocr.OcrManager
import com.jalretec.translate.ocr.bean.OcrWordsLineBean
import org.junit.Assert.assertEquals
import org.junit.Test
import unnamed.GsonHelper
import unnamed.OcrLineProcessor

/** OCR lines: regions merged or split into lines, the text sent per engine, the translation split back. */
class OcrLineProcessorTest {
    /**
     * Builds mutable OCR lines that hold only their text, the form buildText and applyTrans take.
     */
    private fun lines(vararg texts: String) = texts.map { OcrWordsLineBean().apply { this.texts = it } }.toMutableList()

    @Test
    fun regionsBecomeLinesWithTheirBoxes() {
        val result = GsonHelper.gson.fromJson("""{"regions":[
            {"boundingBox":"0,0,200,0,200,60,0,60","text":"你好世界","lines":[
              {"boundingBox":"0,0,90,0,90,20,0,20","text":"Hello ","text_height":20},
              {"boundingBox":"0,30,90,30,90,60,0,60","text":"World","text_height":30}]},
            {"boundingBox":"0,100,300,100,300,140,0,140","lines":[
              {"boundingBox":"10,100,110,100,110,130,10,130","text":"Good","text_height":30,"trans_text":"好"},
              {"boundingBox":"10,130,110,130,110,140,10,140","text":"OK","text_height":10,"trans_text":"o k"},
              {"boundingBox":"10,140,110,140,110,150,10,150","text":"none","text_height":10}]}]}""",
            TransImageOcrBean.OcrResult::class.java)
        // The offsets 5 and 7 shift every box: region one starts at 0,0, so its line sits at 5,7
        // and spans 200 by 60.
        val got = OcrLineProcessor.fromTransImage(result, 5, 7)
        // Region one carries a text, so its lines join into one line, "Hello " plus "World", with
        // the region's text as the translation; from region two only Good comes through.
        assertEquals(listOf("Hello World" to "你好世界", "Good" to "好"), got.map { it.texts to it.trans })
        assertEquals(listOf(5, 7, 200, 60), got[0].let { listOf(it.left, it.top, it.width, it.height) })
        // Good's box, 10,100 to 110,130, plus the offset gives 15,107 and a size of 100 by 30;
        // relativeLeft and relativeTop, 10 and 100, are the box's corner before the offset.
        assertEquals(listOf(15, 107, 100, 30, 10, 100), got[1].let { listOf(it.left, it.top, it.width, it.height, it.relativeLeft, it.relativeTop) })
    }

    @Test
    fun plusEnginesDropTargetLanguageLinesAndNumberTheirSeparators() {
        val plus = lines("Hello", "你好", "World")
        // With the Plus engine, 你好 is dropped because it is already in the target zh, and each
        // kept line ends in a newline and "1." as its numbered separator.
        assertEquals("Hello\n1.World\n1.", OcrLineProcessor.buildText(OcrManager.translatePlusEngine, plus, "en", "zh"))
        // The reply is split at those separators and given back to Hello and World; joinTrans ends
        // each translation with a newline.
        OcrLineProcessor.applyTrans(OcrManager.translatePlusEngine, plus, "你好\n1.世界\n1.")
        assertEquals("你好\n世界\n", OcrLineProcessor.joinTrans(plus))

        val plain = lines("Hello", "你好")
        // Qijia keeps every line, target language or not, and separates the lines only by
        // newlines.
        assertEquals("Hello\n你好\n", OcrLineProcessor.buildText(OcrManager.qijiaEngine, plain, "en", "zh"))
        // A reply with more lines than there are OCR lines fills them in order and drops the
        // extra.
        OcrLineProcessor.applyTrans(OcrManager.qijiaEngine, plain, "你好\n你好\n多余")
        assertEquals(listOf("你好", "你好"), plain.map { it.trans })
    }
}
