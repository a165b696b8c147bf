/*
 * Maps one feedback entry and is used as the element type of GoodsBean.packagesFeedback. It does
 * not extend HttpData, so it carries only these eight fields, and SerializedName ties the
 * snake_case keys to the camelCase fields.
 */
package com.jalretec.translate.http.model;

import com.google.gson.annotations.SerializedName;

public class FeedbackBean {
    /**
     * A missing key leaves its field null.
     */
    @SerializedName("custom_avatar")
    private String customAvatar;
    @SerializedName("custom_name")
    private String customName;
    private String feedback;
    /**
     * hit_rate, score, speed and translate_count are kept as text exactly as received; nothing
     * here parses them, so a non-numeric value is stored without error.
     */
    @SerializedName("hit_rate")
    private String hitRate;
    private String logo;
    private String score;
    private String speed;
    @SerializedName("translate_count")
    private String translateCount;

    public String getCustomAvatar() {
        return customAvatar;
    }

    public String getCustomName() {
        return customName;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getHitRate() {
        return hitRate;
    }

    public String getLogo() {
        return logo;
    }

    public String getScore() {
        return score;
    }

    public String getSpeed() {
        return speed;
    }

    public String getTranslateCount() {
        return translateCount;
    }

    public void setCustomAvatar(String customAvatar) {
        this.customAvatar = customAvatar;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setHitRate(String hitRate) {
        this.hitRate = hitRate;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setTranslateCount(String translateCount) {
        this.translateCount = translateCount;
    }
}
