/*
 * Contract between the keyboard list view and its presenter: the view shows the background label,
 * toasts, keyboard pages and load-more failure, while the presenter loads backgrounds and keyboard
 * pages.
 */
package com.lornelia.cloud.app.vkeyboard.keyboard;

import com.lornelia.cloud.core.mvp.BasePresenter2;
import com.lornelia.cloud.core.mvp.BaseView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;

import java.util.List;

public interface VKeyboardContract {

    interface View2 extends BaseView<Presenter> {
        void showMessage(String msg);

        void showToast(String msg);

        void showLoadMoreFail();

        void showKeyboards(List<KeyboardConfigNew> keyboards);

    }

    interface Presenter extends BasePresenter2 {

        void selectBackground();

        /**
         * page is 1-based in the shown callers; showLoading controls whether the loading dialog
         * appears.
         */
        void loadKeyboards(int page, boolean showLoading);

        boolean isViewAttached();
    }

}
