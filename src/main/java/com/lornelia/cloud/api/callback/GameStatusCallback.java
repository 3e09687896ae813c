package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.Connect;
import com.lornelia.gamestream.core.bean.GameAccountInfo;

/**
 * Result of AccountApi.getGameStatus2; hands back the account and meal it was asked about.
 */
public interface GameStatusCallback {

    /** status 1 = the game is on shelf. */
    void onSuccess(int status, GameAccountInfo gameAccountInfo, Connect.Meal meal);

    void onError(boolean showToast, String msg, Connect.Meal meal);
}
