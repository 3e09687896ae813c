package com.lornelia.cloud.app.setting;

import com.lornelia.cloud.core.base.BaseView;
import com.lornelia.cloud.core.mvp.BasePresenter2;

import java.util.List;

/**
 * The settings screen: server-room choice (auto/manual), queue assist, root switch and network
 * sampling of the services in use.
 */
public interface SettingContract {

    interface SettingView extends BaseView<Presenter> {
        /** Whether the server lets this device show the root switch. */
        void setRootSupported(boolean supported);

        /** Shows the stored auto/manual room choice; isTrack reports a change to analytics. */
        void updateSelectionState(boolean isTrack);

        void setQueuingState(boolean isOpen);

        /** The row titles of the sampling result. */
        List<String> getSamplingNetworkItems();

        /** type 1 success / 2 error style; duration as DLSnackbar takes it. */
        void showSnackbar(String msg, int type, int duration);
    }

    interface Presenter extends BasePresenter2 {
        @Override
        BaseView getView();

        /** Loads the user's settings (by phone number). */
        void fetchSettings(String userName);

        /** Switches the server room choice to auto (true) or manual (false). */
        void startDetection(boolean auto);

        /** Saves the root switch on the server. */
        void updateSetting(boolean rooted);

        /** Measures the network to the service in use and shows the result. */
        void startSampling();

        @Override
        boolean isViewAttached();

        /** Stops a running sampling and closes its dialogs. */
        void cancelSampling();
    }
}
