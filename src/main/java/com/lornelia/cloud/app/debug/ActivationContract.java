package com.lornelia.cloud.app.debug;

import com.lornelia.cloud.core.mvp.BasePresenter2;
import com.lornelia.cloud.core.mvp.BaseView;

/**
 * The debug screen: an activation code turns the debug log on.
 */
public interface ActivationContract {

    interface View2 extends BaseView<Presenter> {
        void showLoading(String message);

        void hideLoading();

        void showToast(String message);
    }

    interface Presenter extends BasePresenter2 {
        void activate(String code);

        /** Drops a running activation request. */
        void cancel();
    }
}
