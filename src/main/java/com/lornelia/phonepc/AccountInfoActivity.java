/*
 * Shows the signed-in user's profile, with the user name, a masked email and phone read from
 * PhonePcPrefs, and a head portrait. It lets the user bind or change the email, reach phone
 * binding or password change, and pick a new portrait. Network calls run on worker threads and
 * post their results to one main-thread handler: what 6 for the login refresh started in onCreate,
 * and what 26 for the email bind. A portrait flows through request codes 1 (gallery) or 2
 * (camera), then 3 (crop), and is saved to download/headportrait.jpg and displayed. onDestroy
 * drops pending messages and nulls the handler, so later thread results are discarded.
 */
package com.lornelia.phonepc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.LogUtils;
import com.lornelia.utils.NetworkUtils;
import com.lornelia.utils.PhonePcPrefs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：个人资料界面： <br>
 */

public class AccountInfoActivity extends BaseCloudComputerActivity implements
		OnClickListener {

	/**
	 * The activity itself. Anonymous listeners and worker threads use it for toasts, prefs and
	 * intents.
	 */
	private Context mContext;

	private RelativeLayout rltlytChangePwd;// 修改密码
	private RelativeLayout rltlytBindingPhone;// 修改绑定手机
	private RelativeLayout rltlytEmail;
	private RelativeLayout rltlytHead;
	private TextView tvPhone;
	private TextView tvPhoneText;
	private TextView tvEmail;
	private TextView tvUser;
	/**
	 * Refreshed from prefs in every onResume. The change-phone dialog compares the typed number
	 * against this value.
	 */
	private String strPhone;// 绑定的手机号
	private String strUserName;// 用户名
	/**
	 * Stored password loaded in initView. It is sent with the user name in both the login refresh
	 * and the bind-email request.
	 */
	private String strPwd;
	private ImageView imgHeadPortrait;
	/**
	 * Loading dialog shown while the email request runs. It is closed by handlerBindEmail or by
	 * onDestroy.
	 */
	private Dialog dialogLinking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_info);
		mContext = this;

		// initView must run before the thread below starts, because it fills strUserName and
		// strPwd, which the thread reads.
		initTitle();
		initView();

		// When offline, no refresh is made and the screen shows only what prefs already hold.
		if (NetworkUtils.isNetworkAvailable(this)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Blocking call, kept off the main thread. Its result, which may be empty, is
					// handed to the handler as what 6.
					String strRes = CommonUtils.loginRequest(strUserName, strPwd,
							PhonePcPrefs.getString("REGISTRATION_ID", mContext),
							mContext);
					// The field is read once into a local so the null check and the send use the
					// same reference. Once onDestroy nulls the field, a late thread posts nothing.
					Handler h = handler;
					if (h != null) {
						Message msg = h.obtainMessage();
						msg.what = 6;
						msg.obj = strRes;
						h.sendMessage(msg);
					}

				}
			}).start();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		String strEmail = PhonePcPrefs.getString("reg_email", AccountInfoActivity.this);
		// An address containing that domain fragment, or with no @ at all, is shown as the bind
		// prompt. onClick later compares the displayed text with that prompt to choose bind mode.
		if (strEmail.contains("@company.example") || !strEmail.contains("@")) {
			tvEmail.setText(getString(R.string.account_info_screen_bind_email));
		} else {
			int indexAt = strEmail.indexOf("@");
			if (indexAt > 3) {
				String strRightEmail = strEmail.subSequence(0, indexAt - 3)
						+ "***" + strEmail.substring(indexAt);
				tvEmail.setText(strRightEmail);
			} else {
				tvEmail.setText(strEmail);
			}
		}

		strPhone = PhonePcPrefs.getString("reg_phone", AccountInfoActivity.this);
		// Any stored value shorter than 11 characters, including empty, counts as unbound. In that
		// case only the hint changes and tvPhoneText keeps its layout text.
		if (strPhone.equals("") || strPhone.length() < 11) {
			tvPhone.setText(getString(R.string.account_info_screen_phone_bind));
		} else {
			// Shows the first three and the characters at indexes 8 to 10. For example,
			// "12345678901" becomes "123" + "*****" + "901".
			String strPhoneRight = strPhone.subSequence(0, 3) + "*****"
					+ strPhone.substring(8, 11);
			tvPhoneText.setText(strPhoneRight);
			tvPhone.setText(getString(R.string.account_info_screen_phone_change));
		}
		// Runs on every resume, so a portrait changed while this screen was hidden appears on
		// return.
		CommonUtils.loadHeadPortrait(imgHeadPortrait);
	}

	private void initView() {
		tvUser = (TextView) findViewById(R.id.account_info_screen_username);
		tvPhone = (TextView) findViewById(R.id.account_info_screen_phone_hint);
		imgHeadPortrait = (ImageView) findViewById(R.id.account_info_screen_head_portrait_img);
		tvEmail = (TextView) findViewById(R.id.account_info_screen_email);
		tvPhoneText = (TextView) findViewById(R.id.account_info_screen_phone_txt);
		rltlytBindingPhone = (RelativeLayout) findViewById(R.id.account_info_screen_phone);
		rltlytChangePwd = (RelativeLayout) this
				.findViewById(R.id.account_info_screen_change_pwd);
		rltlytEmail = (RelativeLayout) this
				.findViewById(R.id.account_info_screen_id_email_rltlyt);
		rltlytHead = (RelativeLayout) AccountInfoActivity.this
				.findViewById(R.id.account_info_screen_head);

		tvTitle.setText(getString(R.string.account_info_screen_title));
		strUserName = PhonePcPrefs.getString("user_name", AccountInfoActivity.this);
		strPwd = PhonePcPrefs.getString("password", AccountInfoActivity.this);

		tvUser.setText(strUserName);

		rltlytBindingPhone.setOnClickListener(this);
		rltlytChangePwd.setOnClickListener(this);
		rltlytEmail.setOnClickListener(this);
		rltlytHead.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// This local shadows the field and is re-read from prefs on every click, so binding done
		// in another screen is seen here.
		String strPhone = PhonePcPrefs.getString("reg_phone", AccountInfoActivity.this);
		Intent intent = null;
		switch (v.getId()) {
		case R.id.account_info_screen_head:
			showTypeDialog();
			break;
		case R.id.account_info_screen_id_email_rltlyt:
			if (!NetworkUtils.isNetworkAvailable(mContext)) {
				CommonUtils.showToast(mContext,
						getString(R.string.dlg_error_bad_network));
				return;
			}
			// The mode comes from the displayed text. The bind prompt opens bind mode, any other
			// non-empty text opens change mode, and empty text does nothing.
			String strEmail = tvEmail.getText().toString().trim();
			if (strEmail.equals(getString(R.string.account_info_screen_bind_email))) {
				showBindEmailDialog("bind");
			} else {
				if (!strEmail.equals("")) {
					showBindEmailDialog("change");
				}
			}

			break;
		case R.id.account_info_screen_phone:

			// With no bound phone, the user goes straight to BindPhoneActivity. Otherwise they
			// must first confirm the current number in a dialog.
			if (strPhone == null || strPhone.equals("")) {
				intent = new Intent(mContext, BindPhoneActivity.class);
				startActivity(intent);
			} else {
				showChangePhoneDialog();
			}

			break;
		case R.id.account_info_screen_change_pwd:
			// Password change needs a bound phone. Without one, a prompt offers binding instead.
			if (strPhone == null || strPhone.equals("")) {
				showBindPhone();
			} else {
				intent = new Intent(this, ForgetPasswordMobActivity.class);
				intent.putExtra("from", "settingActivity");
				startActivity(intent);
			}
			break;
		default:
			// Ids not handled here are passed to the base activity's click handling.
			super.onClick(v);
			break;
		}
	}

	// 选择图片来源：相册或拍照
	private void showTypeDialog() {
		// Declared final so both option listeners can dismiss it after starting their activity.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.dlg_select_photo, null);
		TextView tvPhoto = (TextView) view
				.findViewById(R.id.dlg_select_photo_gallery);
		TextView tvCamera = (TextView) view
				.findViewById(R.id.dlg_select_camera);

		tvPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 启动相册
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Request code 1 is handled in onActivityResult by cropping the returned image
				// URI.
				startActivityForResult(intent, 1);
				dialog.dismiss();
			}
		});
		tvCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 拍照
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full image to a fixed file in the external storage root.
				// Case 2 of onActivityResult rebuilds the same path instead of reading the
				// returned intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), "headportrait.jpg")));
				startActivityForResult(intent, 2);
				dialog.dismiss();
			}
		});
		dialog.setView(view);
		dialog.show();
	}

	// 修改绑定的手机
	private void showChangePhoneDialog() {
		final Dialog dialog = new Dialog(mContext, R.style.style_dlg_fillet);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dlg_edittext_button, null);

		Button bConfirm = (Button) view.findViewById(R.id.dlg_btn_confirm);
		Button bCancel = (Button) view.findViewById(R.id.dlg_btn_cancel);
		final EditText edtText = (EditText) view
				.findViewById(R.id.dlg_edittext);
		final ImageView imgDel = (ImageView) view
				.findViewById(R.id.dlg_edittext_del);
		final LinearLayout lnrlyt = (LinearLayout) view
				.findViewById(R.id.dlg_lnrlyt);
		bConfirm.setTextSize(15);
		bCancel.setTextSize(15);
		CommonUtils.setFocusListener(edtText, imgDel);
		CommonUtils.setTextChangedListener(edtText, imgDel);
		CommonUtils.setClearListener(edtText, imgDel);

		// Set after the helper calls, so this is the focus listener in effect and replaces any the
		// helpers set. It swaps the frame background and shows the clear icon only when focused
		// with text.
		edtText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					lnrlyt.setBackgroundResource(R.drawable.shape_edit_focus_bg);
					if (!edtText.getText().toString().trim().equals("")) {
						imgDel.setVisibility(View.VISIBLE);
					}
				} else {
					lnrlyt.setBackgroundResource(R.drawable.shape_edit_bg);
					imgDel.setVisibility(View.INVISIBLE);
				}
			}
		});

		bConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String strNewPhone = edtText.getText().toString().trim();
				// Checks run in order: empty input, then length exactly 11, then a match with the
				// stored number. Each failure shows a toast and leaves the dialog open.
				if (strNewPhone.equals("")) {
					CommonUtils.showToast(mContext, getString(R.string.account_info_screen_phone_null));
					return;
				} else if (!(strNewPhone.length() == 11)) {
					CommonUtils.showToast(
							mContext,
							getResources().getString(
									R.string.forget_pwd_screen_input_mob));
					return;
				} else {
					// Only a number equal to the stored bound number proceeds to BindPhoneActivity
					// and closes the dialog. A mismatch only shows an error.
					if (!strNewPhone.equals(strPhone)
							|| strPhone.equals("")) {
						CommonUtils.showToast(mContext, getString(R.string.account_info_screen_phone_error));
					} else {
						Intent intent = new Intent(mContext,
								BindPhoneActivity.class);
						startActivity(intent);
						dialog.dismiss();
					}
				}

			}
		});
		bCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		// Touches outside do not close it, but the back key does.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 26:
				// what 26 comes from the bind-email thread with the raw server response.
				String strEmailRes = msg.obj.toString();
				handlerBindEmail(strEmailRes);
				break;
			case 6:
				String strRes = msg.obj.toString();
				if (strRes != null && !strRes.equals("")) {
					// A response containing that code goes to login-error handling. Any other
					// non-empty response is saved as the new login result, and an empty one is
					// ignored.
					if (strRes.contains("CO103")) {
						CommonUtils.handleLoginError(mContext);
					} else {
						CommonUtils.saveLoginResult(strRes, mContext);
					}
				}

				break;
			}
		}
	};


	// 绑定手机
	private void showBindPhone() {
		// Network is checked before the prompt appears, so the user is never sent to binding while
		// offline.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			CommonUtils.showToast(this, getString(R.string.dlg_error_bad_network));
			return;
		}
		final Dialog dialog = new Dialog(mContext, R.style.style_dlg_fillet);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dlg_update_apk, null);

		Button bConfirm = (Button) view.findViewById(R.id.dlg_btn_update);
		Button bCancel = (Button) view.findViewById(R.id.dlg_btn_cancel);
		TextView tvMessage = (TextView) view.findViewById(R.id.dlg_message);

		bConfirm.setText(R.string.dlg_confirm);
		bCancel.setText(R.string.dlg_cancle);
		tvMessage.setText(R.string.login_screen_must_bindphon_first);

		bConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, BindPhoneActivity.class);
				intent.putExtra("from", "settingActivity");
				startActivity(intent);
				dialog.dismiss();
			}
		});
		bCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		// Neither back nor an outside touch closes it, so only its two buttons can.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	// 绑定或更换邮箱界面
	private void showBindEmailDialog(String strAction) {
		final Dialog dialog = new Dialog(mContext, R.style.style_dlg_fillet);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dlg_edittext_button, null);

		Button bConfirm = (Button) view.findViewById(R.id.dlg_btn_confirm);
		Button bCancel = (Button) view.findViewById(R.id.dlg_btn_cancel);
		final EditText edtText = (EditText) view
				.findViewById(R.id.dlg_edittext);
		final ImageView imgDel = (ImageView) view
				.findViewById(R.id.dlg_edittext_del);
		final LinearLayout lnrlyt = (LinearLayout) view
				.findViewById(R.id.dlg_lnrlyt);
		TextView tvEdit = (TextView) view.findViewById(R.id.dlg_textview);
		bConfirm.setTextSize(15);
		bCancel.setTextSize(15);
		CommonUtils.setFocusListener(edtText, imgDel);
		CommonUtils.setTextChangedListener(edtText, imgDel);
		CommonUtils.setClearListener(edtText, imgDel);

		edtText.setHint(getString(R.string.account_info_screen_email));
		edtText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		// strAction only picks the dialog title. Confirm makes the same bindEmail call in both
		// modes.
		if (strAction.equals("bind")) {
			tvEdit.setText(getString(R.string.account_info_screen_bind_email));
		} else if (strAction.equals("change")) {
			tvEdit.setText(getString(R.string.account_info_change_email));
		}
		edtText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					lnrlyt.setBackgroundResource(R.drawable.shape_edit_focus_bg);
					if (!edtText.getText().toString().trim().equals("")) {
						imgDel.setVisibility(View.VISIBLE);
					}
				} else {
					lnrlyt.setBackgroundResource(R.drawable.shape_edit_bg);
					imgDel.setVisibility(View.INVISIBLE);
				}
			}
		});

		bConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final String strEmail = edtText.getText().toString().trim();
				// Empty input and a failed isEmail check each show their own toast and keep the
				// dialog open.
				if (strEmail.equals("")) {
					CommonUtils.showToast(mContext, getString(R.string.account_info_input_email));
					return;
				} else if (!CommonUtils.isEmail(strEmail)) {
					CommonUtils.showToast(
							mContext,
							getResources().getString(
									R.string.account_info_input_email_right));
					return;
				} else {

					// Kept in a field so handlerBindEmail, or onDestroy, can dismiss it once the
					// response arrives.
					dialogLinking = CommonUtils.createLoadingDialog(mContext,
							getString(R.string.account_info_sending_email));
					dialogLinking.show();

					// 开启线程 开始发送邮箱
					new Thread(new Runnable() {

						@Override
						public void run() {
							// Runs on the worker thread. A non-empty response closes the input
							// dialog here, while an empty one leaves it open. Either way the
							// result is posted as what 26.
							String strRes = CommonUtils.bindEmail(strUserName, strPwd, strEmail);
							LogUtils.debug("BY", "strRes = " + strRes);
							if (!strRes.equals("")) {
								dialog.dismiss();
							}
							Handler h = handler;
							if (h != null) {
								Message msg = h.obtainMessage();
								msg.what = 26;
								msg.obj = strRes;
								h.sendMessage(msg);
							}
						}
					}).start();
				}
			}
		});
		bCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
	}

	// 绑定或更新邮箱处理
	private void handlerBindEmail(String strRes) {
		// The loader is closed first on every outcome, before any toast.
		if (dialogLinking != null && dialogLinking.isShowing()) {
			dialogLinking.dismiss();
		}
		if (strRes.equals("")) {
			CommonUtils.showToast(mContext, getString(R.string.dlg_error_server_busy));
		} else {
			try {
				// Shows the server's "msg" text. If the response does not parse or lacks "msg",
				// JSONException leads to the server-busy toast.
				JSONObject json = new JSONObject(strRes);
				CommonUtils.showToast(mContext, json.getString("msg"));
			} catch (JSONException e) {
				LogUtils.error("BY", "AccountInfoActivity-->e = " + e.getMessage());
				CommonUtils.showToast(mContext, getString(R.string.dlg_error_server_busy));
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 如果是相册,调用剪切相片的函数
		case 1:
			if (resultCode == RESULT_OK) {
				// The gallery returns the chosen image's URI, which is passed straight to the
				// cropper.
				cropPhoto(data.getData());
			}
			break;
		// 调用相机拍照
		case 2:
			if (resultCode == RESULT_OK) {
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/headportrait.jpg");
				cropPhoto(Uri.fromFile(temp));
			}
			break;
		// 取得裁剪后的图片
		case 3:
			// The bitmap comes back in the "data" extra because cropPhoto asks for return-data. A
			// cancelled crop or missing extras leaves the portrait unchanged.
			if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
					Bundle extras = data.getExtras();
					head = extras.getParcelable("data");
				if (head != null) {
					// Saved to storage first, then shown. Display happens even if the save step
					// returned early.
					setPicToView(head);// 保存在SD卡中
					imgHeadPortrait.setImageBitmap(head);// 用ImageView显示出来
				}
			}
			break;
		default:
			break;
		}
		// Called after every request code, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 保存图片至SD卡
	 * 
	 * @param mBitmap 要保存的头像
	 */
	private void setPicToView(Bitmap mBitmap) {
		// Does nothing when external storage is not mounted. The caller still shows the bitmap.
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
			return;
		}
		FileOutputStream b = null;
		// 这个目录在手机根目录download/下
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "download/";
		File destDir = new File(path);
		// The mkdirs result is not checked. If the directory is missing, the stream constructor
		// throws FileNotFoundException, which is caught and printed.
		destDir.mkdirs();
		String fileName = path + "headportrait.jpg";// 图片名字

		try {
			b = new FileOutputStream(fileName);
			// Quality 100 is the highest JPEG setting. Any existing headportrait.jpg is
			// overwritten.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// The stream is flushed and closed in finally, so it is released even when compress
			// fails. It is null only if opening failed.
			if (b != null) {
				try {
					b.flush();
					b.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}



	// 剪切图片
	@SuppressWarnings({ "unused", "deprecation" })
	public void cropPhoto(Uri uri) {
		// 调用系统中自带的图片剪裁
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Asks the crop activity for a 1:1 region scaled to 150 by 150 pixels, with the bitmap
		// returned in the result intent.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX,aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		// Request code 3 leads to the extras handling in onActivityResult.
		startActivityForResult(intent, 3);
	}

	/**
	 * Holds the most recently cropped portrait from case 3 of onActivityResult.
	 */
	Bitmap head;// 头像Bitmap

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialogLinking != null && dialogLinking.isShowing()) {
			dialogLinking.dismiss();
		}
		// Removing what 6 and 26 drops results already queued. Nulling the field makes any running
		// worker thread skip its send.
		handler.removeMessages(6);
		handler.removeMessages(26);
		handler = null;
	}

}
