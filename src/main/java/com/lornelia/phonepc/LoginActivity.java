/*
 * Runs the login screen: it fills the fields from saved preferences, checks the server for an app
 * update and sends the login request. Network work runs on background threads, and the results
 * come back as numbered messages to the handler field. The handler then passes them to the update,
 * login and download code on the main thread. An update reply opens either a forced dialog, which
 * downloads the APK behind a progress bar, or an optional dialog, which downloads with a
 * notification. A good login saves the result and opens MainActivity; onDestroy nulls handler so
 * late results are dropped.
 */
package com.lornelia.phonepc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornelia.utils.AppConstants;
import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.DownloadThread;
import com.lornelia.utils.LogUtils;
import com.lornelia.utils.DownloadNotification;
import com.lornelia.utils.NetworkUtils;
import com.lornelia.utils.PhonePcPrefs;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class handles its own clicks for the login, register, forget-password and help controls, and
 * sends them all to the single onClick switch on view id.
 */
@SuppressLint({"ResourceAsColor", "SdCardPath", "SimpleDateFormat"})
public class LoginActivity extends BaseActivity implements OnClickListener {
    private EditText edtUserName;
    private EditText edtPassword;
    private CheckBox chkboxRememberPassword;
    private TextView tvForgetPassword;
    private Button btnLogin;
    private ImageButton btnRegister, btnHelp;
    // Set from the decoded "path" field of an update reply, and read later by both download paths,
    // so it must be filled before message 27 or the forced OK button can act.
    private String strAPKUpdateURL = "";
    private ProgressBar progressBar;
    private Dialog dialgUpdate;
    private Dialog dialogLinking;
    // Stays empty unless the optional update dialog was shown, and is then passed to MainActivity
    // as the updateFromeLogin extra after a good login.
    private String strUpdate = "";
    // Only created when a password is remembered; onResume removes it again on every launch except
    // the first, so after that it can only react to edits made before the first resume.
    private TextWatcher twPwd;
    private Context mContext;
    private ImageView imgUnameDel, imgUpwdDel;
    private boolean isHasLogin = false; //是否已经登录过

    // Set to true only by the login button, and gates the loading dialog in loginComputer.
    private boolean isClickLogin = false;

    private boolean bMustUpdate = false;//是否有强制升级，true则有，false则没有
    private LinearLayout lnrlytPassword;
    private LinearLayout lnrlytUserName;
    // Created only by message 27 (the optional update download); the forced download path never
    // touches it.
    DownloadNotification myNotification;
    boolean bAutoLogin = true;

    /**
     * function 初始化控件
     */
    private void initView() {
        edtUserName = (EditText) findViewById(R.id.login_screen_id_username);
        edtPassword = (EditText) findViewById(R.id.login_screen_id_password);
        chkboxRememberPassword = (CheckBox) findViewById(R.id.loginscreen_id_remember_password);
        tvForgetPassword = (TextView) findViewById(R.id.loginscreen_id_forget_password);
        btnLogin = (Button) findViewById(R.id.loginscreen_id_login);
        btnRegister = (ImageButton) findViewById(R.id.loginscreen_id_register);
        imgUnameDel = (ImageView) findViewById(R.id.login_screen_id_username_del);
        imgUpwdDel = (ImageView) findViewById(R.id.login_screen_id_password_del);
        btnHelp = (ImageButton) findViewById(R.id.login_screen_id_help);
        lnrlytPassword = (LinearLayout) findViewById(R.id.loginscreen_id_password_layout);
        lnrlytUserName = (LinearLayout) findViewById(R.id.loginscreen_id_username_layout);

        // PhonePcPrefs.getString is compared with equals straight away here and in onResume, so
        // these keys are treated as reading back as a string, "" when unset, rather than null.
        String str = PhonePcPrefs.getString("rem_password", this);
        // Only the value "1" counts as remember-password; handlerLoginResult writes "1" or "0"
        // after each good login.
        if (str.equals("1")) {
            edtPassword.setText(PhonePcPrefs.getString("password", this));
            chkboxRememberPassword.setChecked(true);

            // On each edit, onTextChanged shows the clear icon when the trimmed text is non-empty,
            // and afterTextChanged then sets it to INVISIBLE.
            twPwd = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    String strUser = edtPassword.getText().toString().trim();
                    if (!strUser.equals("")) {
                        imgUpwdDel.setVisibility(View.VISIBLE);
                    } else {
                        imgUpwdDel.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    imgUpwdDel.setVisibility(View.INVISIBLE);
                }
            };
            edtPassword.addTextChangedListener(twPwd);
        }

        // Coming back from registration fills the password from the same stored "password" key,
        // whether or not remember-password is set.
        if (getIntent().getStringExtra("action") != null && getIntent().getStringExtra("action").equals("register")) {
            edtPassword.setText(PhonePcPrefs.getString("password", this));
        }

        btnHelp.setOnClickListener(this);
        // CommonUtils wires each clear icon to its field; the focus listeners below also show the
        // icon on focus only when the trimmed text is non-empty, and hide it on blur.
        CommonUtils.setClearListener(edtUserName, imgUnameDel);
        CommonUtils.setClearListener(edtPassword, imgUpwdDel);
        CommonUtils.setTextChangedListener(edtPassword, imgUpwdDel);
        CommonUtils.setTextChangedListener(edtUserName, imgUnameDel);
        edtUserName.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lnrlytUserName.setBackgroundResource(R.drawable.shape_edit_focus_bg);
                    String strUser = edtUserName.getText().toString().trim();
                    if (!strUser.equals("")) {
                        imgUnameDel.setVisibility(View.VISIBLE);
                    }
                } else {
                    lnrlytUserName.setBackgroundResource(R.drawable.shape_edit_bg);
                    imgUnameDel.setVisibility(View.INVISIBLE);

                }
            }
        });
        edtPassword.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lnrlytPassword.setBackgroundResource(R.drawable.shape_edit_focus_bg);
                    String strUser = edtPassword.getText().toString().trim();
                    if (!strUser.equals("")) {
                        imgUpwdDel.setVisibility(View.VISIBLE);
                    }
                } else {
                    lnrlytPassword.setBackgroundResource(R.drawable.shape_edit_bg);
                    imgUpwdDel.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Restores the last username typed; loginComputer saves it under this key before each
        // request, even if that login fails.
        edtUserName.setText(PhonePcPrefs.getString("user_name_input", this));
        String strFrom = getIntent().getStringExtra("from");
        // An intent whose "from" extra equals "activating" also pre-fills the stored password, as
        // the register action above does.
        if (strFrom != null && strFrom.equals("activating")) {
            edtPassword.setText(PhonePcPrefs.getString("password", this));
        }

        tvForgetPassword.setOnClickListener(this);
        tvForgetPassword.setOnFocusChangeListener(new OnFocusChangeListener() {

            @SuppressLint("ResourceAsColor")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tvForgetPassword.setTextColor(Color.parseColor("#0099ff"));
                } else {
                    tvForgetPassword.setTextColor(Color.WHITE);
                }
            }
        });

        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        // Same check as at the start of this method, repeated after the other extras, so a
        // remembered password is what the field holds at the end.
        if (PhonePcPrefs.getString("rem_password", this).equals("1")) {
            edtPassword.setText(PhonePcPrefs.getString("password", this));
        }
        chkboxRememberPassword.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    chkboxRememberPassword.setTextColor(Color.parseColor("#0099ff"));
                } else {
                    chkboxRememberPassword.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume, so the offline shortcut to MainActivity in loginComputer needs
        // isHasLogin to be set to true again after this point.
        isHasLogin = false;
        // On the first launch the key is saved with its own name as the value, so the preference
        // is no longer empty and the help screen opens only once.
        if (PhonePcPrefs.getString(PhonePcPrefs.firstLauncherKey, LoginActivity.this).equals("")) { // 是否是第一次启动应用，如果是，显示帮助页面
            PhonePcPrefs.saveString(PhonePcPrefs.firstLauncherKey, PhonePcPrefs.firstLauncherKey, LoginActivity.this);
            Intent it = new Intent(LoginActivity.this, HelpActivity.class);
            it.putExtra("first", "first");
            startActivity(it);
        } else {
            edtPassword.removeTextChangedListener(twPwd);
            // A forced update is checked again on each resume, but checkUpdate still reaches the
            // server only when the three-day window has passed.
            if (bMustUpdate) {
                checkUpdate();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Clears the shared SHOW_NOTICE flag before the layout is set; this class does not read it
        // again.
        AppConstants.SHOW_NOTICE = false;
        setContentView(R.layout.activity_login);
        mContext = LoginActivity.this;
        checkUpdate();
        LogUtils.log("JP", "vode:" + PhonePcPrefs.getString("cloudpc_app_version_code", LoginActivity.this) + "," + CommonUtils.getAppVersionCode(LoginActivity.this, "com.lornelia.cloud"));
        // When the saved version code differs from the installed version code of the
        // com.lornelia.cloud package, HAS_NEW_MESSAGE is set to "1"; an empty saved value never
        // matches, so the flag is also set then.
        if (!PhonePcPrefs.getString("cloudpc_app_version_code", LoginActivity.this).equals("" + CommonUtils.getAppVersionCode(LoginActivity.this, "com.lornelia.cloud"))) {
            PhonePcPrefs.saveString("HAS_NEW_MESSAGE", "1", LoginActivity.this);
        }
        initView();
    }

    // Asks the server for an update off the main thread, but only when the stored
    // check_update_time is more than three days old.
    private void checkUpdate() {
        LogUtils.log("BY", "LoginActivity-->checkUpdate...");
        String timestr = PhonePcPrefs.getString("check_update_time", LoginActivity.this);
        // With no stored time the last check counts as 0, so the difference is the whole current
        // epoch time and a check always starts.
        Long last_check_time = (long) 0;
        if (!timestr.equals("")) {
            last_check_time = Long.parseLong(PhonePcPrefs.getString("check_update_time", LoginActivity.this));
        }

        // 超过3天的话，每三天提示一次新版本升级
        if ((System.currentTimeMillis() - last_check_time) > 1000 * 60 * 60 * 24 * 3) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String strResult = CommonUtils.checkUpdateFromServer(LoginActivity.this);
                    // The handler field is read after the blocking request, so if onDestroy has
                    // already nulled it the result is dropped and not posted.
                    final Handler h = LoginActivity.this.handler;
                    if (h != null) {
                        Message msg = h.obtainMessage();
                        msg.obj = strResult;
                        msg.what = 7;
                        h.sendMessage(msg);
                    }
                }
            }).start();
        }
    }

    // Chooses between bad network and server busy for an empty reply by checking the network at
    // the time the result arrives, not when the request was sent.
    private void handlerUpdateReuslt(String strResult) {// 得到更新返回的结果时的处理
        LogUtils.log("BY", "handlerUpdateReuslt-->strResult = " + strResult);
        if ((strResult == null || strResult.equals("")) && !NetworkUtils.isNetworkAvailable(LoginActivity.this)) {
            bMustUpdate = false;
            CommonUtils.showErrorDialog(LoginActivity.this, getResources().getString(R.string.dlg_error_bad_network));
        } else if (strResult == null || strResult.equals("")) {
            bMustUpdate = false;
            CommonUtils.showErrorDialog(LoginActivity.this, getResources().getString(R.string.dlg_error_server_busy));
        } else {
            try {
                JSONObject jsonObj = new JSONObject(strResult);
                // "success" is compared as text, so a boolean true or the string "true" both work;
                // any other value matches neither branch and leaves bMustUpdate as it was.
                String result = jsonObj.get("success").toString();
                if (result.equals("false")) {//没有更新
                    bMustUpdate = false;
                } else if (result.equals("true")) {//有更新
                    String strPath = jsonObj.getString("path");
                    String strMessage = jsonObj.getString("msg");
                    // The path is URL-decoded and trimmed before it is stored, and both download
                    // threads use the decoded value.
                    strAPKUpdateURL = URLDecoder.decode(strPath.trim());
                    String strMustUpdate = jsonObj.getString("must");
                    // Only "must" equal to "1" marks a forced update; a missing "must" key throws
                    // JSONException, which is caught below and clears the flag.
                    if (strMustUpdate != null && strMustUpdate.equals("1")) {//有强制更新
                        bMustUpdate = true;
                        showMustUpdate(strMessage);
                    } else {
                        bMustUpdate = false;
                        showUpdate(strMessage);
                    }
                }
            } catch (JSONException e) {
                // A malformed reply is ignored without a dialog, and no forced update is assumed.
                bMustUpdate = false;
            }
        }
    }

    //有强制升级的信息提示对话框
    private void showMustUpdate(String strMessage) {
        // Neither this message dialog nor the progress dialog it opens can be cancelled, so with a
        // forced update the user can only start the download.
        final Dialog mDialog = new Dialog(LoginActivity.this, R.style.style_dlg_fillet);
        LayoutInflater mInflater = LayoutInflater.from(LoginActivity.this);
        View view = mInflater.inflate(R.layout.dlg_text_button, null);
        TextView txtMessage = (TextView) view.findViewById(R.id.dlg_message);
        txtMessage.setText(strMessage);
        Button btnOK = (Button) view.findViewById(R.id.dlg_button);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                dialgUpdate = new Dialog(LoginActivity.this, R.style.style_dlg_fillet);//弹出对话窗口
                LayoutInflater mInflater = LayoutInflater.from(LoginActivity.this);
                View view = mInflater.inflate(R.layout.dlg_download_apk, null);
                dialgUpdate.setContentView(view);
                progressBar = (ProgressBar) view.findViewById(R.id.dlg_progress_bar);
                dialgUpdate.setCanceledOnTouchOutside(false);
                dialgUpdate.setCancelable(false);
                dialgUpdate.show();
                // This directory and file name must match the path that message 9 rebuilds for the
                // install intent; changing one without the other would install a missing file.
                String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "download";
                String apkName = "DL_CLOUD_COMPUTER.apk";
                LogUtils.log("BY", "LoginActivity-->savePath = " + savePath);
                LogUtils.log("BY", "LoginActivity-->apkName = " + apkName);
                // The thread is given handler and reports to it; message 9 then updates
                // progressBar, which is assigned just above, before the first report.
                new DownloadThread(strAPKUpdateURL, apkName, savePath, handler).start();//开始下载APK文件
            }
        });
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    //非强制升级的信息提示对话框
    private void showUpdate(String strMessage) {
        // The optional dialog also cannot be dismissed by touch or the back key; only its two
        // buttons close it.
        final Dialog mDialog = new Dialog(LoginActivity.this, R.style.style_dlg_fillet);
        LayoutInflater mInflater = LayoutInflater.from(LoginActivity.this);
        View view = mInflater.inflate(R.layout.dlg_update_apk, null);
        Button btnUpdate = (Button) view.findViewById(R.id.dlg_btn_update);
        Button btnCancel = (Button) view.findViewById(R.id.dlg_btn_cancel);
        TextView txtMessage = (TextView) view.findViewById(R.id.dlg_message);
        btnUpdate.setText(R.string.versioninfo_screen_dlg_update_now);
        btnCancel.setText(R.string.versioninfo_screen_dlg_update_later);
        txtMessage.setText(strMessage);
        btnUpdate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Update now does not download here but posts message 27, where the RETRY_COUNT
                // guard stops a second download from starting.
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 27;
                    handler.sendMessage(msg);
                }
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only Later saves check_update_time, so choosing Later holds off the next server
                // check for three days.
                PhonePcPrefs.saveString("check_update_time", String.valueOf(System.currentTimeMillis()), LoginActivity.this);
                mDialog.dismiss();
            }
        });
        // Set whenever this dialog is shown, before the user answers, so MainActivity gets
        // "update" even if Later was chosen.
        strUpdate = "update";
        PhonePcPrefs.saveString("check_update_time_one", String.valueOf(System.currentTimeMillis()), LoginActivity.this);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginscreen_id_forget_password: { // 点击忘记密码按钮
                MobclickAgent.onEvent(this, "forgot_pwd_01");
                Intent forgetPwdMob = new Intent(LoginActivity.this, ForgetPasswordMobActivity.class);
                startActivity(forgetPwdMob);
                break;
            }
            case R.id.loginscreen_id_login: { // 点击登录按钮
                // Without a network, message 2 is posted and the same bad-network dialog is shown
                // through the handler; loginComputer is not called.
                if (NetworkUtils.isNetworkAvailable(LoginActivity.this)) {
                    isClickLogin = true;
                    // isClickLogin is set first so that loginComputer shows the loading dialog,
                    // which handlerLoginResult dismisses later.
                    loginComputer();
                } else {
                    if (handler != null) {
                        handler.sendEmptyMessage(2);
                    }
                    return;
                }
                break;
            }
            case R.id.loginscreen_id_register: {//点击注册按钮
                MobclickAgent.onEvent(this, "register01");
                Intent regMob = new Intent(LoginActivity.this, RegisterByMobActivity.class);
                startActivity(regMob);
                break;
            }
            case R.id.login_screen_id_help: { // 点击帮助按钮
                MobclickAgent.onEvent(this, "help01");
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "http://cloudhelp.example/help.php");
                startActivity(intent);
                break;
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The kill broadcast is sent before the default back handling, which then goes on to
            // close this activity as usual.
            Intent intentKill = new Intent("com.lornelia.kill");//发广播关闭进程
            sendBroadcast(intentKill);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * function 登录
     */
    private void loginComputer() {
        // The username is not trimmed here, so a name with spaces around it is sent and saved as
        // typed; only the empty string is refused.
        final String strUserName = edtUserName.getText().toString();
        final String strPassword = edtPassword.getText().toString();

        // Checks run in this order: network (unless already logged in), then the offline shortcut,
        // then empty username, then empty password; the first failure shows one dialog and no
        // request is sent.
        if (!NetworkUtils.isNetworkAvailable(LoginActivity.this) && !isHasLogin) {
            CommonUtils.showErrorDialog(LoginActivity.this, getResources().getString(R.string.dlg_error_bad_network));
            return;
        } else if (!NetworkUtils.isNetworkAvailable(LoginActivity.this) && isHasLogin) {
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            return;
        } else if (strUserName.equals("")) {
            CommonUtils.showErrorDialog(LoginActivity.this, getResources().getString(R.string.login_screen_input_username));
            return;
        } else if (strPassword.equals("")) {
            CommonUtils.showErrorDialog(LoginActivity.this, getResources().getString(R.string.login_screen_input_password));
            return;
        } else {
            if (isClickLogin) {
                dialogLinking = CommonUtils.createLoadingDialog(LoginActivity.this, getResources().getString(R.string.login_screen_dlg_loading));
                dialogLinking.show();
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The typed username is saved before the request, so it is restored in initView
                // next time even if the login fails.
                PhonePcPrefs.saveString("user_name_input", strUserName, LoginActivity.this);
                // Sends the REGISTRATION_ID preference along with the credentials; the reply
                // string is posted unchanged as message 6 for handlerLoginResult.
                final String strResult = CommonUtils.loginRequest(strUserName, strPassword, PhonePcPrefs.getString("REGISTRATION_ID", LoginActivity.this), LoginActivity.this);
                // As in checkUpdate, handler is read after the request, so a result that arrives
                // after onDestroy is dropped.
                final Handler h = handler;
                if (h != null) {
                    Message msg = h.obtainMessage();
                    msg.what = 6;
                    msg.obj = strResult;
                    h.sendMessage(msg);
                }
            }
        }).start();
    }


    /**
     * function 得到登录返回的结果时的处理
     *
     * @param strResult
     */
    private void handlerLoginResult(String strResult) {
        LogUtils.log("BY", "LoginActivity-->strResult = " + strResult);
        // The loading dialog is dismissed before any error dialog, so the error is not hidden
        // behind the spinner.
        if (dialogLinking != null && dialogLinking.isShowing()) {
            dialogLinking.dismiss();
        }
        if ((strResult == null || strResult.equals("")) && !NetworkUtils.isNetworkAvailable(LoginActivity.this)) {
            CommonUtils.showErrorDialog(LoginActivity.this, getResources().getString(R.string.dlg_error_bad_network));
            return;
        } else if (strResult == null || strResult.equals("")) {
            CommonUtils.showErrorDialog(LoginActivity.this, getResources().getString(R.string.dlg_error_server_busy));
            return;
        }
        // Any reply text that contains CO103 is treated as a wrong username or password; the
        // remember flag and login result are then not saved.
        if (strResult.contains("CO103")) {
            CommonUtils.showErrorDialog(LoginActivity.this, getResources().getString(R.string.dlg_error_username_pwd));
            return;
        }
        // The remember choice is saved only after a good login, so ticking the box and then
        // failing to log in changes nothing.
        if (chkboxRememberPassword.isChecked()) {
            PhonePcPrefs.saveString("rem_password", "1", LoginActivity.this);
        } else {
            PhonePcPrefs.saveString("rem_password", "0", LoginActivity.this);
        }
        CommonUtils.saveLoginResult(strResult, LoginActivity.this);
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.putExtra("updateFromeLogin", strUpdate);
        startActivity(intent);
        // user_name is read only after saveLoginResult has run on this reply, and is used as the
        // analytics sign-in id.
        MobclickAgent.onProfileSignIn(PhonePcPrefs.getString("user_name", LoginActivity.this));//umeng 设置统计用户ID
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialogLinking != null && dialogLinking.isShowing()) {
            dialogLinking.dismiss();
        }
        // Every message code the handler handles is removed before the field is nulled, so nothing
        // queued runs against a destroyed activity.
        handler.removeMessages(7);
        handler.removeMessages(6);
        handler.removeMessages(2);
        handler.removeMessages(9);
        handler.removeMessages(10);
        handler.removeMessages(27);
        handler.removeMessages(30);
        // The background threads in checkUpdate and loginComputer read this field before posting
        // and check it for null, so they stop quietly after this.
        handler = null;
    }

    // Runs on the thread that created the activity, so each case may touch views and show dialogs;
    // msg.obj carries reply strings and msg.arg1 carries download progress.
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 7: //升级结果
                {
                    String strResult = (String) msg.obj;
                    handlerUpdateReuslt(strResult);
                }
                break;
                case 6: //登录结果
                {
                    String strResult = (String) msg.obj;
                    handlerLoginResult(strResult);
                }
                break;
                case 2: // 没有网络
                    CommonUtils.showErrorDialog(LoginActivity.this, getResources().getString(R.string.dlg_error_bad_network));
                    break;
                // arg1 is read as a percentage, and only 100 counts as finished; the forced and
                // optional downloads report through this same code.
                case 9: {//升级时的下载进度
                    if (bMustUpdate) {
                        progressBar.setProgress(msg.arg1);
                        if (msg.arg1 == 100) {
                            dialgUpdate.dismiss();
                            startActivity(CommonUtils.getInstallIntent(LoginActivity.this, Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "download" + File.separator + "DL_CLOUD_COMPUTER.apk"));
                        }
                        // This break keeps the forced path away from myNotification, which only
                        // message 27 creates.
                        break;
                    } else {
                        // Clearing RETRY_COUNT on success lets a later Update now start a fresh
                        // download.
                        if (msg.arg1 == 100) { //成功
                            AppConstants.RETRY_COUNT = 0;
                            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "download" + File.separator + "DL_CLOUD_COMPUTER.apk";
                            Intent intent;
                            // When CommonUtils.isApkOfPackage matches the downloaded file to this
                            // app's package, tapping the notification reopens the login screen and
                            // a kill broadcast is sent. Otherwise the install screen opens at once
                            // and the notification holds an empty intent.
                            if (CommonUtils.isApkOfPackage(LoginActivity.this, getPackageName(), path)) {
                                intent = new Intent(LoginActivity.this, LoginActivity.class);
                                Intent it = new Intent("com.lornelia.kill");//发广播关闭进程
                                sendBroadcast(it);
                            } else {
                                intent = new Intent();
                                startActivity(CommonUtils.getInstallIntent(LoginActivity.this, path));
                            }
                            PendingIntent pendingIntent = PendingIntent.getActivity(LoginActivity.this, 1, intent, 1);
                            myNotification.setPendingIntent(pendingIntent);//设置通知栏点击意图
                            myNotification.hideProgress();
                        }
                    }
                    // Reached for every progress value on the optional path, including 100, after
                    // the pending intent is set and the progress is hidden.
                    myNotification.updateProgress(msg.arg1);
                }
                break;
                case 10: {//下载失败
                    // A failed download clears the forced flag, so onResume does not check again,
                    // and resets RETRY_COUNT so the download can be retried.
                    bMustUpdate = false;
                    AppConstants.RETRY_COUNT = 0;
                    CommonUtils.showErrorDialog(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.versioninfo_screen_dlg_download_failed));
                }
                break;
                case 27: {
                    // RETRY_COUNT equal to 1 means a download is under way; pressing Update now
                    // again does nothing until message 9 at 100 or message 10 resets it to 0.
                    if (AppConstants.RETRY_COUNT != 1) {
                        AppConstants.RETRY_COUNT = 1;
                        // The notification is built before the thread starts, so the first
                        // progress message 9 always finds myNotification set.
                        myNotification = new DownloadNotification(LoginActivity.this, null, AppConstants.MAX_RETRIES);
                        myNotification.showNotification(R.drawable.simple_notification_icon, mContext.getString(R.string.app_name), R.layout.item_notification);
                        myNotification.showProgress();
                        new DownloadThread(strAPKUpdateURL, "DL_CLOUD_COMPUTER.apk", Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "download", handler).start();//开始下载APK文件
                    }
                }
                break;
                case 30: {
                    CommonUtils.showErrorDialog(LoginActivity.this, getResources().getString(R.string.versioninfo_screen_dlg_has_no_sdcard));
                }
                break;
                default:
                    break;
            }
        }
    };
}
