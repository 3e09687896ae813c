/*
 * Shows one mobile data package for a given data amount and carrier and exchanges the user's
 * yundou balance for it. The amount, carrier label, price and balance arrive as intent extras. The
 * button checks the balance against a per-amount threshold, and a confirm dialog then calls
 * exchangeFlow. exchangeFlow maps carrier and amount to a package code, and changeFlow sends the
 * request on a worker thread. The reply returns as message 32 to the handler, and handleFlow shows
 * success or the server's message.
 */
package com.lornelia.phonepc;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.PhonePcPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowInfoActivity extends BaseCloudComputerActivity {

	private TextView tvFlowNum;
	private TextView tvFlowType;
	private TextView tvYundouNum;

	private TextView tvUseRangInfo;
	private TextView tvExchangeRulesInfo;
	private Button btnExchangeImmediately;
	private Dialog dialogLinking;

	private String strFlowType;
	private String strFlowNum;
	private String strYundouNum;
	private String strMyYundou;

	/**
	 * Localized carrier names that exchangeFlow matches as substrings of strFlowType.
	 */
	private String strMobile;
	private String strTelecom;
	private String strUnicom;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow_info);

		initTitle();
		tvTitle.setText(getResources().getString(R.string.flowinfo_screen_shopping_info));

		initView();
	}

	private void initView() {
		tvFlowNum = (TextView) findViewById(R.id.flowinfo_screen_id_flow_num);
		tvFlowType = (TextView) findViewById(R.id.flowinfo_screen_id_flow_type);
		tvYundouNum = (TextView) findViewById(R.id.flowinfo_screen_id_yundou_num);
		tvUseRangInfo = (TextView) findViewById(R.id.flowinfo_screen_id_userange_info);
		tvExchangeRulesInfo = (TextView) findViewById(R.id.flowinfo_screen_id_exchange_rules_one);
		btnExchangeImmediately = (Button) findViewById(R.id.flowinfo_screen_id_exchange_immediately);

		// The price extra is read under the key "youdouNum". The others are "flowNum", "flowType"
		// and "myYundou", all kept as text.
		strFlowNum = getIntent().getStringExtra("flowNum");
		strFlowType = getIntent().getStringExtra("flowType");
		strYundouNum = getIntent().getStringExtra("youdouNum");
		strMyYundou = getIntent().getStringExtra("myYundou");


		strMobile = getResources().getString(R.string.flowinfo_screen_flow_mobile);
		strUnicom = getResources().getString(R.string.flowinfo_screen_flow_unicom);
		strTelecom = getResources().getString(R.string.flowinfo_screen_flow_telecom);

		tvFlowNum.setText(String.format(getResources().getString(R.string.flowinfo_screen_flow_num),strFlowNum));
		tvFlowType.setText(strFlowType);
		tvYundouNum.setText(String.format(getResources().getString(R.string.flowinfo_screen_yundou_num), strYundouNum));
		tvUseRangInfo.setText(String.format(getResources().getString(R.string.flowinfo_screen_use_rang_info), strFlowType));
		tvExchangeRulesInfo.setText(String.format(getResources().getString(R.string.flowinfo_screen_exchange_rules_info_one), strFlowType));

		btnExchangeImmediately.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Integer.valueOf throws NumberFormatException when "myYundou" is not a decimal
				// integer. strFlowNum must be non-null for the equals checks below.
				Integer iMyYundou = Integer.valueOf(strMyYundou);
				if (strFlowNum.equals("70")) {// 70M,不同的套餐数，索要的云豆数不同
					// With a balance of 11 and amount "70", 11 < 12 shows the not-enough dialog
					// and returns before the confirm dialog. Amounts other than 70, 150, 50 and
					// 100 skip the check entirely.
					if (iMyYundou < 12) {
						CommonUtils.showErrorDialog(FlowInfoActivity.this, getResources().getString(R.string.flowinfo_screen_yundou_not_enough));
						return;
					}
				} else if (strFlowNum.equals("150")) {
					if (iMyYundou < 22) {
						CommonUtils.showErrorDialog(FlowInfoActivity.this, getResources().getString(R.string.flowinfo_screen_yundou_not_enough));
						return;
					}
				} else if (strFlowNum.equals("50")) {
					if (iMyYundou < 10) {
						CommonUtils.showErrorDialog(FlowInfoActivity.this, getResources().getString(R.string.flowinfo_screen_yundou_not_enough));
						return;
					}
				} else if (strFlowNum.equals("100")) {
					if (iMyYundou < 14) {
						CommonUtils.showErrorDialog(FlowInfoActivity.this, getResources().getString(R.string.flowinfo_screen_yundou_not_enough));
						return;
					}
				}

				showExchangeDialog();

			}
		});
	}

	private void showExchangeDialog() {
		// Reuses the dlg_update_apk layout with relabelled buttons. The dialog can only be closed
		// with its two buttons.
		final Dialog dialog = new Dialog(FlowInfoActivity.this, R.style.style_dlg_fillet);

		View dialoglayout = LayoutInflater.from(FlowInfoActivity.this).inflate(R.layout.dlg_update_apk, null);
		Button dBtn = (Button) dialoglayout.findViewById(R.id.dlg_btn_update);
		Button dCancleBtn = (Button) dialoglayout.findViewById(R.id.dlg_btn_cancel);
		TextView dlgMessage = (TextView) dialoglayout.findViewById(R.id.dlg_message);

		dBtn.setText(getResources().getString(R.string.integral_screen_dlg_confirm));
		dCancleBtn.setText(getResources().getString(R.string.integral_screen_dlg_cancle));
		// Builds the prompt from a start format filled with the amount, the carrier label appended
		// as is, and an end format filled with the price.
		dlgMessage.setText(String.format(getResources().getString(R.string.flowinfo_screen_exchange_tip_start), strFlowNum)
				+ strFlowType
				+ String.format(getResources().getString(R.string.flowinfo_screen_exchange_tip_end), strYundouNum)
				);
		dBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				exchangeFlow();

			}
		});

		dCancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(dialoglayout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	private void exchangeFlow() {
		/*
		 * 套餐编号: QG1008610070--70M移动 QG1008610150--150M移动
		 * QG1001010050--50M联通 QG1001010100--100M联通
		 * QG1000010050--50M电信 QG1000010100--100M电信
		 */
		Integer iMyYundouNum = Integer.valueOf(strMyYundou);
		// Both the carrier substring and the amount must match one pair. A combination without a
		// package code, such as mobile with "50", falls through every branch and sends nothing.
		// The balance thresholds repeat the ones in the button check.
		if (strFlowType.contains(strMobile) && strFlowNum.equals("70")) {
			if (iMyYundouNum < 12) {
				CommonUtils.showErrorDialog(FlowInfoActivity.this, getResources().getString(R.string.integral_screen_yundou_not_enough));
			} else {
				changeFlow("QG1008610070");
			}
		} else if (strFlowType.contains(strMobile) && strFlowNum.equals("150")) {
			if (iMyYundouNum < 22) {
				CommonUtils.showErrorDialog(FlowInfoActivity.this, getResources().getString(R.string.integral_screen_yundou_not_enough));
			} else {
				changeFlow("QG1008610150");
			}
		} else if (strFlowType.contains(strUnicom) && strFlowNum.equals("50")) {
			if (iMyYundouNum < 10) {
				CommonUtils.showErrorDialog(FlowInfoActivity.this, getResources().getString(R.string.integral_screen_yundou_not_enough));
			} else {
				changeFlow("QG1001010050");
			}
		} else if (strFlowType.contains(strUnicom) && strFlowNum.equals("100")) {
			if (iMyYundouNum < 14) {
				CommonUtils.showErrorDialog(FlowInfoActivity.this, getResources().getString(R.string.integral_screen_yundou_not_enough));
			} else {
				changeFlow("QG1001010100");
			}
		} else if (strFlowType.contains(strTelecom) && strFlowNum.equals("50")) {
			if (iMyYundouNum < 10) {
				CommonUtils.showErrorDialog(FlowInfoActivity.this, getResources().getString(R.string.integral_screen_yundou_not_enough));
			} else {
				changeFlow("QG1000010050");
			}
		} else if (strFlowType.contains(strTelecom) && strFlowNum.equals("100")) {
			if (iMyYundouNum < 14) {
				CommonUtils.showErrorDialog(FlowInfoActivity.this, getResources().getString(R.string.integral_screen_yundou_not_enough));
			} else {
				changeFlow("QG1000010100");
			}
		}

	}

	/**
	 * Shows a loading dialog and then sends the exchange request off the main thread. The user
	 * name, password and phone number are read from PhonePcPrefs on the worker thread.
	 */
	private void changeFlow(final String strPro) {
		dialogLinking = CommonUtils.createLoadingDialog(FlowInfoActivity.this, getResources().getString(R.string.login_screen_dlg_loading));
		dialogLinking.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = CommonUtils.requestExchangeFlow(PhonePcPrefs
						.getString("user_name",FlowInfoActivity.this), PhonePcPrefs
						.getString("password",FlowInfoActivity.this), PhonePcPrefs
						.getString("phoneNum",FlowInfoActivity.this), strPro);
				// Reads the handler field once, so a reply that arrives after onDestroy has set it
				// to null is dropped.
				Handler handler = FlowInfoActivity.this.handler;
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = 32;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * The field is volatile because the worker thread reads it while onDestroy writes null on the
	 * main thread.
	 */
	private volatile Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 32:
				// A message already being delivered after destruction is ignored.
				if (FlowInfoActivity.this.handler == null) {
					break;
				}
				String result = (String) msg.obj;
				handleFlow(result);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Dismisses the loading dialog first so it closes on every outcome. Success is the text "true"
	 * in "success". Otherwise the server's "msg" text is shown as is, and a missing key or bad
	 * JSON shows the server-busy dialog.
	 */
	private void handleFlow(String result) {
		if (dialogLinking != null && dialogLinking.isShowing()) {
			dialogLinking.dismiss();
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			String strSuccess = jsonObject.getString("success");
			if (strSuccess.equals("true")) {
				CommonUtils.showErrorDialog(FlowInfoActivity.this, getResources().getString(R.string.integral_screen_change_flow_success));
			} else {
				CommonUtils.showErrorDialog(FlowInfoActivity.this, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			CommonUtils.showErrorDialog(FlowInfoActivity.this, getResources().getString(R.string.dlg_error_server_busy));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (dialogLinking != null && dialogLinking.isShowing()) {
			dialogLinking.dismiss();
		}

		// Removes queued replies and then drops the handler, so the worker thread's null check
		// skips posting.
		handler.removeMessages(32);

		handler = null;
	}

}
