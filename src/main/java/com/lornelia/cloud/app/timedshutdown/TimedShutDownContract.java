package com.lornelia.cloud.app.timedshutdown;

import com.lornelia.cloud.core.mvp.BasePresenter2;
import com.lornelia.cloud.core.mvp.BaseView;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

/**
 * The timed shutdown screen: reads the user's shutdown time and saves a preset or a custom one.
 */
public interface TimedShutDownContract {

    interface View extends BaseView<Presenter> {
        /** Selects row specificSelectedIndex; customTime (minutes) is the custom row's tip. */
        void setTimeOptions(int specificSelectedIndex, int customTime);

        /** The minutes the custom dialog opens on. */
        void setCustomIndex(int customIndex);

        /** Shows a saved time: 0 redraws the presets, other values mark the custom row. */
        void showCustomTime(int customTime);

        void showLoading(String message);

        void hideLoading();

        void showError(String message, android.view.View.OnClickListener retry);

        void showNetworkError(String message, android.view.View.OnClickListener retry);

        /** The dialog opened by showPromptDialog, or null when none was opened. */
        PromptDialog getPromptDialog();

        void showPromptDialog(String message);
    }

    interface Presenter extends BasePresenter2 {
        void getTimeOff(String userName);

        /** checkedIndex is the row, customTime the custom minutes ("0" for a preset). */
        void setTimeOff(String userName, String checkedIndex, String customTime);
    }
}
