/*
 * Holds the text read from the cert_pem key as a single string that is not parsed here.
 */
package com.jalretec.translate.http.model;

import com.google.gson.annotations.SerializedName;

public class CertBean extends HttpData {
    @SerializedName("cert_pem")
    private String certPem;

    public String getCertPem() {
        return certPem;
    }

    public void setCertPem(String certPem) {
        this.certPem = certPem;
    }
}
