/*
 * Drives the add-game-account screen: it loads game account configurations over the network, then
 * either shows them in a bottom pick list or hands them to the view. It also opens bottom pick
 * lists for region, large area and small area, and reports each choice back to the view. The view
 * is held only through a weak reference. Every callback checks isViewAttached first, so results
 * that arrive after the view is gone, or after cancelRequest, are dropped. init must run before
 * fetchAccounts, because it builds the API object and the callbacks that the request uses.
 */
package com.lornelia.cloud.app.accountassistant.GameAccountAdd;

import android.content.Context;

import com.lornelia.cloud.R;
import com.lornelia.cloud.api.account.AccountApi;
import com.lornelia.cloud.api.callback.AccountCallback;
import com.lornelia.cloud.app.accountassistant.bean.GameConfigAccount;
import com.lornelia.cloud.app.accountassistant.util.AccountAssistantUtils;
import com.lornelia.cloud.core.base.BaseView;
import com.lornelia.cloud.wiget.dialog.LoadingDialog2;
import com.lornelia.gamestream.core.bean.GameAccountInfo;
import com.sunmoon.util.NetworkStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class AccountAddPresenter implements AccountAddContract.Presenter {
    /**
     * Holds the view only during the constructor; it is set back to null there, so the weak
     * reference below is the only link to the view.
     */
    private AccountAddContract.View2 view;
    /**
     * Weak, so the presenter does not keep a destroyed view alive; cancelRequest clears it, after
     * which isViewAttached is false on every path.
     */
    private WeakReference<AccountAddContract.View2> viewRef;

    private AccountApi accountApi;
    private AccountCallback accountsCallback;
    /**
     * The account list request in flight, kept so cancelRequest can cancel it; each fetch
     * overwrites it, so only the latest request is kept.
     */
    private Call request;
    /**
     * Created on the first fetch and reused by later fetches; both the success and the error
     * callback dismiss it.
     */
    private LoadingDialog2 loadingDialog;

    /**
     * The account pick dialog from the last successful load with showDialogSelect set; each such
     * load replaces it.
     */
    private BottomSelectDialog selectDialog;

    /**
     * Registers itself with the view before dropping the strong reference to it.
     */
    public AccountAddPresenter(AccountAddContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
        this.viewRef = new WeakReference<>(view);
        this.view = null;
    }

    @Override
    public BaseView getView() {
        return viewRef.get();
    }

    @Override
    public void init() {
        // Must run before fetchAccounts, which uses accountApi and accountsCallback, both of which
        // are created only here.
        accountApi = new AccountApi();
        createCallbacks();

    }

    private void createCallbacks() {
        accountsCallback = new AccountCallback() {

            // showDialogSelect is the value passed to fetchAccounts, carried through the request.
            // When true, a bottom account list opens, but nothing opens for a null or empty list.
            // When false, the list goes to the view as it is, even if it is empty or null.
            @Override
            public void onAccountsLoaded(List<GameConfigAccount> data, boolean showDialogSelect) {
                if (!isViewAttached()) return;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (showDialogSelect) {
                    if (data == null || data.size() == 0) {
                        return;
                    }
                    selectDialog = new BottomSelectDialog(viewRef.get().getContext(), BottomSelectDialog.TYPE_ACCOUNT);
                    selectDialog.setAccountSelectListener(accountSelectListener);
                    // show comes before setAccountData because show runs onCreate, which creates
                    // the dialog's adapter; data set earlier would be dropped by the null-adapter
                    // check.
                    selectDialog.show();
                    selectDialog.setAccountData(data);
                } else {
                    viewRef.get().showAccounts(data);
                }
            }

            // The first flag decides whether the message reaches the view; when it is false, only
            // the loading dialog is hidden.
            @Override
            public void onError(boolean b, String errorMsg, boolean showDialogSelect) {
                if (!isViewAttached()) return;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (b) {
                    viewRef.get().showError(errorMsg);
                }
            }
        };

        // Assigned here rather than at its declaration; it forwards an account picked in the
        // dialog to the view while the view still exists.
        accountSelectListener = new BottomSelectDialog.OnAccountSelectedListener() {
            @Override
            public void onAccountSelected(GameConfigAccount gameConfigAccount) {
                if (isViewAttached()) {
                    viewRef.get().onAccountSelected(gameConfigAccount);
                }
            }
        };
    }

    @Override
    public void fetchAccounts(Context context, boolean showDialogSelect) {
        // With no network the request is skipped and no loading dialog appears; the error text
        // comes from getString2.
        if (!NetworkStatus.isNetworkAvailable(context)) {
            viewRef.get().showError(getString2(R.string.net_err));
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(context);
        }
        loadingDialog.show();
        // The result arrives in accountsCallback, which hides the loading dialog on both success
        // and error.
        request = accountApi.getGameConfigList2(accountsCallback, showDialogSelect);
    }

    /**
     * Copies the regions into a list of their shared base type, which the dialog's region adapter
     * takes. The same dialog type serves all three levels; only the view method the listener calls
     * differs. Nothing opens for a null or empty list.
     */
    @Override
    public void showRegionDialog(Context context, List<GameConfigAccount.RegionBean> regions) {
        if (regions == null || regions.size() == 0) {
            return;
        }
        List<GameConfigAccount.RegionBaseBean> data = new ArrayList<>();
        for (GameConfigAccount.RegionBean bean : regions) {
            data.add(bean);
        }
        BottomSelectDialog selectDialog = new BottomSelectDialog(context, BottomSelectDialog.TYPE_REGION);
        selectDialog.setRegionSelectListener(new BottomSelectDialog.OnRegionSelectedListener() {
            @Override
            public void onRegionSelected(GameConfigAccount.RegionBaseBean regionBean) {
                if (isViewAttached()) {
                    viewRef.get().onRegionSelected(regionBean);
                }
            }
        });
        // show comes before setRegionData for the same reason as in the account dialog: the
        // adapter exists only after onCreate.
        selectDialog.show();
        selectDialog.setRegionData(data);
    }

    /**
     * Same flow as showRegionDialog, one level down; a pick goes to onLargeAreaSelected.
     */
    @Override
    public void showLargeAreaDialog(Context context, List<GameConfigAccount.RegionBean.LargeAreaBean> regions) {
        if (regions == null || regions.size() == 0) {
            return;
        }
        List<GameConfigAccount.RegionBaseBean> data = new ArrayList<>();
        for (GameConfigAccount.RegionBean.LargeAreaBean bean : regions) {
            data.add(bean);
        }
        BottomSelectDialog selectDialog = new BottomSelectDialog(context, BottomSelectDialog.TYPE_REGION);
        selectDialog.setRegionSelectListener(new BottomSelectDialog.OnRegionSelectedListener() {
            @Override
            public void onRegionSelected(GameConfigAccount.RegionBaseBean regionBean) {
                if (isViewAttached()) {
                    viewRef.get().onLargeAreaSelected(regionBean);
                }
            }
        });
        selectDialog.show();
        selectDialog.setRegionData(data);
    }

    /**
     * Same flow again for small areas; a pick goes to onSmallAreaSelected.
     */
    @Override
    public void showSmallAreaDialog(Context context, List<GameConfigAccount.RegionBean.LargeAreaBean.SmallAreaBean> regions) {
        if (regions == null || regions.size() == 0) {
            return;
        }
        List<GameConfigAccount.RegionBaseBean> data = new ArrayList<>();
        for (GameConfigAccount.RegionBean.LargeAreaBean.SmallAreaBean bean : regions) {
            data.add(bean);
        }
        BottomSelectDialog selectDialog = new BottomSelectDialog(context, BottomSelectDialog.TYPE_REGION);
        selectDialog.setRegionSelectListener(new BottomSelectDialog.OnRegionSelectedListener() {
            @Override
            public void onRegionSelected(GameConfigAccount.RegionBaseBean regionBean) {
                if (isViewAttached()) {
                    viewRef.get().onSmallAreaSelected(regionBean);
                }
            }
        });
        selectDialog.show();
        selectDialog.setRegionData(data);
    }

    /**
     * Maps a base-type pick back to the full RegionBean inside gameConfigAccount by matching ids.
     * For example, a pick with id 3 returns the first region whose getId() is 3. It returns null
     * for null inputs, for no regions, or when no id matches.
     */
    @Override
    public GameConfigAccount.RegionBean findRegion(GameConfigAccount.RegionBaseBean target, GameConfigAccount gameConfigAccount) {
        if (target == null || gameConfigAccount == null) {
            return null;
        }
        if (gameConfigAccount.getRegion() == null || gameConfigAccount.getRegion().size() == 0) {
            return null;
        }
        for (GameConfigAccount.RegionBean bean : gameConfigAccount.getRegion()) {
            if (bean.getId() == target.getId()) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Same id lookup one level down, among the large areas of the given region.
     */
    @Override
    public GameConfigAccount.RegionBean.LargeAreaBean findLargeArea(GameConfigAccount.RegionBaseBean target, GameConfigAccount.RegionBean region) {
        if (target == null || region == null) {
            return null;
        }
        if (region.getLarge_area() == null || region.getLarge_area().size() == 0) {
            return null;
        }
        for (GameConfigAccount.RegionBean.LargeAreaBean bean : region.getLarge_area()) {
            if (bean.getId() == target.getId()) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Same id lookup among the small areas of the given large area.
     */
    @Override
    public GameConfigAccount.RegionBean.LargeAreaBean.SmallAreaBean findSmallArea(GameConfigAccount.RegionBaseBean target, GameConfigAccount.RegionBean.LargeAreaBean largeArea) {
        if (target == null || largeArea == null) {
            return null;
        }
        if (largeArea.getSmall_area() == null || largeArea.getSmall_area().size() == 0) {
            return null;
        }
        for (GameConfigAccount.RegionBean.LargeAreaBean.SmallAreaBean bean : largeArea.getSmall_area()) {
            if (bean.getId() == target.getId()) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Matches a stored account to its configuration by comparing getGame_code with getGcode; the
     * first match wins, and null means none.
     */
    @Override
    public GameConfigAccount findGameConfig(GameAccountInfo target, List<GameConfigAccount> gameConfigAccounts) {
        if (target == null || gameConfigAccounts == null || gameConfigAccounts.size() == 0) {
            return null;
        }
        for (GameConfigAccount data : gameConfigAccounts) {
            if (data.getGame_code() == target.getGcode()) {
                return data;
            }
        }
        return null;
    }

    /**
     * Reads the accounts saved on the device and reports whether any of them has the same game
     * code, so a second account for an already saved game counts as added. Returns false when the
     * view is gone, because the context comes from the view.
     */
    @Override
    public boolean isAccountAdded(GameAccountInfo gameAccountInfo) {
        if (!isViewAttached() || gameAccountInfo == null) {
            return false;
        }
        List<GameAccountInfo> accounts = AccountAssistantUtils.getGameAccounts(viewRef.get().getContext());
        if (accounts == null || accounts.size() ==0 ) {
            return false;
        }
        for (GameAccountInfo account : accounts) {
            if (account.getGcode() == gameAccountInfo.getGcode()) {
                return true;
            }
        }
        return false;
    }

    private BottomSelectDialog.OnAccountSelectedListener accountSelectListener;

    @Override
    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public String getString2(int resId) {
        return isViewAttached() ? viewRef.get().getContext().getString(resId) : "";
    }

    @Override
    public void cancelRequest() {
        viewRef.clear();
        if (request != null) {
            request.cancel();
            request = null;
        }
    }
}
