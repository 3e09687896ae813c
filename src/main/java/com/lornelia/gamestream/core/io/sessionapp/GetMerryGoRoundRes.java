/*
 * Holds only nested types. GetMerryGoRoundResponse is the payload with the marquee_info list, and
 * each GMGRItem is one entry with an icon address and its text. All fields are read-only here.
 */
package com.lornelia.gamestream.core.io.sessionapp;

import com.lornelia.gamestream.core.bean.INoProguard;

import java.util.List;

/**
 * 串流界面顶部跑马灯的内容，经推送（flow_banner）到达，外层为 {@link com.lornelia.gamestream.core.io.im.BaseIMRes}。
 */
public class GetMerryGoRoundRes implements INoProguard {

    public static class GetMerryGoRoundResponse implements INoProguard {
        private List<GMGRItem> marquee_info;

        public List<GMGRItem> getMarquee_info() {
            return marquee_info;
        }
    }

    /**
     * 一条跑马灯：图标地址（可为空）和文字
     */
    public static class GMGRItem implements INoProguard {
        private String icon_url;
        private String textInfo;

        public String getIcon_url() {
            return icon_url;
        }

        public String getTextInfo() {
            return textInfo;
        }
    }
}
