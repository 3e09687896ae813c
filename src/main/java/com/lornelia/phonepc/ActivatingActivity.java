/*
 * Lets the user redeem an invitation code to activate the account, and also offers a help page and
 * the purchase page. Tapping the implement button shows a loading dialog and sends the code with
 * the saved credentials on a worker thread. The result comes back to the main thread through
 * handler as message 5, and handleActivatingResult reads it there. On success it stores an
 * activation flag and shows a dialog that cannot be cancelled. That dialog's button broadcasts
 * "com.lornelia.kill", opens the login screen and finishes this one. onDestroy clears the handler,
 * so a result that arrives later is dropped.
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

import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.LogUtils;
import com.lornelia.utils.NetworkUtils;
import com.lornelia.utils.PhonePcPrefs;
import com.umeng.analytics.MobclickAgent;

/**
 * Silences lint for the inner Handler subclass and for inflating the dialog layout with a null
 * parent in showMobileDialog.
 */
@SuppressLint({"HandlerLeak", "InflateParams"})
public class ActivatingActivity extends BaseCloudComputerActivity {

    private TextView tvGetInvitationCode;
    private Button btnComplement;
    private EditText edtInvitationCode;
    private ImageView imgDelete;
    private TextView tvBuy;
    // Loading dialog shown while the activation request runs; handleActivatingResult dismisses it.
    // The local dialog in showMobileDialog shadows this field.
    Dialog dialog;
    /*******************Handler & RunMethod & Thread******************************/
    @SuppressLint("HandlerLeak")
    volatile Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Only what 5 is handled; its obj is the server response string from the activation
            // thread, and other codes are ignored.
            switch (msg.what) {
                case 5:
                    String strActivatingState = (String) msg.obj;
                    handleActivatingResult(strActivatingState);
                    break;
                default:
                    break;
            }
        }
    };

    /******************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activating);
        initView();
    }

    /**
     * @Title: initView
     * @Description: init the componet in this screen.
     */
    private void initView() {
        // initTitle must run first, because it looks up tvTitle and wires the up button to this
        // activity's onClick.
        initTitle();
        tvTitle.setText(R.string.activating_screen_activate_CloudPC);
        tvGetInvitationCode = (TextView) findViewById(R.id.activating_screen_id_get_invitation_code);
        tvBuy = (TextView) findViewById(R.id.activating_screen_id_buy);
        edtInvitationCode = (EditText) findViewById(R.id.activating_screen_id_invitation_code);
        btnComplement = (Button) findViewById(R.id.activating_screen_id_implement);
        imgDelete = (ImageView) findViewById(R.id.activating_screen_id_invitation_code_delete);
        btnComplement.setOnClickListener(this);
        tvGetInvitationCode.setOnClickListener(this);
        tvBuy.setOnClickListener(this);

        // All three helpers get the same field and delete icon; this class drives imgDelete only
        // through them.
        CommonUtils.setFocusListener(edtInvitationCode, imgDelete);
        CommonUtils.setTextChangedListener(edtInvitationCode, imgDelete);
        CommonUtils.setClearListener(edtInvitationCode, imgDelete);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activating_screen_id_get_invitation_code:
                // The help page opens in the in-app web view, with the address passed in the "url"
                // extra.
                Intent wapIntent = new Intent(ActivatingActivity.this, WebViewActivity.class);
                String strAddr = "http://wap.cloudpc.example/forum.php?mod=viewthread&tid=412";
                wapIntent.putExtra("url", strAddr);
                startActivity(wapIntent);
                break;
            case R.id.activating_screen_id_buy:
                // Records the "buy01" analytics event, then opens the buy page with "all", an
                // empty string and null.
                MobclickAgent.onEvent(this, "buy01");
                CommonUtils.openBuyPage("all", "", null, this);
                break;
            case R.id.activating_screen_id_implement:
                final String strInvitationCode = edtInvitationCode.getText().toString();
                // Only an exactly empty string is refused; spaces or any other text are sent
                // unchanged.
                if (strInvitationCode.equals("")) {
                    CommonUtils.showToast(this, (getResources().getString(R.string.activating_screen_null_invitation_code)));
                    return;
                } else {
                    dialog = CommonUtils.createLoadingDialog(
                            ActivatingActivity.this,
                            getResources().getString(
                                    R.string.account_info_screen_activating));
                    dialog.show();
                    // The request runs off the main thread, and its result returns as message 5 so
                    // that handleActivatingResult touches the UI on the main thread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Credentials come from the preferences "user_name", "password" and
                            // "reg_email", read on this worker thread.
                            String strActivatingState = CommonUtils.activateInvitationCode(strInvitationCode, PhonePcPrefs.getString("user_name", ActivatingActivity.this), PhonePcPrefs.getString("password", ActivatingActivity.this), PhonePcPrefs.getString("reg_email", ActivatingActivity.this));
                            // Reads the volatile field once, so the null check and the send use
                            // the same handler; once onDestroy has set it to null, the result is
                            // never posted.
                            Handler activatingHandler = handler;
                            if (activatingHandler != null) {
                                Message msg = activatingHandler.obtainMessage();
                                msg.what = 5;
                                msg.obj = strActivatingState;
                                activatingHandler.sendMessage(msg);
                            }
                        }
                    }).start();
                }
                break;
            case R.id.title_up_page:
                finish();
                break;
        }
        // Every click, whichever case ran, is also passed to the base class, which finishes the
        // screen on the title up button.
        super.onClick(v);
    }

    /**
     * @param strActivatingState
     * @Title: handleActivatingResult
     * @Description: Handle activating result. if activate success, go next step, else give feedback.
     */
    private void handleActivatingResult(String strActivatingState) {
        // The loading dialog is dismissed before any branch, so every outcome, failures included,
        // clears it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        LogUtils.log("JP~~~", "activating: " + strActivatingState);
        // A null or empty response means the request failed; network availability then picks the
        // bad-network toast or the server-busy toast.
        if (strActivatingState == null || strActivatingState.equals("")) {
            if (!NetworkUtils.isNetworkAvailable(ActivatingActivity.this)) {
                CommonUtils.showToast(this, getResources().getString(R.string.dlg_error_bad_network));
                return;
            } else {
                CommonUtils.showToast(this, getResources().getString(R.string.dlg_error_server_busy));
                return;
            }
        } else {
            // Success means the response contains "C0101" anywhere; any other non-empty response
            // gets the generic failure toast.
            if (strActivatingState.contains("C0101")) {//激活成功
                PhonePcPrefs.saveString("intivating_state", "1", this);//激活后设置激活标识
                // A non-empty saved "reg_phone" (written by BindPhoneActivity after a bind)
                // selects the phone wording, otherwise the email wording is used.
                if (!PhonePcPrefs.getString("reg_phone", this).equals("")) {
                    showMobileDialog(this.getResources().getString(
                            R.string.activating_screen_dlg_phone_activating));
                } else {
                    showMobileDialog(this.getResources().getString(
                            R.string.activating_screen_dlg_email_activating));
                }
            } else {
                CommonUtils.showToast(

                        this,
                        getResources().getString(
                                R.string.activating_screen_dlg_failed_activating));
                return;
            }
        }
    }

    /**
     * @Title: showMobileDialog
     * @Description: show a dialog, give feedback result, then close current activity.
     */
    private void showMobileDialog(String result) {
        // The dialog can't be closed by back or by an outside touch, so its button is the only way
        // on, and that button always leaves this screen.
        final Dialog dialog = new Dialog(ActivatingActivity.this,
                R.style.style_dlg_fillet);
        LayoutInflater inflater = LayoutInflater.from(ActivatingActivity.this);
        View layoutContent = inflater.inflate(R.layout.dlg_text_button, null);
        Button dlgConfirm = (Button) layoutContent.findViewById(R.id.dlg_button);
        TextView dlgMessage = (TextView) layoutContent.findViewById(R.id.dlg_message);
        dlgMessage.setText(result);
        dlgConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The broadcast goes out first; then the login screen opens with action "quit" and
                // from "activating", and this activity finishes.
                Intent intent = new Intent("com.lornelia.kill");
                sendBroadcast(intent);
                //跳转到登录界面
                Intent activatingIntent = new Intent(
                        ActivatingActivity.this, LoginActivity.class);
                activatingIntent.putExtra("action", "quit");
                activatingIntent.putExtra("from", "activating");
                startActivity(activatingIntent);
                //关闭当前界面
                ActivatingActivity.this.finish();
            }
        });
        dialog.setContentView(layoutContent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing queued messages and nulling the handler keeps a late result from reaching
        // handleActivatingResult after destroy.
        handler.removeMessages(5);
        handler = null;
    }
}
