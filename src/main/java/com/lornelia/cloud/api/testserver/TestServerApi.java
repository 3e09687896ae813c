/*
 * Fetches through IdcService the data-centre list used for the delay test and hands it to a
 * callback. The caller's filter flag is passed back untouched alongside the list. The request is a
 * signed form holding the logged-in user's phone number (empty otherwise) and the product code.
 */
package com.lornelia.cloud.api.testserver;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.TestServerDelayCallback;
import com.lornelia.cloud.api.idc.IdcService;
import com.lornelia.cloud.app.testserver.bean.TestServerDelayData;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.SignUtil;
import com.lornelia.gamestream.core.api.RetrofitClient;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The data-centre list the background delay test (AutoDelayManager) measures; product "" asks
 * for the member's list, "PRODUCT119" for the visitors' one.
 */
public class TestServerApi {

    public Call fetchDelayData(String product, final boolean filter, final TestServerDelayCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("uname", UserUtil.isLoggedIn() ? (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", "") : "");
        map.put("productcode", product == null ? "" : product);
        // auth is put last because it signs the two fields already in the map.
        map.put("auth", CryptoUtil.encrypt(SignUtil.sign(map)));
        Call<TestServerDelayData> call = RetrofitClient.createService(IdcService.class).requestTestDelay(map);
        call.enqueue(new Callback<TestServerDelayData>() {
            @Override
            public void onResponse(Call<TestServerDelayData> call, Response<TestServerDelayData> response) {
                // Any parsed body counts as success, and no status field is checked here. A
                // missing body is reported with the flag true and the generic server error.
                if (response.body() == null) {
                    callback.onFail(true, AppInfo.getContext().getString(R.string.server_err));
                } else {
                    callback.onSuccess(response.body(), filter);
                }
            }

            @Override
            public void onFailure(Call<TestServerDelayData> call, Throwable e) {
                // false marks a failure of the call itself rather than a bad answer from the
                // server.
                callback.onFail(false, DLException.getException(AppInfo.getContext(), e).getExceptionMsg());
            }
        });
        return call;
    }
}
