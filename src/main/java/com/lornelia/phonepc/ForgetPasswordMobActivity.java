/*
 * Resets a forgotten password by phone in server steps whose results all come back through one
 * main-thread Handler. A tap on the send control checks for an 11-character number, refuses repeat
 * requests for the same number through saved preferences, asks the server for a code on a worker
 * thread and starts a 60-second countdown thread that posts one tick per second. The confirm
 * button validates the form, shows a loading dialog and sends phone and code for checking; on
 * success the returned msg becomes the key for submitting the new password on another worker
 * thread. Each worker hands its raw reply back as a message that the Handler routes to the
 * matching result method, and onDestroy clears pending messages and nulls the Handler.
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

/**
 * This Activity using for get back password by mobile
 */
@SuppressLint("HandlerLeak")
public class ForgetPasswordMobActivity extends BaseCloudComputerActivity{

    private EditText edtPhoneNum;
    private EditText edtNewPwd;
    private EditText edtConfirmPwd;
    private EditText edtVerifyCode;
    private ImageView imgPhoneNumDel;
    private ImageView imgNewPwdDel;
    private ImageView imgConfirmPwdDel;
    private ImageView imgVerifyCode;
    private TextView tvSendVerify;
    private Button btnConfirm;

    /**
     * Seconds left in the resend countdown; set to 60 on each send and lowered by one on each tick
     * message.
     */
    private int nTime;

    /**
     * True while a countdown is active; a new code request is ignored until the countdown ends or
     * the request fails.
     */
    private boolean bInCount = false;
    /**
     * Read by the countdown thread as its loop condition, so it is volatile; clearing it stops the
     * ticks.
     */
    private volatile boolean bIsRun;
    /**
     * Generation number bumped for each countdown; a countdown thread keeps looping only while its
     * own generation is current.
     */
    private volatile int nCountGen;

    /**
     * Read again by worker threads started later, so it holds the number as it was when the
     * request was made.
     */
    private String strPhoneNum;

    private String strVerify;
    private String strNewPwd;
    private String strConfirmPwd;
    /**
     * Filled from the from extra only after the code check succeeds; settingActivity makes the
     * final dialog just close this screen.
     */
    private String strFrom = "";
    /**
     * Loading dialog shown from confirm until the final reply or a failure.
     */
    private Dialog dialogLinking;


    /**
     * Routes worker results by what: 17 to the code-request reply, 19 to the code check, 4 to the
     * password submission and 18 to a countdown tick.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String strObj;
            switch (msg.what) {
                case 17:
                    strObj = msg.obj.toString();
                    handlerGetVerifyCode(strObj);
                    break;
                case 4:
                    strObj = msg.obj.toString();
                    handlerResetPwdRes(strObj);
                    break;
                case 18:
                    // From 60, the first tick shows 59 and the sixtieth reaches 0, which resets
                    // the control and clears bIsRun so the thread stops.
                    nTime--;
                    if (nTime > 0) {
                        // A tick still queued after a failure must not overwrite the reset label,
                        // so text changes only while the countdown runs.
                        if (bIsRun) {
                            tvSendVerify.setText(nTime + getResources().getString(R.string.forget_pwd_screen_send_time));
                            tvSendVerify.setTextColor(getResources().getColor(R.color.gray_line));
                        }
                    } else {
                        bInCount = false;
                        bIsRun = false;
                        tvSendVerify.setText(getResources().getString(R.string.register_screen_send_verify_mob));
                        tvSendVerify.setTextColor(getResources().getColor(R.color.blue));
                    }

                    break;
                case 19:
                    strObj = msg.obj.toString();
                    handlerRetrievePwdByMob(strObj);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_mob);
        initTitle();
        tvTitle.setText(getResources().getString(R.string.reset_pwd_screen_reset_password));
        LogUtils.log("BY", "PHONE = " + PhonePcPrefs.getString("reg_phone", this));
        initView();

    }

    private void initView() {

        edtPhoneNum = (EditText) findViewById(R.id.forgetpwdscreen_id_input_phonenum_mob);
        imgPhoneNumDel = (ImageView) findViewById(R.id.forgetpwdscreen_id_input_phonenum_mob_del);

        edtVerifyCode = (EditText) findViewById(R.id.forgetpwdscreen_input_verify_code);
        imgVerifyCode = (ImageView) findViewById(R.id.forgetpwdscreen_input_verify_code_del);

        edtNewPwd = (EditText)findViewById(R.id.resetpwdscreen_id_new_password);
        edtConfirmPwd = (EditText)findViewById(R.id.resetpwdscreen_id_confirm_password);
        imgNewPwdDel = (ImageView)findViewById(R.id.resetpwdscreen_id_new_password_del);
        imgConfirmPwdDel = (ImageView)findViewById(R.id.resetpwdscreen_id_confirm_password_del);
        tvSendVerify = (TextView) findViewById(R.id.forgetpwdscreen_id_send_verify);
        btnConfirm = (Button) findViewById(R.id.forget_pwd_screen_confirm);

        // Each input is passed with its delete icon to the same three helpers, first for the phone
        // and code fields and then for the two password fields.
        CommonUtils.setClearListener(edtPhoneNum, imgPhoneNumDel);
        CommonUtils.setClearListener(edtVerifyCode, imgVerifyCode);

        CommonUtils.setFocusListener(edtPhoneNum, imgPhoneNumDel);
        CommonUtils.setFocusListener(edtVerifyCode, imgVerifyCode);

        CommonUtils.setTextChangedListener(edtPhoneNum, imgPhoneNumDel);
        CommonUtils.setTextChangedListener(edtVerifyCode, imgVerifyCode);

        CommonUtils.setClearListener(edtConfirmPwd, imgConfirmPwdDel);
        CommonUtils.setClearListener(edtNewPwd, imgNewPwdDel);

        CommonUtils.setFocusListener(edtConfirmPwd, imgConfirmPwdDel);
        CommonUtils.setFocusListener(edtNewPwd, imgNewPwdDel);

        CommonUtils.setTextChangedListener(edtConfirmPwd, imgConfirmPwdDel);
        CommonUtils.setTextChangedListener(edtNewPwd, imgNewPwdDel);

        // This activity is the click listener; onClick routes by view id.
        tvSendVerify.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.forgetpwdscreen_id_send_verify:
                MobclickAgent.onEvent(this, "forgot_pwd_02");
                clickSendVerifyCode();
                break;
            case R.id.forget_pwd_screen_confirm:
                getBackThrowMob();
                break;
        }
    }

    /**
     * 点击获取验证码
     */
    private void clickSendVerifyCode() {
        strPhoneNum = edtPhoneNum.getText().toString().trim();
        // An empty entry already fails the 11-character test.
        if (!strPhoneNum.equals("") && strPhoneNum.length() == 11) {
            // While a countdown runs, taps are ignored without any message.
            if (!bInCount) {
                if(NetworkUtils.isNetworkAvailable(this)) {
                    String strTime = PhonePcPrefs.getString("getPwdTime", this);
                    String strPhone = PhonePcPrefs.getString("getPwdPhone", this);
                    Long time = (new Date()).getTime();
                    //指定时间内重复获取同一手机号码的验证码是不允许的
                    if (strTime != null && !strTime.equals("") && strPhoneNum.equals(strPhone)) {
                        Long lTime = Long.parseLong(strTime);
                        if ((time - lTime) / 1000 < AppConstants.POLL_INTERVAL_SECONDS) {
                            CommonUtils.showToast(this, getString(R.string.forget_pwd_screen_op_frequency));
                            return;
                        }
                    }
                    //缓存点击的时间和手机号码
                    PhonePcPrefs.saveString("getPwdPhone", strPhoneNum, this);
                    PhonePcPrefs.saveString("getPwdTime", time.toString(), this);
                    //网络请求获取验证码
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String strBack = CommonUtils.sendVerifyCode(strPhoneNum);
                            Handler handler = mHandler;
                            if (handler != null) {
                                Message message = handler.obtainMessage();
                                message.what = 17;
                                message.obj = strBack;
                                handler.sendMessage(message);
                            }
                        }
                    }).start();
                    // Countdown state is set before the ticking thread starts so its first loop
                    // test sees bIsRun true.
                    bInCount = true;
                    nTime = 60;
                    bIsRun = true;
                    // An earlier countdown thread may still be sleeping when a new one starts; the
                    // new generation makes it exit at its next check instead of sending a second
                    // stream of ticks.
                    final int nGen = ++nCountGen;
                    //子线程倒数计时：发送消息给主线程，更新倒计时的UI
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The loop ends when the tick handler or a failure clears bIsRun, or a
                            // newer countdown starts.
                            while (bIsRun && nGen == nCountGen) {
                                Handler handler = mHandler;
                                if (handler != null) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 18;
                                    handler.sendMessage(msg);
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }).start();
                } else {
                    CommonUtils.showToast(this, getResources().getString(R.string.dlg_error_bad_network));
                }
            } 
         }else{
            CommonUtils.showToast(this, getResources().getString(R.string.forget_pwd_screen_input_mob));
        }

    }

    /**
     * @param strGetVerifyRes 处理获取到验证码的服务器返回结果的数据
     */
    protected void handlerGetVerifyCode(String strGetVerifyRes) {
        LogUtils.log("BY", "ForgetPasswordMobActivity--->strGetVerifyRes = " + strGetVerifyRes);
        //验证码获取错误，则中断计时
        if (strGetVerifyRes.equals("")) {
            bInCount = false;
            bIsRun = false;
            tvSendVerify.setText(getResources().getString(R.string.register_screen_send_verify_mob));
            tvSendVerify.setTextColor(getResources().getColor(R.color.blue));
        } else {
            //解析验证请求的结果
            try {
                String strRslt = strGetVerifyRes.trim();
                JSONObject jsonObject = new JSONObject(strRslt);
                String strSuccess = jsonObject.getString("success");
                // Any value other than the string true counts as failure and the server msg is
                // shown.
                if (strSuccess.equals("true")) {
                    CommonUtils.showToast(this, getResources().getString(R.string.forget_pwd_screen_send_verifyconde_to_phone));

                } else {
                    String strMsg = jsonObject.getString("msg");
                    CommonUtils.showToast(this, strMsg);
                    //验证请求失败，中断计时
                    bInCount = false;
                    bIsRun = false;
                    tvSendVerify.setText(getResources().getString(R.string.register_screen_send_verify_mob));
                    tvSendVerify.setTextColor(getResources().getColor(R.color.blue));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtils.showToast(this, getResources().getString(R.string.dlg_error_server_busy));
            }
        }
    }

    /**
     * Validates the form in order and shows only the first failing rule's message; the phone check
     * returns early and the rest form one else-if chain.
     */
    public void getBackThrowMob(){

        strVerify = edtVerifyCode.getText().toString().trim();
        strPhoneNum = edtPhoneNum.getText().toString().trim();
        strNewPwd = edtNewPwd.getText().toString().trim();
        strConfirmPwd = edtConfirmPwd.getText().toString().trim();

        if (strPhoneNum.equals("") || strPhoneNum.length() != 11) {
            CommonUtils.showToast(this, getResources().getString(R.string.forget_pwd_screen_input_mob));
            return;
        }
        if(strVerify.equals("")){
            CommonUtils.showToast(this,getResources().getString(R.string.forget_pwd_screen_input_verify_code));
        }
        else if (strNewPwd.equals("") || strNewPwd.length() < 7 || strNewPwd.length() > 15){
            CommonUtils.showToast(this, getString(R.string.reset_pwd_screen_newpwd_rule));
        }
        else if (strConfirmPwd.equals("")){
            CommonUtils.showToast(this, getString(R.string.reset_pwd_screen_confirm_not_null));
        }
        else if (!strConfirmPwd.equals(strNewPwd)) {
            CommonUtils.showToast(this, getString(R.string.reset_pwd_screen_not_same));
        }
        else{
            if(!NetworkUtils.isNetworkAvailable(this)){
                CommonUtils.showToast(this,getResources().getString(R.string.dlg_error_bad_network));
            }else {
                MobclickAgent.onEvent(this, "forgot_pwd_04");
                // The loading dialog stays up across both server steps and is dismissed on a
                // failed check or when the submission reply arrives.
                dialogLinking = CommonUtils.createLoadingDialog(this, getResources().getString(R.string.login_screen_dlg_loading));
                dialogLinking.show();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // This first step sends only phone and code; the new password is submitted
                        // after the check passes.
                        String strBack = CommonUtils.resetPassword(strPhoneNum, strVerify);
                        Handler handler = mHandler;
                        if (handler != null) {
                            Message message = handler.obtainMessage();
                            message.what = 19;
                            message.obj = strBack;
                            handler.sendMessage(message);
                        }
                    }
                }).start();
            }


        }


    }

    /**
     * Handles the code-check reply; on success it keeps the dialog open and starts the submission,
     * and on any failure it dismisses the dialog and shows a toast.
     */
    private void handlerRetrievePwdByMob(String strGetBackRes) {
        LogUtils.log("BY", "strGetBackRes = " + strGetBackRes);
        if (strGetBackRes == null || strGetBackRes.equals("")) {
            if(dialogLinking != null && dialogLinking.isShowing())
                dialogLinking.dismiss();
            // The network is checked again to tell an offline failure from a server-busy one.
            if(!NetworkUtils.isNetworkAvailable(this)){
                CommonUtils.showToast(this,getResources().getString(R.string.dlg_error_bad_network));
            }else{
                CommonUtils.showToast(this, getString(R.string.dlg_error_server_busy));
            }
        } else {
            try {
                String strRslt = strGetBackRes.trim();
                JSONObject jsonObject = new JSONObject(strRslt);
                String strSuccess = jsonObject.getString("success");
                if (strSuccess.equals("true")) {
                    strFrom = getIntent().getStringExtra("from");
                    // The check's msg field is passed as the key of the submission call.
                    final String strKey = jsonObject.getString("msg");
                    // The submission reply arrives as message 4.
                    new Thread(new Runnable(){

                        @Override
                        public void run() {
                            String strBack = CommonUtils.submitNewPassword(strNewPwd, strConfirmPwd, strPhoneNum, strKey);
                            Handler handler = mHandler;
                            if (handler != null) {
                                Message message = handler.obtainMessage();
                                message.what = 4;
                                message.obj = strBack;
                                handler.sendMessage(message);
                            }
                        }
                    }).start();
                } else {
                    if(dialogLinking != null && dialogLinking.isShowing())
                        dialogLinking.dismiss();
                    String strMsg = jsonObject.getString("msg");
                    CommonUtils.showToast(this, strMsg);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                if(dialogLinking != null && dialogLinking.isShowing())
                    dialogLinking.dismiss();
                CommonUtils.showToast(this, getString(R.string.dlg_error_server_busy));
            }

        }
    }

    private void  handlerResetPwdRes(String strGetBackRes){
        // Dismissed first because this reply ends the flow whatever its content.
        if (dialogLinking != null && dialogLinking.isShowing()) {
            dialogLinking.dismiss();
        }

        if(strGetBackRes == null || strGetBackRes.equals("")){
            if(!NetworkUtils.isNetworkAvailable(this))
                CommonUtils.showToast(this,getResources().getString(R.string.dlg_error_bad_network));
            else{
                CommonUtils.showToast(this,getString(R.string.dlg_error_server_busy));
            }
        }
        else{
            try {
                String strRslt = strGetBackRes.trim();
                JSONObject jsonObject = new JSONObject(strRslt);
                String strSuccess = jsonObject.getString("success");
                if (strSuccess.equals("true")) {
                    MobclickAgent.onEvent(this,"forgot_pwd_05");
                    // The success dialog cannot be cancelled by back or outside taps, so its
                    // button is the only way on.
                    final Dialog mDialog = new Dialog(this, R.style.style_dlg_fillet);
                    View view = LayoutInflater.from(this).inflate(R.layout.dlg_text_button, null);
                    TextView tvMsg = (TextView) view.findViewById(R.id.dlg_message);
                    String retrieveResult =jsonObject.getString("msg");
                    // The server msg is formatted into the success text.
                    tvMsg.setText(String.format(getString(R.string.forget_pwd_screen_honored),retrieveResult));
                    Button btnConfirm = (Button) view.findViewById(R.id.dlg_button);
                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                            // The new password is saved to preferences before the screen is left.
                            PhonePcPrefs.saveString("password", strNewPwd, ForgetPasswordMobActivity.this);
                            // Opened from settings, the screen just closes; otherwise a
                            // com.lornelia.kill broadcast is sent and the login screen is started
                            // with the quit action.
                            if (strFrom != null && strFrom.equals("settingActivity")) {
                                finish();
                            } else {
                                Intent intent = new Intent("com.lornelia.kill");
                                sendBroadcast(intent);
                                Intent intent1 = new Intent(ForgetPasswordMobActivity.this, LoginActivity.class);
                                intent1.putExtra("action", "quit");
                                startActivity(intent1);
                            }
                        }
                    });
                    mDialog.setContentView(view);
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.setCancelable(false);
                    mDialog.show();

                }else{
                    MobclickAgent.onEvent(this,"forgot_pwd_06");
                    String msg = jsonObject.getString("msg");
                    CommonUtils.showToast(this,msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtils.showToast(this,getString(R.string.dlg_error_server_busy));
            }
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if (dialogLinking != null && dialogLinking.isShowing()) {
            dialogLinking.dismiss();
        }
        // Stops the countdown loop.
        bIsRun = false;
        // Queued messages are removed and the Handler nulled; every worker checks for a null
        // Handler before sending, so replies after this point are dropped.
        mHandler.removeMessages(17);
        mHandler.removeMessages(18);
        mHandler.removeMessages(19);
        mHandler.removeMessages(4);
        mHandler = null;
    }

}
