/*
 * Changes the phone number bound to the account in two steps: request a verification code, then
 * confirm the number with that code. Sending the code runs a rate-limit check kept in preferences,
 * then starts two worker threads. One posts the server reply as message 35. The other posts
 * message 36 once a second, driving a 60-second resend countdown. Confirming posts the bind reply
 * as message 37. Worker threads read mHandler and skip posting when it is null, which is how
 * onDestroy cuts them off. All UI changes happen in mHandler on the main thread.
 */
package com.lornelia.phonepc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.utils.AppConstants;
import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.LogUtils;
import com.lornelia.utils.NetworkUtils;
import com.lornelia.utils.PhonePcPrefs;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @ClassName: BindPhoneActivity
 * @Description: This class used for modify mobile binded.
 *
 */
public class BindPhoneActivity extends BaseCloudComputerActivity implements View.OnClickListener {

    private EditText edtPhone;
    private ImageView imgPhoneDel;
    private TextView tvSendVerify;
    private EditText edtVerify;
    private ImageView imgVerifyDel;
    private Button btnConfirm;
    private String strFrom;
    /**
     * Keeps the countdown thread looping and the label updating; it is cleared at zero, on a
     * failed send and in onDestroy.
     */
    private boolean bIsRun;
    /**
     * Seconds left before a resend is allowed; set to 60 when a send starts and lowered by one on
     * each message 36.
     */
    private int nCount;
    private Dialog dialogLinking;
    /**
     * True while a countdown is active; sendVerifyCode ignores taps while it is set, so one
     * countdown allows one send.
     */
    private boolean bIsCount = false;
    /**
     * Raised on each countdown start. A countdown thread stops once a newer one has started.
     */
    private volatile int nCountGen;
    /**
     * Number captured when confirm is tapped; on success this value, not the field's current text,
     * is saved as "reg_phone".
     */
    private String strBindNum;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages 35 and 37 carry the send and bind responses from worker threads; 36 is a
            // countdown tick.
            switch (msg.what) {
                case 35:
                    String result = msg.obj.toString();
                    handlerVerifyResult(result);
                    break;
                case 36:
                    // Decrements before testing, so a countdown started at 60 first shows 59, and
                    // the tick that reaches 0 restores the send label.
                    nCount--;
                    if (nCount > 0) {
                        // If a failed send has already cleared bIsRun, a tick still in the queue
                        // changes only the count, not the label.
                        if (bIsRun) {
                            tvSendVerify.setText(nCount
                                    + getResources().getString(
                                    R.string.forget_pwd_screen_send_time));
                            tvSendVerify.setTextColor(getResources()
                                    .getColor(R.color.gray_line));
                        }
                    } else {
                        // Clearing both flags lets the next tap send again and ends the countdown
                        // thread's loop.
                        bIsCount = false;
                        bIsRun = false;
                        tvSendVerify.setText(getResources().getString(
                                R.string.register_screen_send_verify_mob));
                        tvSendVerify.setTextColor(getResources()
                                .getColor(R.color.blue));
                    }
                    break;
                case 37:
                    String resultv = msg.obj.toString();
                    handlerBindResult(resultv);
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initTitle();
        initView();
        // strFrom is only read after a successful bind, where it decides whether the
        // password-reset screen opens.
        strFrom = getIntent().getStringExtra("from");
    }

    /**
     *
     * @Title: initView @Description: Initial components.
     *
     * @return void
     */
    private void initView() {
        edtPhone = (EditText) findViewById(R.id.bindphone_screen_id_input_phonenum_mob);
        imgPhoneDel = (ImageView) findViewById(R.id.bindphone_screen_id_inputphone_mobdel);
        tvSendVerify = (TextView) findViewById(R.id.bindphone_screen_id_send_verify);
        edtVerify = (EditText) findViewById(R.id.bindphone_screen_id_input_verify_code);
        imgVerifyDel = (ImageView) findViewById(R.id.bindphone_screen_id_input_verifycode_del);
        btnConfirm = (Button) findViewById(R.id.bindphone_screen_id_confirm);

        tvSendVerify.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        CommonUtils.setTextChangedListener(edtPhone, imgPhoneDel);
        CommonUtils.setTextChangedListener(edtVerify, imgVerifyDel);
        CommonUtils.setClearListener(edtPhone, imgPhoneDel);
        CommonUtils.setClearListener(edtVerify, imgVerifyDel);
        CommonUtils.setFocusListener(edtPhone, imgPhoneDel);
        CommonUtils.setFocusListener(edtVerify, imgVerifyDel);

        // tvTitle is set by initTitle in onCreate, so this line must run after it.
        tvTitle.setText(getString(R.string.bindphone_screen_title));
    }

    @Override
    public void onClick(View v) {
        // The base class handles the up button; send and confirm fall through to the switch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bindphone_screen_id_send_verify:
                String strPhone = edtPhone.getText().toString();
                sendVerifyCode(strPhone);
                break;
            case R.id.bindphone_screen_id_confirm:
                strBindNum = edtPhone.getText().toString();
                bindPhone(strBindNum);
                break;
        }
    }

    /**
     *
     * @Title: sendVerifyCode
     * @Description: Send verify code to binded mobile.
     *
     * @param strPhone
     * @return void
     */
    private void sendVerifyCode(final String strPhone) {
        // Only input of exactly 11 characters passes; the characters themselves are not checked.
        if (strPhone.equals("") || strPhone.length() != 11) {
            CommonUtils.showToast(this, getResources().getString(R.string.forget_pwd_screen_input_mob));
        } else {
            // While a countdown runs, a tap does nothing at all, not even a toast.
            if (!bIsCount) {
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    CommonUtils.showToast(this, getResources().getString(R.string.dlg_error_bad_network));
                    return;
                }
                String bindTimeString = PhonePcPrefs.getString("bindTime", this);
                String bindPhoneString = PhonePcPrefs.getString("bindPhone", this);
                Long curTime = (new Date()).getTime();//当前时间
                // The wait applies only when the same number was requested last. Example: stored
                // time 1,000,000 ms and now 1,045,999 ms give 45,999 ms; integer division makes
                // that 45 s, which is refused if below POLL_INTERVAL_SECONDS.
                if (bindTimeString != null && !bindTimeString.equals("") && strPhone.equals(bindPhoneString)) {
                    Long bindTimeLong = Long.parseLong(bindTimeString);//存储的请求时间
                    Long bindTimeC = curTime - bindTimeLong;//计算的时间差
                    if (bindTimeC / 1000 < AppConstants.POLL_INTERVAL_SECONDS) {
                        CommonUtils.showToast(this, getString(R.string.forget_pwd_screen_op_frequency));
                        return;
                    }
                }
                // The number and time are saved before the request is sent, so even a failed send
                // starts the wait window for that number.
                PhonePcPrefs.saveString("bindPhone", strPhone, this);
                PhonePcPrefs.saveString("bindTime", curTime.toString(), this);
                // The send runs on a worker thread, and its reply returns as message 35.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String strVerifyResult = CommonUtils
                                .sendVerifyCode(strPhone);
                        Handler handler = mHandler;
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 35;
                            msg.obj = strVerifyResult;
                            handler.sendMessage(msg);
                        }
                    }
                }).start();
                // Countdown state is set on the main thread right after the send thread starts, so
                // a second tap in the meantime is already blocked.
                bIsCount = true;
                bIsRun = true;
                nCount = 60;
                // Each countdown gets a new generation number; a loop left from an earlier
                // countdown that wakes from its sleep sees the mismatch and exits, so the count
                // never drops by two per second.
                final int nGen = ++nCountGen;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Loops until bIsRun is cleared by the countdown reaching 0, by a failed
                        // send, or by onDestroy, or until a newer countdown starts.
                        while (bIsRun && nGen == nCountGen) {
                            Handler handler = mHandler;
                            if (handler != null) {
                                Message msg = handler.obtainMessage();
                                msg.what = 36;
                                handler.sendMessage(msg);
                                try {
                                    // One tick per second; the first tick is posted before the
                                    // first sleep, so the label changes at once.
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).start();
            } else {
                return;
            }
        }
    }

    /**
     *
     * @Title: handlerVerifyResult @Description: Handle the result of sending
     * verify code.
     *
     * @param strVerifyResult
     * @return void
     */
    private void handlerVerifyResult(String strVerifyResult) {
        LogUtils.log("BY", "BindPhoneActivity-->strVerifyResult = "
                + strVerifyResult);
        // An empty reply ends the countdown and restores the label at once, but the time saved in
        // sendVerifyCode still blocks that number until the interval passes.
        if (strVerifyResult.equals("")) {
            bIsCount = false;
            bIsRun = false;
            tvSendVerify.setText(getResources().getString(
                    R.string.register_screen_send_verify_mob));
            tvSendVerify.setTextColor(getResources().getColor(
                    R.color.blue));
            return;
        } else {
            try {
                JSONObject jresult = new JSONObject(strVerifyResult);
                // "success" is compared with the string "true"; a missing key or a non-JSON reply
                // throws and shows the server-busy toast.
                if (jresult.getString("success").equals("true")) {
                    CommonUtils.showToast(BindPhoneActivity.this,
                            getResources()
                                    .getString(
                                            R.string.bindphone_screen_send_verifyconde_to_phone));
                } else {
                    // A refusal shows the server's "msg" text and cancels the countdown so the
                    // user can retry.
                    CommonUtils.showToast(
                            this,
                            jresult.getString("msg"));
                    bIsCount = false;
                    bIsRun = false;
                    tvSendVerify.setText(getResources().getString(
                            R.string.register_screen_send_verify_mob));
                    tvSendVerify.setTextColor(getResources().getColor(
                            R.color.blue));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtils.showToast(BindPhoneActivity.this, getString(R.string.dlg_error_server_busy));
            }
        }
    }

    /**
     *
     * @Title: bindPhone
     * @Description: Bind mobile.
     *
     * @param strPhone
     * @return void
     */
    private void bindPhone(final String strPhone) {
        // Same 11-character rule as sendVerifyCode; the verification code only has to be
        // non-empty.
        if (strPhone.equals("") || strPhone.length() != 11) {
            CommonUtils.showToast(this, getResources().getString(R.string.forget_pwd_screen_input_mob));
        } else {
            final String strVerify = edtVerify.getText().toString();
            if (strVerify.equals("")) {
                CommonUtils.showToast(this, getResources().getString(R.string.forget_pwd_screen_input_verify_code));
                return;
            } else {
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    CommonUtils.showToast(this, getResources().getString(R.string.dlg_error_bad_network));
                    return;
                } else {
                    // This dialog is dismissed in handlerBindResult or, if the screen closes
                    // first, in onDestroy.
                    dialogLinking = CommonUtils.createLoadingDialog(this,
                            getResources().getString(R.string.login_screen_dlg_loading));
                    dialogLinking.show();
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Sends the saved "user_name" and "password" with the number and code;
                            // the reply returns as message 37.
                            String strVerifyResult = CommonUtils
                                    .requestBindPhone(
                                            PhonePcPrefs.getString(
                                                    "user_name",
                                                    BindPhoneActivity.this),
                                            PhonePcPrefs.getString(
                                                    "password",
                                                    BindPhoneActivity.this),
                                            strPhone, strVerify);
                            Handler handler = mHandler;
                            if (handler != null) {
                                Message msg = handler.obtainMessage();
                                msg.what = 37;
                                msg.obj = strVerifyResult;
                                handler.sendMessage(msg);
                            }
                        }
                    }).start();
                }
            }
        }
    }

    /**
     *
     * @Title: handlerBindResult @Description: Handle binding result.
     *
     * @param strBindResult
     * @return void
     */
    private void handlerBindResult(String strBindResult) {
        LogUtils.log("BY", "strBindResult = " + strBindResult);
        // Dismissed before parsing, so every outcome clears the loading dialog.
        if (dialogLinking != null && dialogLinking.isShowing()) {
            dialogLinking.dismiss();
        }
        // Parses when the reply is non-empty or the network is up. An empty reply with the network
        // up fails to parse and shows server-busy; only an empty reply with no network shows the
        // bad-network toast.
        if ((strBindResult != null && !strBindResult.equals("")) || NetworkUtils.isNetworkAvailable(BindPhoneActivity.this)) {
            try {
                JSONObject jresult = new JSONObject(strBindResult);
                if (jresult.getString("success").equals("true")) {
                    // The saved "reg_phone" is what ActivatingActivity checks to pick its phone
                    // wording.
                    PhonePcPrefs.saveString("reg_phone", strBindNum, this);
                    // Only a caller that passed from "settingActivity" goes on to
                    // ForgetPasswordMobActivity; other callers just return.
                    if (strFrom != null && strFrom.equals("settingActivity")) {
                        Intent intent = new Intent(this, ForgetPasswordMobActivity.class);
                        startActivity(intent);
                    }
                    BindPhoneActivity.this.finish();
                } else {
                    // On failure only the code field is cleared, so the user can enter a new code
                    // for the same number.
                    edtVerify.setText("");
                }
                // The server's "msg" is shown after both success and failure.
                CommonUtils.showToast(BindPhoneActivity.this, jresult.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtils.showToast(BindPhoneActivity.this, getString(R.string.dlg_error_server_busy));
            }
        } else {
            CommonUtils.showToast(BindPhoneActivity.this,
                    getString(R.string.dlg_error_bad_network));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialogLinking != null && dialogLinking.isShowing()) {
            dialogLinking.dismiss();
        }
        // After the queued messages are removed, nulling mHandler makes worker threads skip
        // posting, and clearing bIsRun ends the countdown loop.
        mHandler.removeMessages(35);
        mHandler.removeMessages(36);
        mHandler.removeMessages(37);
        mHandler = null;
        bIsRun = false;

    }
}
