/*
 * Presenter for the keyboard list screen: fetches the user's keyboards page by page and the list
 * of keyboard backgrounds, and passes results to the view. init must run before selectBackground
 * or loadKeyboards, since it creates the API client and the callbacks they use. The view is held
 * weakly, and every callback returns early once it is gone. Each request's Call is kept so release
 * can cancel all of them; the loading dialog and background dialog are shared across requests and
 * reused.
 */
package com.lornelia.cloud.app.vkeyboard.keyboard;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.ApiCallback;
import com.lornelia.cloud.api.manager.ApiManager;
import com.lornelia.cloud.app.vkeyboard.bean.VkeyboardBgBean;
import com.lornelia.cloud.core.mvp.BaseView;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.util.CacheHelper;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.wiget.dialog.LoadingDialog2;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnMyKeyboardListListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class KeyboardPresenter implements VKeyboardContract.Presenter {
    /**
     * Weak so an in-flight request cannot keep a destroyed activity alive.
     */
    private WeakReference<VKeyboardContract.View2> viewRef;
    private ApiManager api;
    private LoadingDialog2 loadingDialog;
    private KeyboardBgDialog bgDialog;

    private ApiCallback bgCallback;
    private OnMyKeyboardListListener keyboardListener;

    /**
     * Grows with every request and is never pruned; release cancels all entries, including ones
     * already finished.
     */
    private List<Call> calls = new ArrayList<>();

    public KeyboardPresenter(VKeyboardContract.View2 view) {
        this.viewRef = new WeakReference<>(view);
        // Registers itself with the view here, so constructing the presenter is enough to wire it
        // up.
        view.setPresenter(this);
    }

    @Override
    public BaseView getView() {
        return viewRef.get();
    }

    @Override
    public void init() {
        api = new ApiManager();
        initCallbacks();
    }

    private void initCallbacks() {
        bgCallback = new ApiCallback<List<VkeyboardBgBean>>() {
            @Override
            public void onSuccess(ApiResponse<List<VkeyboardBgBean>> response) {
                // The view may have been destroyed while the request was in flight; touching it or
                // its dialogs would then fail.
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();
                if (response.isSuccess() && response.getData() != null) {
                    // 获取背景列表成功
                    showBgDialog(response.getData());
                } else {
                    // Covers both a server-reported failure and a successful response with no
                    // data.
                    viewRef.get().showToast(response.getMsg());
                }
            }

            @Override
            public void onFail(boolean is, String msg) {
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();
                viewRef.get().showToast(msg);
            }
        };
        keyboardListener = new OnMyKeyboardListListener() {
            @Override
            public void onKeyboardListSuccess(List<KeyboardConfigNew> keyboardList) {
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();
                viewRef.get().showKeyboards(keyboardList);
            }

            @Override
            public void onKeyboardListFaile(String msg) {
                if (!isViewAttached()) {
                    return;
                }
                hideLoading();
                // A failed load signals the adapter's load-more failure, so the footer can offer a
                // retry for the same page.
                viewRef.get().showLoadMoreFail();
            }
        };
    }

    @Override
    public boolean isViewAttached() {
        return viewRef == null ? false : viewRef.get() != null;
    }

    private void showBgDialog(List<VkeyboardBgBean> list) {
        if (!isViewAttached()) {
            return;
        }

        if (bgDialog == null) {
            // Created once and reused, so the listener below is attached only on first use.
            bgDialog = new KeyboardBgDialog(viewRef.get().getContext());
            bgDialog.setListener(new KeyboardBgDialog.OnBgSelectListener() {
                @Override
                public void onBgSelected(VkeyboardBgBean bean) {
                    viewRef.get().showMessage(bean.getName());
                    // The chosen background is persisted; the activity reads it back on startup
                    // through CacheHelper.getVkeyboardBg.
                    CacheHelper.saveVkeyboardBg(bean);
                }
            });
        }

        // The default black background entry has an empty image URL, which the activity's startup
        // check treats the same as having no saved background.
        VkeyboardBgBean defaultBean = new VkeyboardBgBean(viewRef.get().getContext()
                .getString(R.string.vkeyboard_keyboard_default_blackbg), "", "");
        // A null list still yields a dialog containing only the default option.
        if (list == null)
            list = new ArrayList<>();
        list.add(0, defaultBean);
        // show() must come before setData, because the dialog creates its adapter in onCreate
        // during the first show.
        bgDialog.show();
        bgDialog.setData(list);
    }

    @Override
    public void selectBackground() {
        showLoading();
        Call call = api.getKeyboardBgList(bgCallback);
        calls.add(call);
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(viewRef.get().getContext());
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void loadKeyboards(int page, boolean showLoading) {
        if (showLoading)
            showLoading();
        // The phone number defaults to "" when not stored; page is sent as a string, e.g. page 2
        // becomes "2".
        Call call = api.getMyKeyboardList((String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", ""), page + "", keyboardListener);
        calls.add(call);
    }

    @Override
    public void release() {
        // Cancels every call made since creation, then closes any loading or background dialog
        // still visible.
        for (Call call : calls)
            call.cancel();
        hideLoading();
        if (bgDialog != null) {
            bgDialog.dismiss();
        }
    }
}
