/*
 * A response for a translation call that reports its own outcome through an "ok" flag. It also
 * holds the source and target language strings, the input text and the response text.
 */
package com.jalretec.translate.http.model;

public class Trans281Bean extends HttpData {
    private String from;
    private boolean ok;
    private String response;
    private String text;
    private String to;

    /**
     * Replaces the inherited success check with the ok flag alone. A body whose "ok" key is
     * missing counts as a failure, because the boolean defaults to false.
     */
    @Override
    public boolean isSuccess() {
        return isOk();
    }

    public String getFrom() {
        return this.from;
    }

    public String getResponse() {
        return this.response;
    }

    public String getText() {
        return this.text;
    }

    public String getTo() {
        return this.to;
    }

    public boolean isOk() {
        return this.ok;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
