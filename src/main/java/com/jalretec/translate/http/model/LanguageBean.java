/*
 * Holds letter, name and code strings in public fields. The constructor leaves fullLetter and
 * textCode null until they are set directly, and toString returns name.
 */
package com.jalretec.translate.http.model;

public class LanguageBean {
    public String letter;
    public String fullLetter;
    public String name;
    public String code;
    public String textCode;

    public LanguageBean(String letter, String name, String code) {
        this.letter = letter;
        this.name = name;
        this.code = code;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
