/*
 * Supplies the layout and three view ids for the loading, failed and finished states of the list's
 * load-more footer. The base class decides when each view is shown; this class only names the
 * resources.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget;

import com.lornelia.dlbaselib.adapter.loadmore.LoadMoreView;
import com.lornelia.gamestream.core.R;

/**
 * 键盘列表底部的“加载更多”：加载中、加载失败（点击重试）、没有更多。
 */
public class KeyboardLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.dl_keyboard_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.dl_keyboard_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.dl_keyboard_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.dl_keyboard_load_more_end;
    }
}
