/*
 * Lets the user trade points for hours of remote-desktop time, then signs in to an account for
 * that session. A tap puts an hour count into num. exchangeTime checks it against nPoints and the
 * clock, and a confirm dialog starts a background request whose reply returns through handler as a
 * message code. handleTime then sends a second, confirming request, and handleTime1 shows the
 * result and leads either to installing the remote client or to loginTestAccount. Every worker
 * thread posts to the main thread through handler, which onDestroy sets to null so later replies
 * are dropped.
 */
package com.lornelia.phonepc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.utils.ConnectInfo;
import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.InstallUtil;
import com.lornelia.utils.LogUtils;
import com.lornelia.utils.NetworkUtils;
import com.lornelia.utils.PhonePcPrefs;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换时间 Activity
 */
@SuppressLint("HandlerLeak")
public class ChangeTimeActivity extends BaseCloudComputerActivity implements View.OnClickListener{

	private final String TAG = ChangeTimeActivity.class.getSimpleName();

	/**
	 * Set to this in onCreate; dialogs and the worker threads use it.
	 */
	private Context mContext;

	/**
	 * dialogUseIntegral is the loading dialog shown while an exchange is in flight, and each reply
	 * path closes it. dialogLinking is the loading dialog shown during account login, and
	 * handlerCheckUserFreeTime closes it.
	 */
	private Dialog dialogUseIntegral, dialogLinking;

	/**
	 * The three preset rows map to the fixed hour counts 1, 2 and 3 in onClick.
	 */
	LinearLayout lnrlytChangeOne, lnrlytChangeTwo, lnrlytChangeThree;
	private TextView tvIntegral;
	private Button btnCustomChange, btnEarnpoints;
	private EditText edtnum;
	/**
	 * Point balance parsed from the last user-info reply. It stays 0 until that reply arrives, so
	 * exchangeTime refuses every request before then.
	 */
	int nPoints = 0; // 积分
	private String strFrom;
	/**
	 * Hour count kept as a string, whether typed or preset. Both exchange requests read this field
	 * when their threads run, not a copy taken at tap time.
	 */
	private String num;
	private String strVipType = "";
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_change_time);
		mContext = this;

		// initView must run first, because it binds btnEarnpoints, which is used just below.
		initView();
		strFrom = getIntent().getStringExtra("from");
		// The earn-points button is hidden only when the "from" extra is exactly
		// "integralActivity"; a missing extra leaves it visible.
		if (strFrom != null && strFrom.equals("integralActivity")) {
			btnEarnpoints.setVisibility(View.GONE);
		} else {
			btnEarnpoints.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		initTitle();
		tvTitle.setText(getString(R.string.changetime_screen_logo));
		tvIntegral = (TextView) findViewById(R.id.change_time_screen_integralremainder);
		edtnum = (EditText) findViewById(R.id.change_time_num);

		lnrlytChangeOne = (LinearLayout) findViewById(R.id.changetime_screen_id_change_one);
		lnrlytChangeTwo = (LinearLayout) findViewById(R.id.changetime_screen_id_change_two);
		lnrlytChangeThree = (LinearLayout) findViewById(R.id.changetime_screen_id_change_three);
		btnCustomChange = (Button) findViewById(R.id.changetime_screen_id_custom_exchange);

		btnEarnpoints = (Button) findViewById(R.id.changetime_screen_id_earnPoints);
		lnrlytChangeOne.setOnClickListener(this);
		lnrlytChangeTwo.setOnClickListener(this);
		lnrlytChangeThree.setOnClickListener(this);
		btnCustomChange.setOnClickListener(this);
		btnEarnpoints.setOnClickListener(this);
		// Each edit posts code 65 with the current text, and handler relabels the custom exchange
		// button with it, even when the text is not a valid number.
		edtnum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				LogUtils.d("BY", "onTextChanged-->s = " + s);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				LogUtils.d("BY", "beforeTextChanged-->s = " + s);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				LogUtils.d("BY", "afterTextChanged-->s = " + s);
				// handler is null after onDestroy, so edits made after that post nothing.
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = 65;
					msg.obj = s.toString();
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 点击事件响应
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.changetime_screen_id_earnPoints:
			startActivity(new Intent(mContext, IntegralActivity.class));
			break;
		case R.id.changetime_screen_id_change_one:
			num = "1";
			exchangeTime();
			break;
		case R.id.changetime_screen_id_change_two:
			num = "2";
			exchangeTime();
			break;
		case R.id.changetime_screen_id_change_three:
			num = "3";
			exchangeTime();
			break;
		case R.id.changetime_screen_id_custom_exchange:
			// The custom amount is taken raw; exchangeTime does all the validation.
			num = edtnum.getText().toString();
			exchangeTime();
			break;
		}		
	}

	@Override
	protected void onResume() {
		// The balance is fetched again each time the screen resumes, including on return from the
		// earn-points screen.
		super.onResume();
		// 派送请求消息
		getUserInfo();
	}

	/**
	 * Handles code 48. The "points" field goes into the label, and nPoints is parsed back from
	 * that label. On malformed JSON both keep their previous values.
	 */
	public void handleUserInfo(String result) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			// 获取积分
			tvIntegral.setText(jsonObject.getString("points"));
			nPoints = Integer.parseInt(tvIntegral.getText().toString());
		} catch (JSONException e) {
			// 网络返回错误
		}
	}

	/**
	 * 处理时间消息队列返回结果
	 */
	public void handleTime(String strTime) {
		// Handles the reply to the first exchange request (code 52). Empty text closes the loading
		// dialog and shows an error. A "success" of "true" goes straight to the confirming
		// request. A "false" whose msg contains "购买" asks whether to continue; any other msg is
		// toasted. A "success" value other than these two leaves the loading dialog showing.
		LogUtils.d("BY", "changeTime-->strTime = " + strTime);
		if (strTime.equals("")) {
			if (dialogUseIntegral != null && dialogUseIntegral.isShowing()) {
				dialogUseIntegral.dismiss();
			}
			Toast.makeText(this, getString(R.string.points_record_screen_error_tips), Toast.LENGTH_SHORT).show();
		} else {
			LogUtils.d("JP~~~ ", "handler Time:" + strTime);
			try {
				JSONObject jsonObject = new JSONObject(strTime);
				
				if (jsonObject.getString("success").equals("false")) {
					final String msg = jsonObject.getString("msg");
					if (msg.contains("购买")) {
						
						// This dialog cannot be closed by an outside touch or by back, so the user
						// must choose. Continue sends the confirming request; cancel also closes
						// the loading dialog.
						final Dialog dialogExchange = new Dialog(this, R.style.style_dlg_fillet);
						View view = LayoutInflater.from(mContext).inflate(R.layout.dlg_update_apk, null);
						TextView message = (TextView) view.findViewById(R.id.dlg_message);
						Button btnConfirm = (Button) view.findViewById(R.id.dlg_btn_update);
						Button btnCancle = (Button) view.findViewById(R.id.dlg_btn_cancel);
						message.setText(msg);
						btnConfirm.setText(getString(R.string.changetime_screen_exchange_contiue));
						btnConfirm.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialogExchange.dismiss();
								LogUtils.d("BY", "ChangeTimeActivity-->handleTime-->confirm...");
								exchangeTime1();
							}
						});
						btnCancle.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialogExchange.dismiss();
								dialogUseIntegral.dismiss();
								LogUtils.d("BY", "ChangeTimeActivity-->handleTime-->cancle...");
							}
						});
						dialogExchange.setContentView(view);
						dialogExchange.setCanceledOnTouchOutside(false);
						dialogExchange.setCancelable(false);
						dialogExchange.show();
					} else {
						if (dialogUseIntegral != null && dialogUseIntegral.isShowing()) {
							dialogUseIntegral.dismiss();
						}
						CommonUtils.showToast(mContext, msg);
					}
				} else if (jsonObject.getString("success").equals("true")) {
					exchangeTime1();
				}
			} catch (JSONException e) {
				// Malformed JSON or a missing "success" or "msg" field ends the exchange here with
				// a generic error.
				e.printStackTrace();
				LogUtils.d("BY", "ChangeTimeActivity-->handleTime-->e = " + e.getMessage());
				if (dialogUseIntegral != null && dialogUseIntegral.isShowing()) {
					dialogUseIntegral.dismiss();
				}
				CommonUtils.showToast(mContext, getString(R.string.points_record_screen_error_tips));
			}
		}
	}

	/**
	 * 时间兑换
	 */
	private void exchangeTime1() {
		// 判断有无网络连接
		if (!NetworkUtils.isNetworkAvailable(this)) {
			// Second step of an exchange. With no network the chain stops here, and the loading
			// dialog is closed.
			CommonUtils.showToast(this, getString(R.string.dlg_error_bad_network));
			if (dialogUseIntegral != null && dialogUseIntegral.isShowing()) {
				dialogUseIntegral.dismiss();
			}
		} else {
			// confirmExchangeTime runs off the main thread with the current num, and its reply
			// returns as code 53.
			new Thread(new Runnable() {

				@Override
				public void run() {
					String strTime = CommonUtils.confirmExchangeTime(mContext, num);
					// Copying handler into a local makes the null check and the send use the same
					// reference, even if onDestroy sets the field to null in between.
					Handler h = handler;
					if (h != null) {
						Message msg = h.obtainMessage();
						msg.what = 53;
						msg.obj = strTime;
						h.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	/**
	 * 处理时间消息队列兑换操作返回结果
	 */
	public void handleTime1(String strTime) {
		//使兑换积分的Dialog消失
		if (dialogUseIntegral != null && dialogUseIntegral.isShowing()) {
			dialogUseIntegral.dismiss();
		}

		// Handles the confirming reply (code 53). Empty text shows an error, and a "success" of
		// "false" toasts the server msg. Any other value reads "points" into a success dialog. A
		// JSON error is only logged.
		if (strTime.equals("")) {
			CommonUtils.showToast(this, getString(R.string.points_record_screen_error_tips));
		} else {
			LogUtils.d("JP~~~ ", "handler Time 1:" + strTime);
			try {
				JSONObject jsonObject = new JSONObject(strTime);
				if (jsonObject.getString("success").equals("false")) {
					String msg = jsonObject.getString("msg");
					CommonUtils.showToast(mContext, msg);
				} else {
					String points = jsonObject.getString("points");
					final Dialog dialog = new Dialog(this, R.style.style_dlg_fillet);
					View view = LayoutInflater.from(mContext).inflate(R.layout.dlg_text_button, null);
					TextView message = (TextView) view.findViewById(R.id.dlg_message);
					Button btnConfirm = (Button) view.findViewById(R.id.dlg_button);
					// The "points" value from the reply is placed into the success text.
					message.setText(String.format(getString(R.string.changetime_screen_exchange_success), points));
					btnConfirm.setText(getString(R.string.dlg_confirm));
					btnConfirm.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// After this dialog, the user goes to the install dialog if the remote
							// client is not installed, otherwise straight to the test-account
							// login.
							dialog.dismiss();
							
							// 判断远程桌面客户端是否安装
							if (!InstallUtil.getInstance(mContext)
									.isRemoteAppInstalled()) {
								// 判断远程客户端版本与服务器版本是否一致
								showInstallAPKDialog(); // 更新安装远程客户端
							} else {
								// 登陆测试账号
								loginTestAccount();
							}
						}
					});
					// The success dialog is modal. The balance refresh started just after it runs
					// while it is showing, so the label updates behind it.
					dialog.setContentView(view);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
					dialog.show();
					
					// 获取用户信息
					getUserInfo();
				}
			} catch (JSONException e) {
				LogUtils.e(TAG, "JSONException e = " + e.getMessage());
			}
		}
	}
	
	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		// Fetches user info off the main thread and posts it as code 48. A null result is dropped
		// by handler's null check on obj.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = CommonUtils.fetchUserInfo(mContext);
				LogUtils.d("JP~~~", "user info:" + result);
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
	
	/**
	 * 登陆测试账号
	 */
	private void loginTestAccount() {
		// Reached only from the success dialog once the remote client is found installed. With no
		// network, nothing is requested.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			CommonUtils.showToast(mContext, getString(R.string.dlg_error_bad_network));
		} else {
			// A new loading dialog is built on each call and stored in dialogLinking so that the
			// code-25 handler can close it.
			dialogLinking = CommonUtils.createLoadingDialog(mContext,
					getString(R.string.login_screen_dlg_loading));
			dialogLinking.show();

			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = CommonUtils.requestTestAccount(mContext);
					Handler h = handler;
					if (h != null) {
						Message msg = h.obtainMessage();
						msg.what = 25;
						msg.obj = result;
						h.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	/**
	 * 弹出下载更新的远程客户端对话框
	 */
	private void showInstallAPKDialog() {
		// Only the texts change between cases. Without the package, the button reads install. With
		// a version code below 63, it reads update. Otherwise the layout's own texts stay. In
		// every case the button hands off to installRemoteRdp.
		final Dialog dlg_update = new Dialog(this, R.style.style_dlg_fillet);
		View updateView = LayoutInflater.from(this).inflate(R.layout.dlg_update_apk,
				null);
		Button btnUpdate = (Button) updateView.findViewById(R.id.dlg_btn_update);
		Button btnCancel = (Button) updateView.findViewById(R.id.dlg_btn_cancel);
		TextView dlgMessage = (TextView) updateView.findViewById(R.id.dlg_message);
		if (!InstallUtil.isPackageInstalled(mContext, "com.lornelia.rdc.android")) {
			btnUpdate.setText(mContext.getResources().getString(
					R.string.file_list_screen_install_apk));
			dlgMessage.setText(mContext.getResources().getString(
					R.string.cloud_computer_screen_install_hint));
		} else if (InstallUtil.isPackageInstalled(mContext,
				"com.lornelia.rdc.android")
				&& CommonUtils.getAppVersionCode(mContext,
						"com.lornelia.rdc.android") < 63) {
			btnUpdate.setText(mContext.getString(R.string.file_list_screen_update_apk));
			dlgMessage.setText(mContext.getString(R.string.file_list_screen_update_hint));
		}
		btnUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg_update.dismiss();
				// 安装升级包
				InstallUtil.installRemoteRdp(mContext);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg_update.dismiss();
			}
		});
		dlg_update.setContentView(updateView);
		dlg_update.setCanceledOnTouchOutside(false);
		dlg_update.setCancelable(false);
		dlg_update.show();
	}
	
	/**
	 * Handles the test-account reply (code 25). A null or empty reply, or any exception while
	 * reading it, gives the server-busy toast. On "true", the account fields from "data" are
	 * stored and a connection is prepared and started. On "false", the server msg is shown.
	 */
	private void handlerCheckUserFreeTime(String result) {
		LogUtils.d("BY", "ChangeTimeActivity-->handlerCheckUserFreeTime = " + result);
		// 隐藏登陆中的会话框
		if (dialogLinking != null && dialogLinking.isShowing()) {
			dialogLinking.dismiss();
		}
		if (result == null || result.equals("")) {
			CommonUtils.showToast(this, getString(R.string.dlg_error_server_busy));
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			// 判断是否获取成功
			String success = jsonObject.getString("success");
			// Trimming lets values with surrounding spaces, such as " true ", still match.
			success = success.trim();
			if (success.equals("true")) {
				JSONObject jsonObject2 = jsonObject.getJSONObject("data");
				// 远程账号、密码、服务器信息
				String testUserName = jsonObject2.getString("uname");
				String testPwd = jsonObject2.getString("pwd");
				String testServer = jsonObject2.getString("domain");
				String vmip = jsonObject2.getString("ip");
				// A missing or non-integer "rdpport" throws, and the outer catch turns that into
				// the server-busy toast.
				int rdpport = jsonObject2.getInt("rdpport");
				String cid = jsonObject2.getString("cid");
				LogUtils.d(TAG, "handlerCheckUserFreeTime: uname: " + testUserName + " ,pwd: ***" + " ,domain: " + testServer + " ,ip: " + vmip + " ,rdpport: " + rdpport + " ,cid: " + cid);
				// The value returned by decodePassword is what gets saved and passed to the
				// connection, not the raw reply field.
				testPwd = CommonUtils.decodePassword(testPwd);
				//保存测试账号信息
				PhonePcPrefs.saveString("testAccountPwd", testPwd, this);
				PhonePcPrefs.saveString("testAccountName", testUserName, this);
				PhonePcPrefs.saveString("testAccountServer", testServer, this);
				LogUtils.d("BY", "testUserName = " + testUserName + " , testPwd = ***" + " , testServer = " + testServer);
				// cid is stored in ConnectInfo before the connection is prepared.
				ConnectInfo.setCid(cid);
				// 与终端进行连接
				CommonUtils.prepareRdpConnection(this, testUserName, testPwd, testServer,
						String.valueOf(rdpport));
				// The account above is set with the rdpport from the reply, while ip is only
				// logged. A failure to connect is only logged.
				try {
					CommonUtils.connectRemote(this);
				} catch (Exception e) {
					LogUtils.e("BY", "connRemote--e = " + e.getMessage());
				}
			} else if (success.equals("false")) {
				// 获取错误码
				String status = jsonObject.getString("status");
				String msg = jsonObject.getString("msg");
				if (status.equals("102")) {
					CommonUtils.showToast(this, String.valueOf(msg));
				} else {
					CommonUtils.showToast(this, String.valueOf(msg));
				}
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "handlerCheckUserFreeTime e = " + e.getMessage());
			CommonUtils.showToast(this, getString(R.string.dlg_error_server_busy));
		}
	}

	/**
	 * 时间兑换
	 */
	private void exchangeTime() {
		// 判断有无网络连接
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			CommonUtils.showToast(mContext, getString(R.string.dlg_error_bad_network));
		} else {
			// Current hour of day in the device's default time zone, from 0 to 23.
			Date date = new Date(System.currentTimeMillis());
			int hour = date.getHours();
			// 判断兑换时间输入是否正确
			Integer hours = null;
			try {
				// Non-numeric text leaves hours null, and the next check turns that into the
				// correct-hour toast.
				hours = Integer.valueOf(num);
			} catch (NumberFormatException e) {
				// hours stays null
			}
			// Checks run in order and stop at the first match. The order is: a bad count, a
			// balance under 100, a balance under 100 per hour (3 hours needs 300, and the long
			// product avoids int overflow), and then the clock window.
			if (num.toString().equals("") || num.toString().equals("0") || hours == null) {
				CommonUtils.showToast(mContext, getString(R.string.changetime_screen_correct_hour));
			} else if(nPoints < 100){
				CommonUtils.showToast(mContext, getString(R.string.changetime_screen_integral_not_enough));
			}else if(nPoints < hours * 100L){
				CommonUtils.showToast(mContext, getString(R.string.changetime_screen_integral_not_enough2));
			}else if((hours > (4-hour) && hour < 4) || (hour > 4 && hours > (28 - hour))){
				CommonUtils.showToast(mContext, getString(R.string.changetime_screen_integral_not_enough3));
			}
			else {
				// This confirmation dialog cannot be dismissed by touch or back. Confirm shows the
				// loading dialog and sends requestExchangeTime off the main thread, with its reply
				// returning as code 52.
				final Dialog dialogExchange = new Dialog(this, R.style.style_dlg_fillet);
				View view = LayoutInflater.from(mContext).inflate(R.layout.dlg_update_apk, null);
				TextView message = (TextView) view.findViewById(R.id.dlg_message);
				Button btnConfirm = (Button) view.findViewById(R.id.dlg_btn_update);
				Button btnCancle = (Button) view.findViewById(R.id.dlg_btn_cancel);
				message.setText(String.format(getString(R.string.changetime_screen_exchange_time), num));
				btnConfirm.setText(getString(R.string.dlg_confirm));
				btnConfirm.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialogExchange.dismiss();
						dialogUseIntegral = CommonUtils.createLoadingDialog(mContext, getString(R.string.integral_screen_exchange));
						dialogUseIntegral.show();
						new Thread(new Runnable() {
							@Override
							public void run() {
								String strTime = CommonUtils.requestExchangeTime(mContext, num);
								Handler h = handler;
								if (h != null) {
									Message msg = h.obtainMessage();
									msg.what = 52;
									msg.obj = strTime;
									h.sendMessage(msg);
								}
							}
						}).start();
					}
				});
				btnCancle.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialogExchange.dismiss();
					}
				});
				dialogExchange.setContentView(view);
				dialogExchange.setCanceledOnTouchOutside(false);
				dialogExchange.setCancelable(false);
				dialogExchange.show();
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null) {
				switch (msg.what) {
				case 48:
					handleUserInfo((String) msg.obj);
					break;
				case 52:
					String strTime = (String) msg.obj;
					handleTime(strTime);
					LogUtils.d("BY", "RES = " + strTime);
					break;
				case 53:
					String strTime1 = (String) msg.obj;
					handleTime1(strTime1);
					LogUtils.d("BY", "RESULT = " + strTime1);
					break;
				case 25:
					String result = (String) msg.obj;
					handlerCheckUserFreeTime(result);
					LogUtils.d("BY", "RESULT = " + result);
					break;
				case 65:
					String str = (String) msg.obj;
					// Empty input restores the plain label; otherwise the typed text is formatted
					// into it.
					if (str.equals("")) {
						btnCustomChange.setText(getString(R.string.changetime_screen_exchange_imme));
					} else {
						btnCustomChange.setText(String.format(getString(R.string.changetime_screen_exchange_imme_info), str));
					}
					break;
				}
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Queued codes are removed, and the field is set to null so that worker threads finishing
		// later skip posting.
		if (dialogUseIntegral != null && dialogUseIntegral.isShowing()) {
			dialogUseIntegral.dismiss();
		}
		handler.removeMessages(48);
		handler.removeMessages(52);
		handler.removeMessages(53);
		handler.removeMessages(65);
		handler = null;
	}

}
