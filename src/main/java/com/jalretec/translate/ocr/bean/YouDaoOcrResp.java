/*
 * Models a recognition response read with Gson: an error code string and message, and a Result
 * holding an orientation and a list of Regions, each with its own Lines of text. Only a
 * two-argument constructor is declared, letting a caller build an instance from just a code and
 * message; the nested classes are filled through their setters or by Gson. Success means errorCode
 * equals the string "0".
 */
package com.jalretec.translate.ocr.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YouDaoOcrResp {

    private String errorCode;
    private String msg;

    /**
     * The field shares its name with the nested type Result; without a Gson naming policy or
     * SerializedName, the JSON key it reads is "Result" with a capital R.
     */
    private Result Result;

    public YouDaoOcrResp(String errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }
    public String getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public Result getResult() {
        return Result;
    }

    public boolean isSuccess(){
        // TextUtils.equals is null-safe, so a missing errorCode yields false rather than throwing;
        // a code such as "00" also fails because the comparison is on strings.
        return TextUtils.equals(errorCode, "0");
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(Result result) {
        Result = result;
    }

    public static class Result {
        private String orientation;
        private List<Region> regions;

        public String getOrientation() {
            return orientation;
        }

        public List<Region> getRegions() {
            return regions;
        }

        public void setOrientation(String orientation) {
            this.orientation = orientation;
        }

        public void setRegions(List<Region> regions) {
            this.regions = regions;
        }
    }

    public static class Region {
        private String dir;
        private String lang;
        private String boundingBox;
        private String text;
        private List<Line> lines;

        public String getBoundingBox() {
            return boundingBox;
        }

        public String getDir() {
            return dir;
        }

        public String getLang() {
            return lang;
        }

        public List<Line> getLines() {
            return lines;
        }

        public String getText() {
            return text;
        }

        public void setBoundingBox(String boundingBox) {
            this.boundingBox = boundingBox;
        }

        public void setDir(String dir) {
            this.dir = dir;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public void setLines(List<Line> lines) {
            this.lines = lines;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * One recognized text line; text_height and trans_text are the JSON keys mapped by
     * SerializedName onto textHeight and transText, while the other fields use their own names.
     */
    public static class Line {

        private String boundingBox;
        private String text;
        @SerializedName("text_height")
        private int textHeight;
        @SerializedName("trans_text")
        private String transText;

        public String getBoundingBox() {
            return boundingBox;
        }

        public String getText() {
            return text;
        }

        public int getTextHeight() {
            return textHeight;
        }

        public String getTransText() {
            return transText;
        }

        public void setBoundingBox(String boundingBox) {
            this.boundingBox = boundingBox;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTextHeight(int textHeight) {
            this.textHeight = textHeight;
        }

        public void setTransText(String transText) {
            this.transText = transText;
        }
    }
}
