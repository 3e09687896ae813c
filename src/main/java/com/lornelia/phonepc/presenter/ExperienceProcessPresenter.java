/*
 * Drives the experience loading screen: onCreate requests banner data, then starts a one-second
 * Timer whose task advances a 120-step progress bar and, every third tick, polls the user status
 * through SiteApi with this presenter as listener. The status callback either stores the returned
 * account details in PhonePcPrefs and opens a remote connection, shows an error dialog and stops,
 * or swaps the progress message prefix. The timer task, the status callback and onDestory share
 * mTimer, mNumber, mMessage and the dialog. cancelTimerIsSucess is where the timer stops and the
 * final 100% or 0% text is written. A Timer cannot be scheduled again after cancel, so onCreate
 * must run only once per presenter.
 */
package com.lornelia.phonepc.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.lornelia.base.BasePresenter;
import com.lornelia.phonepc.ExperienceProcessActivity;
import com.lornelia.phonepc.R;
import com.lornelia.phonepc.api.SiteApi;
import com.lornelia.phonepc.api.listener.OnGetExperienceBannerDataListener;
import com.lornelia.phonepc.api.listener.OnGetUserStateListener;
import com.lornelia.phonepc.io.experienceprocess.GetBannerRes;
import com.lornelia.phonepc.io.experienceprocess.GetUserStateRes;
import com.lornelia.phonepc.iview.IExperienceProcessView;
import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.LogUtils;
import com.lornelia.utils.PhonePcPrefs;
import com.lornelia.widget.CommonDialog;

import java.util.Timer;
import java.util.TimerTask;

public class ExperienceProcessPresenter implements BasePresenter, OnGetExperienceBannerDataListener,
        OnGetUserStateListener {
    public final ExperienceProcessActivity mActivity;
    public  final IExperienceProcessView mIView;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Tick counter from 0 to 120; at one tick per second this gives about two minutes before the
     * timeout dialog.
     */
    private int mNumber = 0;
    /**
     * Shared by the timeout dialog and the connection-failure dialog; the 101/102 branch builds
     * its own dialog instead.
     */
    final CommonDialog dialog;
    /**
     * Prefix for the progress text; it is set in onCreate and replaced by a status 103 message, so
     * later ticks show the new text.
     */
    private String mMessage;

    public ExperienceProcessPresenter(ExperienceProcessActivity mActivity, IExperienceProcessView mIView) {
        this.mActivity = mActivity;
        this.dialog = new CommonDialog(this.mActivity);
        this.mIView = mIView;
        this.mTimer = new Timer();
        this.mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (mNumber < 120) {
                    mNumber++;
                    // Truncating percent: mNumber 1 gives 0, 60 gives 50, 120 gives 100.
                    int mProgress = (int) ((mNumber * 1.0 / 120) * 100);
                    mIView.setProgressBar(mProgress);
                    mIView.setMessage(mMessage + mProgress + "%");
                    // 每隔三秒去拿一次状态
                    if (mNumber % 3 == 0) {
                        // Ticks 3, 6, … 120 send 40 polls in all; each answer arrives in
                        // OnGetUserStateSuccess.
                        SiteApi.getUserStatus(ExperienceProcessPresenter.this);
                    }
                } else {
                    // Reached on the tick after mNumber hits 120; stopping the timer makes this
                    // branch run once and writes the 0% failure text.
                    cancelTimerIsSucess(false);
                    // The task runs on the Timer's own thread, so the dialog work is posted to the
                    // message view to run on the UI thread.
                    mIView.getMessageView().post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.showOneButtonWithMessage(mActivity.getString(R.string.access_server_resouces_timeout),
                                    mActivity.getString(R.string.action_ok), new CommonDialog.OneButtonListener() {
                                        @Override
                                        public void oneBtnClicked() {
                                            dialog.dismiss();
                                        }
                                    });
                            // OK dismisses the dialog, and any dismissal finishes the activity, so
                            // the screen closes after the timeout.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    mActivity.finish();
                                }
                            });
                        }
                    });
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the timer starts because the first tick fires with no delay and reads
        // mMessage.
        mMessage = mActivity.getString(R.string.server_loading);
        SiteApi.getExperienceBanner(this);
        mTimer.schedule(mTimerTask, 0, 1000);
        mIView.initBanner();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestory() {
        // Stops ticking once the activity is destroyed, so no further polls or view updates are
        // made.
        if (null != mTimer) {
            mTimer.cancel();
        }
    }

    /**
     * Sets the bar to 100, stops the timer and resets the counter; the message then shows success
     * with 100% or failure with 0%.
     */
    private void cancelTimerIsSucess(boolean isSucess) {
        if (null != mTimer) {
            mIView.setProgressBar(100);
            mTimer.cancel();
            mNumber = 0;
            if (isSucess) {
                mIView.setMessage(mActivity.getString(R.string.loading_success) + "100%");
            } else {
                mIView.setMessage(mActivity.getString(R.string.loading_failed) + "0%");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {

    }

    /**
     * The String overloads of the listener callbacks are empty; only the typed responses are
     * handled.
     */
    @Override
    public void OnGetBannerDataSuccess(String message) {

    }

    /**
     * 体验版过程页获取banner数据成功
     */
    @Override
    public void OnGetBannerDataSuccess(GetBannerRes res) {
        // The banner list reaches the view only when the call succeeded and the list is non-empty;
        // otherwise the view is left unchanged.
        if (res.getSuccess()) {
            if (res.getData() != null && res.getData().size() > 0) {
                mIView.setBannerData(res.getData());
            }
        }
    }

    @Override
    public void OnGetBannerDataFaild(String msg) {

    }

    @Override
    public void OnGetUserStateSuccess(String msg) {

    }

    /**
     * 用户状态确认成功
     */
    @Override
    public void OnGetUserStateSuccess(GetUserStateRes res) {
        // 判断是否成功
        if (res.getSuccess()) {
            // Status 100: store the returned name, decoded password and domain under the
            // testAccount keys, then prepare and start the remote connection.
            if (res.getStatus() == 100) {
                String testUserName = res.getData().getUname();
                String testPwd = CommonUtils.decodePassword(res.getData().getPwd());
                String testServer = res.getData().getDomain();
                PhonePcPrefs.saveString("testAccountPwd", testPwd, mActivity);
                PhonePcPrefs.saveString("testAccountName", testUserName, mActivity);
                PhonePcPrefs.saveString("testAccountServer", testServer, mActivity);
                LogUtils.info("BY",
                        "testUserName = " + testUserName + " , testServer = " + testServer);
                CommonUtils.prepareRdpConnection(mActivity, testUserName, testPwd, testServer, "3389");
                // If connecting throws, the timer stops with failure text and the dialog's
                // dismissal finishes the activity; the return skips the success update.
                try {
                    CommonUtils.connectRemote(mActivity);
                    mActivity.finish();
                } catch (Exception e) {
                    LogUtils.error("BY", "connRemote--e = " + e.getMessage());
                    cancelTimerIsSucess(false);
                    dialog.showOneButtonWithMessage(mActivity.getString(R.string.loading_failed),
                            mActivity.getString(R.string.action_ok), new CommonDialog.OneButtonListener() {
                                @Override
                                public void oneBtnClicked() {
                                    dialog.dismiss();
                                }
                            });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mActivity.finish();
                        }
                    });
                    return;
                }
                // Reached only after connectRemote returned and finish was requested; this just
                // stops the timer and writes the success text.
                cancelTimerIsSucess(true);
            }
        } else {
            // 判断错误码
            if (res.getStatus() == 101 || res.getStatus() == 102) {
                // This local dialog hides the field; its OK button and its dismissal both finish
                // the activity.
                CommonDialog dialog = new CommonDialog(mActivity);
                dialog.showOneButtonWithMessage(String.valueOf(res.getMsg()), mActivity.getString(R.string.action_ok), new CommonDialog.OneButtonListener() {
                    @Override
                    public void oneBtnClicked() {
                        mActivity.finish();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mActivity.finish();
                    }
                });
                // Stops the timer so no new status polls are sent.
                cancelTimerIsSucess(false);
            } else if (res.getStatus() == 103) {
                // Status 103 keeps the timer running and, with a non-empty message, makes that
                // message the new progress prefix; other codes are ignored and polling goes on.
                if (!TextUtils.isEmpty(res.getMsg())) {
                    mMessage = res.getMsg();
                }
            }
        }
    }

    @Override
    public void OnGetUserStateFailed(String msg) {

    }

}
