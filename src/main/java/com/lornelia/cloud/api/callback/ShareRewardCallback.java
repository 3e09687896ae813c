/*
 * Reports only whether the request succeeded, with no message or data.
 */
package com.lornelia.cloud.api.callback;

/**
 * Result of ShareRewardApi.putforwardState2.
 */
public interface ShareRewardCallback {

    void onResult(boolean success);
}
