/*
 * Runs a settings screen: it binds its rows and checkboxes, sends each tap to another screen or to
 * a presenter, and shows the state the presenter reports back through the SettingView callbacks.
 * The presenter field stays null until setPresenter is called, so onResume and onDestroy check for
 * it before use. onResume re-reads several stored preferences on every return to the screen. The
 * root switch mirrors a stored boolean through the rooted field. The auto-select switch is always
 * redrawn from UserUtil.isAutoSelectIdc, never from the checkbox's own toggled state.
 */
package com.lornelia.cloud.app.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;

import com.analysys.AnalysysAgent;
import com.lornelia.base.db.SPController;
import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.AccountAssistantActivity;
import com.lornelia.cloud.app.accountassistant.safetycode.SafetyCodeActivity;
import com.lornelia.cloud.app.accountassistant.util.AccountAssistantUtils;
import com.lornelia.cloud.app.ququeassist.QueueAssistActivity;
import com.lornelia.cloud.app.testserver.TestServerActivity;
import com.lornelia.cloud.app.timedshutdown.TimedShutDownAcitivty;
import com.lornelia.cloud.app.vkeyboard.keyboard.VKeyboardActivity;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.ClickUtils;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.cloud.wiget.dialog.HintDialog;
import com.lornelia.cloud.wiget.view.SimpleItemView;
import com.sunmoon.util.NetworkStatus;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends BaseAcitivity implements View.OnClickListener, SettingContract.SettingView {


    @BindView(R.id.settingAct_target_view)
    LinearLayout mTargetView;
    @BindView(R.id.settingAct_regular_shutdown)
    SimpleItemView mRegularShutdown;
    @BindView(R.id.settingAct_samplingNetwork)
    SimpleItemView mSamplingNetwork;
    @BindView(R.id.settingAct_account_assistance)
    SimpleItemView mAccountAssistance;
    @BindView(R.id.settingAct_queuing_assistance)
    SimpleItemView mQueuingAssistance;
    @BindView(R.id.settingAct_root_switch_checkBox)
    CheckBox mCbRootSwitch;
    @BindView(R.id.settingAct_district_service)
    SimpleItemView mDistrictService;
    @BindView(R.id.settingAct_intelligent_selection_checkBox)
    CheckBox mCbSelectionSwitch;
    @BindView(R.id.settingAct_root_switch)
    LinearLayout mRootSwitchLayout;
    @BindView(R.id.root_hint_layout)
    LinearLayout mRootLayout;
    @BindView(R.id.settingAct_howToRoot)
    TextView mHowToRoot;
    @BindView(R.id.settingAct_diy_vkeyboard)
    SimpleItemView mDiyVkeyboard;
    @BindArray(R.array.samplingNetwork)
    String[] mSamplingNetworkItem;

    private SettingContract.Presenter presenter;
    private HintDialog selectionDialog;
    private HintDialog rootDialog;
    /**
     * Starts false, so the root rows stay hidden until setRootSupported reports true.
     */
    private Boolean rootSupported = false;
    /**
     * Last value passed to setQueuingState; onClick hands it to QueueAssistActivity.
     */
    private boolean queuingEnabled;
    /**
     * Loaded from the stored preference when the screen is set up and changed only through
     * saveRootState, which keeps it in step with that preference.
     */
    private boolean rooted;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected View getLoadingTargetView() {
        return mTargetView;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // This line does not set the presenter field, which is filled only through setPresenter.
        new SettingPresenter(this).init();
        getSuspendAd();
        mCbSelectionSwitch.setOnClickListener(this);
        mDistrictService.setOnClickListener(this);
        mAccountAssistance.setOnClickListener(this);
        mQueuingAssistance.setOnClickListener(this);
        mRegularShutdown.setOnClickListener(this);
        mSamplingNetwork.setOnClickListener(this);
        mCbRootSwitch.setOnClickListener(this);
        mHowToRoot.setOnClickListener(this);
        mDiyVkeyboard.setOnClickListener(this);
    }

    /**
     * Initial view setup. retryLoad runs it again once a connection is back.
     */
    private void getSuspendAd() {
        // The account assistance row is shown only when AppConstants.isCloudReady is set.
        mAccountAssistance.setVisibility(AppConstants.isCloudReady ? View.VISIBLE : View.GONE);
        // setFlags replaces every paint flag, so anti-aliasing is switched back on in the next
        // line.
        mHowToRoot.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mHowToRoot.getPaint().setAntiAlias(true);
        getServiceName();
        // Passing false redraws the switch without sending an analytics event.
        updateSelectionState(false);
        rooted = getServiceId();
        mCbRootSwitch.setChecked(rooted);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    private void getServiceName() {
        // Root rows show only below API 26 and when root is supported. For example, API 25 with
        // rootSupported true shows them, while API 26 hides them whatever rootSupported is.
        if (Build.VERSION.SDK_INT < 26 && rootSupported) {
            mRootLayout.setVisibility(View.VISIBLE);
            mRootSwitchLayout.setVisibility(View.VISIBLE);
        } else {
            mRootLayout.setVisibility(View.GONE);
            mRootSwitchLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            // Falls back to an empty phone number when none is stored.
            presenter.fetchSettings((String) SpUtil.get(this, "UserPhoneNum", ""));
        }

        // These are re-read on each resume so that changes made in the account assistant screens
        // show on return. The defaults are true and 1.
        AccountAssistantUtils.isAccountAssistantOpen = (boolean) SpUtil.get(this,"key_account_assistant_is_open",true);
        SafetyCodeActivity.safetyCodeState = (int) SpUtil.get(this,"key_safety_code_state",1);
        // The row reads "open" only when the assistant is on and the safety code state is not 1.
        // With both defaults, (true, 1), it reads "close".
        if(AccountAssistantUtils.isAccountAssistantOpen && SafetyCodeActivity.safetyCodeState != 1){
            mAccountAssistance.setTip(getString(R.string.setting_open));
        }else{
            mAccountAssistance.setTip(getString(R.string.setting_close));
        }
    }

    @Override
    public void setPresenter(SettingContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setRootSupported(boolean supported) {
        this.rootSupported = supported;
        // Re-applies row visibility with the new flag.
        getServiceName();
    }

    @Override
    public void updateSelectionState(boolean isTrack) {
        // The checkbox follows the stored mode, not the tap, so it can be reverted after a click.
        mCbSelectionSwitch.setChecked(UserUtil.isAutoSelectIdc());
        if (UserUtil.isAutoSelectIdc()) {
            mDistrictService.setTip(getString(R.string.auto));
            // In auto mode the arrow is hidden, because tapping the row opens the manual server
            // screen only in manual mode.
            mDistrictService.setOpenImgVisibility(View.GONE);
            // With isTrack set, an analytics value of "1" is sent for auto and "0" for manual.
            if (isTrack)
                showMessage("1");
        } else {
            mDistrictService.setTip(getString(R.string.unAuto));
            mDistrictService.setOpenImgVisibility(View.VISIBLE);
            if (isTrack)
                showMessage("0");
        }
    }

    /**
     * Sends one analytics event carrying key as its action value. Nothing is shown on screen.
     */
    private void showMessage(String key) {
        Map<String, Object> map_event1 = new HashMap<>(1);
        map_event1.put("setting_speedtest_switch_action", key);
        AnalysysAgent.track(this, "setting_speedtest_switch", map_event1);
    }

    @Override
    public void setQueuingState(boolean isOpen) {
        if (isOpen) {
            mQueuingAssistance.setTip(getString(R.string.setting_open));
        } else {
            mQueuingAssistance.setTip(getString(R.string.setting_close));
        }
        this.queuingEnabled = isOpen;
    }

    @Override
    public List<String> getSamplingNetworkItems() {
        // Arrays.asList gives a fixed-size list backed by the bound array.
        return Arrays.asList(mSamplingNetworkItem);
    }

    @Override
    public void showSnackbar(String msg, int defaultSnackType, int lengthShort) {
        // Attaches to the window's decor view, so it does not depend on which layout view is
        // visible.
        DLSnackbar.make(getWindow().getDecorView(), msg, lengthShort)
                .setPreDefinedStyle(defaultSnackType)
                .show();
    }

    /**
     * Updates the field before the preference, so code reading rooted right after this call sees
     * the new value.
     */
    private void saveRootState(boolean state){
        this.rooted = state;
        SPController.getInstance().setBooleanValue("key_whether_the_device_is_root", state);
    }

    private boolean getServiceId(){
        // Returns false when the preference has never been saved.
        return SPController.getInstance().getBooleanValue("key_whether_the_device_is_root", false);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps inside the fast-click window are dropped, with the checkboxes reset to the
        // stored state.
        if (ClickUtils.isFastClick()) {
            // A CheckBox toggles itself before onClick runs, so both switches are put back to
            // their stored states.
            mCbRootSwitch.setChecked(rooted);
            mCbSelectionSwitch.setChecked(UserUtil.isAutoSelectIdc());
            return;
        }

        // The account assistance screen opens even without a network connection.
        if(v.equals(mAccountAssistance)){//账号安全辅助
            startActivity(new Intent(getContext(), AccountAssistantActivity.class));
            return;
        }

        // Every other row except the root switch needs a connection. Only the selection checkbox
        // is reset here, because it has already toggled itself.
        if (!NetworkStatus.isConnected(this) && !v.equals(mCbRootSwitch)) {
            mCbSelectionSwitch.setChecked(UserUtil.isAutoSelectIdc());
            showToast(getString(R.string.net_err));
            return;
        }
        if (v.equals(mCbSelectionSwitch)) {
            refreshServiceInfo();
        } else if (v.equals(mDistrictService)) {

            if (!UserUtil.isAutoSelectIdc()) { //当前处于手动状态才开启手动界面
                TestServerActivity.start(getContext(), "");
                AnalysysAgent.track(getContext(), "setting_manual_selection");
            }
        } else if (v.equals(mQueuingAssistance)) {
            QueueAssistActivity.start(this,queuingEnabled);
            Map<String, Object> map_page = new HashMap<>(1);
            map_page.put("setting_queue_assist_type", "1");
            AnalysysAgent.track(getContext(), "setting_queue_assist", map_page);

        } else if (v.equals(mRegularShutdown)) {
            TimedShutDownAcitivty.start(this,(String) SpUtil.get(getContext(),"UserPhoneNum",""));
            Map<String, Object> map_page = new HashMap<>(1);
            map_page.put("timed_shutdown_event_position", "1");
            AnalysysAgent.track(getContext(), "setting_timed_shutdown", map_page);
        } else if (v.equals(mSamplingNetwork)) {
            MobclickAgent.onEvent(this, "wljc_wd");
            presenter.startSampling();
        } else if (v.equals(mCbRootSwitch)) {
            // The root switch works offline, since it only changes a local preference and notifies
            // the presenter.
            getLoadingTarget();
        } else if (v.equals(mHowToRoot)) {
            WebViewActivity.open2(this, null, "http://www.cloudgame.example/forum-115-1.html");
        } else if (v.equals(mDiyVkeyboard)) {
            startActivity(new Intent(this, VKeyboardActivity.class));
            AnalysysAgent.track(getContext(), "setting_diykeyboard");
        }
    }

    private void getLoadingTarget() {
        if (!rooted) {
            mCbRootSwitch.setChecked(rooted);
            final HintDialog hintDialog = new HintDialog(this);
            // A new dialog is made on each tap. The field keeps only the latest, so onDestroy can
            // dismiss it.
            rootDialog = hintDialog;
            hintDialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
                @Override
                public void onClick(int btnId) {
                    // 2 is the confirm button
                    if (btnId == 2) {
                        // rooted is read when the button is pressed, not when the dialog was
                        // built.
                        mCbRootSwitch.setChecked(!rooted);
                        saveRootState(!rooted);
                        presenter.updateSetting(rooted);
                    }
                }
            });
            hintDialog.setMessage(getString(R.string.hint_root_danger));
            hintDialog.show();
        } else {
            saveRootState(!rooted);
            presenter.updateSetting(rooted);
        }
    }

    /**
     * Reverts the self-toggled checkbox, then asks for confirmation. The dialog is created once
     * and reused. On confirm, the presenter is asked to switch to the opposite of the current
     * mode.
     */
    private void refreshServiceInfo() {
        mCbSelectionSwitch.setChecked(UserUtil.isAutoSelectIdc());
        if (selectionDialog == null) {
            selectionDialog = new HintDialog(this);
            selectionDialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
                @Override
                public void onClick(int btnId) {
                    if (btnId == 2) {
                        presenter.startDetection(!UserUtil.isAutoSelectIdc()); //如果当前是auto则关闭，反之亦然

                    }
                }
            });
        }
        // The message is chosen on every show, since the reused dialog must match the mode at that
        // moment.
        String msg = getString(UserUtil.isAutoSelectIdc() ? R.string.set_unAutoSelectIdc : R.string.set_autoSelectIdc);
        selectionDialog.setMessage(msg);
        selectionDialog.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released first. Then any showing dialog is dismissed, so no dialog
        // window outlives the activity.
        if (presenter != null)
            presenter.release();
        if (selectionDialog != null && selectionDialog.isShowing()) {
            selectionDialog.dismiss();
        }
        if (rootDialog != null && rootDialog.isShowing()) {
            rootDialog.dismiss();
        }
    }

    @Override
    public void retryLoad(int retryCount) {
        // retryCount is not used. Setup runs again only when a connection is present; otherwise
        // the error toast repeats.
        if (!NetworkStatus.isConnected(this)) {
            showToast(getString(R.string.net_err));
        } else {
            getSuspendAd();
        }
    }

}
