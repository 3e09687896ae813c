/*
 * Shows the signed-in user's name, avatar and balance, with one button that opens a top-up page
 * and one that opens the buy page. onCreate builds the views, loads the stored portrait and calls
 * getUserInfo. getUserInfo's worker thread fetches the user record and posts it to the main-thread
 * handler as message 48. handleUserInfo then parses it, stores the avatar URL and invite code,
 * shows the ext value and may start a one-time avatar download that is given the same handler.
 * onDestroy nulls that handler, and the fetch thread and handleMessage check for null before using
 * it.
 */
package com.lornelia.phonepc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.utils.AppConstants;
import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.DownloadThread;
import com.lornelia.utils.LogUtils;
import com.lornelia.utils.NetworkUtils;
import com.lornelia.utils.PhonePcPrefs;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseCloudComputerActivity implements View.OnClickListener {

    private Context mContext;
    private TextView tvUser;
    private TextView tvYundou;
    private Button btnRecharge;
    private Button btnGoShopping;
    private ImageView imgHeadPortrait;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy sets the field to null, so a message dispatched after that is ignored.
            if (handler == null) {
                return;
            }
            switch (msg.what) {
                case 9:
                    // Only an arg1 of 100 reloads the portrait; message 9 with any other arg1 does
                    // nothing.
                    if (msg.arg1 == 100) {
                        CommonUtils.loadHeadPortrait(imgHeadPortrait);
                    }
                    break;
                case 48:
                    String reponseInfo = (String) msg.obj;
                    handleUserInfo(reponseInfo);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        mContext = this;
        initView();
        CommonUtils.loadHeadPortrait(imgHeadPortrait);
        getUserInfo();
    }

    private void initView() {
        initTitle();
        tvTitle.setText(getString(R.string.recharge_screen_title));
        imgHeadPortrait = (ImageView) findViewById(R.id.recharge_screen_id_head_portrait);
        tvUser = (TextView) findViewById(R.id.recharge_screen_id_name);
        tvYundou = (TextView) findViewById(R.id.recharge_screen_id_yundou);
        btnRecharge = (Button) findViewById(R.id.recharge_screen_id_recharge_yundou);
        btnGoShopping = (Button) findViewById(R.id.recharge_screen_id_go_shopping);
        // Shows the name from preferences at once, before the network call returns;
        // RegisterByMobActivity writes this same key.
        tvUser.setText(PhonePcPrefs.getString("user_name", mContext));
        btnRecharge.setOnClickListener(this);
        btnGoShopping.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.recharge_screen_id_recharge_yundou:
                MobclickAgent.onEvent(mContext, "redeem_screen_recharge_yundou");
                Intent rechargeIntent = new Intent(mContext, WebViewActivity.class);
                // The top-up page is loaded inside WebViewActivity through the url extra.
                rechargeIntent.putExtra("url", "http://wap.cloudapp.example/alipay.php?mod=addmoney");
                startActivity(rechargeIntent);
                break;
            case R.id.recharge_screen_id_go_shopping:
                MobclickAgent.onEvent(mContext, "redeem_screen_buy");
                CommonUtils.openBuyPage("all", "", null, mContext);
                break;
        }
    }

    private void getUserInfo() {
        // With no network a toast is shown and the balance label keeps its layout text.
        if (NetworkUtils.isNetworkAvailable(this)) {

            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The blocking fetch runs on this worker thread, and its result is handed back
                    // to the main thread instead of touching views here.
                    String reponseInfo = CommonUtils.fetchUserInfo(mContext);
                    // The field is read once into a local, so an onDestroy that nulls it between
                    // the check and the send cannot cause a NullPointerException.
                    Handler h = handler;
                    if (h != null) {
                        Message message = h.obtainMessage();
                        message.what = 48;
                        message.obj = reponseInfo;
                        h.sendMessage(message);
                    }
                }
            }).start();

        } else {
            CommonUtils.showToast(mContext, getResources().getString(R.string.dlg_error_bad_network));
        }
    }

    public void handleUserInfo(String responseInfo) {
        LogUtils.d("BY", "user info:" + responseInfo);
        JSONObject object;
        try {
            // A non-JSON body or any missing key throws JSONException, which skips every later
            // step, so nothing is saved and the balance stays unchanged.
            object = new JSONObject(responseInfo);
            String inviteCode = object.getString("invitecode");
            String yundou = object.getString("ext");
            final String strHeadPortrait = object.getString("avatar");
            PhonePcPrefs.saveString("friendsPortraitDefault", strHeadPortrait, RechargeActivity.this);
            PhonePcPrefs.saveString("user_invite_code", inviteCode, RechargeActivity.this);
            // AUTO_START is static and is set before the thread starts, so once it is true this
            // screen does not start the download again.
            if (!AppConstants.AUTO_START) {
                AppConstants.AUTO_START = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The file headportrait.jpg goes to a download folder on external storage.
                        // The handler is read at this moment and may already be null if the screen
                        // was destroyed.
                        new DownloadThread(strHeadPortrait, "headportrait.jpg",
                                Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                                        + "download", handler).start();
                    }
                }).start();
            }
            // The ext value is shown unchanged as the balance text.
            tvYundou.setText(yundou);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped before the field is cleared, so no queued update reaches
        // the views of a destroyed screen.
        handler.removeMessages(48);
        handler.removeMessages(9);
        handler = null;
    }
}
