// Stand-in for MagicIndicator (renamed com.dalong.tablayoutindicator; served by no registry): the indicator drawn under the tab titles.
package com.dalong.tablayoutindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    /** The bounds of each tab title, in the navigator's coordinates. */
    void onPositionDataProvide(List<Rect> titleBounds);

    void onPageScrolled(int position, float positionOffset);
}
