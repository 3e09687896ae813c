/*
 * Registers an account by phone: the user asks for an SMS verification code, then submits the
 * phone, code, user name, password and an optional recommendation code. Asking for a code starts
 * two worker threads. One calls the send service and posts message 3, and the other posts message
 * 15 once a second to drive a 60-second countdown on the send label. Registration runs on a third
 * thread that posts message 16. Every result reaches mHandler on the main thread, and nTime,
 * bIsRun, bInCount and nCountId hold the countdown state shared between the tick thread and the
 * UI.
 */
package com.lornelia.phonepc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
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
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class RegisterByMobActivity extends BaseCloudComputerActivity {

    private EditText edtPhoneNum;
    private EditText edtUname;
    private EditText edtUpwd;
    private EditText edtVerifyCode;
    private TextView tvSendVerify;
    private Button btnRegister;
    private String strPhoneNum, strUname, strUpwd;
    /**
     * Seconds left; reset to 60 for each request and decremented once per tick message.
     */
    private int nTime = 60;
    /**
     * Keeps the tick loop running; cleared when the countdown ends, when a send fails, when the
     * success dialog is confirmed and in onDestroy.
     */
    private boolean bIsRun = true;
    /**
     * True while a countdown is active; new code requests are ignored until it is cleared.
     */
    private boolean bInCount = false;
    /**
     * Generation number of the current countdown. It is volatile so an older tick thread sees the
     * newer value and exits, leaving one thread ticking.
     */
    private volatile int nCountId = 0;
    private Dialog dialogLinking;
    private ImageView imgPhoneNumDel;
    private ImageView imgUnameDel;
    private ImageView imgUpwdDel;
    private ImageView imgVerifyCodeDel;
    private EditText edtRecommendedCode;
    private ImageView imgRecommendedCodeDel;
    private String strRecommendedCode;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy nulls this field, so messages dispatched afterwards are dropped.
            if (mHandler == null) {
                return;
            }
            switch (msg.what) {
                case 3:
                    // toString needs a non-null result from the sender.
                    String strVerifyCode = msg.obj.toString();
                    handlerVerifyCode(strVerifyCode);
                    break;
                case 15:
                    timeCountShow();
                    break;
                case 16:
                    String strMobRegisterResultInfo = msg.obj.toString();
                    handlerMobRegister(strMobRegisterResultInfo);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_mob);
        initTitle();
        tvTitle.setText(getResources().getString(R.string.register_screen_title));
        initView();
    }

    private void initView() {
        edtPhoneNum = (EditText) findViewById(R.id.registerscreen_id_input_phonenum_mob);
        imgPhoneNumDel = (ImageView) findViewById(R.id.registerscreen_id_input_phonenum_mob_del);
        edtVerifyCode = (EditText) findViewById(R.id.registerscreen_input_verify_code);
        imgVerifyCodeDel = (ImageView) findViewById(R.id.registerscreen_input_verify_code_del);
        edtUname = (EditText) findViewById(R.id.registerscreen_id_input_username_mob);
        imgUnameDel = (ImageView) findViewById(R.id.registerscreen_id_input_username_mob_del);
        edtUpwd = (EditText) findViewById(R.id.registerscreen_id_input_password_mob);
        imgUpwdDel = (ImageView) findViewById(R.id.registerscreen_id_input_password_mob_del);
        tvSendVerify = (TextView) findViewById(R.id.registerscreen_id_send_verify);
        btnRegister = (Button) findViewById(R.id.registerscreen_id_register);
        edtRecommendedCode = (EditText) findViewById(R.id.registerscreen_id_input_recommended_code_mob);
        imgRecommendedCodeDel = (ImageView) findViewById(R.id.registerscreen_id_input_recommended_code_mob_del);
        // Each input gets the same three helper calls paired with its delete icon; the
        // recommendation code field is wired the same way as the others.
        CommonUtils.setClearListener(edtRecommendedCode, imgRecommendedCodeDel);

        CommonUtils.setFocusListener(edtRecommendedCode, imgRecommendedCodeDel);
        CommonUtils.setTextChangedListener(edtRecommendedCode, imgRecommendedCodeDel);

        CommonUtils.setClearListener(edtPhoneNum, imgPhoneNumDel);
        CommonUtils.setClearListener(edtUname, imgUnameDel);
        CommonUtils.setClearListener(edtUpwd, imgUpwdDel);
        CommonUtils.setClearListener(edtVerifyCode, imgVerifyCodeDel);

        CommonUtils.setFocusListener(edtPhoneNum, imgPhoneNumDel);
        CommonUtils.setFocusListener(edtUname, imgUnameDel);
        CommonUtils.setFocusListener(edtUpwd, imgUpwdDel);
        CommonUtils.setFocusListener(edtVerifyCode, imgVerifyCodeDel);

        CommonUtils.setTextChangedListener(edtPhoneNum, imgPhoneNumDel);
        CommonUtils.setTextChangedListener(edtUname, imgUnameDel);
        CommonUtils.setTextChangedListener(edtUpwd, imgUpwdDel);
        CommonUtils.setTextChangedListener(edtVerifyCode, imgVerifyCodeDel);

        // This activity is the click listener, and its onClick below calls the base class's
        // handler first.
        btnRegister.setOnClickListener(this);
        tvSendVerify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.registerscreen_id_send_verify:
                MobclickAgent.onEvent(this, "register02");
                clickSendVerifyCode();
                break;
            case R.id.registerscreen_id_register:
                MobclickAgent.onEvent(this, "register03");
                registerCloudComputerByMob();
                break;

            default:
                break;
        }
    }

    private void clickSendVerifyCode() {
        final String phoneNum = edtPhoneNum.getText().toString().trim();
        // A phone number is accepted only when it is exactly 11 characters after trimming; the
        // digits themselves are not checked.
        if (phoneNum.equals("") || phoneNum.length() != 11) {
            CommonUtils.showToast(RegisterByMobActivity.this, getResources().getString(R.string.register_screen_input_phone_num));
        } else if (!bInCount) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                CommonUtils.showToast(this, getResources().getString(R.string.dlg_error_bad_network));
            } else {

                // The last phone number and send time are kept in preferences, so the throttle
                // still holds after the screen is reopened.
                final String lastTime = PhonePcPrefs.getString("registtime", this);
                String lastPhone = PhonePcPrefs.getString("registPhone", this);
                Long nowTime = new Date().getTime();
                // The limit applies only when the same number is requested again; a different
                // number is sent at once and replaces the stored pair.
                if (lastTime != null && !lastTime.equals("") && phoneNum.equals(lastPhone)) {
                    Long lastLongTime = Long.parseLong(lastTime);
                    // Integer division floors the gap to whole seconds, so a gap of 29999 ms
                    // counts as 29 s. The request is refused while that value is below
                    // POLL_INTERVAL_SECONDS.
                    if (((nowTime - lastLongTime) / 1000) < AppConstants.POLL_INTERVAL_SECONDS) {
                        CommonUtils.showToast(RegisterByMobActivity.this, getString(R.string.forget_pwd_screen_op_frequency));
                        return;
                    }
                }
                // Saved before the request is sent, so a send that fails still counts toward the
                // throttle.
                PhonePcPrefs.saveString("registPhone", phoneNum, this);
                PhonePcPrefs.saveString("registtime", nowTime.toString(), this);

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // handlerVerifyCode treats an empty result as a network failure.
                        String resultInfo = CommonUtils.sendVerifyCode(phoneNum);
                        Handler handler = mHandler;
                        if (handler != null) {
                            Message message = handler.obtainMessage();
                            message.what = 3;
                            message.obj = resultInfo;
                            handler.sendMessage(message);
                        }

                    }
                }).start();
                // The countdown state is reset on the main thread before the tick thread starts,
                // so the first tick sees nTime at 60.
                bInCount = true;
                nTime = 60;
                bIsRun = true;
                // Taking a new id makes the loop condition of any older tick thread false.
                final int countId = ++nCountId;
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        // Each pass posts one tick and then sleeps a second, so the first tick
                        // arrives at once and shows 59.
                        while (bIsRun && countId == nCountId) {
                            Handler handler = mHandler;
                            if (handler != null) {
                                Message message = handler.obtainMessage();
                                message.what = 15;
                                handler.sendMessage(message);
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * An empty result means no response. A JSON body whose success is "true" keeps the countdown
     * running, and any other value shows the server's msg. Both failure paths and a parse error
     * stop the countdown and restore the blue send label, so the user can retry at once.
     */
    private void handlerVerifyCode(String verifyCodeResultInfo) {
        if (verifyCodeResultInfo.equals("")) {
            CommonUtils.showToast(RegisterByMobActivity.this, getResources().getString(R.string.dlg_error_bad_network));
            bIsRun = false;
            bInCount = false;
            tvSendVerify.setText(getResources().getString(R.string.register_screen_send_verify_mob));
            tvSendVerify.setTextColor(getResources().getColor(R.color.blue));
        } else {
            JSONObject jsonobj;
            String verifyCodeResultInfoNew = verifyCodeResultInfo.trim();
            try {
                jsonobj = new JSONObject(verifyCodeResultInfoNew);
                String succFlag = jsonobj.getString("success");
                // success is compared as text; getString turns a JSON boolean true into "true", so
                // either form matches.
                if (succFlag.equals("true")) {
                    CommonUtils.showToast(RegisterByMobActivity.this, getResources().getString(R.string.register_screen_send_verifyconde_to_phone));
                } else {
                    // If msg is absent, getString throws and the catch block below shows the
                    // server-busy toast and resets the label.
                    CommonUtils.showToast(RegisterByMobActivity.this, jsonobj.getString("msg"));
                    bIsRun = false;
                    bInCount = false;
                    tvSendVerify.setText(getResources().getString(R.string.register_screen_send_verify_mob));
                    tvSendVerify.setTextColor(getResources().getColor(R.color.blue));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtils.showToast(RegisterByMobActivity.this, getResources().getString(R.string.dlg_error_server_busy));
                bIsRun = false;
                bInCount = false;
                tvSendVerify.setText(getResources().getString(R.string.register_screen_send_verify_mob));
                tvSendVerify.setTextColor(getResources().getColor(R.color.blue));
            }
        }
    }

    /**
     * Trace from 60: ticks 1 to 59 show 59 down to 1 in gray. Tick 60 brings nTime to 0, stops the
     * loop and restores the blue send label. A tick that arrives after bIsRun was cleared still
     * decrements nTime but changes no text unless nTime reaches 0 or below.
     */
    private void timeCountShow() {
        nTime--;
        if (nTime > 0) {
            if (bIsRun) {
                tvSendVerify.setText(nTime + getResources().getString(R.string.register_screen_send_time));
                tvSendVerify.setTextColor(getResources().getColor(R.color.gray_line));
            }
        } else {
            // Only the exact zero crossing is logged; a later tick that drives nTime negative
            // resets the label without logging.
            if (nTime == 0) {
                LogUtils.d("BY", "FALSE NTIME = 0");
            }
            bIsRun = false;
            bInCount = false;
            tvSendVerify.setText(getResources().getString(R.string.register_screen_send_verify_mob));
            tvSendVerify.setTextColor(getResources().getColor(R.color.blue));
        }
    }

    /**
     * Fields are trimmed and checked in order, and the first failure stops with its own toast. The
     * recommendation code is optional and is not checked.
     */
    public void registerCloudComputerByMob() {
        // Kept in fields because the worker thread and the success dialog read them later.
        strPhoneNum = edtPhoneNum.getText().toString().trim();
        final String strVerifyCode = edtVerifyCode.getText().toString().trim();
        strUname = edtUname.getText().toString().trim();
        strUpwd = edtUpwd.getText().toString().trim();
        strRecommendedCode = edtRecommendedCode.getText().toString().trim();
        if (strPhoneNum.equals("") || strPhoneNum.length() != 11) {
            CommonUtils.showToast(RegisterByMobActivity.this, getResources().getString(R.string.register_screen_input_phone_num));
        } else if (strVerifyCode.equals("")) {
            CommonUtils.showToast(RegisterByMobActivity.this, getResources().getString(R.string.forget_pwd_screen_input_verify_code));
        } else if (strUname.equals("")) {
            CommonUtils.showToast(RegisterByMobActivity.this, getResources().getString(R.string.register_screen_input_username));
        } else if (strUpwd.equals("")) {
            CommonUtils.showToast(RegisterByMobActivity.this, getResources().getString(R.string.register_screen_input_password));
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            CommonUtils.showToast(this, getResources().getString(R.string.dlg_error_bad_network));
        } else {
            // The loading dialog stays open until handlerMobRegister or onDestroy dismisses it.
            dialogLinking = CommonUtils.createLoadingDialog(this, getResources().getString(R.string.login_screen_dlg_loading));
            dialogLinking.show();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String resultInfo = CommonUtils.registerByMob(strUname, strUpwd, strPhoneNum, strVerifyCode,
                            strRecommendedCode, RegisterByMobActivity.this);
                    Handler handler = mHandler;
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = 16;
                        message.obj = resultInfo;
                        handler.sendMessage(message);
                    }
                }
            }).start();
        }
    }

    /**
     * Success is detected by comparing the trimmed response with the localized string
     * register_screen_mob_regist_ok. Any other non-empty response is shown to the user unchanged
     * as the error.
     */
    private void handlerMobRegister(String resultInfo) {
        if (dialogLinking != null && dialogLinking.isShowing()) {
            dialogLinking.dismiss();
        }
        // For a null or empty response, the network is checked again to choose between the
        // network-error and server-busy messages.
        if (resultInfo == null || resultInfo.equals("")) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                CommonUtils.showToast(RegisterByMobActivity.this, getResources().getString(R.string.dlg_error_bad_network));
            } else {
                CommonUtils.showToast(RegisterByMobActivity.this, getResources().getString(R.string.dlg_error_server_busy));
            }
        } else {
            String resultInfoNew = resultInfo.trim();
            if (resultInfoNew.equals(getResources().getString(R.string.register_screen_mob_regist_ok))) {
                MobclickAgent.onEvent(this, "register04");
                final Dialog mDialog = new Dialog(this, R.style.style_dlg_fillet);
                View content = LayoutInflater.from(this).inflate(R.layout.dlg_text_button, null);
                TextView tvHint = (TextView) content.findViewById(R.id.dlg_message);
                tvHint.setText(getResources().getString(R.string.dlg_error_mob_register_ok));
                Button btnOk = (Button) content.findViewById(R.id.dlg_button);
                // Back and outside taps are disabled below, so this button is the only way to
                // close the dialog. It saves the credentials and phone, passes them to
                // LoginActivity with action register, and finishes this screen.
                btnOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        mDialog.dismiss();
                        // Stops the countdown loop so it does not run past this screen.
                        bIsRun = false;
                        PhonePcPrefs.saveString("user_name", strUname, RegisterByMobActivity.this);
                        PhonePcPrefs.saveString("password", strUpwd, RegisterByMobActivity.this);
                        PhonePcPrefs.saveString("reg_phone", strPhoneNum, RegisterByMobActivity.this);
                        Intent mintent = new Intent(RegisterByMobActivity.this, LoginActivity.class);
                        mintent.putExtra("action", "register");
                        mintent.putExtra("Uname", strUname);
                        mintent.putExtra("Upwd", strUpwd);
                        startActivity(mintent);
                        RegisterByMobActivity.this.finish();
                    }
                });
                mDialog.setContentView(content);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setCancelable(false);
                mDialog.show();
            } else {
                CommonUtils.showToast(RegisterByMobActivity.this, resultInfoNew);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the tick loop.
        bIsRun = false;
        if (dialogLinking != null && dialogLinking.isShowing()) {
            dialogLinking.dismiss();
        }
        // Removes queued results and ticks, then nulls the handler so worker threads that finish
        // later skip posting.
        mHandler.removeMessages(3);
        mHandler.removeMessages(15);
        mHandler.removeMessages(16);
        mHandler = null;

    }

}
