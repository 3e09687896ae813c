/*
 * Pairs the virtual-keyboard editor's presenter, which can report whether its view is still
 * reachable, with its view type.
 */
package com.lornelia.cloud.app.vkeyboard;

import com.lornelia.cloud.core.mvp.BasePresenter2;
import com.lornelia.cloud.core.mvp.BaseView;

public interface VKeyboardContract {

    interface Presenter extends BasePresenter2 {
        boolean isViewAttached();

    }

    interface View2 extends BaseView<Presenter> {

    }
}
