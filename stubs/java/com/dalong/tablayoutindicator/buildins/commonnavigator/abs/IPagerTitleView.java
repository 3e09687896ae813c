// Stand-in for MagicIndicator (renamed com.dalong.tablayoutindicator; served by no registry): a tab title that is told when it is selected.
package com.dalong.tablayoutindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
