/*
 * Gson fills code, message and data from the OCR JSON. isSuccess looks only at code, so data can
 * still be null, and the three Result lists are read by the same line index.
 */
package com.jalretec.translate.ocr.bean

import com.google.gson.annotations.SerializedName

/**
 * 火山引擎 OCRNormal 的响应（Gson 解析）。code 为 10000 表示成功；本地失败用负数 code。
 */
class HuoShanOcrResp(val code: Int, val message: String?) {

    var data: Result? = null

    val isSuccess: Boolean
        get() = code == 10000

    /** 各行文字，与 lineRects、polygons 按下标一一对应 */
    class Result(
        @SerializedName("line_texts") val lineTexts: List<String>,
        @SerializedName("line_rects") val lineRects: List<AreaBean>,
        /** 每行四个顶点，每个顶点为 [x, y] */
        val polygons: List<List<List<Int>>>
    )

    class AreaBean(val x: Int, val y: Int, val width: Int, val height: Int)
}
