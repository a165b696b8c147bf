/*
 * A response wrapper that exposes the "trans_config" object of a reply as a TransConfigBean,
 * alongside the HttpData fields.
 */
package com.jalretec.translate.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * desc   : 翻译配置
 */
public class TransConfigVoBean extends HttpData {
    /**
     * Null when the reply has no "trans_config" key, so readers of the nested getters must check
     * it first.
     */
    @SerializedName("trans_config")
    private TransConfigBean configBean;

    public TransConfigBean getConfigBean() {
        return configBean;
    }

    public void setConfigBean(TransConfigBean configBean) {
        this.configBean = configBean;
    }
}
