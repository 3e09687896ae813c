package com.lornelia.cloud.bean;

import java.util.List;

/**
 * Reply of the banner request: banners and ads of one place.
 */
public class BannerInfo {

    private boolean success;
    private String msg;
    private List<BannerInfoDetial> data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public List<BannerInfoDetial> getData() {
        return data;
    }

    public void setData(List<BannerInfoDetial> data) {
        this.data = data;
    }
    /**
     * One banner or ad.
     */
    public static class BannerInfoDetial {

        private String title;
        /** "1" open click_url, "2" inner page, "3" product, "4" show the bulletin. */
        private String click_type;
        private String click_url;
        private String ad_image;
        /** "1" every time, "2" once a day. */
        private String show_rule;
        /** "1" = the opened page may be shared. */
        private String is_share;
        private String bulletin;
        /** 1 = only VIPs see it, 2 = only non-VIPs, otherwise everybody. */
        private int visual_group;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getClick_type() {
            return click_type;
        }

        public String getClick_url() {
            return click_url;
        }

        public String getAd_image() {
            return ad_image;
        }

        public String getShow_rule() {
            return show_rule;
        }

        public String getIs_share() {
            return is_share;
        }

        public String getBulletin() {
            return bulletin;
        }

        public int getVisual_group() {
            return visual_group;
        }
    }
}
