package com.lornelia.cloud.app.accountinfo;

import com.jph.takephoto.app.TakePhoto;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.core.mvp.BaseView;

/**
 * The account info screen: the user's info, avatar pick and upload, logout.
 */
public interface AccountInfoContract {

    interface AccountInfoView extends BaseView<AccountInfoPresenter> {

        /** A null value changes nothing. */
        void showUserInfo(UserInfo info);

        /** A message shown as an alert. */
        void showMessage2(String msg);

        void showToast(String msg);
    }

    interface AccountInfoPresenter {

        BaseView getView();

        /** Creates the API, the callbacks and the loading dialog; runs before the other calls. */
        void init();

        void cancelRequests();

        /** With show, the loading dialog is shown meanwhile. */
        void loadUserInfo(boolean show);

        void logout();

        void startAvatarPick();

        void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults);

        TakePhoto getTakePhoto();
    }
}
