/*
 * Shows the user's points and yundou balances and links to earning points, exchanging time,
 * recharging, buying and the points record. Each onResume with a network starts a worker thread
 * that fetches the user info. The thread posts the JSON as message 48, and handleUserInfo fills
 * both balances on the main thread. fromRecord opens the screen with from set to "record", and
 * onCreate then hides the points-record row. onDestroy removes pending messages and nulls the
 * handler, so a late fetch is dropped.
 */
package com.lornelia.phonepc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelia.adapter.SystemMenuAdapter;
import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ChangeIntegralActivity
 * @Description: The integral exchange basis activity.
 */
@SuppressLint("HandlerLeak")
public class ChangeIntegralActivity extends BaseCloudComputerActivity {

    private TextView tvIntegral;
    private TextView tvYundou;
    private Button GoShop;
    /**
     * Built from the integral_exchange_menu array with null as the second argument; the list shows
     * exactly those rows.
     */
    private SystemMenuAdapter systemMenuAdapter;
    private ListView listViewMenus;
    private RelativeLayout lnrlytPointsRecord;
    /******************************** Handler & MsgID & RunMethod **************/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 48 is handled; its obj is the user info string from getUserInfo.
            switch (msg.what) {
                case 48:
                    String strUserInfo = (String) msg.obj;
                    handleUserInfo(strUserInfo);
                    break;
            }
        }
    };
    /*****************************************************************************/

    static public void fromRecord(Context context) {
        // The "from" extra set to "record" is what onCreate checks to hide the points-record row.
        Intent intent = new Intent(context, ChangeIntegralActivity.class);
        intent.putExtra("from", "record");
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_exchange);
        initTitle();
        tvIntegral = (TextView) findViewById(R.id.integral_exchange_screen_integralremainder);
        tvYundou = (TextView) findViewById(R.id.integral_exchange_screen_yundouremainder);
        lnrlytPointsRecord = (RelativeLayout) findViewById(R.id.ponits_exchange_screen_record);
        String from = getIntent().getStringExtra("from");
        // When opened through fromRecord, the screen offers no row for reaching the points record
        // again.
        if (from != null && from.equals("record")) {
            lnrlytPointsRecord.setVisibility(View.GONE);
        }

        lnrlytPointsRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ChangeIntegralActivity.this, "redeem_screen_points_record");
                PointsRecordActivity.fromExchange(ChangeIntegralActivity.this);
            }
        });

        tvTitle.setText(getString(R.string.integral_exchange_screen_logo));
        GoShop = (Button) findViewById(R.id.integral_screen_id_use_yundou);
        listViewMenus = (ListView) findViewById(R.id.integral_exchange_screen_id_listview);
        String[] menuItems = getResources().getStringArray(R.array.integral_exchange_menu);

        systemMenuAdapter = new SystemMenuAdapter(menuItems, null, this);
        listViewMenus.setAdapter(systemMenuAdapter);

        // Called after setAdapter, so the helper gets the list with its rows already in place.
        CommonUtils.setListViewHeight(listViewMenus);

        // Gives the list focus in both normal and touch mode when the screen opens.
        listViewMenus.requestFocus();
        listViewMenus.requestFocusFromTouch();
        listViewMenus.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions follow the order of integral_exchange_menu; reordering that array
                // changes which action each row starts.
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(ChangeIntegralActivity.this, "redeem_screen_earn_points");
                        Intent integralIntent = new Intent(ChangeIntegralActivity.this, IntegralActivity.class);
                        ChangeIntegralActivity.this.startActivity(integralIntent);
                        break;
                    case 1:
                        MobclickAgent.onEvent(ChangeIntegralActivity.this, "redeem_screen_exchange_time");
                        Intent changeTimeIntent = new Intent(ChangeIntegralActivity.this, ChangeTimeActivity.class);
                        // ChangeTimeActivity receives "value" set to "2".
                        changeTimeIntent.putExtra("value", "2");
                        ChangeIntegralActivity.this.startActivity(changeTimeIntent);
                        break;
                    case 2:
                        MobclickAgent.onEvent(ChangeIntegralActivity.this, "redeem_screen_recharge_yundou");
                        Intent integralShopIntent = new Intent(ChangeIntegralActivity.this, WebViewActivity.class);
                        String strAddr = "http://wap.cloudpc.example/alipay.php?mod=addmoney";
                        integralShopIntent.putExtra("url", strAddr);
                        ChangeIntegralActivity.this.startActivity(integralShopIntent);
                        break;
                }
            }
        });

        GoShop.setOnClickListener(new View.OnClickListener() {//go shopping

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ChangeIntegralActivity.this, "redeem_screen_buy");
                CommonUtils.openBuyPage("all", "", null, ChangeIntegralActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume, so the balances refresh after returning from the exchange or
        // recharge screens; with no network the shown values stay as they were.
        if (NetworkUtils.isNetworkAvailable(this))
            getUserInfo();
        else {
            return;
        }
    }

    /**
     * @param strUserInfo
     * @Title: handleUserInfo
     * @Description: Show the user's points and yundou balance.
     */
    public void handleUserInfo(String strUserInfo) {
        // Needs "points" and "ext". A non-JSON reply or a missing key shows server-busy; if
        // "points" exists but "ext" does not, the points balance has already been updated.
        try {
            JSONObject infoJSONObject = new JSONObject(strUserInfo);
            tvIntegral.setText(infoJSONObject.getString("points"));//积分
            tvYundou.setText(infoJSONObject.getString("ext"));//云逗投币
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtils.showToast(
                    this,
                    getString(R.string.dlg_error_server_busy));
        }
    }

    /**
     * @Title: getUserInfo
     * @Description: Fetch the user info in the background and post it to the handler.
     */
    private void getUserInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The fetch runs on a worker thread, and its result reaches the main thread as
                // message 48.
                String strUserInfo = CommonUtils.fetchUserInfo(ChangeIntegralActivity.this);
                // Reads the field once; if onDestroy has already nulled it, the result is dropped.
                Handler h = handler;
                if (h != null) {
                    Message msg = h.obtainMessage();
                    msg.what = 48;
                    msg.obj = strUserInfo;
                    h.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending 48 messages and nulling the handler keeps handleUserInfo from running
        // after destroy.
        handler.removeMessages(48);
        handler = null;
    }
}
