/*
 * Delivers either the parsed list together with its whole reply, or a failure carrying two flags.
 */
package com.lornelia.cloud.api.callback;

import java.util.List;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.bean.Found;

/**
 * Result of DiscoverApi.getDiscoverList.
 */
public interface DiscoverCallback {

    void onSuccess(List<Found> founds, ApiResponse<List<Found>> response);

    void onError(boolean showToast, boolean useCache, String msg);
}
