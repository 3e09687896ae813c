/*
 * Converts points into yundou at 100 points per unit and shows both balances. onResume fetches the
 * balances in the background, and the reply reaches handler as code 48. The confirm button checks
 * the network and the entered amount against strPoints, then posts an exchange request whose reply
 * arrives as code 31. Both replies overwrite strPoints, strYundou and their labels. onDestroy sets
 * handler to null so that later replies are dropped.
 */
package com.lornelia.phonepc;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.LogUtils;
import com.lornelia.utils.NetworkUtils;

import java.math.BigInteger;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ChangeYundouActivity extends BaseCloudComputerActivity {

	private TextView tvIntegral, tvYundou;
	private Button btnExchangeYundou;
	private EditText edtYundou;

	/**
	 * Last balances received, held as strings and null until the first reply. Only strPoints is
	 * read by the click check.
	 */
	String strPoints, strYundou;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_change_yundou);

		initTitle();
		tvTitle.setText(getString(R.string.changeyundou_screen_logo));

		tvIntegral = (TextView) findViewById(R.id.change_yundou_screen_integralremainder);
		tvYundou = (TextView) findViewById(R.id.change_yundou_screen_yundouremainder);
		btnExchangeYundou = (Button) findViewById(R.id.change_yundou_confirm);
		edtYundou = (EditText) findViewById(R.id.change_yundou_num);

		btnExchangeYundou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetworkUtils.isNetworkAvailable(ChangeYundouActivity.this)) {
					CommonUtils.showToast(ChangeYundouActivity.this, getString(R.string.dlg_error_bad_network));
				} else {
					// nIntegral is the largest count the balance covers, by integer division: 250
					// points gives 2, so entering 3 is refused. With no balance received yet, it
					// stays 0.
					int nIntegral = 0;
					if (strPoints != null && !strPoints.equals("")) {
						nIntegral = Integer.parseInt(strPoints) / 100;
					}

					final String strNum = edtYundou.getText().toString();
					if (strNum.equals("")) {
						CommonUtils.showToast(ChangeYundouActivity.this,
								getString(R.string.changeyundou_screen_input_yundou_num));
					} else if (new BigInteger(strNum).compareTo(BigInteger.valueOf(nIntegral)) > 0) {
						CommonUtils.showToast(ChangeYundouActivity.this,
								getString(R.string.changeyundou_screen_not_enough_points));
					} else {
						// 积分兑换云豆
						new Thread(new Runnable() {

							@Override
							public void run() {
								// The exchange runs off the main thread; its reply is posted as
								// code 31.
								String result = CommonUtils.exchangeYundou(ChangeYundouActivity.this, strNum);
								Handler h = handler;
								if (h != null) {
									Message msg = h.obtainMessage();
									msg.what = 31;
									msg.obj = result;
									h.sendMessage(msg);
								}
							}
						}).start();
					}
				}
			}
		});
	}

	/**
	 * 积分兑换云豆结果处理
	 */
	private void handlerYundouExchange(String result) {
		// The reply's "points" and "ext" fields become the new balances and fill the success
		// toast. A missing field or bad JSON gives the server-busy toast instead.
		if (result.equals("")) {
			Toast.makeText(this, getString(R.string.points_record_screen_error_tips), Toast.LENGTH_SHORT).show();
		} else {
			try {
				LogUtils.d("JP~~~", "strYundouExchange:" + result);
				JSONObject jsonObject = new JSONObject(result);
				strPoints = jsonObject.getString("points");
				strYundou = jsonObject.getString("ext");

				tvIntegral.setText(strPoints);
				tvYundou.setText(strYundou);
				CommonUtils.showToast(this, String.format(getString(R.string.changeyundou_screen_success), strYundou, strPoints));
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtils.showToast(this, getString(R.string.dlg_error_server_busy));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 请求用户信息
		getUserInfo();
	}

	/**
	 * Handles code 48 by reading the same two fields; empty text gives an error toast.
	 */
	public void handleUserInfo(String result) {
		if (result.equals("")) {
			Toast.makeText(this, getString(R.string.points_record_screen_error_tips), Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				strPoints = jsonObject.getString("points");
				strYundou = jsonObject.getString("ext");
				tvIntegral.setText(strPoints);
				tvYundou.setText(strYundou);
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtils.showToast(this, getString(R.string.dlg_error_server_busy));
			}
		}
	}

	private void getUserInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = CommonUtils.fetchUserInfo(ChangeYundouActivity.this);
				// The local copy keeps the null check and the send on one reference, even if
				// onDestroy clears the field meanwhile.
				Handler h = handler;
				if (h != null) {
					Message msg = h.obtainMessage();
					msg.what = 48;
					msg.obj = result;
					h.sendMessage(msg);
				}
			}
		}).start();

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes other than 48 and 31 are ignored.
			switch (msg.what) {
			case 48:
				handleUserInfo((String) msg.obj);
				break;
			case 31:
				handlerYundouExchange((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending replies are removed, and later ones are dropped by the null check in each worker
		// thread.
		handler.removeMessages(48);
		handler.removeMessages(31);
		handler = null;
	}
}
