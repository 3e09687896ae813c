package com.lornelia.cloud.api.callback;

import java.util.List;
import com.lornelia.cloud.app.accountassistant.bean.GameConfigAccount;

/**
 * Result of AccountApi.getGameConfigList2: the game list with its regions, and the flag the
 * caller passed in (whether a selection dialog follows).
 */
public interface AccountCallback {

    void onAccountsLoaded(List<GameConfigAccount> data, boolean showDialogSelect);

    void onError(boolean showToast, String msg, boolean showDialogSelect);
}
