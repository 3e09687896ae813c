package com.lornelia.cloud.app.accountassistant.GameAccountAdd;

import android.content.Context;

import com.lornelia.cloud.app.accountassistant.bean.GameConfigAccount;
import com.lornelia.cloud.core.base.BaseView;
import com.lornelia.gamestream.core.bean.GameAccountInfo;

import java.util.List;

/**
 * Adding a game account: the games the server offers, then region, large area and small area of
 * the chosen game, each picked in a bottom dialog.
 */
public interface AccountAddContract {

    interface View2 extends BaseView<Presenter> {

        /** The games offered (fetch without picker). */
        void showAccounts(List<GameConfigAccount> accounts);

        void showError(String msg);

        void onAccountSelected(GameConfigAccount account);

        void onRegionSelected(GameConfigAccount.RegionBaseBean region);

        void onLargeAreaSelected(GameConfigAccount.RegionBaseBean largeArea);

        void onSmallAreaSelected(GameConfigAccount.RegionBaseBean smallArea);
    }

    interface Presenter {

        BaseView getView();

        void init();

        /** Loads the games offered; with showDialogSelect they open in a picker. */
        void fetchAccounts(Context context, boolean showDialogSelect);

        void showRegionDialog(Context context, List<GameConfigAccount.RegionBean> regions);

        void showLargeAreaDialog(Context context, List<GameConfigAccount.RegionBean.LargeAreaBean> regions);

        void showSmallAreaDialog(Context context, List<GameConfigAccount.RegionBean.LargeAreaBean.SmallAreaBean> regions);

        GameConfigAccount.RegionBean findRegion(GameConfigAccount.RegionBaseBean target, GameConfigAccount gameConfigAccount);

        GameConfigAccount.RegionBean.LargeAreaBean findLargeArea(GameConfigAccount.RegionBaseBean target, GameConfigAccount.RegionBean region);

        GameConfigAccount.RegionBean.LargeAreaBean.SmallAreaBean findSmallArea(GameConfigAccount.RegionBaseBean target, GameConfigAccount.RegionBean.LargeAreaBean largeArea);

        GameConfigAccount findGameConfig(GameAccountInfo target, List<GameConfigAccount> gameConfigAccounts);

        boolean isAccountAdded(GameAccountInfo gameAccountInfo);

        boolean isViewAttached();

        String getString2(int resId);

        void cancelRequest();
    }
}
