/*
 * Maps the settings object of HomeDataBean: five ocr_* strings plus trans, and a scale list of
 * width-and-scale pairs, with each key tied to a field by SerializedName.
 */
package com.jalretec.translate.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OcrConfigBean {
    @SerializedName("ocr_app_trans")
    private String appTrans;

    @SerializedName("ocr_app")
    private String ocrApp;

    @SerializedName("ocr_common")
    private String ocrCommon;

    @SerializedName("ocr_game")
    private String ocrGame;

    @SerializedName("ocr_read")
    private String ocrRead;

    /**
     * scale has no annotation and uses its field name as the key; a missing key leaves the list
     * null.
     */
    private List<ScaleItem> scale;
    /**
     * The annotation names the same key as the field, so removing it would not change decoding.
     */
    @SerializedName("trans")
    private String trans;

    public String getAppTrans() {
        return appTrans;
    }

    public String getOcrApp() {
        return ocrApp;
    }

    public String getOcrCommon() {
        return ocrCommon;
    }

    public String getOcrGame() {
        return ocrGame;
    }

    public String getOcrRead() {
        return ocrRead;
    }

    public List<ScaleItem> getScale() {
        return scale;
    }

    public String getTrans() {
        return trans;
    }

    public void setAppTrans(String appTrans) {
        this.appTrans = appTrans;
    }

    public void setOcrApp(String ocrApp) {
        this.ocrApp = ocrApp;
    }

    public void setOcrCommon(String ocrCommon) {
        this.ocrCommon = ocrCommon;
    }

    public void setOcrGame(String ocrGame) {
        this.ocrGame = ocrGame;
    }

    public void setOcrRead(String ocrRead) {
        this.ocrRead = ocrRead;
    }

    public void setScale(List<ScaleItem> scale) {
        this.scale = scale;
    }

    public void setTrans(String trans) {
        this.trans = trans;
    }

    /**
     * Each item pairs an int width with a double scale. Gson fills both from keys of the same
     * names and leaves 0 when a key is absent, and static nesting lets Gson build an item on its
     * own.
     */
    public static class ScaleItem {

        private double scale;
        private int width;

        public double getScale() {
            return scale;
        }

        public int getWidth() {
            return width;
        }

        public void setScale(double scale) {
            this.scale = scale;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
