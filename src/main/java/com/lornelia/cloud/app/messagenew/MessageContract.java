/*
 * Pairs the message activity's view, which only receives its presenter, with a presenter that can
 * also report whether its view is attached.
 */
package com.lornelia.cloud.app.messagenew;

import com.lornelia.cloud.core.mvp.BasePresenter2;
import com.lornelia.cloud.core.mvp.BaseView;

public class MessageContract {
    interface View2 extends BaseView<Presenter> {


    }

    interface Presenter extends BasePresenter2 {

        boolean isViewAttached();

    }
}
