/*
 * Sends the cloud-gaming connection requests (queueing, connecting, confirming, switching,
 * releasing, repairing and probing servers) as signed form maps over Retrofit. Each outcome goes
 * to a callback the caller supplies. Every public method builds a parameter map, either inline or
 * through one of the private build helpers. It then adds an auth entry computed from the entries
 * already present, enqueues the call asynchronously and returns the Call at once. Identity is read
 * from shared app state at call time: the user type, the stored phone number or token, and the
 * device id for visitors. The class holds no fields, so nothing carries over from one request to
 * the next inside it.
 */
package com.lornelia.cloud.api.connect;

import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.AnliangConfirmCallback;
import com.lornelia.cloud.api.callback.AssistConnectCallback;
import com.lornelia.cloud.api.callback.ConnectCallback;
import com.lornelia.cloud.api.callback.ConnectChoiceCallback;
import com.lornelia.cloud.api.callback.ConnectServiceCallback;
import com.lornelia.cloud.api.callback.EnsureConnectCallback;
import com.lornelia.cloud.api.callback.EnsureConsumeCallback;
import com.lornelia.cloud.api.callback.GetIpCallback;
import com.lornelia.cloud.api.callback.IdcListCallback;
import com.lornelia.cloud.api.callback.JoinQueueCallback;
import com.lornelia.cloud.api.callback.ReleaseTxtCallback;
import com.lornelia.cloud.api.callback.RepairServerCallback;
import com.lornelia.cloud.api.callback.SafetyCodeCallback;
import com.lornelia.cloud.api.callback.ServiceAuthorityCallback;
import com.lornelia.cloud.api.callback.SwitchStatusCallback;
import com.lornelia.cloud.api.callback.TestServerCallback;
import com.lornelia.cloud.api.callback.TimeLenModeCallback;
import com.lornelia.cloud.bean.Cdata;
import com.lornelia.cloud.bean.Connect;
import com.lornelia.cloud.bean.PayComfirm;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.TestDelayServerData;
import com.lornelia.cloud.data.io.connect.GetIpRes;
import com.lornelia.cloud.data.io.connect.RepairServerRes;
import com.lornelia.cloud.data.io.connect.TestServerRes;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.mode.ApiClient;
import com.lornelia.cloud.util.AppUtils;
import com.lornelia.cloud.util.PartnerDataStore;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.SignUtil;
import com.lornelia.gamestream.core.api.RetrofitClient;
import com.lornelia.gamestream.core.computers.IdentityManager;
import com.lornelia.gamestream.core.utils.ConnectivityHelper;
import com.google.gson.Gson;
import com.sunmoon.log.Logger;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each public method sends its request even when the callback is null. Only the reporting is
 * skipped in that case, and the returned Call lets the caller cancel it.
 */
public class ConnectApi {
	/**
	 * Builds the joinQueue form. time_slot_in is "1" when timeSlotIn is true and "2" otherwise. A
	 * null slotGameMark becomes the text "null" through string concatenation rather than being
	 * left out.
	 */
	private Map<String, String> buildQueueParams(String cloudGameId, boolean timeSlotIn, String slotGameMark) {
		// Packs the game id and the current VIP value into one string: id "123" with VIP "1" gives
		// "123&vip=1".
		String cloudGameIdAndVip = cloudGameId + "&vip=" + UserUtil.getVip();
		Map<String, String> params = new HashMap<>();
		// Visitors are identified by their device id instead of the stored phone number
		if (UserUtil.getUserType().equals("visitor")) {
			params.put("uname", IdentityManager.getDeviceId(AppInfo.getContext()));
			params.put("tourists", "1");
		} else {
			params.put("uname", (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", ""));
			params.put("tourists", "0");
		}
		if (timeSlotIn) {
			params.put("time_slot_in", "1");
		} else {
			params.put("time_slot_in", "2");
		}
		params.put("cque_data", cloudGameIdAndVip);
		params.put("game_mark", "" + slotGameMark);
		params.put("param_pub", PartnerDataStore.getEncodedPartnerParam());
		// The signature is computed from the map as it stands, so auth must stay the last entry
		// added. A key put after this line would be absent when sign ran, and every builder below
		// follows the same order.
		params.put("auth", CryptoUtil.encrypt(SignUtil.sign(params)));
		return params;
	}

	/**
	 * Visitors send their device id under device_unique and get no uname, token or vip. Registered
	 * users send phone number, token and VIP, plus time_slot_in only when that is non-empty. A
	 * null or empty isWellRes is omitted rather than sent blank.
	 */
	private Map<String, String> buildConnectParams(String productCode, String timeSlotIn, String isWellRes, boolean timeSlotNotice) {
		Map<String, String> params = new HashMap<>();
		if (UserUtil.getUserType().equals("visitor")) {
			params.put("device_unique", IdentityManager.getDeviceId(AppInfo.getContext()));
			params.put("tourists", "1");
		} else {
			params.put("uname", (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", ""));
			params.put("tourists", "0");
			params.put("token", (String) SpUtil.get(AppInfo.getContext(), "UserToken", ""));
			params.put("vip", UserUtil.getVip());
			if (!TextUtils.isEmpty(timeSlotIn)) {
				params.put("time_slot_in", timeSlotIn);
			}
		}
		params.put("versionNum", "1");
		if (!TextUtils.isEmpty(isWellRes)) {
			params.put("isWellRes", isWellRes);
		}
		params.put("productcode", productCode);
		// The version code is looked up through AppUtils for this app's own package name and sent
		// as text; versionNum above is a fixed "1".
		params.put("version_code", "" + AppUtils.getVersionCode(AppInfo.getContext(), AppInfo.getContext().getPackageName()));
		if (timeSlotNotice) {
			params.put("time_slot_notice", "1");
		} else {
			params.put("time_slot_notice", "0");
		}
		params.put("netType", "" + ConnectivityHelper.getNetworkType());
		params.put("auth", CryptoUtil.encrypt(SignUtil.sign(params)));
		return params;
	}

	/**
	 * The smallest signed form: cid plus its auth. The initial capacity of 2 matches those two
	 * entries.
	 */
	private Map<String, String> buildCidParams(String cid) {
		Map<String, String> map = new HashMap<>(2);
		map.put("cid", cid);
		map.put("auth", CryptoUtil.encrypt(SignUtil.sign(map)));
		return map;
	}

	/**
	 * The uid argument is sent under the key uname, and the uname argument under login_name, so
	 * swapping the two changes what the server reads. The network type goes under lowercase
	 * nettype, unlike the netType key the other requests use; keys are sent verbatim.
	 */
	private Map<String, String> buildLoginParams(String uid, String uname, String productCode) {
		Map<String, String> params = new HashMap<>(5);
		params.put("uname", uid);
		params.put("login_name", uname);
		params.put("productcode", productCode);
		params.put("nettype", "" + ConnectivityHelper.getNetworkType());
		params.put("auth", CryptoUtil.encrypt(SignUtil.sign(params)));
		return params;
	}

	/**
	 * Yields the same two keys as buildCidParams, cid and auth; only repairServiceConnect uses it.
	 */
	private Map<String, String> buildRepairParams(String cid) {
		Map<String, String> params = new HashMap<>(5);
		params.put("cid", cid);
		params.put("auth", CryptoUtil.encrypt(SignUtil.sign(params)));
		return params;
	}

	/**
	 * Produces the same keys and visitor rules as buildConnectParams, with the arguments in a
	 * different order. Here usercode, the third argument, becomes productcode.
	 */
	private Map<String, String> buildChoiceParams(String timeSlotIn, String isWellRes, String usercode, boolean timeSlotNotice) {
		Map<String, String> params = new HashMap<>();
		if (UserUtil.getUserType().equals("visitor")) {
			params.put("device_unique", IdentityManager.getDeviceId(AppInfo.getContext()));
			params.put("tourists", "1");
		} else {
			params.put("uname", (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", ""));
			params.put("tourists", "0");
			params.put("token", (String) SpUtil.get(AppInfo.getContext(), "UserToken", ""));
			params.put("vip", UserUtil.getVip());
			if (!TextUtils.isEmpty(timeSlotIn)) {
				params.put("time_slot_in", timeSlotIn);
			}
		}
		params.put("versionNum", "1");
		if (!TextUtils.isEmpty(isWellRes)) {
			params.put("isWellRes", isWellRes);
		}
		params.put("productcode", usercode);
		params.put("version_code", "" + AppUtils.getVersionCode(AppInfo.getContext(), AppInfo.getContext().getPackageName()));
		if (timeSlotNotice) {
			params.put("time_slot_notice", "1");
		} else {
			params.put("time_slot_notice", "0");
		}
		params.put("netType", "" + ConnectivityHelper.getNetworkType());
		params.put("auth", CryptoUtil.encrypt(SignUtil.sign(params)));
		return params;
	}

	/**
	 * Unlike the other builders, visitors are named by the stored tourists_uname preference, an
	 * empty string if it is absent, instead of the device id. The type and idc entries are fixed
	 * strings.
	 */
	private Map<String, String> buildIpParams(String usercode) {
		Map<String, String> map = new HashMap<>(6);
		// Written constant-first, so a null user type is treated as a registered user here.
		boolean isTouris = "visitor".equals(UserUtil.getUserType());
		if (isTouris) {
			map.put("uname", (String) SpUtil.get(AppInfo.getContext(), "tourists_uname", ""));
		} else {
			map.put("uname", (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", ""));
		}
		map.put("tourists", isTouris ? "1" : "0");
		map.put("type", "getIp");
		map.put("idc", "getIdc");
		map.put("productcode", usercode);
		map.put("auth", CryptoUtil.encrypt(SignUtil.sign(map)));
		return map;
	}

	/**
	 * The first argument is sent under the key uname, not productcode. trunk is added only for a
	 * non-empty cid, so null or "" leaves a map of just uname and auth.
	 */
	private Map<String, String> buildIdcParams(String productCode, String cid) {
		Map<String, String> map = new HashMap<>(3);
		map.put("uname", productCode);
		if (!TextUtils.isEmpty(cid)) {
			map.put("trunk", cid);
		}
		map.put("auth", CryptoUtil.encrypt(SignUtil.sign(map)));
		return map;
	}

	/**
	 * Enqueues a join-queue request.
	 */
	public Call joinQueue(final String cloudGameId, boolean timeSlotIn, final String slotGameMark, final JoinQueueCallback callback) {
		// Rebuilt the same way as inside buildQueueParams, so onSuccess receives the exact
		// cque_data string alongside the parsed QueBean.
		final String cloudGameIdAndVip = cloudGameId + "&vip=" + UserUtil.getVip();
		Map<String, String> params = buildQueueParams(cloudGameId, timeSlotIn, slotGameMark);
		Call<ApiResponse<Connect.QueBean>> call = ApiClient.getConnectApi().joinQue(params);
		call.enqueue(

				new Callback<ApiResponse<Connect.QueBean>>() {
					@Override
					public void onResponse(Call<ApiResponse<Connect.QueBean>> call, Response<ApiResponse<Connect.QueBean>> response) {
						if (callback == null) {
							return;
						}
						// Any 2xx status with a body counts as success, and the body's own success
						// flag is not read here, so the callback must check it. A non-2xx status
						// or empty body reports onFail(false, "") with no text; a transport
						// failure below reports true with the timeout text.
						if (response.isSuccessful() && response.body() != null) {
							callback.onSuccess(response.body(), cloudGameIdAndVip);
						} else {
							callback.onFail(false, "");
						}
					}

					@Override
					public void onFailure(Call<ApiResponse<Connect.QueBean>> call, Throwable throwable) {
						if (callback != null) {
							callback.onFail(true, AppInfo.getContext().getString(R.string.net_timeOut));
						}
					}
				});
		return call;
	}

	/**
	 * The queueId is never sent. The request identifies only the user, and queueId is merely
	 * handed back to onSuccess.
	 */
	public Call cancelQueue(final String queueId, final ConnectCallback callback) {
		Map<String, String> params = new HashMap<>(3);
		if (UserUtil.getUserType().equals("visitor")) {
			params.put("uname", IdentityManager.getDeviceId(AppInfo.getContext()));
			params.put("tourists", "1");
		} else {
			params.put("uname", (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", ""));
			params.put("tourists", "0");
		}
		params.put("auth", CryptoUtil.encrypt(SignUtil.sign(params)));
		Call<SimpleResult> call = ApiClient.getConnectApi().cancelQue(params);
		call.enqueue(
				new Callback<SimpleResult>() {
					@Override
					public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {

						if (callback == null) {
							return;
						}
						// Three outcomes. A body whose isSuccess is true calls onSuccess. A body
						// reporting failure passes the server's msg. A missing body or non-2xx
						// status passes the generic server error text. All failures use true as
						// the flag.
						if (response.isSuccessful() && response.body() != null) {
							SimpleResult result = response.body();
							if (result.isSuccess()) {
								callback.onSuccess(queueId);
							} else {
								callback.onFail(true, result.getMsg());
							}
						} else {
							callback.onFail(true, AppInfo.getContext().getString(R.string.server_err));
						}
					}

					@Override
					public void onFailure(Call<SimpleResult> call, Throwable throwable) {

						if (callback != null) {
							callback.onFail(true, AppInfo.getContext().getString(R.string.net_timeOut));
						}
					}
				});
		return call;
	}

	/**
	 * The cid argument is sent as productcode through buildConnectParams. Any 2xx body is passed
	 * through whole, and the caller interprets the Connect result.
	 */
	public Call connect2(String cid, String time_slot_in, String isWellRes, boolean time_slot_notice, final ConnectServiceCallback callback) {
		Map<String, String> params = buildConnectParams(cid, time_slot_in, isWellRes, time_slot_notice);
		Call<Connect> call = ApiClient.getConnectApi().connect(params);
		call.enqueue(

				new Callback<Connect>() {
					@Override
					public void onResponse(Call<Connect> call, Response<Connect> response) {
						if (callback == null) {
							return;
						}
						if (response.isSuccessful() && response.body() != null) {
							callback.onSuccess(response.body());
						} else {
							callback.onFail(AppInfo.getContext().getString(R.string.server_err));
						}
					}

					@Override
					public void onFailure(Call<Connect> call, Throwable throwable) {

						if (callback != null) {
							callback.onFail(AppInfo.getContext().getString(R.string.net_timeOut));
						}
					}
				});
		return call;
	}

	/**
	 * Always identifies the user by the stored phone number; there is no visitor branch. On a
	 * successful body with data, the Meal is tagged with the caller's slot game mark and start
	 * mode before delivery.
	 */
	public Call ensureConsume2(String consume_data, final String slotGameMark, final int startMode, final EnsureConsumeCallback callback) {
		Map<String, String> params = new HashMap<>(4);
		params.put("uname", (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", ""));
		params.put("consume_data", consume_data);
		params.put("netType", "" + ConnectivityHelper.getNetworkType());
		params.put("param_pub", PartnerDataStore.getEncodedPartnerParam());
		params.put("auth", CryptoUtil.encrypt(SignUtil.sign(params)));
		Call<ApiResponse<Connect.Meal>> call = ApiClient.getConnectApi().ensureConsume(params);
		call.enqueue(
				new Callback<ApiResponse<Connect.Meal>>() {
					@Override
					public void onResponse(Call<ApiResponse<Connect.Meal>> call, Response<ApiResponse<Connect.Meal>> response) {

						if (callback == null) {
							return;
						}
						if (response.isSuccessful() && response.body() != null) {
							ApiResponse<Connect.Meal> result = response.body();
							if (result.isSuccess()) {
								// Both checks are needed: a body may report failure, or succeed
								// with no data. Either way it is still delivered, untagged,
								// through onSuccess below, so the callback must check isSuccess
								// itself.
								if (result.getData() != null) {
									result.getData().setGame_mark(slotGameMark);
									result.getData().setStartMode(startMode);
								}
							}
							callback.onSuccess(result);
						} else {
							// Only a non-2xx status or empty body lands here, with flag false; a
							// network failure uses true.
							callback.onFail(false, AppInfo.getContext().getString(R.string.server_err));
						}
					}

					@Override
					public void onFailure(Call<ApiResponse<Connect.Meal>> call, Throwable throwable) {

						if (callback != null) {
							callback.onFail(true, AppInfo.getContext().getString(R.string.net_timeOut));
						}
					}
				});
		return call;
	}

	/**
	 * cdata is parsed as JSON into Cdata, and only its resid is sent, under the key resourceid.
	 */
	public Call cancelServer2(String cdata, final SafetyCodeCallback callback) {
		Cdata cdata1 = new Gson().fromJson(cdata, Cdata.class);
		Map<String, String> params2 = new HashMap<>(2);
		params2.put("resourceid", cdata1.getResid());
		params2.put("auth", CryptoUtil.encrypt(SignUtil.sign(params2)));
		Call<SimpleResult> call = ApiClient.getConnectApi().cancelServer(params2);
		call.enqueue(

				new Callback<SimpleResult>() {
					@Override
					public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
						if (callback == null) {
							return;
						}
						// Every outcome passes -1 as the first callback argument. Any non-success,
						// including a body whose isSuccess is false, collapses into onFail(-1,
						// false, "") with no message.
						if (!response.isSuccessful() || response.body() == null || !response.body().isSuccess()) {
							callback.onFail(-1, false, "");
							Logger.log("BY000", "cancelConnect false");
							return;
						}
						callback.onSuccess(-1);
						Logger.log("BY000", "cancelConnect success");
					}

					@Override
					public void onFailure(Call<SimpleResult> call, Throwable throwable) {
						if (callback != null) {
							callback.onFail(-1, false, "");
						}
						// Logged even when no callback is set, unlike onResponse, which returns
						// before logging in that case.
						Logger.log("BY000", "cancelConnect false1");
					}
				});
		return call;
	}

	/**
	 * Follows the same tagging and pass-through rules as ensureConsume2, but visitors are
	 * identified by device id with tourists "1". An empty or non-2xx response reports
	 * onFail(false, "") with no message text.
	 */
	public Call ensureConnect2(String confirm_data, final String slotGameMark, final int startMode, final EnsureConnectCallback callback) {
		Map<String, String> params = new HashMap<>(5);
		params.put("confirm_data", confirm_data);
		if (UserUtil.getUserType().equals("visitor")) {
			params.put("uname", IdentityManager.getDeviceId(AppInfo.getContext()));
			params.put("tourists", "1");
		} else {
			params.put("uname", (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", ""));
			params.put("tourists", "0");
		}
		params.put("netType", "" + ConnectivityHelper.getNetworkType());
		params.put("param_pub", PartnerDataStore.getEncodedPartnerParam());
		params.put("auth", CryptoUtil.encrypt(SignUtil.sign(params)));
		Call<ApiResponse<Connect.Meal>> call = ApiClient.getConnectApi().ensureConnect(params);
		call.enqueue(

				new Callback<ApiResponse<Connect.Meal>>() {
					@Override
					public void onResponse(Call<ApiResponse<Connect.Meal>> call, Response<ApiResponse<Connect.Meal>> response) {
						if (callback == null) {
							return;
						}
						if (response.isSuccessful() && response.body() != null) {
							ApiResponse<Connect.Meal> result = response.body();
							if (result.isSuccess()) {
								if (result.getData() != null) {
									result.getData().setGame_mark(slotGameMark);
									result.getData().setStartMode(startMode);
								}
							}
							callback.onSuccess(result);
						} else {
							callback.onFail(false, "");
						}
					}

					@Override
					public void onFailure(Call<ApiResponse<Connect.Meal>> call, Throwable throwable) {

						if (callback != null) {
							callback.onFail(true, AppInfo.getContext().getString(R.string.net_timeOut));
						}
					}
				});
		return call;
	}

	/**
	 * Sends anliang_confirm_data with the stored phone number, network type and partner parameter.
	 * Any 2xx body reaches onSuccess as a PayComfirm without its fields being checked.
	 */
	public Call anliangConfirm2(String anliang_confirm_data, final AnliangConfirmCallback callback) {
		Map<String, String> params = new HashMap<>(4);
		params.put("uname", (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", ""));
		params.put("anliang_confirm_data", anliang_confirm_data);
		params.put("netType", "" + ConnectivityHelper.getNetworkType());
		params.put("param_pub", PartnerDataStore.getEncodedPartnerParam());
		params.put("auth", CryptoUtil.encrypt(SignUtil.sign(params)));
		Call<PayComfirm> call = ApiClient.getConnectApi().anliangConfirm(params);
		call.enqueue(

				new Callback<PayComfirm>() {
					@Override
					public void onResponse(Call<PayComfirm> call, Response<PayComfirm> response) {

						if (callback == null) {
							return;
						}
						if (response.isSuccessful() && response.body() != null) {
							callback.onSuccess(response.body());
						} else {
							callback.onFail(true, AppInfo.getContext().getString(R.string.server_err));
						}
					}

					@Override
					public void onFailure(Call<PayComfirm> call, Throwable throwable) {

						if (callback != null) {
							callback.onFail(true, AppInfo.getContext().getString(R.string.net_timeOut));
						}
					}
				});
		return call;
	}

	/**
	 * Builds the same form as ensureConsume2, with consume_data under the same key, but sends it
	 * to the time-length mode endpoint. An empty or non-2xx response reports the server error text
	 * with flag true rather than false.
	 */
	public Call enterTimeLenMode2(String consume_data, final String slotGameMark, final int startMode, final TimeLenModeCallback callback) {
		Map<String, String> params = new HashMap<>(4);
		params.put("uname", (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", ""));
		params.put("consume_data", consume_data);
		params.put("netType", "" + ConnectivityHelper.getNetworkType());
		params.put("param_pub", PartnerDataStore.getEncodedPartnerParam());
		params.put("auth", CryptoUtil.encrypt(SignUtil.sign(params)));
		Call<ApiResponse<Connect.Meal>> call = ApiClient.getConnectApi().enterTimeLenMode(params);
		call.enqueue(

				new Callback<ApiResponse<Connect.Meal>>() {
					@Override
					public void onResponse(Call<ApiResponse<Connect.Meal>> call, Response<ApiResponse<Connect.Meal>> response) {

						if (callback == null) {
							return;
						}
						if (response.isSuccessful() && response.body() != null) {
							// Tags the Meal only when the body reports success and carries data;
							// otherwise the body is delivered untouched.
							if (response.body().isSuccess() && response.body().getData() != null) {
								response.body().getData().setGame_mark(slotGameMark);
								response.body().getData().setStartMode(startMode);
							}
							callback.onSuccess(response.body());
						} else {
							callback.onFail(true, AppInfo.getContext().getString(R.string.server_err));
						}
					}

					@Override
					public void onFailure(Call<ApiResponse<Connect.Meal>> call, Throwable throwable) {
						if (callback != null) {
							callback.onFail(true, AppInfo.getContext().getString(R.string.net_timeOut));
						}
					}
				});
		return call;
	}

	/**
	 * switch_type is always "1" here, and cid_auth goes under the key cid. The returned Meal is
	 * tagged only when isSuccess is true and data is non-null, as in the other Meal requests.
	 */
	public Call switchStatus2(String cid_auth, final String slotGameMark, final int startMode, final SwitchStatusCallback callback) {
		Map<String, String> params = new HashMap<>(4);
		params.put("cid", cid_auth);
		params.put("switch_type", "1");
		params.put("netType", "" + ConnectivityHelper.getNetworkType());
		params.put("auth", CryptoUtil.encrypt(SignUtil.sign(params)));
		Call<ApiResponse<Connect.Meal>> call = ApiClient.getConnectApi().switchStatus(params);
		call.enqueue(

				new Callback<ApiResponse<Connect.Meal>>() {
					@Override
					public void onResponse(Call<ApiResponse<Connect.Meal>> call, Response<ApiResponse<Connect.Meal>> response) {
						if (callback == null) {
							return;
						}
						if (response.isSuccessful() && response.body() != null) {
							if (response.body().isSuccess() && response.body().getData() != null) {
								response.body().getData().setGame_mark(slotGameMark);
								response.body().getData().setStartMode(startMode);
							}
							callback.onSuccess(response.body());
						} else {
							callback.onFail(true, AppInfo.getContext().getString(R.string.server_err));
						}
					}

					@Override
					public void onFailure(Call<ApiResponse<Connect.Meal>> call, Throwable throwable) {

						if (callback != null) {
							callback.onFail(true, AppInfo.getContext().getString(R.string.net_timeOut));
						}
					}
				});
		return call;
	}

	/**
	 * No user name is sent, only the visitor flag. The cid and c_type given are echoed back to
	 * onSuccess with the server's txt, so the result carries its own request keys.
	 */
	public Call getReleaseTxt2(final String cid, final String c_type, final ReleaseTxtCallback callback) {
		Map<String, String> params = new HashMap<>(4);
		params.put("cid", cid);
		params.put("c_type", c_type);
		if (UserUtil.getUserType().equals("visitor")) {
			params.put("tourists", "1");
		} else {
			params.put("tourists", "0");
		}
		params.put("auth", CryptoUtil.encrypt(SignUtil.sign(params)));
		Call<SimpleResult> call = ApiClient.getConnectApi().getReleaseTxt(params);
		call.enqueue(

				new Callback<SimpleResult>() {
					@Override
					public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {

						if (callback == null) {
							return;
						}
						if (response.isSuccessful() && response.body() != null) {
							callback.onSuccess(cid, c_type, response.body().getTxt());
						} else {
							callback.onFail(true, AppInfo.getContext().getString(R.string.server_err));
						}
					}

					@Override
					public void onFailure(Call<SimpleResult> call, Throwable throwable) {

						if (callback != null) {
							callback.onFail(true, AppInfo.getContext().getString(R.string.net_timeOut));
						}
					}
				});
		return call;
	}

	/**
	 * releaseWay is sent as c_type, the same key getReleaseTxt2 uses. On success the callback gets
	 * a local release-succeeded string rather than the server's msg. On a server-reported failure
	 * it gets the server's msg.
	 */
	public Call releaseServer2(String cid_auth, String releaseWay, final SafetyCodeCallback callback) {
		Map<String, String> params = new HashMap<>(4);
		if (UserUtil.getUserType().equals("visitor")) {
			params.put("tourists", "1");
		} else {
			params.put("tourists", "0");
		}
		params.put("cid", cid_auth);
		params.put("c_type", releaseWay);
		params.put("auth", CryptoUtil.encrypt(SignUtil.sign(params)));
		Call<SimpleResult> call = ApiClient.getConnectApi().releaseServer(params);
		call.enqueue(
				new Callback<SimpleResult>() {
					@Override
					public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
						if (callback == null) {
							return;
						}
						if (response.isSuccessful() && response.body() != null) {
							SimpleResult result = response.body();
							if (result.isSuccess()) {
								callback.onSuccess(-1, AppInfo.getContext().getString(R.string.release_computer_succ));
							} else {
								callback.onFail(-1, true, result.getMsg());
							}
						} else {
							callback.onFail(-1, true, AppInfo.getContext().getString(R.string.server_err));
						}
					}

					@Override
					public void onFailure(Call<SimpleResult> call, Throwable throwable) {
						if (callback != null) {
							callback.onFail(-1, true, AppInfo.getContext().getString(R.string.net_timeOut));
						}
					}
				});
		return call;
	}

	/**
	 * Uses a ConnectService created by RetrofitClient, not ApiClient's connect service, and
	 * reports through a single onResult(ok, body, message). Transport failures become a message
	 * through DLException instead of the fixed timeout string.
	 */
	public Call repairServiceConnect(String cid, final RepairServerCallback callback) {
		Map<String, String> params = buildRepairParams(cid);
		Call<RepairServerRes> call = RetrofitClient.createService(ConnectService.class).doRepairServiceConnect(params);
		call.enqueue(

				new Callback<RepairServerRes>() {
					@Override
					public void onResponse(Call<RepairServerRes> call, Response<RepairServerRes> response) {
						if (callback != null) {
							if (response.isSuccessful() && response.body() != null) {
								callback.onResult(true, response.body(), "");
							} else {
								callback.onResult(false, null, AppInfo.getContext().getString(R.string.server_err));
							}
						}
					}

					@Override
					public void onFailure(Call<RepairServerRes> call, Throwable throwable) {

						if (callback != null) {
							DLException exception = DLException.getException(AppInfo.getContext(), throwable);
							callback.onResult(false, null, exception.getExceptionMsg());
						}
					}
				});
		return call;
	}

	/**
	 * Builds its form with buildLoginParams, so uid and uname land under the keys noted there.
	 */
	public Call doAssistConnect(String uid, String uname, String usercode, final int gameMark, final int startMode, final AssistConnectCallback callback) {
		Map<String, String> params = buildLoginParams(uid, uname, usercode);
		Call<ApiResponse<Connect.Meal>> call = RetrofitClient.createService(ConnectService.class).doConnectServiceByAssist(params);
		call.enqueue(

				new Callback<ApiResponse<Connect.Meal>>() {
					@Override
					public void onResponse(Call<ApiResponse<Connect.Meal>> call, Response<ApiResponse<Connect.Meal>> response) {
						if (callback == null) {
							return;
						}
						// Tagging needs a body with data; the int gameMark is stored as its
						// decimal text, so 7 becomes "7".
						if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
							response.body().getData().setStartMode(startMode);
							response.body().getData().setGame_mark(gameMark + "");
						}
						// Called for every response, not only successful ones. The flag is only
						// the HTTP status check, the body may be null, and the body's own success
						// flag is never read.
						callback.onResult(response.isSuccessful(), response.body(), "");
					}

					@Override
					public void onFailure(Call<ApiResponse<Connect.Meal>> call, Throwable throwable) {

						if (callback != null) {
							DLException exception = DLException.getException(AppInfo.getContext(), throwable);
							callback.onResult(false, null, exception.getExceptionMsg());
						}
					}
				});
		return call;
	}

	/**
	 * Sends only cid and its signature to fetch the change-server text.
	 */
	public Call requestChangeServerText(String cid, final SafetyCodeCallback callback) {
		Map<String, String> params = new HashMap<>(2);
		params.put("cid", cid);
		params.put("auth", CryptoUtil.encrypt(SignUtil.sign(params)));
		Call<SimpleResult> call = ApiClient.getConnectApi().getChangeServerText(params);
		call.enqueue(
				new Callback<SimpleResult>() {
					@Override
					public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {

						if (callback == null) {
							return;
						}
						if (response.isSuccessful() && response.body() != null) {
							SimpleResult resultBean = response.body();
							if (resultBean.isSuccess()) {
								// The callback gets a two-element array: index 0 is the server's
								// msg and index 1 the cid that was asked about. cid can be read in
								// this anonymous class because it is never reassigned.
								callback.onSuccess(-1, new String[]{resultBean.getMsg(), cid});
							} else {
								callback.onFail(-1, true, resultBean.getMsg());
							}
						} else {
							callback.onFail(-1, true, AppInfo.getContext().getString(R.string.server_err));
						}
					}

					@Override
					public void onFailure(Call<SimpleResult> call, Throwable throwable) {

						if (callback != null) {
							callback.onFail(-1, true, AppInfo.getContext().getString(R.string.net_timeOut));
						}
					}
				});
		return call;
	}

	/**
	 * Only the msg of a 2xx body is delivered. The Meal data and the body's success flag are
	 * dropped, so a server-side refusal still reaches onSuccess with its message.
	 */
	public Call changeServer(String cid, final SafetyCodeCallback callback) {
		Map<String, String> params = new HashMap<>(2);
		params.put("cid", cid);
		params.put("auth", CryptoUtil.encrypt(SignUtil.sign(params)));
		Call<ApiResponse<Connect.Meal>> call = ApiClient.getConnectApi().changeserver(params);
		call.enqueue(
				new Callback<ApiResponse<Connect.Meal>>() {
					@Override
					public void onResponse(Call<ApiResponse<Connect.Meal>> call, Response<ApiResponse<Connect.Meal>> response) {
						if (callback == null) {
							return;
						}
						if (response.isSuccessful() && response.body() != null) {
							callback.onSuccess(-1, response.body().getMsg());
						} else {
							callback.onFail(-1, true, AppInfo.getContext().getString(R.string.server_err));
						}
					}

					@Override
					public void onFailure(Call<ApiResponse<Connect.Meal>> call, Throwable throwable) {

						if (callback != null) {
							callback.onFail(-1, true, AppInfo.getContext().getString(R.string.net_timeOut));
						}
					}
				});
		return call;
	}

	/**
	 * Builds the same form as connect2 through buildChoiceParams, but posts it through
	 * RetrofitClient's ConnectService and reports with onResult. The productCode argument becomes
	 * productcode.
	 */
	public Call requestConnectChoice(String timeSlotIn, String isWellRes, String productCode, boolean timeSlotNotice, final ConnectChoiceCallback callback) {
		Map<String, String> params = buildChoiceParams(timeSlotIn, isWellRes, productCode, timeSlotNotice);
		Call<Connect> call = RetrofitClient.createService(ConnectService.class).doConnectServiceChoice(params);
		call.enqueue(

				new Callback<Connect>() {
					@Override
					public void onResponse(Call<Connect> call, Response<Connect> response) {
						if (callback == null) {
							return;
						}
						if (response.isSuccessful() && response.body() != null) {
							callback.onResult(true, response.body(), "");
						} else {
							callback.onResult(false, null, AppInfo.getContext().getString(R.string.server_err));
						}
					}

					@Override
					public void onFailure(Call<Connect> call, Throwable throwable) {

						if (callback != null) {
							DLException exception = DLException.getException(AppInfo.getContext(), throwable);
							callback.onResult(false, null, exception.getExceptionMsg());
						}
					}
				});
		return call;
	}

	/**
	 * Requests a GetIpRes for a product code, naming visitors as buildIpParams does. A 2xx body is
	 * returned whole, and transport failures go through DLException.
	 */
	public Call requestIp(String productCode, final GetIpCallback callback) {
		Map<String, String> params = buildIpParams(productCode);
		Call<GetIpRes> call = RetrofitClient.createService(ConnectService.class).getIp(params);
		call.enqueue(

				new Callback<GetIpRes>() {
					@Override
					public void onResponse(Call<GetIpRes> call, Response<GetIpRes> response) {
						if (callback == null) {
							return;
						}
						if (response.isSuccessful() && response.body() != null) {
							callback.onResult(true, response.body(), "");
						} else {
							callback.onResult(false, null, AppInfo.getContext().getString(R.string.server_err));
						}
					}

					@Override
					public void onFailure(Call<GetIpRes> call, Throwable throwable) {

						if (callback != null) {
							DLException exception = DLException.getException(AppInfo.getContext(), throwable);
							callback.onResult(false, null, exception.getExceptionMsg());
						}
					}
				});
		return call;
	}

	/**
	 * The username argument is sent as uname, and cid as trunk only when non-empty. The body is
	 * returned as TestDelayServerData with no field checks.
	 */
	public Call requestIdcList(String username, String cid, final IdcListCallback callback) {
		Map<String, String> params = buildIdcParams(username, cid);
		Call<TestDelayServerData> call = RetrofitClient.createService(ConnectService.class).getIdcList(params);
		call.enqueue(
				new Callback<TestDelayServerData>() {
					@Override
					public void onResponse(Call<TestDelayServerData> call, Response<TestDelayServerData> response) {
						if (callback == null) {
							return;
						}
						if (response.isSuccessful() && response.body() != null) {
							callback.onResult(true, response.body(), "");
						} else {
							callback.onResult(false, null, AppInfo.getContext().getString(R.string.server_err));
						}
					}

					@Override
					public void onFailure(Call<TestDelayServerData> call, Throwable throwable) {

						if (callback != null) {
							DLException exception = DLException.getException(AppInfo.getContext(), throwable);
							callback.onResult(false, null, exception.getExceptionMsg());
						}
					}
				});
		return call;
	}

	/**
	 * Sends only the cid and its signature. Reporting matches requestIp: the whole body on 2xx,
	 * the server error text otherwise, and the DLException message on transport failure.
	 */
	public Call requestTestServer(String cid, final TestServerCallback callback) {
		Map<String, String> map = buildCidParams(cid);
		Call<TestServerRes> call = RetrofitClient.createService(ConnectService.class).doGetTestServerRes(map);
		call.enqueue(

				new Callback<TestServerRes>() {
					@Override
					public void onResponse(Call<TestServerRes> call, Response<TestServerRes> response) {
						if (callback != null) {
							if (response.isSuccessful() && response.body() != null) {
								callback.onResult(true, response.body(), "");
							} else {
								callback.onResult(false, null, AppInfo.getContext().getString(R.string.server_err));
							}
						}
					}

					@Override
					public void onFailure(Call<TestServerRes> call, Throwable throwable) {

						if (callback != null) {
							DLException exception = DLException.getException(AppInfo.getContext(), throwable);
							callback.onResult(false, null, exception.getExceptionMsg());
						}
					}
				});
		return call;
	}

	/**
	 * Posts to the authority service from ApiClient, not the connect service. op_type is a fixed
	 * operation name, and the cid argument travels as product_code. The user is always named by
	 * stored phone number, with no visitor branch.
	 */
	public Call checkServiceAuthority(final String cid, final ServiceAuthorityCallback callback) {
		Map<String, String> params = new HashMap<>(4);
		params.put("op_type", "judge_userAstrict");
		params.put("uname", (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", ""));
		params.put("product_code", cid);
		params.put("auth",
				CryptoUtil.encrypt(SignUtil.sign(params))
		);
		Call<SimpleResult> call = ApiClient.getAuthorityApi().getServiceAuthority(params);
		call.enqueue(
				new Callback<SimpleResult>() {
					@Override
					public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {

						if (callback == null) {
							return;
						}
						// The SimpleResult is handed over unchecked on any 2xx body, so the
						// callback decides whether access was granted.
						if (response.isSuccessful() && response.body() != null) {
							callback.onSuccess(response.body());
						} else {
							callback.onFail(true, AppInfo.getContext().getString(R.string.server_err));
						}
					}

					@Override
					public void onFailure(Call<SimpleResult> call, Throwable throwable) {

						if (callback != null) {
							callback.onFail(true, AppInfo.getContext().getString(R.string.net_timeOut));
						}
					}
				});
		return call;
	}
}
