/*
 * Gson fills the private fields by name from the reply, and there are only getters. data stays
 * null when the reply has no data key, so a caller must check it before iterating.
 */
package com.lornelia.phonepc.io.experienceprocess;

import java.util.List;

/**
 * 体验流程页的广告：{success, data:[{picurl, title}]}。
 */
public class GetBannerRes {
    private boolean success;
    private List<BannerData> data;

    public boolean getSuccess() {
        return success;
    }

    public List<BannerData> getData() {
        return data;
    }

    public static class BannerData {
        private String picurl;
        private String title;

        public String getPicurl() {
            return picurl;
        }

        public String getTitle() {
            return title;
        }
    }
}
