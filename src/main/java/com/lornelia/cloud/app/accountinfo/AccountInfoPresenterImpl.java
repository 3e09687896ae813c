package com.lornelia.cloud.app.accountinfo;

import android.app.Activity;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.analysys.AnalysysAgent;
import com.lornelia.base.communication.websocket.WebSocketClientWrapper;
import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.App;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.account.AccountApi;
import com.lornelia.cloud.api.callback.AvatarUploadCallback;
import com.lornelia.cloud.api.callback.LogoutCallback;
import com.lornelia.cloud.api.callback.UserInfoCallback;
import com.lornelia.cloud.api.userinfo.UserInfoApi;
import com.lornelia.cloud.app.accountassistant.util.AccountAssistantUtils;
import com.lornelia.cloud.app.queuefloating.QueueFloatingManager;
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.core.mvp.BaseView;
import com.lornelia.cloud.data.io.user.DLUserInfo;
import com.lornelia.cloud.data.io.user.DLUserManager;
import com.lornelia.cloud.util.CacheHelper;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.cloud.wiget.dialog.LoadingDialog2;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.sunmoon.util.ActivityStack;
import com.sunmoon.util.Logger;
import com.sunmoon.util.NetworkStatus;

import java.io.File;
import java.lang.ref.WeakReference;

import retrofit2.Call;

/**
 * Presenter for the account info screen. It also acts as TakePhoto's result listener and
 * permission invoke listener.
 */
public class AccountInfoPresenterImpl implements AccountInfoContract.AccountInfoPresenter, TakePhoto.TakeResultListener,InvokeListener {

    private AccountInfoContract.AccountInfoView view;
    private WeakReference<AccountInfoContract.AccountInfoView> viewRef;
    private UserInfoApi userInfoApi;
    private UserInfoCallback userInfoCallback;
    private AvatarUploadCallback avatarCallback;
    private LogoutCallback logoutCallback;
    private Call loginCall;
    private Call avatarUploadCall;
    private Call logoutCall;
    private AccountApi accountApi;
    private Call phoneCall;

    private TakePhoto takePhoto;
    private InvokeParam pendingInvokeParam;

    private LoadingDialog2 loadingDialog;

    /**
     * Registers itself with the view at once. viewRef, the API and the callbacks are created only
     * in start().
     */
    public AccountInfoPresenterImpl(AccountInfoContract.AccountInfoView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public BaseView getBaseView() {
        return viewRef.get();
    }

    @Override
    public void start() {
        viewRef = new WeakReference<AccountInfoContract.AccountInfoView>(view);
        userInfoApi = new UserInfoApi();
        createCallbacks();
        loadingDialog = new LoadingDialog2(viewRef.get().getContext());
    }

    private void createCallbacks(){
        userInfoCallback = new UserInfoCallback() {
            @Override
            public void onSuccess(final UserInfo info) {
                if (isViewAttached()) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    viewRef.get().showUserInfo(info);
                }
                // Info is cached even when the view is gone.
                CacheHelper.saveUserInfo(info);
            }

            @Override
            public void onFail(boolean toast, boolean isShowAlert, String msg) {
                if (isViewAttached() && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // An alert takes precedence over a toast.
                if (isViewAttached() && isShowAlert) {
                    viewRef.get().showMessage2(msg);
                } else if (toast) {
                    viewRef.get().showToast(msg);
                }
            }
        };

        avatarCallback = new AvatarUploadCallback() {
            @Override
            public void onSuccess(String msg) {
                if (isViewAttached()) {
                    viewRef.get().showToast(msg);
                    // Reloads without the loading dialog to refresh the shown info after the
                    // upload.
                    loadUserInfo(false);
                }
            }

            @Override
            public void onFail(String msg) {
                if (isViewAttached()) {
                    viewRef.get().showToast(msg);
                }
            }
        };

        logoutCallback = new LogoutCallback() {
            @Override
            public void onSuccess() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                performLogout();
            }

            @Override
            public void onFail(boolean networkErr, String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Failures that are not network errors only dismiss the dialog.
                if(networkErr){
                    if (isViewAttached())viewRef.get().showToast(msg);
                }
            }
        };

    }

    /**
     * Clears local session data: stored credentials, account list, cookies, default preferences
     * and cache. It then finishes the other activities and opens quick login.
     */
    private void performLogout() {
        // The logging-out flag is cleared right after notifyLogout returns.
        UserUtil.setLoggingOut(true);
        if (accountApi == null) {
            accountApi = new AccountApi();
        }
        // The stored phone is read here, before it is removed below.
        phoneCall = accountApi.notifyLogout((String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", ""));
        UserUtil.setLoggingOut(false);
        if(isViewAttached()){
            SpUtil.remove(viewRef.get().getContext(), "UserPsw");
            SpUtil.remove(viewRef.get().getContext(), "UserPhoneNum");
            SpUtil.remove(viewRef.get().getContext(), "UserToken");
        }
        AccountAssistantUtils.clearAccountData(viewRef.get().getContext());
        DLUserInfo userInfo = new DLUserInfo();
        // Empty name and password overwrite the stored DLUserInfo.
        userInfo.setUserName("");
        userInfo.setPassword("");
        DLUserManager.saveUserInfo(userInfo);
        // 清除cookie
        if(isViewAttached()){
            // CookieSyncManager is created before CookieManager is used.
            CookieSyncManager.createInstance(viewRef.get().getContext().getApplicationContext());
        }
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().removeSessionCookie();
        PreferenceManager.getDefaultSharedPreferences(viewRef.get().getContext()).edit().clear().apply();
        UserUtil.setUserType("visitor");
        CacheHelper.clearCache();

        //清空activity
        for (Activity activity : ActivityStack.getInstance().getActivities()) {
            // This screen is skipped here and finished after quick login is launched.
            if (activity instanceof AccountInfoActivity) continue;
            activity.finish();
        }
        WebSocketClientWrapper.getInstance().disConnect();
        if(isViewAttached()){
            QuickLoginActivity.launch(viewRef.get().getContext(), 1);
            ((Activity)viewRef.get().getContext()).finish();
        }
        QueueFloatingManager.getInstance().release();
    }

    /**
     * Any call field may be null if that request never started.
     */
    @Override
    public void cancelRequests() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (loginCall != null) {
            loginCall.cancel();
        }
        if (avatarUploadCall != null) {
            avatarUploadCall.cancel();
        }
        if (logoutCall != null) {
            logoutCall.cancel();
        }
        if (phoneCall != null) {
            phoneCall.cancel();
        }
    }

    @Override
    public void loadUserInfo(boolean show) {
        if (!isViewAttached()) return;
        String phone = (String) SpUtil.get(viewRef.get().getContext(), "UserPhoneNum", "");
        String psw = (String) SpUtil.get(viewRef.get().getContext(), "UserPsw", "");
        // All three values default to an empty string when not stored.
        String token = (String) SpUtil.get(viewRef.get().getContext(), "check_login_token_key", "");
        if(show && loadingDialog != null){
            loadingDialog.show();
        }
        // Keeps the latest call so cancelRequests can cancel it. An earlier reference is replaced.
        loginCall = userInfoApi.getUserInfo(phone, psw, token, userInfoCallback);
    }

    @Override
    public void logout() {
        if (!isViewAttached()) return;
        AnalysysAgent.track(AppInfo.getContext(), "app_logout");

        if (!NetworkStatus.isNetworkAvailable(viewRef.get().getContext())) {
            viewRef.get().showToast(viewRef.get().getContext().getString(R.string.no_net));
            return;
        }
        // The dialog is shown only after the network check passes. logoutCallback dismisses it.
        loadingDialog.show();
        if (accountApi == null) {
            accountApi = new AccountApi();
        }
        logoutCall = accountApi.logout(logoutCallback);
    }

    private boolean isViewAttached(){
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public void startAvatarPick() {
        // Uses a fixed file in the cache directory, overwritten on each pick. Missing parent
        // directories are created.
        String dirPath = App.getCachePath() + "userimg.jpg";
        File file = new File(dirPath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);

        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder()
                .setCorrectImage(true)
                .setWithOwnGallery(true);
        // Limit of 100 * 1024 = 102400 bytes, with a max-pixel setting of 500. The raw file is
        // kept.
        CompressConfig compressConfig = new CompressConfig.Builder()
                .setMaxSize(100 * 1024)//最大100k
                .setMaxPixel(500)
                .enableReserveRaw(true)
                .create();

        getTakePhoto().onEnableCompress(compressConfig, true);
        getTakePhoto().setTakePhotoOptions(builder.create());
        // The crop produces an 800 x 800 output, which is then compressed to the limits above.
        getTakePhoto().onPickFromGalleryWithCrop(imageUri, buildCropOptions());
    }

    @Override
    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Replays pendingInvokeParam, stored by invoke() on WAIT, once the user answers the
        // permission request.
        PermissionManager.handlePermissionsResult((Activity)viewRef.get().getContext(), type, pendingInvokeParam, this);
    }

    @Override
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Created lazily. The invocation handler routes TakePhoto calls through invoke() for
            // the permission check.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl((Activity)viewRef.get().getContext(), this));
        }
        return takePhoto;
    }

    private CropOptions buildCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder()
                .setWithOwnCrop(true)
                .setOutputX(800).setOutputY(800);
        return builder.create();
    }

    @Override
    public void takeSuccess(TResult result) {
        if (!isViewAttached()) return;
        TImage tImage = result.getImage();
        // The upload uses the compressed path. A missing path or file shows the choose-image
        // error.
        if (tImage == null || TextUtils.isEmpty(tImage.getCompressPath())) {
            viewRef.get().showToast(viewRef.get().getContext().getString(R.string.choose_img_err));
            return;
        }
        File mCurrentPhotoFile = new File(tImage.getCompressPath());
        if (!mCurrentPhotoFile.exists()) {
            viewRef.get().showToast(viewRef.get().getContext().getString(R.string.choose_img_err));
            return;
        }

        String phone = (String) SpUtil.get(viewRef.get().getContext(), "UserPhoneNum", "");
        avatarUploadCall = userInfoApi.uploadAvatar(phone, mCurrentPhotoFile, avatarCallback);

    }

    @Override
    public void takeFail(TResult result, String msg) {
        Logger.info("BY000", "take fail : " + msg);
    }

    @Override
    public void takeCancel() {
        Logger.info("BY000", "take cancel...");
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Returns null when the view is gone.
        if (!isViewAttached()) return null;
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of((Activity)viewRef.get().getContext()), invokeParam.getMethod());
        // WAIT means a permission request is pending. The call is kept for handlePermissionResult.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.pendingInvokeParam = invokeParam;
        }
        return type;
    }
}
