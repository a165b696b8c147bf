/*
 * Turns every outcome of the asynchronous OCR post into exactly one value set on the LiveData that
 * recognizeImage returned. Network failures, empty bodies and any exception while reading or
 * parsing become a YouDaoOcrResp coded "-1000". A non-empty body is parsed as JSON whatever its
 * HTTP status.
 */
package com.jalretec.translate.ocr

import android.text.TextUtils
import com.jalretec.translate.ocr.bean.YouDaoOcrResp
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import unnamed.Logger
import unnamed.JsonUtils
import unnamed.ResultLiveData

class YoudaoRecognizeCallback(
    private val liveData: ResultLiveData<YouDaoOcrResp>,
    private val httpYoudaoTrans: HttpYoudaoTrans2
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        Logger.error("youdao Recognize error", e)
        liveData.setValue(YouDaoOcrResp("-1000", e.message))
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            // A missing body makes readResponseText throw, which the catch below reports.
            val resp = httpYoudaoTrans.readResponseText(response)
            if (!TextUtils.isEmpty(resp)) {
                liveData.setValue(JsonUtils.fromJson(resp, YouDaoOcrResp::class.java))
            } else {
                liveData.setValue(YouDaoOcrResp("-1000", "识别图片失败，请稍后重新"))
            }
        } catch (e: Exception) {
            Logger.error("youdao Recognize onResponse parse error", e)
            liveData.setValue(YouDaoOcrResp("-1000", e.message))
        }
    }
}
