package com.lornelia.gamestream.core.ui.selecthunguptime;

import android.support.v7.widget.RecyclerView;

import com.lornelia.base.b_2;

/**
 * View contract the presenter drives: it sets the toolbar title and fills the list returned by
 * getRV.
 */
public interface ISelectHungUpTimeActView extends b_2 {
    void initToobar();
    RecyclerView getRV();
}
