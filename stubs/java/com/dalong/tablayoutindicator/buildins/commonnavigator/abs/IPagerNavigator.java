// Stand-in for MagicIndicator (renamed com.dalong.tablayoutindicator; served by no registry): the navigator a MagicIndicator shows.
package com.dalong.tablayoutindicator.buildins.commonnavigator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();
}
