/*
 * Handles login-assistant status messages, picks one of three reactions by the type given at
 * construction and reports results to analytics. Each message first goes through
 * doAnalysizeLoginResult, then sets the static isGameLoging flag and may show or hide the
 * fast-login tips or show toasts. For type 0 on a first fast entry, a success status starts
 * SendGameAccountToServer with a new type-1 handler, so the reply to that second request goes
 * through handlerType1Msg. Messages are dropped once the weakly held view is gone.
 */
package com.lornelia.gamestream.core.ui.gamestream;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.lornelia.base.components.AppInfo;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.LogUtil;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.bean.FastStartReplay;
import com.lornelia.gamestream.core.bean.TypeGameAccount;
import com.lornelia.gamestream.core.task.SendGameAccountToServer;
import com.google.gson.GsonBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class GameAccountHandler extends Handler {
	private WeakReference<IGameStreamActView> mView;
	private IGameStreamActView mIView;
	private Context mContext;
	private int mType;
	private boolean isFistFastEntry = false;
	private String host;
	private int port;
	private int gCode;

	/**
	 * Static, so the last message handled by any instance decides its value; ending statuses clear
	 * it, while progress or unknown statuses set it.
	 */
	public static boolean isGameLoging = false;

	public GameAccountHandler(Context context,IGameStreamActView view, int type) {
		super();
		this.mContext = context;
		this.mType = type;
		this.mIView = view;
		mView = new WeakReference<>(view);
	}

	/** 首次快捷游戏入口 */
	public GameAccountHandler setIsFirstFastEntry(boolean isFistFastEntry){
		this.isFistFastEntry = isFistFastEntry;
		return this;
	}
	/** 快捷入口信息 */
	public GameAccountHandler setFistFastEntryParams(String host, int port,int gCode){
		this.host = host;
		this.port = port;
		this.gCode = gCode;
		return this;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Drops the message once the view is collected; mType values other than 0, 1 and 2 are
		// ignored.
		if (!isViewNotNull()) return;

		switch (mType) {
		case 0:
			handlerType0Msg(msg.what, msg.obj);
			break;
		case 1:
			handlerType1Msg(msg.what, msg.obj);
			break;
		case 2:
			handlerType2Msg(msg.what, msg.obj);
			break;
		}
	}

	private void handlerType0Msg(int what, Object obj) {

		doAnalysizeLoginResult(what, 0, obj);

		// Relies on setFistFastEntryParams having been called, because host, port and gCode feed
		// the follow-up request.
		if(isFistFastEntry){
			switch (what) {
				case 0: {
					// Builds the type-1 request for gCode, serialises it without HTML escaping and
					// encrypts it before sending.
					TypeGameAccount typeGameAccount = new TypeGameAccount(1,new TypeGameAccount.DataBean(gCode));
					String json = new GsonBuilder().disableHtmlEscaping().create().toJson(typeGameAccount);
					LogUtil.info("BY000","INFO 1 : " + json);

					new SendGameAccountToServer(host, port, CryptoUtil.encrypt(json, "type_drive_secret"),new GameAccountHandler(mContext, mIView, 1)).start();
					// Stays true after this success because the follow-up request is still
					// running.
					isGameLoging = true;
					break;
				}
				case 2:
				case 1:
				case 101:
				case 100:
					mIView.hideFastLoginTipsView();
					isGameLoging = false;
					break;
				default:
					isGameLoging = true;
					break;
			}

		}else {
			switch (what) {
				case 1:
				case 2:
				case 0:
				case 101:
				case 100:
					mIView.hideFastLoginTipsView();
					isGameLoging = false;
					break;
				// Status 10 shows the tips view only on this path, when the handler is not for a
				// first fast entry.
				case 10: // 显示loadingview
					mIView.showFastLoginTipsView();
					isGameLoging = true;
					break;
				default:
					isGameLoging = true;
					break;
			}
		}

	}

	/**
	 * Handles replies to the follow-up request: statuses 0, 1, 2, 100 and 101 end the login and
	 * hide the tips, and anything else keeps it pending.
	 */
	private void handlerType1Msg(int what, Object obj) {

		doAnalysizeLoginResult(what, 1, obj);

		switch (what) {
			case 2:
			case 1:
			case 0:
			case 101:
			case 100:
				mIView.hideFastLoginTipsView();
				isGameLoging = false;
				break;
			default:
				isGameLoging = true;
				break;
		}
	}

	/**
	 * Shows a toast for each result instead of the tips view; statuses 0, 3 and 11 are also
	 * tracked as assistant results "1", "2" and "3", while 2, 100 and 101 end without a toast.
	 */
	private void handlerType2Msg(int what, Object obj) {

		doAnalysizeLoginResult(what, 2, obj);

		switch (what) {
			case 0:
				mView.get().showToast(getstring(R.string.dl_assistant_success), Toast.LENGTH_LONG);
				isGameLoging = false;
				trackGameAssistant("1");
				break;
			case 1:
				mView.get().showToast(getstring(R.string.dl_assistant_err_timeout), Toast.LENGTH_LONG);
				isGameLoging = false;
				break;
			case 2:
				isGameLoging = false;
				break;
			case 11:
				mView.get().showToast(getstring(R.string.dl_assistant_err_empty_account), Toast.LENGTH_LONG);
				isGameLoging = false;
				trackGameAssistant("3");
				break;
			case 12:
				mView.get().showToast(getstring(R.string.dl_assistant_err_create_process), Toast.LENGTH_LONG);
				isGameLoging = false;
				break;
			case 13:
				mView.get().showToast(getstring(R.string.dl_assitant_err_no_window), Toast.LENGTH_LONG);
				isGameLoging = false;
				break;
			case 14:
				mView.get().showToast(getstring(R.string.dl_assistant_err_create), Toast.LENGTH_LONG);
				isGameLoging = false;
				break;
			case 15:
				mView.get().showToast(getstring(R.string.dl_assistant_err_no_image), Toast.LENGTH_LONG);
				isGameLoging = false;
				break;
			case 16:
				mView.get().showToast(getstring(R.string.dl_assistant_err_out_bound), Toast.LENGTH_LONG);
				isGameLoging = false;
				break;
			case 17:
				mView.get().showToast(getstring(R.string.dl_assistant_err_loss_focus), Toast.LENGTH_LONG);
				isGameLoging = false;
				break;
			case 18:
				mView.get().showToast(getstring(R.string.dl_assistant_err_invalid_extra), Toast.LENGTH_LONG);
				isGameLoging = false;
				break;
			case 19:
				mView.get().showToast(getstring(R.string.dl_assistant_err_invalid_gcode), Toast.LENGTH_LONG);
				isGameLoging = false;
				break;
			case 20:
				mView.get().showToast(getstring(R.string.dl_assistant_err_init_img), Toast.LENGTH_LONG);
				isGameLoging = false;
				break;
			case 21:
				mView.get().showToast(getstring(R.string.dl_assistant_err_pasr_json), Toast.LENGTH_LONG);
				isGameLoging = false;
				break;
			case 101:
				isGameLoging = false;
				break;
			case 100:
				isGameLoging = false;
				break;
			case 3:
				isGameLoging = true;
				trackGameAssistant("2");
				break;
			case 4:
				isGameLoging = true;
				break;
			case 5:
				isGameLoging = true;
				break;
			case 6:
				isGameLoging = true;
				break;
			case 10:
				isGameLoging = true;
				break;
			default:
				isGameLoging = true;
				break;
		}
	}


	private void trackGameAssistant(String result) {
		Map<String, Object> properties = new HashMap<>(1);
		properties.put("game_login_assistant_result", result);
		DLAnalysisAgent.getInstance().AnalysysTrack(AppInfo.getContext(), "game_login_assistant_result", properties);
	}


	/**
	 * 快速登录分析上报
	 */
	private void doAnalysizeLoginResult(int status, int gType, Object obj) {
		LogUtil.info("BY000","GameAccount return status = " + status + " , type = " + gType);
		// Statuses 1, 10, 100 and any unlisted value leave result empty, so nothing is reported
		// for them.
		String result = "";
		switch (status) {
			case 0:
				result = "success";
				break;
			case 1:
				break;
			case 2:
				result = "error";
				break;
			case 3:
				result = "launching";
				break;
			case 4:
				result = "fin_prepare";
				break;
			case 5:
				result = "fin_input";
				break;
			case 6:
				result = "fin_launch";
				break;
			case 10:
				break;
			case 11:
				result = "err_empty_account";
				break;
			case 12:
				result = "err_create_process";
				break;
			case 13:
				result = "err_window_notfound";
				break;
			case 14:
				result = "err_getrect_fail";
				break;
			case 15:
				result = "err_image_notfound";
				break;
			case 16:
				result = "err_outofbound";
				break;
			case 17:
				result = "err_lose_focus";
				break;
			case 18:
				result = "err_invalid_extra";
				break;
			case 19:
				result = "err_invalid_gcode";
				break;
			case 20:
				result = "err_init_imgmatch";
				break;
			case 21:
				result = "err_parse_json";
				break;
			case 100:
				break;
			case 101:
				result = "cannot_connect";
				break;
		}

		if(!TextUtils.isEmpty(result)){

			// obj must be a FastStartReplay or null; null is reported with gcode "-1".
			FastStartReplay replayData = (FastStartReplay) obj;

			Map<String, Object> properties = new HashMap<>();
			properties.put("login_result", result);
			properties.put("game_login_assistant_gname0", null == replayData ? "-1" : replayData.getGcode() + "");
			properties.put("game_login_assistant_type0", gType + "");
			DLAnalysisAgent.getInstance().AnalysysTrack(mContext, "game_login_result", properties);
		}

	}

	/**
	 * Returns an empty string when there is no context or no resources, so a toast may show blank
	 * text.
	 */
	private String getstring(int id) {
		if (mContext != null && mContext.getResources() != null) {
			return mContext.getResources().getString(id);
		}else{
			return "";
		}
	}

	private boolean isViewNotNull() {
		return mView != null && mView.get() != null;
	}

}
