/*
 * Holds an app upgrade reply. It records whether a new version exists, a force flag, a package
 * file URL, an iOS download URL, the platform string, the version code and name, a feature text
 * and an id. Gson fills it from snake-case keys, and the class only stores and returns values.
 */
package com.jalretec.translate.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * desc   : app 升级 数据
 */
public class UpgradeBean extends HttpData {
    private String feature;
    @SerializedName("file_url")
    private String fileUrl;
    /**
     * An int, not a boolean, unlike has_new_version. A missing key reads as 0, and the code that
     * reads it gives nonzero values their meaning.
     */
    @SerializedName("force_update")
    private int forceUpdate;
    @SerializedName("has_new_version")
    private boolean hasNewVersion;
    private String id;
    @SerializedName("ios_down_url")
    private String iosDownUrl;
    private String platform;
    /**
     * The version code is a String here, so a numeric comparison needs a parse first. As text,
     * "10" orders before "9".
     */
    @SerializedName("version_code")
    private String versionCode;
    @SerializedName("version_name")
    private String versionName;

    public void setIosDownUrl(String iosDownUrl) {
        this.iosDownUrl = iosDownUrl;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getFeature() {
        return this.feature;
    }

    public String getFileUrl() {
        return this.fileUrl;
    }

    public int getForceUpdate() {
        return this.forceUpdate;
    }

    public String getId() {
        return this.id;
    }

    public String getIosDownUrl() {
        return this.iosDownUrl;
    }

    public String getPlatform() {
        return this.platform;
    }

    public String getVersionCode() {
        return this.versionCode;
    }

    public String getVersionName() {
        return this.versionName;
    }

    /**
     * False when the "has_new_version" key is absent, the default for a boolean.
     */
    public boolean isHasNewVersion() {
        return this.hasNewVersion;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    public void setId(String id) {
        this.id = id;
    }
}
