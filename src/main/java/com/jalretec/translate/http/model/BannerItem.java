/*
 * Maps one entry of HomeDataBean's banners or menus lists. It does not extend HttpData; it uses
 * SerializedName for activity_name, auth_status and image_url, while id, name, type and url match
 * their keys as written.
 */
package com.jalretec.translate.http.model;

import com.google.gson.annotations.SerializedName;

public class BannerItem {
    @SerializedName("activity_name")
    private String activityName;

    /**
     * auth_status is stored as text, not as a number or boolean, so any check against it has to be
     * a string comparison.
     */
    @SerializedName("auth_status")
    private String authStatus;
    private String id;
    @SerializedName("image_url")
    private String imageUrl;
    private String name;
    /**
     * type is the only int field and is 0 when the key is missing.
     */
    private int type;
    private String url;

    public String getActivityName() {
        return activityName;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
