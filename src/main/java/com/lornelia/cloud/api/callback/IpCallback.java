package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.data.io.connect.GetIpRes;

/**
 * Presenter-side name of GetIpCallback.
 */
public interface IpCallback extends GetIpCallback {
}
