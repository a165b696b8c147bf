/*
 * Carries share content parsed from a response: a title, a description, a link URL, two image URLs
 * and a share source string, on top of what HttpData holds. Gson maps the snake-case keys for the
 * images and the source through serialized names. The class only stores values and returns them
 * unchanged.
 */
package com.jalretec.translate.http.model;

import com.google.gson.annotations.SerializedName;

public class ShareBean extends HttpData {
    private String description;
    /**
     * The two image fields are independent strings. Nothing here falls back from the small image
     * to the full one, so callers see null for whichever key is absent.
     */
    @SerializedName("image_small_url")
    private String imageSmallUrl;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("share_source")
    private String shareSource;
    private String title;
    private String url;

    public String getDescription() {
        return this.description;
    }

    public String getImageSmallUrl() {
        return this.imageSmallUrl;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getShareSource() {
        return this.shareSource;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageSmallUrl(String imageSmallUrl) {
        this.imageSmallUrl = imageSmallUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShareSource(String shareSource) {
        this.shareSource = shareSource;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
