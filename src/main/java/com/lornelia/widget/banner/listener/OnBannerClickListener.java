package com.lornelia.widget.banner.listener;

/**
 * 轮播图片被点击（position 从 0 起）。
 */
public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
