// Stand-in for MagicIndicator (renamed com.dalong.tablayoutindicator; served by no registry): a badge's anchor edge and offset from it.
package com.dalong.tablayoutindicator.buildins.commonnavigator.titles.badge;

public class BadgeRule {
    private final BadgeAnchor anchor;
    private final int offset;

    public BadgeRule(BadgeAnchor anchor, int offset) {
        this.anchor = anchor;
        this.offset = offset;
    }

    public BadgeAnchor getAnchor() {
        return anchor;
    }

    public int getOffset() {
        return offset;
    }
}
