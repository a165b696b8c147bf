/*
 * Pairs a title string with an int icon, both given to the constructor and changeable through
 * setters. Unlike the response beans, it has no Gson annotations and no no-argument constructor.
 */
package com.jalretec.translate.http.model;

public class PlusItemBean {
    private String title;
    private int icon;

    public PlusItemBean(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
