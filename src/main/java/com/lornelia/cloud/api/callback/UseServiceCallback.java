package com.lornelia.cloud.api.callback;

import java.util.List;
import com.lornelia.cloud.bean.UseServiceInfo;

/**
 * Result of the in-use services request (servers the user may sample).
 */
public interface UseServiceCallback {

    void onServicesLoaded(List<UseServiceInfo.DataBean> services);

    void onServicesFailed(String error);
}
