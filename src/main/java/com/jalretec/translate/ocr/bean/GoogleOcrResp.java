/*
 * Wraps one result of ML Kit text recognition: either the recognized Text with code 0, or an error
 * code and message with no text; callers branch on isSuccess.
 */
package com.jalretec.translate.ocr.bean;

import com.google.mlkit.vision.text.Text;

public class GoogleOcrResp {

    private int code;

    private String msg;
    private Text text;

    public GoogleOcrResp(Text text){
        this.text = text;
        this.code = 0;  // success
    }

    public GoogleOcrResp(int code, String msg){
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Text getText() {
        return text;
    }

    /**
     * Looks only at code, so an instance built with the error constructor and a code of 0 also
     * counts as success, with a null text.
     */
    public boolean isSuccess(){
        return code == 0;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setText(Text text) {
        this.text = text;
    }
}
