/*
 * Shows the signed-in user's account screen: the name, the masked bound phone, the avatar and a
 * menu list that opens the recharge, points, order and settings screens. onCreate reads the name
 * and phone from stored preferences. onResume re-reads the phone, refreshes the masked display and
 * starts a background fetch of profile data. Worker threads post their results to the shared
 * handler under codes 48 (profile JSON), 66 (invitation activation reply) and 9 (avatar reload
 * when arg1 is 100), so the UI work runs on the main thread. onDestroy clears pending messages and
 * nulls the handler, and worker threads copy it to a local and drop their result when it is null.
 */
package com.lornelia.phonepc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.adapter.SystemMenuAdapter;
import com.lornelia.utils.AppConstants;
import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.DownloadThread;
import com.lornelia.utils.FileLogger;
import com.lornelia.utils.LogUtils;
import com.lornelia.utils.NetworkUtils;
import com.lornelia.utils.PhonePcPrefs;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MineActivity extends BaseCloudComputerActivity
{
	private SystemMenuAdapter systemMenuAdapter;
	private Context mContext;

	private TextView tvUser;
	private TextView tvPhone;

	private Button btnPhone;

	private ImageView imgHeadPortrait;
	private ListView listViewMenus;

	private String strUser;
	/**
	 * Cached from preferences; onResume re-reads it, so a change saved to reg_phone while another
	 * screen was on top appears on return, and showChangePhoneDialog checks the user's input
	 * against it.
	 */
	private String strPhone;

	/**
	 * Loading dialog for invitation activation, kept as a field so handlerActive and onDestroy can
	 * dismiss it.
	 */
	private Dialog dialogLinking;
	/**
	 * Runs on the main thread and dispatches on msg.what; onDestroy sets this field to null, so
	 * any code that posts later must read it into a local and check it first.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 48:
					// Profile JSON posted by the worker thread in getUserInfo.
					String userInfo = msg.obj.toString();
					handleUserInfo(userInfo);
					break;
				case 9:

					// 头像下载完成
					if (msg.arg1 == 100)
					{
						CommonUtils.loadHeadPortrait(imgHeadPortrait);
					}

					break;
				case 66:
					// Raw activation reply posted by the worker thread in showInvitation.
					String result = msg.obj.toString();
					handlerActive(result);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);

		mContext = this;

		listViewMenus = (ListView) findViewById(R.id.system_screen_id_listview);
		tvUser = (TextView) findViewById(R.id.mainmenu_screen_id_user);
		btnPhone = (Button) findViewById(R.id.account_info_screen_bind_phone);
		imgHeadPortrait = (ImageView) findViewById(R.id.mainmenu_screen_id_head_portrait);
		tvPhone = (TextView) findViewById(R.id.account_info_screen_phone);

		// initView reads strUser and strPhone, so they must be loaded before it is called.
		strUser = PhonePcPrefs.getString("user_name", this);
		strPhone = PhonePcPrefs.getString("reg_phone", this);

		initView();

		// 设置头像
		CommonUtils.loadHeadPortrait(imgHeadPortrait);
	}

	/**
	 * Fetches the profile off the main thread and posts it as message 48; with no network it only
	 * shows a toast, and the saved prefs stay as they were.
	 */
	private void getUserInfo()
	{
		if (NetworkUtils.isNetworkAvailable(this))
		{
			new Thread(new Runnable() {
				@Override
				public void run()
				{
					String userInfo = CommonUtils.fetchUserInfo(mContext);
					LogUtils.log("JP~~~", "user info:" + userInfo);

					// The field can become null once onDestroy runs, so it is read once and
					// null-checked before posting.
					Handler h = handler;
					if (h != null)
					{
						Message message = h.obtainMessage();
						message.what = 48;
						message.obj = userInfo;
						h.sendMessage(message);
					}
				}
			}).start();
		}
		else
		{
			CommonUtils.showToast(mContext, getResources().getString(R.string.dlg_error_bad_network));
		}
	}

	/**
	 * 处理个人信息
	 */
	public void handleUserInfo(String userInfo)
	{
		LogUtils.log("BY", "SystemActivity-->strUserInfo = " + userInfo);
		// An empty reply is skipped, so the prefs keep the last saved avatar and invite code.
		if (!userInfo.equals(""))
		{
			try
			{
				JSONObject jsonObj = new JSONObject(userInfo);
				// The value is discarded, but getString throws JSONException when the key is
				// missing, which skips saving the avatar and invite code.
				jsonObj.getString("points");
				String inviteCode = jsonObj.getString("invitecode");
				final String strHeadPortrait = jsonObj.getString("avatar");
				PhonePcPrefs.saveString("friendsPortraitDefault", strHeadPortrait, this);
				PhonePcPrefs.saveString("user_invite_code", inviteCode, this);

				// Static flag: once it is true, later calls skip the download, so the avatar is
				// fetched at most once while the flag stays set.
				if (!AppConstants.AUTO_START)
				{
					AppConstants.AUTO_START = true;
					new Thread(new Runnable() {
						@Override
						public void run()
						{
							// The activity handler is handed to the download, and case 9 in that
							// handler reloads the avatar when arg1 is 100; the file is written as
							// headportrait.jpg under download on external storage.
							DownloadThread thread = new DownloadThread(strHeadPortrait, "headportrait.jpg",
									Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "download",
									handler);
							thread.start();
						}
					}).start();
				}
			}
			catch (JSONException e)
			{

			}
		}
	}

	/**
	 * Fills the header from the cached prefs, wires the click handlers and builds the menu list;
	 * onCreate calls it once.
	 */
	public void initView()
	{
		tvUser.setText(strUser);

		// A phone shorter than 11 characters counts as unbound, and tvPhone is left unchanged.
		// Otherwise characters 0-2 and 8-10 are kept, so 13812345678 becomes 138*****678;
		// characters after index 10 are not shown.
		if (strPhone.equals("") || strPhone.length() < 11)
		{
			btnPhone.setText(getString(R.string.account_info_screen_phone_bind));
		}
		else
		{
			tvPhone.setText(strPhone.subSequence(0, 3) + "*****" + strPhone.substring(8, 11));
			btnPhone.setText(getString(R.string.account_info_screen_phone_change));
		}

		tvUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				MobclickAgent.onEvent(mContext, "mine_account_info");
				Intent intent = new Intent(mContext, AccountInfoActivity.class);
				startActivity(intent);
			}
		});

		// Same action as tapping the user name: it logs the same event and opens
		// AccountInfoActivity.
		imgHeadPortrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				MobclickAgent.onEvent(mContext, "mine_account_info");
				Intent intent = new Intent(mContext, AccountInfoActivity.class);
				startActivity(intent);
			}
		});

		btnPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				MobclickAgent.onEvent(mContext, "mine_change_phone");

				// The label set by initView or onResume decides the action: the change label opens
				// the verification dialog, and any other label goes straight to binding.
				if (btnPhone.getText().toString().equals(getString(R.string.account_info_screen_phone_change)))
				{
					showChangePhoneDialog();
				}
				else
				{
					Intent intent = new Intent(mContext, BindPhoneActivity.class);
					startActivity(intent);
				}
			}
		});

		// Labels from system_menu pair by index with the icons in imgRes, and both arrays go to
		// SystemMenuAdapter.
		String[] tvArray = getResources().getStringArray(R.array.system_menu);

		int[] imgRes = new int[] { R.drawable.system_item_charge, R.drawable.system_item_points, R.drawable.system_item_order,
				R.drawable.system_item_msg, R.drawable.system_item_change, R.drawable.system_item_share,
				R.drawable.system_item_comments, R.drawable.system_item_setting };

		systemMenuAdapter = new SystemMenuAdapter(tvArray, imgRes, this);

		listViewMenus.setAdapter(systemMenuAdapter);

		CommonUtils.setListViewHeight(listViewMenus);

		listViewMenus.requestFocus();
		listViewMenus.requestFocusFromTouch();

		listViewMenus.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions 0 to 3 open recharge, earn points, order list and settings; any other
				// position has no case and does nothing.
				switch (position)
				{
					case 0:
						MobclickAgent.onEvent(mContext, "mine_invitation_code");

						// 充值
						Intent intent = new Intent(mContext, WebViewActivity.class);
						intent.putExtra("url", "https://cloud-wap.example/alipay.php?mod=addmoney");
						startActivity(intent);
						break;
					case 1:
						MobclickAgent.onEvent(mContext, "redeem_screen_earn_points");

						// 赚积分
						Intent intent1 = new Intent(mContext, IntegralActivity.class);
						startActivity(intent1);
						break;
					case 2:
						MobclickAgent.onEvent(mContext, "mine_common_orderlist");

						// 消费记录
						Intent intent2 = new Intent(mContext, WebViewActivity.class);
						intent2.putExtra("url", "https://cloud-wap.example/alipay.php?mod=orderList");
						startActivity(intent2);
						break;
					case 3:
						MobclickAgent.onEvent(mContext, "mine_setting");
						// 设置
						Intent intent4 = new Intent(mContext, SettingActivity.class);
						startActivity(intent4);
						break;

				}
			}
		});
	}

	/**
	 * 显示邀请码激活对话框
	 */
	private void showInvitation()
	{
		// Builds a dialog that asks for an invitation code. Confirm checks that the input is not
		// empty and that the network is available, then shows dialogLinking, submits the code off
		// the main thread and posts the reply as message 66 for handlerActive.
		final Dialog dialog = new Dialog(this, R.style.style_dlg_fillet);
		View view = LayoutInflater.from(this).inflate(R.layout.dlg_edittext_button, null);
		Button buttonConfirm = (Button) view.findViewById(R.id.dlg_btn_confirm);
		Button buttonCancel = (Button) view.findViewById(R.id.dlg_btn_cancel);
		final EditText edtText = (EditText) view.findViewById(R.id.dlg_edittext);
		final ImageView imgDel = (ImageView) view.findViewById(R.id.dlg_edittext_del);

		final LinearLayout lnrlyt = (LinearLayout) view.findViewById(R.id.dlg_lnrlyt);
		TextView textViewTitle = (TextView) view.findViewById(R.id.dlg_textview);

		buttonConfirm.setText(getString(R.string.mine_screen_activate));
		buttonConfirm.setTextSize(15);
		buttonCancel.setTextSize(15);

		CommonUtils.setClearListener(edtText, imgDel);
		CommonUtils.setTextChangedListener(edtText, imgDel);
		CommonUtils.setFocusListener(edtText, imgDel);

		edtText.setHint(getString(R.string.mine_screen_invitation_code));
		edtText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		textViewTitle.setText(getString(R.string.mine_screen_input_invitation_code));

		// A View holds only one focus listener, so this replaces any listener that
		// setFocusListener installed. It swaps the frame background and hides the clear icon when
		// focus leaves.
		edtText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					lnrlyt.setBackgroundResource(R.drawable.shape_edit_focus_bg);
					if (!edtText.getText().toString().trim().equals(""))
					{
						imgDel.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					lnrlyt.setBackgroundResource(R.drawable.shape_edit_bg);
					imgDel.setVisibility(View.INVISIBLE);
				}
			}
		});

		buttonConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{

				final String strInvitationCode = edtText.getText().toString().trim();

				if (strInvitationCode.equals(""))
				{
					CommonUtils.showToast(mContext, getString(R.string.mine_screen_input_invitation_code));
				}
				else
				{
					if (!NetworkUtils.isNetworkAvailable(mContext))
					{
						CommonUtils.showToast(mContext, getString(R.string.dlg_error_bad_network));
					}
					else
					{
						dialogLinking = CommonUtils.createLoadingDialog(mContext, getString(R.string.login_screen_dlg_loading));
						dialogLinking.show();

						new Thread(new Runnable() {
							@Override
							public void run()
							{
								// The user name, password and email are read from prefs on the
								// worker thread; the code itself is captured as a final local.
								String result = CommonUtils.submitActivation(PhonePcPrefs.getString("user_name", mContext),
										PhonePcPrefs.getString("password", mContext),
										PhonePcPrefs.getString("reg_email", mContext), strInvitationCode);
								Handler h = handler;
								if (h != null)
								{
									Message message = h.obtainMessage();
									message.what = 66;
									message.obj = result;
									h.sendMessage(message);
								}
							}
						}).start();

						// The input dialog closes at once, while dialogLinking stays up until
						// handlerActive dismisses it.
						dialog.dismiss();

					}
				}

			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		// Touches outside the dialog don't close it, but the back key still does.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 处理激活
	 */
	private void handlerActive(String result)
	{
		LogUtils.log("BY", "handlerActive-->strRes = " + result);

		// Dismissed before any checks, so the loading dialog closes on every outcome.
		if (dialogLinking != null && dialogLinking.isShowing())
		{
			dialogLinking.dismiss();
		}

		// The network is checked again after the reply arrives; if it has dropped, a bad-network
		// toast is shown and the reply is ignored.
		if (!NetworkUtils.isNetworkAvailable(mContext))
		{
			CommonUtils.showToast(mContext, getString(R.string.dlg_error_bad_network));
		}
		else
		{
			// A null or empty reply counts as no answer and is reported as server busy.
			if (result != null && !result.equals(""))
			{
				JSONObject jsonObject;
				try
				{
					jsonObject = new JSONObject(result);
					// success is read as a string and compared with "true"; otherwise the server's
					// msg text is shown as it came. A malformed reply only prints a stack trace
					// and shows no toast.
					if (jsonObject.getString("success").equals("true"))
					{
						CommonUtils.showToast(mContext, getString(R.string.mine_screen_activate_success));
					}
					else
					{
						CommonUtils.showToast(mContext, jsonObject.getString("msg"));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
			else
			{
				CommonUtils.showToast(mContext, getResources().getString(R.string.dlg_error_server_busy));
			}
		}
	}

	/**
	 * 修改绑定的手机
	 */
	private void showChangePhoneDialog()
	{
		// Asks the user to re-enter the currently bound phone before opening the rebinding screen.
		final Dialog dialog = new Dialog(this, R.style.style_dlg_fillet);
		View view = LayoutInflater.from(this).inflate(R.layout.dlg_edittext_button, null);
		Button buttonConfirm = (Button) view.findViewById(R.id.dlg_btn_confirm);
		Button buttonCancel = (Button) view.findViewById(R.id.dlg_btn_cancel);
		final EditText edtText = (EditText) view.findViewById(R.id.dlg_edittext);
		final ImageView imgDel = (ImageView) view.findViewById(R.id.dlg_edittext_del);
		final LinearLayout lnrlyt = (LinearLayout) view.findViewById(R.id.dlg_lnrlyt);

		buttonConfirm.setTextSize(15);
		buttonCancel.setTextSize(15);

		CommonUtils.setClearListener(edtText, imgDel);
		CommonUtils.setTextChangedListener(edtText, imgDel);
		CommonUtils.setFocusListener(edtText, imgDel);

		edtText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					lnrlyt.setBackgroundResource(R.drawable.shape_edit_focus_bg);
					if (!edtText.getText().toString().trim().equals(""))
					{
						imgDel.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					lnrlyt.setBackgroundResource(R.drawable.shape_edit_bg);
					imgDel.setVisibility(View.INVISIBLE);
				}
			}
		});

		buttonConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				String phone = edtText.getText().toString().trim();
				// The checks run in order: empty, not 11 characters, then equal to the stored
				// strPhone. With 13812345678 stored, entering 13812345679 passes the length check
				// but shows the phone-error toast, while the exact match opens BindPhoneActivity
				// and closes the dialog.
				if (phone.equals(""))
				{
					CommonUtils.showToast(mContext, getString(R.string.account_info_screen_phone_null));
				}
				else if (phone.length() != 11)
				{
					CommonUtils.showToast(mContext, getResources().getString(R.string.forget_pwd_screen_input_mob));
				}
				else if (phone.equals(strPhone) && !strPhone.equals(""))
				{
					Intent intent = new Intent(mContext, BindPhoneActivity.class);
					startActivity(intent);
					dialog.dismiss();
				}
				else
				{
					CommonUtils.showToast(mContext, getString(R.string.account_info_screen_phone_error));
				}
			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		LogUtils.log("BY", "onResume...");

		// Re-read on every resume with the same masking rule as initView.
		strPhone = PhonePcPrefs.getString("reg_phone", this);

		if (strPhone.equals("") || strPhone.length() < 11)
		{
			btnPhone.setText(getString(R.string.account_info_screen_phone_bind));
		}
		else
		{
			tvPhone.setText(strPhone.subSequence(0, 3) + "*****" + strPhone.substring(8, 11));
			btnPhone.setText(getString(R.string.account_info_screen_phone_change));
		}

		// Profile data is fetched again on every resume, not only on first display.
		getUserInfo();

		// 设置头像
		CommonUtils.loadHeadPortrait(imgHeadPortrait);
	}

	/**
	 * Time of the last back press that showed the exit hint; 0 means there has been none yet.
	 */
	long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// 两次返回键间隔超过两秒时只提示
			if ((System.currentTimeMillis() - exitTime) > 2000)
			{
				Toast.makeText(this, getString(R.string.mainscreen_back_to_quit), Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
				return true;
			}
			else
			{
				// Sends the kill broadcast and closes the shared file logger; the key event then
				// falls through to the default back handling.
				sendBroadcast(new Intent("com.lornelia.kill"));

				try
				{
					if (null != FileLogger.instance)
					{
						FileLogger.instance.close();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if (dialogLinking != null && dialogLinking.isShowing())
		{
			dialogLinking.dismiss();
		}

		// Removes queued results for all three codes and then nulls the field, so worker threads
		// that check it afterwards discard their results.
		handler.removeMessages(66);
		handler.removeMessages(48);
		handler.removeMessages(9);
		handler = null;
	}
}
