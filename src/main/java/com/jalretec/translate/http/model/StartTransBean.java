/*
 * A response body carrying one String id on top of the HttpData fields.
 */
package com.jalretec.translate.http.model;

public class StartTransBean extends HttpData {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
