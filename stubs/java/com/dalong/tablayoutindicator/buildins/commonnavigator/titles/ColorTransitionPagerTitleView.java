// Stand-in for MagicIndicator (renamed com.dalong.tablayoutindicator; served by no registry): a text tab title (the colour change on selection comes from SimplePagerTitleView).
package com.dalong.tablayoutindicator.buildins.commonnavigator.titles;

import android.content.Context;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }
}
