/*
 * Holds a user's profile and membership state as parsed from a response. This covers the ids, sid,
 * uid, nickname, sex, avatar URLs, invite code, integral text, member, year and forever member
 * flags, expiry text, notice and notify flags, free translation count and a risk value. Everything
 * is plain storage except getAvatarSmallFullUrl, which builds an absolute URL from the stored
 * small-avatar value using the server host from AppVersionInfo.
 */
package com.jalretec.translate.http.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import unnamed.AppVersionInfo;

public class UserInfoBean extends HttpData {
    @SerializedName("avatar_small_url")
    private String avatarSmallUrl;
    @SerializedName("avatar_url")
    private String avatarUrl;
    /**
     * The membership markers here are ints rather than booleans, so absent keys read as 0. The
     * class does not interpret them.
     */
    @SerializedName("is_forever_member")
    private int foreverMember;
    /**
     * Bound to the JSON key "free_translate_num"; the getter and setter follow the field name
     * instead.
     */
    @SerializedName("free_translate_num")
    private int freeClickerNum;
    private String id;
    /**
     * A String here, while ProductItemBean keeps integral as an Integer, so numeric use needs a
     * parse.
     */
    private String integral;
    @SerializedName("invite_code")
    private String inviteCode;
    @SerializedName("is_member")
    private int isMember;
    @SerializedName("is_year_member")
    private int isYearMember;
    @SerializedName("member_expire_at")
    private String memberExpireAt;
    @SerializedName("member_expire_notice")
    private int memberExpireNotice;
    private String nickname;
    @SerializedName("notify_status")
    private int notifyStatus;
    /**
     * A long, matching the type of the risk value in TransConfigBean.
     */
    @SerializedName("risk_value")
    private long riskValue;
    private int sex;
    private String sid;
    private String uid;

    public int getSex() {
        return sex;
    }

    public String getSid() {
        return sid;
    }

    public String getUid() {
        return uid;
    }

    public void setAvatarSmallUrl(String avatarSmallUrl) {
        this.avatarSmallUrl = avatarSmallUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setForeverMember(int foreverMember) {
        this.foreverMember = foreverMember;
    }

    public void setFreeClickerNum(int freeClickerNum) {
        this.freeClickerNum = freeClickerNum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setIsMember(int isMember) {
        this.isMember = isMember;
    }

    public void setIsYearMember(int isYearMember) {
        this.isYearMember = isYearMember;
    }

    public void setMemberExpireAt(String memberExpireAt) {
        this.memberExpireAt = memberExpireAt;
    }

    public void setMemberExpireNotice(int memberExpireNotice) {
        this.memberExpireNotice = memberExpireNotice;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNotifyStatus(int notifyStatus) {
        this.notifyStatus = notifyStatus;
    }

    public void setRiskValue(long riskValue) {
        this.riskValue = riskValue;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Returns the small avatar URL, prefixing relative paths with the server base.
     */
    public String getAvatarSmallFullUrl() {
        // Null and empty values both return null, so callers never get a URL made of the host
        // alone.
        if (TextUtils.isEmpty(this.avatarSmallUrl)) {
            return null;
        }
        if (this.avatarSmallUrl.startsWith("http")) {
            return this.avatarSmallUrl;
        }
        // Other values are appended to the host with no separator added, so the stored path must
        // supply its own leading slash. For example, "/a/1.png" becomes host + "/a/1.png".
        return AppVersionInfo.INSTANCE.getServer().host() + this.avatarSmallUrl;
    }

    /**
     * Returns the stored full-size avatar value as is, without the host prefix that
     * getAvatarSmallFullUrl adds.
     */
    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public int getForeverMember() {
        return this.foreverMember;
    }

    public int getFreeClickerNum() {
        return this.freeClickerNum;
    }

    public String getId() {
        return this.id;
    }

    public String getIntegral() {
        return this.integral;
    }

    public String getInviteCode() {
        return this.inviteCode;
    }

    public int getIsMember() {
        return this.isMember;
    }

    public int getIsYearMember() {
        return this.isYearMember;
    }

    public String getMemberExpireAt() {
        return this.memberExpireAt;
    }

    public int getMemberExpireNotice() {
        return this.memberExpireNotice;
    }

    public String getNickname() {
        return this.nickname;
    }

    public int getNotifyStatus() {
        return this.notifyStatus;
    }

    public long getRiskValue() {
        return this.riskValue;
    }
}
