package com.lornelia.cloud.util;

import com.analysys.AnalysysAgent;
import com.lornelia.base.components.AppInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports taps on banners and ads to the analytics SDK as event "banner_click".
 */
public class BannerTrackUtil {

    public static final String EVENT_BANNER_CLICK = "banner_click";

    private BannerTrackUtil() {
    }

    /**
     * @param clickType what the tap opened ("1" a web page, "2" a bulletin)
     * @param position  where the banner sits (e.g. "1" home carousel, "3" home box ad,
     *                  "4" home floating ad, "8"/"10" product page, "11" mine tab)
     * @param title     the banner title; null is sent as ""
     */
    public static void track(String clickType, String position, String title) {
        Map<String, Object> properties = new HashMap<>(4);
        properties.put("click_type", clickType == null ? "" : clickType);
        properties.put("banner_position", position == null ? "" : position);
        properties.put("banner_title", title == null ? "" : title);
        AnalysysAgent.track(AppInfo.getContext(), EVENT_BANNER_CLICK, properties);
    }
}
