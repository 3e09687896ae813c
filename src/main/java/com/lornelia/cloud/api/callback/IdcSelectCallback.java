package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.mode.ApiResponse;
import java.util.List;
import com.lornelia.cloud.app.testserver.bean.SelectedIdcData;

/**
 * Result of the IDC (server room) selection request.
 */
public interface IdcSelectCallback {

    /** Hands back the product, test flag and unbind flag the request was made with. */
    void onSuccess(ApiResponse<List<SelectedIdcData>> response, String product, boolean isTest,
                   boolean unBindIdc);

    void onError(boolean showToast, String msg);
}
