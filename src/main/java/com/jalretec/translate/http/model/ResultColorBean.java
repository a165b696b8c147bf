/*
 * An immutable set of title, font colour and background strings, fixed at construction and exposed
 * only through getters.
 */
package com.jalretec.translate.http.model;

public class ResultColorBean {
    private String background;
    private String fontColor;
    private String title;

    /**
     * The arguments are title, font colour and background, in that order. Swapping the two colour
     * strings still compiles.
     */
    public ResultColorBean(String title, String fontColor, String background) {
        this.fontColor = fontColor;
        this.background = background;
        this.title = title;
    }

    public String getBackground() {
        return this.background;
    }

    public String getFontColor() {
        return this.fontColor;
    }

    public String getTitle() {
        return this.title;
    }
}
