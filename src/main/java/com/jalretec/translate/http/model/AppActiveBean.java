/*
 * Holds a single sid string taken from the response key of the same name.
 */
package com.jalretec.translate.http.model;

public class AppActiveBean extends HttpData {
    private String sid;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
