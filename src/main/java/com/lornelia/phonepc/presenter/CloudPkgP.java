/*
 * Presenter for the cloud-PC package screens. Each action first checks network availability and,
 * where needed, whether the remote-desktop component is installed or the package is still in
 * service, then shows a loading dialog. It then starts a background thread that calls a
 * CommonUtils request method and posts the raw response string to the Handler given at
 * construction, using a fixed numeric what code per action. Loading dialogs live in public fields
 * so code outside this class can reach the instance that is currently showing. Confirm/cancel
 * dialogs reuse shared layouts and start the matching request only on confirmation.
 */
package com.lornelia.phonepc.presenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.entities.CloudPackage;
import com.lornelia.entities.VDIPackage;
import com.lornelia.entities.VOIPackage;
import com.lornelia.phonepc.FileListMainActivity;
import com.lornelia.phonepc.R;
import com.lornelia.phonepc.YunComputerActivity;
import com.lornelia.utils.InstallUtil;
import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.LogUtils;
import com.lornelia.utils.NetworkUtils;
import com.lornelia.utils.PhonePcPrefs;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 页面跳转和点击事件数据处理
 */
public class CloudPkgP {

	/**
	 * Used for strings, toasts, dialogs and PhonePcPrefs reads and writes, so it must be a Context
	 * that can host dialogs.
	 */
	private Context mContext;
	/**
	 * Receives every result as a Message whose what identifies the action and whose obj is usually
	 * the raw response string; when null, the background tasks finish without reporting.
	 */
	private Handler handler;
	/**
	 * Each loading-dialog field is overwritten with a new dialog whenever its request starts, so
	 * only the most recent instance stays reachable.
	 */
	public Dialog dialogLinking,dialogTemporarying,dialogVdiLogin;
	public Dialog dialogGetResetNuming,dialogLinking1;
	public Dialog dialogOptimizing,dialogLogouting;
	public Dialog dialogRestarting, dialogPagUpdating, dialogRenameing, dialogReseting1;
	/**
	 * Set to "loginComputer" by loginVoiPC and "getTestAccountInfo" by getTestAccountInfo; both
	 * flows reply with what=6, so this field is the only thing here that tells the two replies
	 * apart.
	 */
	public String strLoginFrom = "";
	/**
	 * Minute-precision timestamp pattern in the default locale, used for the "system_restore_time"
	 * preference.
	 */
	private SimpleDateFormat format;

	/**
	 * The handler may be null; requests still run but their results are dropped.
	 */
	public CloudPkgP(Context mContext, Handler handler) {
		this.mContext = mContext;
		this.handler = handler;
		format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	}
	
//---------------------------------------VDI-----------------------------------------------

	//进入VDI包机画面
    public void loginVdiPackage(final VDIPackage vdip){
    	// The network is checked here and again in isVdiDisabled, so the no-network toast can come
    	// from either path.
    	if(!NetworkUtils.isNetworkAvailable(mContext)){
    		showToast(mContext.getString(R.string.dlg_error_bad_network) );
    		return;
    	}
    	// The expiry check runs only when the remote-desktop component is present; otherwise the
    	// user is offered the install or update dialog instead.
    	if(InstallUtil.getInstance(mContext).isRemoteAppInstalled()){
			isVdiDisabled(vdip);
		}else{
			showInstallZujianDlg();//安装组件
		}
    }
    
    //判断VDI到期
    public void isVdiDisabled(final VDIPackage mVdiPkg){
    	if(!NetworkUtils.isNetworkAvailable(mContext)){
        	CommonUtils.showToast(mContext, mContext.getResources()
        			.getString(R.string.dlg_error_bad_network));
        	return;
        }
    	
    	// No loading dialog is shown for this request; the expiry response for the package's
    	// indies id arrives as what=13.
    	new Thread(new Runnable() {
			public void run() {
				String strRes = CommonUtils.requestVdiDisabled(mVdiPkg.getStrIndiesId());
				if(handler != null){
					Message msg = handler.obtainMessage();
					msg.what = 13;
					msg.obj = strRes;
					handler.sendMessage(msg);
				}
			}
		}).start();
    } 
    
    //获取VDI状态
    public void getVdiState(final VDIPackage mVdiPkg){
    	// For VDI packages state "2" means awaiting renewal and "3" means expired, while
    	// isVoiDeadline uses "4" for expired VOI packages. Either state shows a toast and sends no
    	// request.
    	if(mVdiPkg != null && mVdiPkg.getStrState().equals("2")){//到期待续费状态
    		CommonUtils.showToast(mContext, mContext.getString(R.string.cloud_computer_screen_dlg_deadline_renewal) );
    	}else if(mVdiPkg != null && mVdiPkg.getStrState().equals("3") ){//到期状态
    		CommonUtils.showToast(mContext, mContext.getString(R.string.yunpc_screen_deadline) );
    	}else{
    		new Thread(new Runnable() {
    			public void run() {
    				// Credentials are read from the "user_name" and "password" preferences on the
    				// worker thread at the moment the request is made; the reply is what=39.
    				String strRes = CommonUtils.requestVdiState(
    						PhonePcPrefs.getString("user_name",mContext),
    						PhonePcPrefs.getString("password", mContext),
    						mVdiPkg.getStrIndiesId());
    				
    				if(handler != null){
    					Message msg = handler.obtainMessage();
    					msg.what = 39;
    					msg.obj = strRes;
    					handler.sendMessage(msg);
    				}
    			}
    		}).start();
    	}
    	
    }
    
//----------------------------------虚拟云电脑VOI--------------------------------------
    
    //进入VOI电脑画面
    public void loginVoiPC(VOIPackage voip){
		// 没网
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			showToast(mContext.getString(R.string.dlg_error_bad_network));
			return;
		} else {
			// Shows dialogLinking1 and tags the flow as "loginComputer" before the shared login
			// request, so the what=6 reply can be attributed to this flow.
			dialogLinking1 = CommonUtils.createLoadingDialog(mContext,
					mContext.getString(R.string.login_screen_dlg_loading));
			dialogLinking1.show();
			strLoginFrom = "loginComputer";
			getLoginInfo(handler);
		}
	}
    
    //获取登录信息
    public void getLoginInfo(final Handler handler){
		// The Handler parameter shadows the field; both callers here pass the field. The login
		// uses the stored user name, password and "REGISTRATION_ID" preference, and the result is
		// posted as what=6.
		new Thread(new Runnable() {  
            public void run() {  
            	String strRes = CommonUtils.loginRequest(
            			PhonePcPrefs.getString("user_name", mContext),
            			PhonePcPrefs.getString("password", mContext),
            			PhonePcPrefs.getString("REGISTRATION_ID", mContext),mContext);
            	
            	if(handler != null){
            		Message msg = handler.obtainMessage();  
            		msg.what = 6;  
            		msg.obj = strRes;  
            		handler.sendMessage(msg);  
            	}
            }  
        }).start();
	}
    
    
    //进入VOI包机画面
    public void loginVoiPackage(final VOIPackage voip) {
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			showToast(mContext.getString(R.string.dlg_error_bad_network));
			return;
		}
		
		// isVoiDeadline shows its own toast when it returns true, so nothing more is done here in
		// that case.
		if(InstallUtil.getInstance(mContext).isRemoteAppInstalled()){
			if(!isVoiDeadline(voip.getStrState())){//进入VOI包机画面
    			isInTemporary(voip);
    		}
		}else{
			showInstallZujianDlg();//安装组件
		}
	}
    
    //获取VOI包机状态
    public void isInTemporary(final VOIPackage mVoiPkg){
    	LogUtils.d("BY", "YunComputerActivity-->isInTemporary...");
    	if(!NetworkUtils.isNetworkAvailable(mContext)){
			CommonUtils.showToast(mContext, mContext.getString(R.string.dlg_error_bad_network));
			return;
		}else{
			// This loading dialog is shown before the request starts; the temporary-package state
			// for the package's use name is returned as what=42.
			dialogLinking1 = CommonUtils.createLoadingDialog(mContext, mContext.getResources().getString(R.string.login_screen_dlg_loading));
			dialogLinking1.show();
		}
    	
    	new Thread(new Runnable() {
			public void run() {
				String strRes = CommonUtils.requestTemporaryState(mVoiPkg.getStrUseName());
				
				if(handler != null){
					Message msg = handler.obtainMessage();
					msg.what = 42;
					msg.obj = strRes;
					handler.sendMessage(msg);
				}
			}
		}).start();
    	
    }
    
    //获取状态操作
    public boolean isVoiDeadline(String state){
    	// Worked cases: "2" shows the renewal toast and returns true; "4" shows the expired toast
    	// and returns true; "0", "1" or any other value returns false with no toast. The state
    	// must be non-null.
    	if(state.equals("2")){//到期待续费状态
    		CommonUtils.showToast(mContext, mContext.getString(R.string.cloud_computer_screen_dlg_deadline_renewal));
    		return true;
    	}else if(state.equals("4")){//到期状态
    		CommonUtils.showToast(mContext, mContext.getString(R.string.cloud_computer_screen_dlg_deadline));
    		return true;
    	}else{
    		if(state.equals("0")){//未激活状态
    			
    		}
    		return false;
    	}
    }
    
    
    //进入临时包机
    @SuppressWarnings("static-access")
	private void loginTemporary(final VOIPackage mVoiPkg) {
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			CommonUtils.showToast(mContext, mContext.getString(R.string.dlg_error_bad_network));
			return;
		}
		dialogTemporarying = CommonUtils.createLoadingDialog(
				mContext,
				mContext.getString(R.string.yunpc_screen_loging_temporary));
		dialogTemporarying.show();

		new Thread(new Runnable() {
			public void run() {
				String strRes = CommonUtils.requestLoginTemporary(mVoiPkg.getStrUseName());

				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = 43;
					msg.obj = strRes;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
    
    //临时包机弹窗提示
    @SuppressWarnings("static-access")
	public  void showLoginTemporaryDialog(String reminder,final VOIPackage mVoiPkg) {
		// Reuses the update-APK layout with relabelled buttons and shows the caller's reminder
		// text. The dialog cannot be cancelled, so the user must choose one of the two buttons.
		final Dialog dialog = new Dialog(mContext, R.style.style_dlg_fillet);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.dlg_update_apk, null);
		Button button_Ok = (Button) view.findViewById(R.id.dlg_btn_update);
		Button button_Cancle = (Button) view.findViewById(R.id.dlg_btn_cancel);
		TextView textView = (TextView) view.findViewById(R.id.dlg_message);

		button_Ok.setText(mContext
				.getString(R.string.yunpc_screen_get_temporary));
		button_Cancle.setText(mContext.getString(R.string.dlg_cancle));
		textView.setText(reminder);
		button_Ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dismissing before loginTemporary leaves the new loading dialog as the only
				// dialog on screen.
				dialog.dismiss();
				loginTemporary(mVoiPkg);
			}
		});
		button_Cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}
    
    //进入引导页面
    public void getTestAccountInfo(int type){
    	// Unlike loginVoiPC, this flow uses dialogLinking rather than dialogLinking1, so the two
    	// logins leave their loading dialog in different fields.
    	LogUtils.d("BY", "yunComputer-->getTestAccountInfo");
    	if(!NetworkUtils.isNetworkAvailable(mContext)){
    		CommonUtils.showToast(mContext, mContext.getString(R.string.dlg_error_bad_network) );
    		return;
    	}else{
    		dialogLinking = CommonUtils.createLoadingDialog(mContext, mContext.getString(R.string.login_screen_dlg_loading));
			dialogLinking.show();
    	}
    	
		strLoginFrom = "getTestAccountInfo";
		// The type is stored in the static YunComputerActivity.TEST_ACTION before the request
		// starts, so it is already set when the what=6 reply arrives.
		YunComputerActivity.TEST_ACTION = type;
		getLoginInfo(handler);
    }
    
//--------------------------普通用户（注销退出）-----------------------------
    
    //退出PC操作
    public void logoutPC(final String strUserName , final String strServer,
			final String strPort) {
		
		// The caller supplies the user, server and port; nothing is read from preferences here.
		// The logout result is posted as what=24.
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			CommonUtils.showToast(mContext,
					mContext.getResources().getString(
							R.string.dlg_error_bad_network));
			return;
		}

		dialogLogouting = CommonUtils.createLoadingDialog(mContext, mContext.getResources().getString(
				R.string.yunpc_screen_loginouting));
		dialogLogouting.show();
		// 请求网络资源启动线程
		new Thread(new Runnable() {
			public void run() {
				String strRes = CommonUtils.requestLogout(strUserName, strServer, strPort);

				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = 24;
					msg.obj = strRes;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

//---------------------------------普通用户（游客快速登录）------------------------------------
    
    //游客登录操作
    public void loginTestAccount(){
    	if(!NetworkUtils.isNetworkAvailable(mContext)){
			CommonUtils.showToast(mContext, mContext.getString(R.string.dlg_error_bad_network) );
			return;
		}
    	// A guest login needs the remote-desktop component, the same as the package logins; the
    	// guest-account response is posted as what=25.
    	if(InstallUtil.getInstance(mContext).isRemoteAppInstalled()){

    		dialogLinking = CommonUtils.createLoadingDialog(mContext, mContext.getString(R.string.login_screen_dlg_loading));
    		dialogLinking.show();

			new Thread(new Runnable() {
				public void run() {

					String strRes = CommonUtils.requestTestAccount(mContext);

					if (handler != null) {
						Message msg = handler.obtainMessage();
						msg.what = 25;
						msg.obj = strRes;
						handler.sendMessage(msg);
					}
				}
			}).start();
		}else{
			showInstallZujianDlg();
		}
    }
    
    //游客文件管理
    public  void filesManagement(String strUserName, String strServer, String strPort) {
    	// Opens the file list synchronously with no network check. The remote root is built from
    	// the user name, for example user "u1" gives "VMDIR/u1/".
    	FileListMainActivity.gotoFileListMainActivity(
    			mContext,
    			strServer,
    			strUserName,
    			strPort,
    			"VMDIR/" + strUserName + "/");
	}
    
    //游客桌面优化
    public void desktopOptimization(Context context, String strUserName,
			String strServer, String strWebPort) {
    	
    	// The dialog call returns at once, so the current time is saved under
    	// "system_restore_time" while the confirm dialog is still open, whether or not the user
    	// goes on to confirm.
    	showSystemOptimization(context,strUserName,strServer,strWebPort);
		Date currentDate = new Date(System.currentTimeMillis());
		PhonePcPrefs.saveString("system_restore_time", format.format(currentDate) , context);
	}
    
    // 游客桌面优化---弹窗
	private void showSystemOptimization(final Context context,final String strUserName,
			final String strServer, final String strWebPort) {

		LogUtils.d("JP~~~ ", "systemOptimization");

		// Only the OK label and the message are replaced; the cancel button keeps the text from
		// the layout.
		final Dialog dialog = new Dialog(context, R.style.style_dlg_fillet);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dlg_update_apk, null);
		Button buttonOk = (Button) view.findViewById(R.id.dlg_btn_update);
		Button buttonCancle = (Button) view.findViewById(R.id.dlg_btn_cancel);
		TextView textView = (TextView) view.findViewById(R.id.dlg_message);

		buttonOk.setText(mContext.getResources().getString(
				R.string.dlg_btn_reparie));
		textView.setText(mContext.getResources().getString(
				R.string.dlg_software_reparie));
		buttonOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				systemOptimization(context,strUserName,strServer,strWebPort);
			}
		});
		buttonCancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

	}

	// 系统优化
	@SuppressWarnings("static-access")
	private void systemOptimization(final Context context, final String strUserName,
			final String strServer, final String strWebPort) {

		if (!NetworkUtils.isNetworkAvailable(context)) {
			CommonUtils.showToast(
					context,
					context.getResources().getString(
							R.string.dlg_error_bad_network));
			return;
		}
		// Any exception while creating or showing the dialog is swallowed, so the request thread
		// still starts; if creation failed, dialogOptimizing keeps its previous value.
		try{
			dialogOptimizing = CommonUtils.createLoadingDialog(
					context,
					context.getResources().getString(
							R.string.systemreset_screen_dlg_optimization));
			dialogOptimizing.show();
		}catch (Exception e){
			
		}
		// The optimization result for the given user, server and web port is posted as what=20.
		new Thread(new Runnable() {
			public void run() {
				String strRes = CommonUtils.requestSystemOptimization(strUserName, strServer, strWebPort);
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = 20;
					msg.obj = strRes;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
    
	//---------------------VOI---------------------------------
	
    // 系统还原---弹窗
    public  void showSystemResetHaohua(final Context context,
    		final String strUserName,final String strPassword, final String strServerId) {

    	// The OK handler starts the reset before dismissing this dialog; the reset uses the member
    	// context for its own loading dialog, not the context passed in.
    	final Dialog dialog = new Dialog(context, R.style.style_dlg_fillet);
    	LayoutInflater inflater = LayoutInflater.from(context);
    	View view = inflater.inflate(R.layout.dlg_update_apk, null);
    	Button buttonOk = (Button) view.findViewById(R.id.dlg_btn_update);
    	Button buttonCancle = (Button) view.findViewById(R.id.dlg_btn_cancel);
    	TextView textView = (TextView) view.findViewById(R.id.dlg_message);

    	buttonOk.setText(mContext.getResources().getString(R.string.dlg_reset));
    	textView.setText(mContext.getResources().getString(R.string.dlg_system_reset));
    	buttonOk.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			systemResetHaohua(context, strUserName,
						strPassword, strServerId);
    			dialog.dismiss();
    		}
    	});
    	buttonCancle.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			dialog.dismiss();
    		}
    	});
    	dialog.setContentView(view);
    	dialog.setCanceledOnTouchOutside(false);
    	dialog.setCancelable(false);
    	dialog.show();

    }

    // 系统还原操作
    @SuppressWarnings("static-access")
	private void systemResetHaohua(final Context context, final String strUserName,
			final String strPassword, final String strServerId) {

    	if (!NetworkUtils.isNetworkAvailable(mContext)) {
    		CommonUtils.showToast(mContext,
    				mContext.getResources().getString(
    						R.string.dlg_error_bad_network));
    		return;
    	}

    	dialogReseting1 = CommonUtils.createLoadingDialog(mContext, mContext.getString(R.string.systemreset_screen_dlg_reset));
    	dialogReseting1.show();

    	// The VDI system-reset response is logged and posted as what=63.
    	new Thread(new Runnable() {
    		public void run() {
    			String strRes = CommonUtils.requestVdiSystemReset(strUserName, strPassword,
    					strServerId);
    			if (handler != null) {
    				Message msg = handler.obtainMessage();
    				msg.what = 63;
    				msg.obj = strRes;
    				LogUtils.d("JP~~~","Haohua reset:"+strRes );
    				handler.sendMessage(msg);
    			}
    		}
    	}).start();
    }
	
	//---------------------普通用户-------------------------

	// VPS系统还原---获取剩余次数
	public  void systemResetFirst(final Context context, final String strServer, final String strUserName, final String strPort) {
    	// With no network, this returns after a console print and shows no toast, unlike the other
    	// actions.
    	if(!NetworkUtils.isNetworkAvailable(context)){
    		System.out.println("BY~~~ SystemResetActivity-->getRestoreNum net is inavailable");
    		return ;
    	}
    	dialogGetResetNuming = CommonUtils.createLoadingDialog(mContext, "");
		dialogGetResetNuming.show();
		
		// All three strings must be non-null for a request to be sent; otherwise only a console
		// line is printed.
		if(strUserName != null && strServer != null && strPort != null){
			// 请求网络资源启动线程
			new Thread(new Runnable() {
				public void run() {
							String strRes = CommonUtils.requestRestoreNum(
									strUserName, strServer,
									strPort);
							LogUtils.d("BY", "CloudPkgP-->systemResetFirst-->strRes = "+strRes);
							// Runs on the worker thread, so handGetRestoreNum posts to the handler
							// rather than touching views.
							handGetRestoreNum(context, strRes, strServer, strUserName, strPort);
				}
			}).start();
		}else{
			System.out.println("BY~~~ strUserName or strServer or strPort is null");
		}
	}

	/**
	 * Any response containing "-" counts as zero remaining resets. For example, "3" posts what=34
	 * with the user, server and port map and records the time; "-1" or "0" posts an empty what=54.
	 */
	private void handGetRestoreNum(Context context, String strRes, String strServer, String strUserName, String strPort) {
		String strNum = strRes.contains("-") ? "0" : strRes;
		// The raw response is stored, not the normalized count, so "-1" is saved as "-1" rather
		// than "0".
		PhonePcPrefs.saveString("system_restore_surplus_time",strRes, mContext);
		if (strNum.equals("0")) {												// 剩余次数为“0”
			// The zero case sends no payload and does not update "system_restore_time".
			handler.sendEmptyMessage(54);
		} else {
			// 获取剩余次数大于“0”，弹出系统重置窗口
			if (handler != null) {
				// The map keys "user_name", "server" and "port" are what the receiver of what=34
				// gets to start the reset.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("user_name", strUserName);
				map.put("server", strServer);
				map.put("port", strPort);
				Message msg = handler.obtainMessage();
				msg.obj = map;
				msg.what = 34;
				handler.sendMessage(msg);
			}
			Date currentDate = new Date(System.currentTimeMillis());
			PhonePcPrefs.saveString("system_restore_time", format.format(currentDate), mContext);

		}
	}
	
	
	//----------------更新-------------------
	
	//包机更新
    public void packageUpdate(final VOIPackage mVoiPkg){
    	if(!NetworkUtils.isNetworkAvailable(mContext)){
			CommonUtils.showToast(mContext, mContext.getString(R.string.dlg_error_bad_network) );
			return;
		}else{
			dialogPagUpdating = CommonUtils.createLoadingDialog(mContext, mContext.getString(R.string.yuncomputer_screen_pag_updating));   
			dialogPagUpdating.show();
		}
    	
    	new Thread(new Runnable() {
			public void run(){
				// The update is requested with the stored credentials and the package's cid; the
				// result is posted as what=49.
				String strRes = CommonUtils.requestPackageUpdate(
						PhonePcPrefs.getString("user_name", mContext), 
						PhonePcPrefs.getString("password",mContext),
						mVoiPkg.getStrCid());
				
				if(handler != null){
					Message msg = handler.obtainMessage();
					msg.what = 49;
					msg.obj = strRes;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
//----------CloudPkgP-Rename-------------

    //包名重命名
	public  void showRename(final CloudPackage cp){
		
		// Prefills the field with the current name and limits input to 12 GBK bytes. Confirming
		// renames the local VOI or VDI object, sends the matching rename request, and posts the
		// result as what=58.
		final Dialog dialog = new Dialog(mContext, R.style.style_dlg_fillet);
		LayoutInflater inflatert = LayoutInflater.from(mContext);
	    View view =inflatert.inflate(R.layout.dlg_edittext_button, null);
	    Button button_Ok = (Button)view.findViewById(R.id.dlg_btn_confirm);
	    Button button_Cancle = (Button)view.findViewById(R.id.dlg_btn_cancel);
	    TextView textView = (TextView)view.findViewById(R.id.dlg_textview);
	    final EditText edt_text  = (EditText)view.findViewById(R.id.dlg_edittext);
	    final ImageView img_del = (ImageView)view.findViewById(R.id.dlg_edittext_del);
	    final LinearLayout lnr_layout = (LinearLayout)view.findViewById(R.id.dlg_lnrlyt);
	    
	    textView.setText(mContext.getString(R.string.yuncomputer_screen_rename));
	    edt_text.setHint(mContext.getString(R.string.yuncomputer_screen_package_name));
	    edt_text.setInputType(InputType.TYPE_CLASS_TEXT);
	    button_Ok.setTextSize(15);
	    button_Cancle.setTextSize(15);
	    
	    CommonUtils.setClearListener(edt_text,img_del);
	    CommonUtils.setFocusListener(edt_text,img_del);
	    
	    final VOIPackage mVoiPkg = cp.getVoiPackage();
	    final VDIPackage mVdiPkg = cp.getVdiPackage();
	    //查看原来的名字
	    if(mVoiPkg != null){
	    	// A caption counts as missing when it is null, empty or the literal text "null"; the
	    	// VIP version name is then shown instead. A VOI package takes priority over a VDI
	    	// package.
	    	if(mVoiPkg.getStrCaption() != null && !mVoiPkg.getStrCaption().equals("null") && !mVoiPkg.getStrCaption().equals("")){
	    		edt_text.setText(mVoiPkg.getStrCaption());
	    	}else{
	    		edt_text.setText(mVoiPkg.getStrVipVersionName());
	    	}
	    	
		}else if(mVdiPkg != null){
			if(mVdiPkg.getStrCaption() != null && !mVdiPkg.getStrCaption().equals("null") && !mVdiPkg.getStrCaption().equals("")){
	    		edt_text.setText(mVdiPkg.getStrCaption());
	    	}else{
	    		edt_text.setText(mVdiPkg.getStrVipVersionName());
	    	}
		}
		
	    // Puts the cursor after the prefilled name; the instanceof check guards the cast to
	    // Spannable, which Selection needs.
	    CharSequence charSequence = edt_text.getText();
		if (charSequence instanceof Spannable) {  
			Spannable spanText = (Spannable) charSequence;  
			Selection.setSelection(spanText, charSequence.length());
		}
		
		// When focused, the field shows the focus background and the clear icon if it holds
		// non-blank text; when it loses focus, the icon is always hidden.
		edt_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					lnr_layout.setBackgroundResource(R.drawable.shape_edit_focus_bg);
					if(!edt_text.getText().toString().trim().equals("")){
						img_del.setVisibility(View.VISIBLE);
					}
				} else {
					lnr_layout.setBackgroundResource(R.drawable.shape_edit_bg);
					img_del.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		edt_text.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Whitespace-only text counts as empty, so it does not show the clear icon.
				if(!edt_text.getText().toString().trim().equals("")){
					img_del.setVisibility(View.VISIBLE);
				}else{
					img_del.setVisibility(View.INVISIBLE);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			public void afterTextChanged(Editable s) {
				  // 名称按GBK编码最多12字节，超出部分从末尾删除
				  try {
					  // GBK uses one byte for ASCII and two for common Chinese characters, so the
					  // limit is 12 letters or 6 such characters. A 7th Chinese character makes 14
					  // bytes, and the last character is removed to get back to 12. The deletion
					  // fires the watcher again, but that pass ends at once because the text
					  // already fits.
					  while (s.toString().getBytes("GBK").length > 12) {
						  int index = s.length()-1;
						  s.delete(index, index+1);
					  }
				  } catch (UnsupportedEncodingException e) {
					  e.printStackTrace();
				  }
			}
		});
	    
	    button_Ok.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v){
				// The name is trimmed; a blank name shows a toast and leaves the dialog open.
				final String strPagName = edt_text.getText().toString().trim();
				if(strPagName.equals("")){
					CommonUtils.showToast(mContext, mContext.getString(R.string.yuncomputer_screen_input_not_null));
				}else{
					//重命名包名
					if(mVoiPkg != null){
						// The local caption changes before the server replies, so the new name
						// stays on the object even if the request fails.
						mVoiPkg.setStrCaption(strPagName);
					}else if(mVdiPkg != null){
						mVdiPkg.setStrCaption(strPagName);
					}
					dialogRenameing = CommonUtils.createLoadingDialog(mContext, mContext.getString(R.string.yuncomputer_screen_package_renameing));   
					dialogRenameing.show();
					new Thread(new Runnable() {
						public void run(){
							// Stays empty when the package has neither a VOI nor a VDI part, and
							// the empty string is still posted as what=58.
							String strRes = "";
							if(mVoiPkg != null){
								strRes = CommonUtils.requestVoiRename(mVoiPkg.getStrUseName(), strPagName);
							}else if(mVdiPkg != null){
								strRes = CommonUtils.requestVdiRename(mVdiPkg.getStrLoginName(),mVdiPkg.getStrIndiesId(), strPagName);
							}
							
							if(handler != null){
								Message msg = handler.obtainMessage();
								msg.what = 58;
								msg.obj = strRes;
								handler.sendMessage(msg);
							}
						}
					}).start();
					
					// The dialog closes as soon as the thread starts, without waiting for the
					// server reply.
					dialog.dismiss();
				}
	        }
	    });
	    
	    button_Cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { dialog.dismiss(); }
		});
	    dialog.setContentView(view);
	    dialog.setCanceledOnTouchOutside(false);
	    // Unlike the other dialogs here, this one can be closed with the back key, though not by
	    // touching outside it.
	    dialog.setCancelable(true);
	    dialog.show();
	}
	
	//获取VOI信息
	public VOIPackage getVoiPkg(String strUserName, ArrayList<CloudPackage> cloudPkgList){
		VOIPackage voiPkg = null;
		for(int i=0 ; i<cloudPkgList.size(); i++){
			voiPkg = cloudPkgList.get(i).getVoiPackage();
			
			if(voiPkg != null){
				if(strUserName.equals(voiPkg.getStrUseName())){
					break;
				}
				voiPkg = null;
			} 
		}
		
		return voiPkg;
	}
	
	 //安装组件弹窗提示
    public void showInstallZujianDlg() {
		// Only delegates, so both names show the same dialog.
		showInstallAPKDialog();
	}
    
    //安装APK弹窗
    public void  showInstallAPKDialog(){
		final Dialog dialog = new Dialog(mContext, R.style.style_dlg_fillet);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.dlg_update_apk, null);
		Button buttonOk = (Button) view.findViewById(R.id.dlg_btn_update);
		Button buttonCancle = (Button) view.findViewById(R.id.dlg_btn_cancel);
		TextView textView = (TextView) view.findViewById(R.id.dlg_message);
		LogUtils.d("BY", "1111  install...");
		// Without the component, the dialog offers an install. With an installed version code
		// below 64, it offers an update. With version 64 or higher, the layout's default texts are
		// kept. The OK button calls installRemoteRdp in every case.
		if (!InstallUtil.isPackageInstalled(mContext, "com.lornelia.rdc.android")) {	// 无组件
			LogUtils.d("BY", "22222222  install...");
			buttonOk.setText(mContext.getResources().getString(
					R.string.file_list_screen_install_apk));
			textView.setText(mContext.getResources().getString(
					R.string.cloud_computer_screen_install_hint));
		} else if (InstallUtil.isPackageInstalled(mContext, "com.lornelia.rdc.android")) {														// 有组件
			if (CommonUtils.getAppVersionCode(mContext, "com.lornelia.rdc.android") < 64) {//版本低
				LogUtils.d("BY", "33333  install...");
				buttonOk.setText(mContext
						.getString(R.string.file_list_screen_update_apk));
				textView.setText(mContext
						.getString(R.string.file_list_screen_update_hint));
			}
		}

		buttonOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				//安装组件或更新组件
				LogUtils.d("BY", "安装。。。。。");
					InstallUtil.installRemoteRdp(mContext);
			}
		});
		buttonCancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

	}
    
    //短时显示信息
  	public  void showToast(String reminder){
  		// Shows a short toast directly through Toast, while most other methods here go through
  		// CommonUtils.showToast.
  		Toast.makeText(mContext, reminder, Toast.LENGTH_SHORT).show();
  	}
}
