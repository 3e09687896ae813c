/*
 * Shows the signed-in user's points balance and links to screens for earning or spending points.
 * onCreate sends the user to LoginActivity when no stored name or password exists. Otherwise it
 * shows cached hint texts, fetches account info on a worker thread and asks
 * CommonUtils.requestValues for fresh hint values. Worker results come back as messages to the
 * shared handler, which picks a parsing method by message code and updates the views on the main
 * thread. A verification reply (code 59) with success starts addIntegral, whose reply (code 60) is
 * followed by code 62 and a refetch of the balance.
 */
package com.lornelia.phonepc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.LogUtils;
import com.lornelia.utils.NetworkUtils;
import com.lornelia.utils.PhonePcPrefs;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取积分界面
 *
 */
public class IntegralActivity extends BaseCloudComputerActivity {

    /**
     * Set once in initView from the stored reg_email. While true, a click on the bind-email button
     * does nothing.
     */
    private boolean bBindedEmail = false;

    private Context mContext;

    private long ltime;
    /**
     * Read from preferences in onCreate and sent with the verification code to
     * CommonUtils.addIntegral.
     */
    private String strPwd;
    private String strUname;

    // 正在链接进度的对话框
    private Dialog dialogLinking;

    private TextView tvIntegral;

    private Button btnChangeTime;

    private RelativeLayout lnrlytPointsRecord;

    private Button btnGetIntegral;
    private Button btnSign;// 签到领取积分
    private Button btnShare;// 一键分享
    private TextView tvAdPoints;
    private TextView tvBindEmail;
    private Button btnBindEmail;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 61: // 领取积分
                    btnGetIntegral
                            .setText(
                                    getString(R.string.magic_box_screen_get_point));
                    break;
                case 60: // 加积分
                    // A null payload becomes "", so every method called below gets a non-null
                    // string and can test for empty instead of null.
                    String strRes = msg.obj == null ? "" : msg.obj.toString();
                    handlerAddIntegral(strRes);
                    break;
                case 48: // 获取积分信息成功
                    String mRes = msg.obj == null ? "" : msg.obj.toString();
                    handleUserInfo(mRes);
                    break;
                case 62: // 开始积分任务
                    btnGetIntegral
                            .setText(
                                    getString(R.string.magic_box_screen_start_task));
                    break;
                case 59: // 查看验证码是否领取成功
                    String strResult = msg.obj == null ? "" : msg.obj
                            .toString();
                    handlerADVerification(strResult);
                    break;
                case 64:
                    String strRes4 = msg.obj == null ? "" : msg.obj.toString();
                    handlerGetValue(strRes4);
                    break;
                default:
                    break;
            }
        }
    };

    private boolean bShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        mContext = this;
        initView();
        // Both values are read before the login check. acc and pwd below use the same keys and
        // serve only that check.
        strPwd = PhonePcPrefs.getString("password", this);
        strUname = PhonePcPrefs.getString("user_name", this);
        String acc = PhonePcPrefs.getString("user_name", this);
        String pwd = PhonePcPrefs.getString("password", this);

        // A missing or empty name or password opens the login screen and closes this one. No
        // network request starts in that case.
        if ((acc == null || acc.equals(""))
                || (pwd == null || pwd.equals(""))) {
            startActivity(new Intent(IntegralActivity.this,
                    LoginActivity.class));
            finish();
        } else {
            // Cached hint texts are shown first, so the screen has text before any reply arrives.
            // handlerGetValue later replaces them with stored values.
            initBaseText();
            getIntegralInfo();
            // The stored getValueTime is passed along, and handlerGetValue compares the reply's
            // rtime with the same preference to decide whether to save the new values.
            CommonUtils.requestValues(mContext, handler,
                    PhonePcPrefs.getString("getValueTime", mContext));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 显示广告，绑定邮箱的积分
    private void initBaseText() {
        String strBindEmail = PhonePcPrefs.getString(
                "valueAdBindEmail", mContext);
        // The stored text is compared with equals, so getString must not return null here. An
        // empty value leaves the view at its layout visibility.
        if (!strBindEmail.equals("")) {
            tvBindEmail.setVisibility(View.VISIBLE);
            tvBindEmail.setText(strBindEmail);
        }

        String strAd = PhonePcPrefs.getString("valueAdPoints",
                mContext);
        if (!strAd.equals("")) {
            tvAdPoints.setVisibility(View.VISIBLE);
            tvAdPoints.setText(strAd);
        }
    }

    /**
     * 获取积分信息
     */
    private void getIntegralInfo() {
        // fetchUserInfo runs off the main thread. Its result, even null, is posted as code 48 so
        // that handleUserInfo updates tvIntegral on the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String str = CommonUtils.fetchUserInfo(mContext);
                // The field is copied once so that the null test and the send use the same
                // reference. After onDestroy has cleared the field, a late reply is dropped.
                Handler h = handler;
                if (h != null) {
                    Message msg = h.obtainMessage();
                    msg.what = 48;
                    msg.obj = str;
                    h.sendMessage(msg);
                }
            }
        }).start();
    }

    // 获取 积分，绑定，邮箱...提示信息
    private void handlerGetValue(String strRes) {
        LogUtils.log("BY", "handlerGetValue-->strRes = " + strRes);
        // An empty reply keeps the cached texts and shows them again.
        if (strRes.equals("")) {
            initBaseText();
            return;
        }
        try {
            JSONObject json = new JSONObject(strRes);
            String strTime = PhonePcPrefs.getString("getValueTime",
                    mContext);
            // Values are saved only when the server's rtime differs from the stored time; a
            // matching time keeps what is stored. A reply without rtime throws JSONException,
            // which is logged, and the views are left unchanged.
            if (!strTime.equals(json.getString("rtime"))) {
                CommonUtils.saveValues(mContext, json);
            }
            // The texts are read back from preferences rather than from the JSON, so they show
            // whatever is stored after the possible save.
            tvBindEmail.setVisibility(View.VISIBLE);// 绑定
            tvAdPoints.setVisibility(View.VISIBLE);// 广告任务积分
            tvBindEmail.setText(PhonePcPrefs.getString(
                    "valueAdBindEmail", mContext));
            tvAdPoints.setText(PhonePcPrefs.getString(
                    "valueAdPoints", mContext));
        } catch (JSONException e) {
            LogUtils.log("BY", "E = " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void initView() {
        // tvTitle is set right after this call, so initTitle has to run first.
        initTitle();
        tvTitle.setText(getString(R.string.magic_box_screen_tittle));
        tvIntegral = (TextView) findViewById(R.id.magic_box_screen_integralremainder);
        btnChangeTime = (Button) findViewById(R.id.magic_box_screen_id_change_time);
        lnrlytPointsRecord = (RelativeLayout) findViewById(R.id.ponits_exchange_screen_record);
        btnGetIntegral = (Button) findViewById(R.id.magic_box_screen_id_get_points);
        btnSign = (Button) findViewById(R.id.magic_box_screen_id_sign_get_points);
        btnShare = (Button) findViewById(R.id.magic_box_screen_id_share_points);
        tvAdPoints = (TextView) findViewById(R.id.magic_box_screen_id_ad_hint);
        tvBindEmail = (TextView) findViewById(R.id.magic_box_screen_id_bindemail_hint);
        btnBindEmail = (Button) findViewById(R.id.magic_box_screen_id_bindemail);

        String strEmail = PhonePcPrefs.getString("reg_email", this);
        // As in AccountInfoActivity, the placeholder "@company.example" or no address at all counts as
        // not bound. bBindedEmail then decides whether the bind button opens AccountInfoActivity.
        if (strEmail.contains("@company.example") || !strEmail.contains("@")) {// 未绑定邮箱
            bBindedEmail = false;
            btnBindEmail.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.shape_fillet_orange));
        } else {// 已绑定邮箱
            bBindedEmail = true;
            btnBindEmail.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.shape_fillet_gray));
        }

        // The activity itself handles every click, and onClick sorts the clicks by view id.
        lnrlytPointsRecord.setOnClickListener(this);
        btnGetIntegral.setOnClickListener(this);
        btnSign.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnChangeTime.setOnClickListener(this);
        btnBindEmail.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The base class gets each click first. The cases below cover only the ids registered in
        // initView.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ponits_exchange_screen_record: // 积分兑换记录
                // The record, sign-in and share entries stop with a toast when no network is
                // available. The change-time entry opens its screen without this check.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    CommonUtils.showToast(mContext, getString(R.string.dlg_error_bad_network));
                    return;
                }
                MobclickAgent.onEvent(mContext, "redeem_screen_points_record");
                Intent intent = new Intent(mContext, PointsRecordActivity.class);
                intent.putExtra("from", "magicBox");
                startActivity(intent);
                break;
            case R.id.magic_box_screen_id_change_time: // 兑换时长
                MobclickAgent.onEvent(mContext, "redeem_screen_exchange_time");
                Intent intent1 = new Intent(mContext, ChangeTimeActivity.class);
                intent1.putExtra("from", "integralActivity");
                startActivity(intent1);
                break;
            case R.id.magic_box_screen_id_sign_get_points: // 签到赠送积分
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    CommonUtils.showToast(mContext, getString(R.string.dlg_error_bad_network));
                    return;
                }
                MobclickAgent.onEvent(mContext, "magic_box_screen_sign");
                Intent intent2 = new Intent(mContext, WebViewActivity.class);
                intent2.putExtra("url", "http://wap.example/plugin.php?id=dzapp_sign");
                startActivity(intent2);
                break;
            case R.id.magic_box_screen_id_share_points: // 一键分享赚取积分
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    CommonUtils.showToast(mContext, getString(R.string.dlg_error_bad_network));

                    return;
                }
                MobclickAgent.onEvent(mContext, "mine_share_recommendation_code");

                startActivity(new Intent(mContext, ShareCodeYunActivity.class));
                break;
            case R.id.magic_box_screen_id_bindemail: // 绑定邮箱赠送积分(绑定邮箱)
                // The button's orange or gray background set in initView shows this state. A click
                // while bound is ignored.
                if (!bBindedEmail) {// 执行绑定邮箱
                    startActivity(new Intent(mContext,
                            AccountInfoActivity.class));
                }
                break;

        }
    }

    /**
     * The balance is shown as the raw "points" string. Unparsable input, including "" from a null
     * result, or a missing key leaves the previous text, because the exception is swallowed.
     */
    private void handleUserInfo(String strRes) {
        JSONObject json;
        try {
            json = new JSONObject(strRes);
            tvIntegral.setText(json.getString("points"));
        } catch (JSONException e) {

        }
    }

    /**
     * There are three outcomes. An empty reply or a parse failure closes the dialog. A success
     * value other than the string "true" closes it and shows an error toast. Success keeps the
     * dialog open while addIntegral runs, and handlerAddIntegral then closes it.
     */
    private void handlerADVerification(String strResult) {
        LogUtils.log("BY", "strResult = " + strResult);
        if (strResult == null || strResult.equals("")) {
            if (dialogLinking != null && dialogLinking.isShowing()) {
                dialogLinking.dismiss();
            }
            return;
        }

        try {
            JSONObject json = new JSONObject(strResult);
            if (json.getString("success").equals("true")) {
                // 成功获取验证码
                String strCode = json.getString("code");
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // The blocking request runs on a worker thread. Its reply returns as code
                        // 60 with the same null-handler check used in getIntegralInfo.
                        String str = CommonUtils.addIntegral(strUname, strPwd,
                                strCode);
                        Handler h = handler;
                        if (h != null) {
                            Message msg = h.obtainMessage();
                            msg.what = 60;
                            msg.obj = str;
                            h.sendMessage(msg);
                        }
                    }
                }).start();
            } else {
                if (dialogLinking != null && dialogLinking.isShowing()) {
                    dialogLinking.dismiss();
                }
                CommonUtils.showToast(mContext,
                        getString(R.string.magic_box_screen_integral_error));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (dialogLinking != null && dialogLinking.isShowing()) {
                dialogLinking.dismiss();
            }
        }

    }

    // 获取积分后处理
    private void handlerAddIntegral(String strRes) {
        LogUtils.log("BY", "strRes = " + strRes);
        // The dialog is closed before the reply is checked, so every outcome below ends with it
        // closed.
        if (dialogLinking != null && dialogLinking.isShowing()) {
            dialogLinking.dismiss();
        }
        if (strRes == null || strRes.equals("")) {
            CommonUtils.showToast(mContext,
                    getString(R.string.dlg_error_server_busy));
            return;
        }
        try {
            JSONObject json = new JSONObject(strRes);
            if (json.getString("success").equals("true")) {
                CommonUtils.showToast(mContext,
                        getString(R.string.magic_box_screen_get_point_ok));
                // On success, code 62 sets the button to its start-task label, and getIntegralInfo
                // refetches the account info so tvIntegral shows the new balance.
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 62;
                    handler.sendMessage(msg);
                }
                getIntegralInfo();
            } else {
                CommonUtils.showToast(mContext,
                        getString(R.string.magic_box_screen_integral_error));
            }
        } catch (JSONException e) {
            CommonUtils.showToast(mContext,
                    getString(R.string.magic_box_screen_integral_error));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (dialogLinking != null && dialogLinking.isShowing()) {
            dialogLinking.dismiss();
        }

        // Queued messages for every code the handler handles are removed before the field is
        // nulled, so none of them reaches the views after destroy. Worker threads that are still
        // running then see null and send nothing.
        handler.removeMessages(48);
        handler.removeMessages(59);
        handler.removeMessages(60);
        handler.removeMessages(61);
        handler.removeMessages(62);
        handler.removeMessages(64);
        handler = null;
    }

}
