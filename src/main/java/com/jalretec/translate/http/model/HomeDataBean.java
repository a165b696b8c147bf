/*
 * Maps a response that holds two BannerItem lists (banners and menus), one NoticeItem, several int
 * values, a nested KefuBean, a kefu_qq string, and an OcrConfigBean read from the settings key.
 * Every field is filled by Gson, and any key that is absent leaves its field null or 0.
 */
package com.jalretec.translate.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeDataBean extends HttpData {
    /**
     * banners and menus share the BannerItem type, so both decode the same fields; they differ
     * only in which JSON key feeds them.
     */
    private List<BannerItem> banners;
    private NoticeItem notice;
    private List<BannerItem> menus;

    /**
     * The int fields fall back to 0 when their key is missing, which cannot be told apart from an
     * explicit 0 in the response.
     */
    @SerializedName("market_comment_member_days")
    private int commentDay;

    @SerializedName("market_comment_status")
    private int commentStatus;

    /**
     * The key keeps the spelling engin_disable, and the SerializedName must match it exactly for
     * Gson to fill the field.
     */
    @SerializedName("engin_disable")
    private int enginDisable;

    @SerializedName("kefu_info")
    private KefuBean kefuInfo;

    @SerializedName("kefu_qq")
    private String qqKefu;

    /**
     * There is no SerializedName here, so the JSON key is settings even though the type is
     * OcrConfigBean.
     */
    private OcrConfigBean settings;

    public void setMenus(List<BannerItem> menus) {
        this.menus = menus;
    }

    public void setNotice(NoticeItem notice) {
        this.notice = notice;
    }

    public void setQqKefu(String qqKefu) {
        this.qqKefu = qqKefu;
    }


    public void setSettings(OcrConfigBean settings) {
        this.settings = settings;
    }


    public List<BannerItem> getBanners() {
        return banners;
    }

    public int getCommentDay() {
        return commentDay;
    }

    public int getCommentStatus() {
        return commentStatus;
    }

    public int getEnginDisable() {
        return enginDisable;
    }

    public KefuBean getKefuInfo() {
        return kefuInfo;
    }

    public List<BannerItem> getMenus() {
        return menus;
    }

    public NoticeItem getNotice() {
        return notice;
    }

    public String getQqKefu() {
        return qqKefu;
    }

    public OcrConfigBean getSettings() {
        return settings;
    }

    public void setBanners(List<BannerItem> banners) {
        this.banners = banners;
    }

    public void setCommentDay(int commentDay) {
        this.commentDay = commentDay;
    }

    public void setCommentStatus(int commentStatus) {
        this.commentStatus = commentStatus;
    }

    public void setEnginDisable(int enginDisable) {
        this.enginDisable = enginDisable;
    }

    public void setKefuInfo(KefuBean kefuInfo) {
        this.kefuInfo = kefuInfo;
    }

    /**
     * Static nested, so Gson can create it for kefu_info without a HomeDataBean instance; its five
     * fields use their own names as JSON keys.
     */
    public static class KefuBean {

        private String corpId;
        private String tel;
        private int type;
        private String url;
        private String wx;

        public String getCorpId() {
            return corpId;
        }

        public String getTel() {
            return tel;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getWx() {
            return wx;
        }

        public void setCorpId(String corpId) {
            this.corpId = corpId;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWx(String wx) {
            this.wx = wx;
        }
    }
}
