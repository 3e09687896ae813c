package com.lornelia.cloud.api.callback;

import java.util.List;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.bean.AdText;

/**
 * Result of ProductApi.getAdTextList: the text banners and the whole reply (cached by callers).
 */
public interface AdTextCallback {

    void onSuccess(List<AdText> adTexts, ApiResponse<List<AdText>> response);

    void onError(boolean showToast, String msg);
}
