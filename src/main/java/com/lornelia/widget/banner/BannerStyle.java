package com.lornelia.widget.banner;

/**
 * 轮播的样式。
 */
public class BannerStyle {
    /** 不显示指示器与标题。 */
    public static final int NOT_INDICATOR = 0;
    /** 进度页样式：图片下方显示当前图片的标题。 */
    public static final int PROCESS_STYLE = 1;
}
