package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.UserSettingInfo;

/**
 * Result of the user setting request (IDC mode, root switch, queue assist).
 */
public interface UserSettingCallback {

    void onSettingLoaded(UserSettingInfo.DataBean data);

    void onSettingFailed(String error);
}
