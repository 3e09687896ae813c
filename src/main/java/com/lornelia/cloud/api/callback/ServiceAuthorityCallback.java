package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.SimpleResult;

/**
 * Result of ConnectApi.checkServiceAuthority: status 102/103 no authority, 104 a message.
 */
public interface ServiceAuthorityCallback {

    void onSuccess(SimpleResult result);

    void onFail(boolean showToast, String msg);
}
