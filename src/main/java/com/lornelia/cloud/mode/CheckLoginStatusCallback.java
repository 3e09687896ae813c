/*
 * Links the user-info result to the business login: it forwards every status to the
 * CheckLoginCallback's status callback, and only on STATUS_SUCCESS does it start
 * LoginMode.loginBusiness2 with that callback's result callback.
 */
package com.lornelia.cloud.mode;

import com.lornelia.cloud.mode.LoginMode.LoginStatusCallback;

class CheckLoginStatusCallback implements LoginStatusCallback {
    final CheckLoginCallback outer;

    CheckLoginStatusCallback(CheckLoginCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onStatus(int status, String msg) {
        outer.callback.onStatus(status, msg);
        if (status == LoginStatusCallback.STATUS_SUCCESS) {
            LoginMode.loginBusiness2(outer.bean.getUname(), outer.password, outer.context, outer.resultCallback);
        }
    }
}
