package com.lornelia.cloud.core.mvp;

import android.content.Context;

/**
 * View side of a screen's contract: takes its presenter and gives the context the presenter works in.
 */
public interface BaseView<P> {

    void setPresenter(P presenter);

    Context getContext();
}
