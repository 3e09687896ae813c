/*
 * Singleton entry point for two analytics uploads, login and first install. It checks that the
 * user type, the stored channel data and the phone number allow an upload. It then hands the work
 * to a new LogRequests and stores the returned Call under the callback's toString, so cancelCall
 * can later cancel it.
 */
package com.lornelia.cloud.log.api;

import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.bean.PartnerData;
import com.lornelia.cloud.log.callback.LogCallback;
import com.lornelia.cloud.util.PartnerDataStore;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.gamestream.core.utils.GSLog;

import java.util.HashMap;

import retrofit2.Call;

/**
 *
 * 日志上传
 *
 */

public class LogApi {

    private static final String TAG = "DLLogApi";

    /**
     * Shared by every caller; a call registered under an existing key replaces the earlier one
     * without cancelling it.
     */
    private static HashMap<String, Call> pendingCalls = new HashMap<String, Call>();

    private LogApi() {

    }

    public static LogApi getInstance() {
        return LogApi.Holder.INSTANCE;
    }

    private void addCall(String flag, Call call) {
        pendingCalls.put(flag, call);
    }

    private void cancelCall(String flag) {
        if(pendingCalls.get(flag) != null) {
            pendingCalls.get(flag).cancel();
            pendingCalls.remove(flag);
        }

    }

    public void logLogin(String type, LogCallback callback) {
        GSLog.info(TAG + " --logLogin--> ");
        // Type 2 uploads need a non-visitor user and a stored phone number. Type 1 goes ahead even
        // when the number is empty and sends an empty uname.
        if ("2".equals(type) && "visitor".equals(UserUtil.getUserType())) {
            // 访客不上报
            GSLog.info(TAG + " --logLogin--> Visitor");
            return;
        }
        PartnerData partnerData = PartnerDataStore.getPartnerData(AppInfo.getContext());
        if(partnerData == null) {
            GSLog.info(TAG + " --logLogin--> partnerData = null");
            return;
        }
        String userName = (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", "");
        if ("2".equals(type) && TextUtils.isEmpty(userName)) {
            GSLog.info(TAG + " --logLogin--> isEmpty userName");
            return;
        }
        LogRequests api = new LogRequests();
        Call call = api.loginLog(type, userName, partnerData, callback);
        // Uploads without a callback are never stored, so cancelCall cannot reach them.
        if(callback != null) {
            addCall(callback.toString(), call);
        }
    }

    public void logFirstInstall(PartnerData partnerData, LogCallback callback) {
        if(partnerData == null) {
            GSLog.info(TAG + " logFirstInstall partnerData = null.");
            return;
        }
        LogRequests api = new LogRequests();
        Call call = api.firstInstall(partnerData, callback);
        if(call != null && callback != null) {
            addCall(callback.toString(), call);
        }
    }

    /**
     * The holder class is initialised on the first getInstance, and JVM class initialisation
     * guarantees that only one instance is created, even under concurrent first calls.
     */
    private static final class Holder {
        private static final LogApi INSTANCE = new LogApi();
    }
}
