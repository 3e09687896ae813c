package com.lornelia.cloud.api.callback;

import java.util.List;
import com.lornelia.cloud.bean.KindsData;
import com.lornelia.cloud.bean.ServiceType;

/**
 * Result of ProductApi.getServiceKinds2.
 */
public interface ServiceKindsCallback {

    /** kindsData is null when the cached list is delivered (status 101). */
    void onSuccess(List<ServiceType> kinds, KindsData kindsData);

    void onError(boolean showToast, String msg);
}
