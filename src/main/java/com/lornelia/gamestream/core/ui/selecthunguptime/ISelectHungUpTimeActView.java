package com.lornelia.gamestream.core.ui.selecthunguptime;

import android.support.v7.widget.RecyclerView;

import com.lornelia.base.BaseView;

/**
 * View contract the presenter drives: it sets the toolbar title and fills the list returned by
 * getRV.
 */
public interface ISelectHungUpTimeActView extends BaseView {
    /** Covers the list with a loading state until hideloading. */
    void showloading(String msg);
    void hideloading();
    void initToobar();
    RecyclerView getRV();
}
