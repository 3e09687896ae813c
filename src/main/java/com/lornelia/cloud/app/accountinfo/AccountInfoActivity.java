/*
 * Shows the signed-in account's profile and routes each profile action. initView first shows
 * cached user info, then builds the presenter, which registers itself here through setPresenter
 * and fetches fresh info that comes back through showUserInfo. Taps open other screens, report a
 * position to analytics, or hand work to the presenter: avatar picking, logout and reloads.
 * Permission results, saved state and activity results that match neither request pair go to the
 * presenter's TakePhoto instance, which expects onCreate, onSaveInstanceState and onActivityResult
 * from this activity.
 */
package com.lornelia.cloud.app.accountinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.analysys.AnalysysAgent;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountbinding.AccountBindingActivity;
import com.lornelia.cloud.app.accountinfo.modifynickname.ModifyNicknameActivity;
import com.lornelia.cloud.app.bindphone.BindPhoneNumActivity;
import com.lornelia.cloud.app.cancellationaccount.CancellationAccountActivity;
import com.lornelia.cloud.app.changepwd.ChangePwdActivity;
import com.lornelia.cloud.app.privilegemanagement.PrivilegeManagementActivity;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.mode.LoginMode;
import com.lornelia.cloud.util.CacheHelper;
import com.lornelia.cloud.util.ClickUtils;
import com.lornelia.cloud.util.PermissionHintUtil;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.util.UrlConstants;
import com.lornelia.cloud.wiget.dialog.DialogHelper;
import com.lornelia.cloud.wiget.dialog.HintDialog;
import com.lornelia.cloud.wiget.view.SimpleItemView;
import com.lornelia.gamestream.core.loader.DLImageLoader;
import com.lornelia.gamestream.core.loader.IDLImageCallback;
import com.lornelia.gamestream.core.ui.gallery.GalleryActivity;
import com.sunmoon.util.Logger;
import com.sunmoon.util.NetworkStatus;

import java.util.HashMap;
import java.util.Map;

public class AccountInfoActivity extends BaseAcitivity implements AccountInfoContract.AccountInfoView {

    @BindView(R.id.accountInfoAct_item_img)
    ImageView mPortraitImg;
    @BindView(R.id.accountInfoAct_nickname)
    SimpleItemView mNickName;
    /**
     * Handed to the base class through getLoadingTargetView.
     */
    @BindView(R.id.ll_loading_target)
    LinearLayout mTargetView;
    @BindView(R.id.accountInfoAct_autonym_authentication)
    SimpleItemView mAutonymAuthentication;
    /**
     * 启动昵称、修改密码的请求码和返回码
     */
    public static final int REQUEST_CODE_NICKNAME = 10;
    /**
     * Request codes 10 and 11 pair with result codes 20 and 21 in onActivityResult; a result is
     * handled there only when both numbers of a pair match.
     */
    public static final int REQUEST_CODE_RESPONSE_NICKNAME = 20;
    public static final int REQUEST_CODE_ChangePwd = 11;
    public static final int REQUEST_CODE_ChangePwd_RESPONSE = 21;

    /**
     * Created on the first change-password tap and reused afterwards; its listener is replaced on
     * every use.
     */
    private HintDialog hintDialog;

    private AccountInfoContract.AccountInfoPresenter presenter;
    /**
     * Latest non-null info from the cache or the server; it stays null until showUserInfo gets
     * one, and the nickname and avatar-image taps do nothing while it is null.
     */
    private UserInfo userInfo;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // 先显示缓存的用户信息
        showUserInfo(CacheHelper.getUserInfo());
        // Keeps the nickname tip to one line of at most 10 ems, ending in an ellipsis when longer.
        mNickName.getTipText().setLines(1);
        mNickName.getTipText().setMaxEms(10);
        mNickName.getTipText().setEllipsize(TextUtils.TruncateAt.END);
        // The constructor calls setPresenter on this activity, so presenter is set by the next
        // line. init() must come before loadUserInfo because it creates the API, the callbacks
        // and the loading dialog.
        new AccountInfoPresenterImpl(this);
        presenter.init();
        presenter.loadUserInfo(true);
        // getTakePhoto reads the view's context through the reference created in init, so this
        // line must also follow init; passing savedInstanceState lets TakePhoto restore what
        // onSaveInstanceState stored.
        presenter.getTakePhoto().onCreate(savedInstanceState);
    }

    @Override
    public void setPresenter(AccountInfoContract.AccountInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected View getLoadingTargetView() {
        return mTargetView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog and cancels every pending request the presenter holds.
        if (presenter != null) presenter.cancelRequests();
    }

    /**
     * 头像点击
     */
    @OnClick(R.id.accountInfoAct_portrait)
    public void portraitClicked() {
        if (ClickUtils.isFastClick()) return;
        // showHintIfNeeded returns false when no hint is needed, and the pick starts at once; when
        // it shows a hint, the pick starts only if the hint reports dialogType 2.
        if (presenter != null && !PermissionHintUtil.showHintIfNeeded(this, PermissionHintUtil.HintType.HINT_TYPE_STORAGE_ALBUM, new HintDialog.OnHintClickListener() {
            @Override
            public void onHintClick(int dialogType) {
                if (dialogType == 2)
                    presenter.startAvatarPick();
            }
        })) {
            presenter.startAvatarPick();
        }
        // Tracked on every tap that passes the fast-click check, whether or not a pick starts.
        trackPersonalCenter("1");
    }

    /**
     * 头像图片点击
     */
    @OnClick(R.id.accountInfoAct_item_img)
    public void portraitImgClicked() {
        if (ClickUtils.isFastClick() || userInfo == null) return;
        GalleryActivity.launchForGalleryActivity(
                this, userInfo.getAvatar(), false, getString(R.string.user_portrait));
    }


    /**
     * 昵称点击
     */
    @OnClick(R.id.accountInfoAct_nickname)
    public void nicknameClicked() {
        if (ClickUtils.isFastClick()) return;
        // A null nickname blocks the edit screen; the current one goes out in the nickname extra
        // and the edited one comes back in onActivityResult.
        if (userInfo != null && userInfo.getNickname() != null) {
            Intent intent = new Intent(this, ModifyNicknameActivity.class);
            intent.putExtra("nickname", userInfo.getNickname());
            startActivityForResult(intent, REQUEST_CODE_NICKNAME);
            trackPersonalCenter("2");
        }
    }


    /**
     * Sends one profile property naming which item was tapped, for example "3" for account
     * binding.
     */
    private void trackPersonalCenter(String position) {
        Map<String, Object> properties = new HashMap<>(1);
        properties.put("mine_personalcenter_position", position);
        AnalysysAgent.profileSet(this, "tab_mine_personalcenter", properties);
    }

    /**
     * 账号绑定
     */
    @OnClick(R.id.accountInfoAct_binding)
    public void accountBindClicked() {
        if (ClickUtils.isFastClick()) return;
        AccountBindingActivity.launch(this);
        trackPersonalCenter("3");
    }

    /**
     * 修改密码
     */
    @OnClick(R.id.accountInfoAct_change_pwd)
    public void changePwdClicked() {
        if (ClickUtils.isFastClick()) return;
        // Tracked before the phone check, so both outcomes below are counted.
        trackPersonalCenter("4");
        if (hintDialog == null) hintDialog = new HintDialog(this);
        String phone = "";
        if (userInfo != null) phone = userInfo.getPhone();
        // Only a phone of exactly 11 characters opens ChangePwdActivity; null, empty or any other
        // length, such as a 10-character value, shows the hint, whose dialogType 2 opens
        // BindPhoneNumActivity.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            hintDialog.setMessage(getString(R.string.find_my_psw));
            hintDialog.setOnHintClickListener(new HintDialog.OnHintClickListener() {
                @Override
                public void onHintClick(int dialogType) {
                    if (dialogType == 2) {
                        startActivity(new Intent(getContext(), BindPhoneNumActivity.class));
                    }
                }
            });
            hintDialog.show();
        } else
            ChangePwdActivity.launchForResult(this, getString(R.string.fixPsw), phone, REQUEST_CODE_ChangePwd);
    }

    /**
     * 我的勋章
     */
    @OnClick(R.id.accountInfoAct_my_medal)
    public void myMedalClicked() {
        if (ClickUtils.isFastClick()) return;
        WebViewActivity.start(getContext(), getString(R.string.mine_medal_title), UrlConstants.MY_MEDAL_URL, false);
    }

    /**
     * 退出按钮
     */
    @OnClick(R.id.accountInfoAct_exitBtn)
    public void exitBtnClicked() {
        if (ClickUtils.isFastClick()) return;
        // The network check, loading dialog and the whole logout flow happen in the presenter.
        presenter.logout();
    }

    /**
     * 用户实名认证
     */
    @OnClick(R.id.accountInfoAct_autonym_authentication)
    public void autonymAuthentication() {
        if (ClickUtils.isFastClick()) return;
        WebViewActivity.start(this, getString(R.string.verified), UrlConstants.AUTONYM_AUTHENTICATION_URL, false);
        trackPersonalCenter("6");
    }

    /**
     * 权限管理
     */
    @OnClick(R.id.accountInfoAct_privilege_management)
    public void enterPrivilegeManagement() {
        PrivilegeManagementActivity.launch(this);
    }

    /**
     * 注销账号
     */
    @OnClick(R.id.accountInfoAct_cancellation_account)
    public void cancellationAccount() {
        CancellationAccountActivity.launch(this);
    }

    @Override
    public void retryLoad(int type) {
        // The type argument is not used; an offline tap only shows a toast and never reaches the
        // presenter.
        if (!NetworkStatus.isNetworkAvailable(this)) {
            showToast(getString(R.string.net_err));
            return;
        }
        presenter.loadUserInfo(true);
    }

    @Override
    public void showUserInfo(UserInfo info) {
        // A null info keeps whatever was shown before, including the cached values from initView.
        if (info == null) return;
        this.userInfo = info;

        // The first call comes from initView before layout, so the measured sizes can still
        // be 0 there.
        DLImageLoader.getInstance().loadAsBitmap(this, info.getAvatar(),
                mPortraitImg.getMeasuredWidth(),
                mPortraitImg.getMeasuredHeight(), new IDLImageCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onSuccess(String key, Bitmap resource) {
                        mPortraitImg.setImageBitmap(resource);
                    }

                    @Override
                    public void onFail(Throwable t) {
                        // Falls back to the visitor image whenever the avatar fails to load.
                        mPortraitImg.setImageResource(R.mipmap.visitor_img);
                    }
                });

        // An empty nickname leaves the previous tip in place.
        if (!TextUtils.isEmpty(info.getNickname())) {
            mNickName.setTip(info.getNickname());
        }
        // Runs after userInfo is assigned above, which updateAuthenticationState reads without a
        // null check.
        updateAuthenticationState();
    }

    @Override
    public void showMessage2(String msg) {
        // Shows the message as an alert dialog; the presenter uses this instead of a toast when
        // the failure asks for an alert.
        DialogHelper.showAlert(getContext(), msg);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so TakePhoto can continue a request that was waiting on a permission.
        presenter.handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves TakePhoto state for the restore in initView.
        presenter.getTakePhoto().onSaveInstanceState(outState);
    }

    private void updateAuthenticationState() {
        // Only is_identify equal to 1 reads as certified; 0 or any other value shows not
        // certified.
        mAutonymAuthentication.setTip(getString(userInfo.getIs_identify() == 1 ? R.string.certified : R.string.not_certified));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any exception from the branches below is caught and discarded.
        try {
            // Example: ModifyNicknameActivity finishing with result 20 for request 10 updates both
            // the tip and userInfo from its nickname extra; pairs that match neither branch go to
            // TakePhoto.
            if (resultCode == REQUEST_CODE_RESPONSE_NICKNAME && requestCode == REQUEST_CODE_NICKNAME) {
                mNickName.setTip(data.getStringExtra("nickname"));
                userInfo.setNickname(data.getStringExtra("nickname"));
            } else if (resultCode == REQUEST_CODE_ChangePwd_RESPONSE && requestCode == REQUEST_CODE_ChangePwd) {
                // After a password change, logs in again with the saved input name and the new
                // password from the password extra; the callback only logs the status.
                String userName = (String) SpUtil.get(this, "UserInputName", "");
                LoginMode.login3(this, userName, data.getStringExtra("password"), new LoginMode.LoginStatusCallback() {
                    @Override
                    public void onStatus(int status, String msg) {
                        Logger.info("BY000", "ActivityForResult status : " + status + " , " + msg);
                    }
                });
            } else presenter.getTakePhoto().onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_info;
    }
}
