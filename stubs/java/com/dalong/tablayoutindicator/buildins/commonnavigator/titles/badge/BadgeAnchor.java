// Stand-in for MagicIndicator (renamed com.dalong.tablayoutindicator; served by no registry): the edge of the title a badge is placed against.
package com.dalong.tablayoutindicator.buildins.commonnavigator.titles.badge;

public enum BadgeAnchor {
    LEFT, TOP, RIGHT, BOTTOM
}
