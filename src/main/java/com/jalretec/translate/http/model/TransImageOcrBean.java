/*
 * A response body whose "trans_ocr_result" object holds a list of recognised regions. It reuses
 * the Region type of the OCR response class rather than defining a type of its own.
 */
package com.jalretec.translate.http.model;

import com.google.gson.annotations.SerializedName;
import com.jalretec.translate.ocr.bean.YouDaoOcrResp;

import java.util.List;

public class TransImageOcrBean extends HttpData {
    @SerializedName("trans_ocr_result")
    private OcrResult ocrResult;

    public OcrResult getOcrResult() {
        return ocrResult;
    }

    public void setOcrResult(OcrResult ocrResult) {
        this.ocrResult = ocrResult;
    }

    /**
     * Gives the "trans_ocr_result" object its own type so that its regions list can be parsed.
     * Regions is null, not empty, when the key is absent.
     */
    public static class OcrResult {
        private List<YouDaoOcrResp.Region> regions;

        public List<YouDaoOcrResp.Region> getRegions() {
            return regions;
        }

        public void setRegions(List<YouDaoOcrResp.Region> regions) {
            this.regions = regions;
        }
    }
}
