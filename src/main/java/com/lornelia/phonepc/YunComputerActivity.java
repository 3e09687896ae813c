/*
 * Drives the main cloud-PC screen: a list of the user's cloud packages, a banner carousel and a
 * recommended-app popup, and it reacts to the replies of background network requests. Worker
 * threads started here, and by mCloudPkgP, which is built with the same handler, post their raw
 * string replies to that handler under integer "what" codes. handleMessage turns a null reply into
 * "" and passes it to a matching handler method, which dismisses the related loading dialog,
 * parses the JSON and then shows a toast or dialog, opens another screen or starts a remote
 * connection. The package picked in the list is cached through onCloudPkgRes into curCloudPkg,
 * curVdiPkg and curVoiPkg, and later handlers read those fields. onCreate wires views and cached
 * data, onResume refreshes the login info, and onDestroy dismisses dialogs, drops queued messages
 * and nulls the handler so late worker replies are discarded.
 */
package com.lornelia.phonepc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.adapter.CloudPkgAdapter;
import com.lornelia.entities.BannerInfo;
import com.lornelia.entities.CloudPackage;
import com.lornelia.entities.RecommendApp;
import com.lornelia.entities.VDIPackage;
import com.lornelia.entities.VOIPackage;
import com.lornelia.phonepc.presenter.CloudPkgP;
import com.lornelia.utils.NotificationDownloadService;
import com.lornelia.utils.AppConstants;
import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.ConnectInfo;
import com.lornelia.utils.DownloadThread;
import com.lornelia.utils.LogUtils;
import com.lornelia.utils.FileLogger;
import com.lornelia.utils.NetworkUtils;
import com.lornelia.utils.PermissionUtil;
import com.lornelia.utils.PhonePcPrefs;
import com.lornelia.utils.ViewFactory;
import com.lornelia.widget.CycleViewPager;
import com.lornelia.widget.ScrollDisabledListView;
import com.lornelia.widget.PackageMenuPopup;
import com.lornelia.widget.RecommendAppDialog;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's listener so the list can report which package the user acted on; see
 * onCloudPkgRes.
 */
public class YunComputerActivity extends BaseActivity implements CloudPkgAdapter.OnCloudPkgResListener {

	private static final String TAG = "YunComputerAct";

	/**
	 * Action codes passed as the version argument of handlerTestAccountInfo; each one picks which
	 * operation runs against the stored test account, and a value with no matching branch does
	 * nothing there.
	 */
	public static final int DESKTOP_OPTIMIZATION = 1;
	public static final int LOG_OUT = 3;
	public static final int CHANGE_SERVER = 4;
	public static final int FILE_MANAGER = 0;
	/**
	 * Read by handleMessage as the action for handlerTestAccountInfo when a login reply comes from
	 * getTestAccountInfo; its start value 0 equals FILE_MANAGER.
	 */
	public static int TEST_ACTION = 0;
	public static int NAME_SELECT = 0;

	private ImageView imgSign;
	private ImageView imgMsg;
	private ImageView imgTestMenu;
	private ImageView imgPortrait;
	private ImageView imgPreferential;
	private TextView tvUserName;
	private TextView tvTestPagHint;
	private TextView tvMyPcsTip;
	private TextView tvTestPagName;
	private CloudPkgAdapter mCloudPkgAdapter;
	private ScrollDisabledListView lvCloudPkg;
	private IntentFilter filter;
	private RelativeLayout rltlytPreferential;
	private RelativeLayout rltlytSign;
	private RelativeLayout rltlytMsg;
	private RelativeLayout rltlytGame;
	private CycleViewPager cycleViewPager;
	private ScrollView mRootView;
	private LinearLayout lnrlytTestPackage;
	private Context mContext;
	private SimpleDateFormat format;
	/**
	 * Filled from PhonePcPrefs in onCreate, then cleared and refilled in place by
	 * handlerGetBanners when the server sends a newer set.
	 */
	private List<BannerInfo> banners;
	/**
	 * Filled from PhonePcPrefs in onCreate and replaced in place by handlerRandomApps;
	 * showRandomDlg picks its candidates from this list.
	 */
	private List<RecommendApp> recommendApps;
	/**
	 * Pager pages built by setBanners; with two or more banners it holds two more views than
	 * banners so the pager can wrap around.
	 */
	private List<ImageView> bannerViews = new ArrayList<ImageView>();
	/**
	 * The adapter keeps this exact list object, so refreshData clears and refills it instead of
	 * assigning a new list; tempCloudPkgs only holds the latest parse result.
	 */
	private ArrayList<CloudPackage> mCloudPkgs = new ArrayList<CloudPackage>();
	private ArrayList<CloudPackage> tempCloudPkgs = new ArrayList<CloudPackage>();
	private CloudPkgP mCloudPkgP;
	private PackageMenuPopup menuWindow; // 自定义的弹出框类
	private Dialog dialogExchanging;
	private Dialog dialogReseting;

	private PermissionUtil mPermissionUtil;
	/**
	 * Set by onCloudPkgRes; the test-package menu and the VDI/VOI reply handlers read it and its
	 * two parts below.
	 */
	private CloudPackage curCloudPkg;
	private VDIPackage curVdiPkg;
	private VOIPackage curVoiPkg;
	/**
	 * Appended to the connect analytics event name after each successful connect; it starts empty.
	 */
	private String strVipType = "";
	public static final String ACTION_VDI_RESTART = "vdiRestart";
	public static final String ACTION_VDI_LOGIN = "vdiLogin";
	/**
	 * handlerVdiUserState compares this with ACTION_VDI_LOGIN and ACTION_VDI_RESTART to choose
	 * what to do once the state reply arrives; a value matching neither makes that handler do
	 * nothing for states "2" and "4".
	 */
	public static String strVdiAction = "";
	/**
	 * Guard used by handlerCheckUserFreeTime: while true, a further reply only shows a loading
	 * toast; that method sets it before parsing and clears it on its true, false and exception
	 * paths.
	 */
	private boolean isStartRdp;
	/**
	 * Set to true by the root view's touch listener when a gesture moved far enough to count as a
	 * scroll; nothing in this class sets it back.
	 */
	public static boolean isScroll = false;

	/**
	 * Shared by every clickable view wired in init; onClick tells them apart by view id.
	 */
	private onClickListener clickListener;

	/**
	 * Builds the screen in a fixed order: layout and permission check, listener, views, service
	 * and receiver, then cached data followed by network refreshes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuncomputer);
		
		mContext = YunComputerActivity.this;
		String notificationPermission = "此应用需要存储权限，否则某些功能不可用";
		mPermissionUtil = PermissionUtil.getInstance();
		// Only asks when storage permission is missing; onResume dismisses the permission dialog
		// once the user grants it from the settings page.
		if (!mPermissionUtil.hasStoragePermission(mContext)) {
			mPermissionUtil.requestStoragePermission(mContext, notificationPermission);
		}
		MobclickAgent.onEvent(this, "main_screen_cloud_pc");
		format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		// Must exist before init(), which hands this listener to seven views; created later, they
		// would all receive null and ignore clicks.
		clickListener = new onClickListener();
		// Must run before the lines below, which use tvUserName, cycleViewPager and mCloudPkgP
		// that init assigns.
		init();

		// 启动下载服务
		Intent intent = new Intent(YunComputerActivity.this, NotificationDownloadService.class);
		YunComputerActivity.this.startService(intent);

		filter = new IntentFilter();
		filter.addAction("com.lornelia.cloud.MESSAGE_RECEIVED_ACTION");
		// Registered here and unregistered in onDestroy; the receiver only swaps the message icon.
		this.registerReceiver(msgReceiver, filter);

		tvUserName.setText(PhonePcPrefs.getString("user_name", mContext));
		// Passes the handler and the stored getValueTime so the values request can post its reply
		// back to this activity.
		CommonUtils.requestValues(mContext, handler, PhonePcPrefs.getString("getValueTime", mContext));
		// ImageLoader is initialised here, before setBanners builds the banner image views from
		// picture paths.
		configImageLoader();
		// The cached banners and apps are shown at once; getBanners and getRandomApps then ask the
		// server for newer data and their handlers replace these same lists.
		banners = PhonePcPrefs.getBanners(mContext);
		recommendApps = PhonePcPrefs.getRandomApps(mContext);
		setBanners();
		getBanners();
		getRandomApps();
	}

	/**
	 * Created on the main thread as an activity field, so handleMessage runs on that thread and
	 * every handler method below may touch views; worker threads only post to it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				// Login info reply. The path depends on mCloudPkgP.strLoginFrom, which the caller
				// sets before requesting: "onResume" only checks for the CO103 error,
				// "getTestAccountInfo" runs the test-account action, "others" does nothing extra,
				// and any other value is treated as a manual login.
				case 6:// 登录返回信息后的执行消息
					if (mCloudPkgP != null) {
						String strLoginResult;
						if (message.obj == null) {
							strLoginResult = "";
						} else {
							strLoginResult = message.obj.toString();
						}
						LogUtils.debug("BY", "YunComputerActivity-->strLoginResult = " + strLoginResult);

						if (mCloudPkgP.strLoginFrom.equals("onResume")) {
							if (strLoginResult.equals("")) {
								// Leaves the switch, so an empty reply on resume skips refreshData
								// and the list keeps its current rows.
								break;
							} else {
								// The CO103 marker sends the user to CommonUtils.handleLoginError;
								// the return also skips refreshData.
								if (strLoginResult.contains("CO103")) {
									CommonUtils.handleLoginError(mContext);
									return;
								}
							}
						} else {
							if (mCloudPkgP.strLoginFrom.equals("getTestAccountInfo")) {

								// TEST_ACTION chooses which operation handlerTestAccountInfo runs,
								// for example 1 for DESKTOP_OPTIMIZATION.
								handlerTestAccountInfo(strLoginResult, TEST_ACTION);
							} else if (!mCloudPkgP.strLoginFrom.equals("others")) {// 正常手动点击登录时的返回消息
								handlerLoginResult(strLoginResult);
							}
						}

						// Reached on every path except the two early exits above, so the package
						// list is rebuilt even after the test-account or manual-login handlers
						// ran.
						refreshData(strLoginResult);
					}
					break;

				case 42:// isInTemporary中执行的结果
					String strTemporary;
					if (message.obj == null) {
						strTemporary = "";
					} else {
						strTemporary = message.obj.toString();
					}
					handlerIsInTemporary(strTemporary);
					break;

				// Logout or shutdown reply, posted under code 24; handlerLoginout matches marker
				// substrings in it.
				case 24:
					String strShutdownPcRes;
					if (message.obj == null) {
						strShutdownPcRes = "";
					} else {
						strShutdownPcRes = message.obj.toString();
					}
					handlerLoginout(strShutdownPcRes);
					break;

				case 43:// 登录临时套餐
					String strLoginTemporary;
					if (message.obj == null) {
						strLoginTemporary = "";
					} else {
						strLoginTemporary = message.obj.toString();
					}
					handlerLoginTemporary(strLoginTemporary);
					break;

				case 58: // 重命名
					String strPagNameRes;
					if (message.obj == null) {
						strPagNameRes = "";
					} else {
						strPagNameRes = message.obj.toString();
					}
					handlerRename(strPagNameRes);
					break;

				// Restart reply; handlerVdiUserState posts it under code 38 after it asks for a
				// restart.
				case 38:
					String strRestartSystemRes;
					if (message.obj == null) {
						strRestartSystemRes = "";
					} else {
						strRestartSystemRes = message.obj.toString();
					}
					handlerRestartSystem(strRestartSystemRes);
					break;

				// Boot reply; handlerVdiUserState posts it under code 41 for state "4".
				case 41:
					String strVdiBoot;
					if (message.obj == null) {
						strVdiBoot = "";
					} else {
						strVdiBoot = message.obj.toString();
					}
					handlerVdiBoot(strVdiBoot);
					break;

				case 39:// 查看VDI状态
					String strVdiState1;
					if (message.obj == null) {
						strVdiState1 = "";
					} else {
						strVdiState1 = message.obj.toString();
					}
					handlerVdiUserState(strVdiState1);
					break;

				// Reply to the disable request; handlerVdiDisableState treats an empty string as a
				// reason to query the state anyway.
				case 13:
					String strDisableVdi;
					if (message.obj == null) {
						strDisableVdi = "";
					} else {
						strDisableVdi = message.obj.toString();
					}
					handlerVdiDisableState(strDisableVdi);
					break;

				case 49:
					String strPagUpdateRes;
					if (message.obj == null) {
						strPagUpdateRes = "";
					} else {
						strPagUpdateRes = message.obj.toString();
					}
					handlerPagUpdate(strPagUpdateRes);
					break;

				case 25:
					String strCheckUserFreeTime;
					if (message.obj == null) {
						strCheckUserFreeTime = "";
					} else {
						strCheckUserFreeTime = message.obj.toString();
					}
					handlerCheckUserFreeTime(strCheckUserFreeTime);
					break;

				case 9:
					// Only an arg1 of 100 reloads the portrait image; other arg1 values under code
					// 9 are ignored.
					if (message.arg1 == 100) {
						CommonUtils.loadHeadPortrait(imgPortrait);
					}
					break;

				// The statistics reply is only logged.
				case 74:
					String strStatics;
					if (message.obj == null) {
						strStatics = "";
					} else {
						strStatics = message.obj.toString();
					}
					LogUtils.debug("BY", "YunComputerActivity-->strStatics = " + strStatics);
					break;

				// Code 54 carries no data; it closes the reset-count loading dialog and reports
				// that no resets are left.
				case 54:
					if (mCloudPkgP.dialogGetResetNuming != null && mCloudPkgP.dialogGetResetNuming.isShowing()) {
						mCloudPkgP.dialogGetResetNuming.dismiss();
					}
					Toast.makeText(mContext, getString(R.string.menuscreen_reset_num_null), Toast.LENGTH_SHORT).show();
					break;

				/**
				 * 桌面优化
				 */
				case 20:
					String strOptimizationResult;
					if (message.obj == null) {
						strOptimizationResult = "";
					} else {
						strOptimizationResult = message.obj.toString();
					}
					handOptimization(strOptimizationResult);
					break;

				/**
				 * 显示reset system对话框
				 */
				case 34:
					if (mCloudPkgP.dialogGetResetNuming != null && mCloudPkgP.dialogGetResetNuming.isShowing()) {
						mCloudPkgP.dialogGetResetNuming.dismiss();
					}
					// The sender must place a Map<String, String> in obj for this code; any other
					// type fails this unchecked cast with ClassCastException. The keys server,
					// user_name and port feed the reset dialog.
					Map<String, String> map = (Map<String, String>) message.obj;
					showSystemReset(mContext, map.get("server"), map.get("user_name"), map.get("port"));
					break;

				/**
				 * reserv system 得到返回数据
				 */
				case 21:
					String strResetResult;
					if (message.obj == null) {
						strResetResult = "";
					} else {
						strResetResult = message.obj.toString();
					}
					handReset(strResetResult);
					break;

				/**
				 * Reset Systemming 豪华系统重置返回数据
				 */
				case 63:
					String strResetResultHaoHua;
					if (message.obj == null) {
						strResetResultHaoHua = "";
					} else {
						strResetResultHaoHua = message.obj.toString();
					}
					handResetHaohua(strResetResultHaoHua);
					break;

				case 64:
					String strGetValue;
					if (message.obj == null) {
						strGetValue = "";
					} else {
						strGetValue = message.obj.toString();
					}
					handlerGetValue(strGetValue);
					break;

				/**
				 * Save invite code and portrait
				 */
				case 67:
					String strUserInfo;
					if (message.obj == null) {
						strUserInfo = "";
					} else {
						strUserInfo = message.obj.toString();
					}
					handleUserInfo(strUserInfo);
					break;

				/**
				 * 获取广告图
				 */
				case 69:
					String strBanner;
					if (message.obj == null) {
						strBanner = "";
					} else {
						strBanner = message.obj.toString();
					}
					handlerGetBanners(strBanner);
					break;

				/**
				 * 获取推荐应用列表
				 */
				case 73:
					String strRandowmResult;
					if (message.obj == null) {
						strRandowmResult = "";
					} else {
						strRandowmResult = message.obj.toString();
					}
					handlerRandomApps(strRandowmResult);
					break;

				/**
				 * 更换服务器
				 */
				case 55:
					String strChangeServerRes;
					if (message.obj == null) {
						strChangeServerRes = "";
					} else {
						strChangeServerRes = message.obj.toString();
					}
					handlerExchangeServer(strChangeServerRes);
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Asks the server for recommended apps on a worker thread and posts the reply under code 73;
	 * with no network nothing is requested and the cached list stays as it is.
	 */
	private void getRandomApps() {
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String time = PhonePcPrefs.getString("randomAppsUpdateTime", mContext);
					// A missing update time is sent as "0", so a first run asks with the lowest
					// possible time.
					if (time.equals("")) {
						time = "0";
					}
					LogUtils.debug("BY", "YunComputerActivity-->randowApps-->time = " + time);
					String randowApps = CommonUtils.requestRandomApps(time);

					// Copied into a local and null-checked because onDestroy sets handler to null;
					// a reply that finishes after that is dropped instead of throwing.
					Handler h = handler;
					if (h != null) {
						Message msg = h.obtainMessage();
						msg.what = 73;
						msg.obj = randowApps;
						h.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	/**
	 * Handles the code 73 reply. Status "101" shows the popup from the apps already held; status
	 * "100" with success "success" replaces the stored list and its update time, then shows the
	 * popup; any other reply changes nothing. getString throws JSONException for a missing key,
	 * which ends parsing at that point.
	 */
	private void handlerRandomApps(String strRandowApps) {
		LogUtils.debug("BY", "YunComputerActivity-->randomApps = " + strRandowApps);
		if (strRandowApps != null && !strRandowApps.equals("")) {
			try {
				JSONObject json = new JSONObject(strRandowApps);
				// Status 101 skips parsing and uses recommendApps as loaded from prefs in
				// onCreate.
				if (json.getString("status").equals("101")) {
					showRandomDlg();
				} else {
					if (json.getString("status").equals("100") && json.getString("success").equals("success")) {
						PhonePcPrefs.saveString("randomAppsUpdateTime", json.getString("last_modify_time"), mContext);
						// Cleared before refilling so the list holds only the entries of this
						// reply, which are then saved as the new cache.
						recommendApps.clear();
						JSONArray dataArray = json.getJSONArray("data");
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject js = dataArray.getJSONObject(i);
							RecommendApp app = new RecommendApp();
							app.setStrId(js.getString("id"));
							app.setStrTitle(js.getString("appname"));
							app.setStrPicPath(js.getString("pngpath"));
							app.setStrDesc(js.getString("desc"));
							app.setStrMoreUrl(js.getString("url"));
							app.setStrVersion(js.getString("version"));
							app.setStrPagName(js.getString("package_name"));
							app.setStrAppPath(js.getString("apk_url"));

							recommendApps.add(app);
						}
						PhonePcPrefs.saveRandomApps(recommendApps, mContext);
						showRandomDlg();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Shows at most one recommended app, chosen at random, and only when several time rules pass;
	 * every early exit leaves the stored times unchanged.
	 */
	private void showRandomDlg() {
		LogUtils.debug("BY", "YunComputerActivity-->showRandomDlg...");
		String randomAppsLastShowTime = PhonePcPrefs.getString("randomAppsLastShowTime", mContext);
		// 6 * 3600 * 1000 is 21,600,000 ms. Example: last shown at 1,000,000,000 and now
		// 1,018,000,000 gives 18,000,000, which is below the limit, so nothing is shown; an empty
		// stored time always passes.
		if (randomAppsLastShowTime.equals("") || System.currentTimeMillis() - Long.parseLong(randomAppsLastShowTime) >= 6 * 3600 * 1000) {// 超过六个小时才能显示推荐弹窗
			// The key stays empty until something writes it, such as onDestroy below, so the popup
			// is skipped while the key is empty.
			if (!PhonePcPrefs.getString("randomAppsIsFirst", mContext).equals("")) {// 非第一次启动应用
				if (PhonePcPrefs.getString("randomAppsIsIgnore", mContext).equals("1")) {// 忽略

					// When the ignore flag is "1", the popup waits 3 * 24 * 3600 * 1000 =
					// 259,200,000 ms from the stored ignore time; this product still fits in an
					// int. An empty ignore time does not block.
					String ignoreTimeStr = PhonePcPrefs.getString("randomAppsIgnoreTime", mContext);
					Long ignoreTime = 0l;
					if (!ignoreTimeStr.equals("")) {
						ignoreTime = Long.parseLong(ignoreTimeStr);
						if ((System.currentTimeMillis() - ignoreTime) < 3 * 24 * 3600 * 1000) {
							return;
						}
					}
				}

				// Past the ignore window, the flag is reset so the next call is limited only by
				// the six-hour rule.
				PhonePcPrefs.saveString("randomAppsIsIgnore", "0", mContext);
				List<RecommendApp> unInstallApps = getUninstallApps();
				LogUtils.debug("BY", "YunComputerActivity-->unInstallApps.size = " + unInstallApps.size());
				// The show time is saved only when there is an app to show, so an empty candidate
				// list does not start a new six-hour wait. The size check also matters because
				// Random.nextInt(0) throws IllegalArgumentException.
				if (unInstallApps.size() != 0) {
					PhonePcPrefs.saveString("randomAppsLastShowTime", System.currentTimeMillis() + "", mContext);

					// nextInt(size) returns 0 to size - 1; with three candidates it is 0, 1 or 2,
					// always a valid index.
					int random = new Random().nextInt(unInstallApps.size());
					LogUtils.debug("BY", "YunComputerActivity-->" + random);
					RecommendApp recommendApp = unInstallApps.get(random);
					// The dialog gets the activity handler, so it can post messages that
					// handleMessage receives.
					RecommendAppDialog recommendAppDialog = new RecommendAppDialog(mContext, recommendApp, handler);
					recommendAppDialog.showDialog();

					// Reports that the chosen app was shown, with the action "view".
					recommendAppDialog.reportClick(recommendApp, "view");
				}
			}
		}
	}

	/**
	 * Keeps every recommended app that is either not installed or installed with a lower version
	 * code than the server's version. Example: installed code 12 with server version "15" is kept;
	 * "12" is skipped. If the version text is not a number the exception is logged and the app is
	 * kept.
	 */
	private List<RecommendApp> getUninstallApps() {
		List<RecommendApp> mUninstallApps = new ArrayList<>();
		for (int i = 0; i < recommendApps.size(); i++) {
			RecommendApp recommendApp = recommendApps.get(i);
			if (CommonUtils.isAppInstalled(mContext, recommendApp.getStrPagName())) {
				try {
					int newVersion = Integer.parseInt(recommendApp.getStrVersion());
					if (CommonUtils.getAppVersionCode(mContext, recommendApp.getStrPagName()) >= newVersion) {
						continue;// 已装且是最新版，跳过这一个，接着看后面的应用
					}
				} catch (Exception e) {
					LogUtils.error("BY", "YunComputerActivity-->getUninstallApps e = " + e.getMessage());
				}
			}
			mUninstallApps.add(recommendApp);
		}
		return mUninstallApps;
	}

	/**
	 * Same pattern as getRandomApps: the worker thread sends the stored bannerUpdateTime, or "0"
	 * when none, and posts the reply under code 69.
	 */
	private void getBanners() {
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String time = PhonePcPrefs.getString("bannerUpdateTime", mContext);
					if (time.equals("")) {
						time = "0";
					}
					String strGetBanner = CommonUtils.requestBanners(time);
					Handler h = handler;
					if (h != null) {
						Message msg = h.obtainMessage();
						msg.what = 69;
						msg.obj = strGetBanner;
						h.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	/**
	 * Replaces the banners only when status is not "101" and success is "success"; because of the
	 * short-circuit, a "101" reply never reads the success key. The new list and update time are
	 * saved, then setBanners rebuilds the pager. A malformed reply is logged and the old banners
	 * stay.
	 */
	private void handlerGetBanners(String strBanner) {
		LogUtils.debug("BY", "YunComputerActivity-->strBanner = " + strBanner);

		if (strBanner != null && !strBanner.equals("")) {
			try {
				JSONObject json = new JSONObject(strBanner);
				if (!json.getString("status").equals("101") && json.getString("success").equals("success")) {
					banners.clear();
					PhonePcPrefs.saveString("bannerUpdateTime", json.getString("last_modify_time"), mContext);
					JSONArray banner = json.getJSONArray("data");
					LogUtils.debug("BY", "YunComputerActivity-->banner.size = " + banner.length());
					for (int i = 0; i < banner.length(); i++) {
						JSONObject obj = (JSONObject) banner.get(i);
						BannerInfo bannerInfo = new BannerInfo();
						bannerInfo.setStrId(obj.getString("id"));
						bannerInfo.setStrTitle(obj.getString("title"));
						bannerInfo.setStrDesc(obj.getString("description"));
						bannerInfo.setStrPicPath(obj.getString("pic"));
						bannerInfo.setStrClickType(obj.getString("click_type"));
						bannerInfo.setStrUrl(obj.getString("url"));

						banners.add(bannerInfo);
					}
					PhonePcPrefs.saveBanners(banners, mContext);
					setBanners();
				}
			} catch (JSONException e) {
				LogUtils.error("BY", "yunComputerActivity-->e = " + e.getMessage());
			}
		}
	}

	/**
	 * Builds the global ImageLoader setup: stub, empty and error placeholder images, memory and
	 * disc caching, disc file names produced by Md5FileNameGenerator, and LIFO task order so the
	 * most recently requested image loads first.
	 */
	private void configImageLoader() {

		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_stub) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.icon_empty) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_error) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过得DisplayImageOption对象

		// NORM_PRIORITY - 2 is 5 - 2 = 3, a lower priority than normal for the loader threads;
		// denyCacheImageMultipleSizesInMemory keeps one size of each image in the memory cache.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(options).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();

		ImageLoader.getInstance().init(config);

	}

	/**
	 * 设置广告图
	 */
	private void setBanners() {
		LogUtils.debug("BY", "YunComputerActivity-->setBanners-->banners.size = " + banners.size());
		// With no banners nothing changes and the pager keeps whatever it showed before.
		if (banners.size() >= 1) {// 广告图的个数至少为1个
			bannerViews.clear();
			// A single banner gets one page, no indicator, no cycling, no auto-play and no
			// scrolling.
			if (banners.size() < 2) {// 如果广告图的个数只有一个
				cycleViewPager.setIndicatorVisibility(View.GONE);
				for (int i = 0; i < banners.size(); i++) {
					bannerViews.add(ViewFactory.getImageView(YunComputerActivity.this, banners.get(i).getStrPicPath()));
				}
				cycleViewPager.setCycle(false);
			} else {// 多个广告图
				// With n banners the pages are [last, b0 … bn-1, first], n + 2 in all; for three
				// banners that is [b2, b0, b1, b2, b0], which lets the pager wrap from either end.
				bannerViews.add(ViewFactory.getImageView(YunComputerActivity.this, banners.get(banners.size() - 1).getStrPicPath()));// 将广告图列表中的最后一张图片放入bannerView中;

				for (int i = 0; i < banners.size(); i++) {
					bannerViews.add(ViewFactory.getImageView(YunComputerActivity.this, banners.get(i).getStrPicPath()));
				}
				bannerViews.add(ViewFactory.getImageView(YunComputerActivity.this, banners.get(0).getStrPicPath()));// 将广告图列表中的第一张图片放入bannerView中
				cycleViewPager.setCycle(true);
				LogUtils.debug("BY", "YunComputerActivity-->bannerView.size = " + bannerViews.size() + " , banners.size = " + banners.size());
			}

			// The pager receives both the padded view list and the unpadded banner list, so banner
			// click positions come from banners while pages come from bannerViews.
			cycleViewPager.setData(bannerViews, banners, mAdCycleViewListener);
			// Auto-play is turned on only with two or more banners, with 2000 passed as the
			// interval.
			if (banners.size() >= 2) {// 如果多个广告图，则自动播放
				cycleViewPager.setWheel(true);
				cycleViewPager.setTime(2000);
			} else {// 只有一个广告图，则不自动播放
				cycleViewPager.setWheel(false);
				cycleViewPager.setScrollable(false);
			}
		}
	}

	/**
	 * Fetches the user profile on a worker thread and posts it under code 67; without network it
	 * only shows the bad-network toast.
	 */
	private void getUserInfo() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String strUserInfo = CommonUtils.fetchUserInfo(mContext);
					LogUtils.debug("JP~~~", "user info:" + strUserInfo);
					Handler h = handler;
					if (h != null) {
						Message msg = h.obtainMessage();
						msg.what = 67;
						msg.obj = strUserInfo;
						h.sendMessage(msg);
					}
				}
			}).start();
		} else {
			CommonUtils.showToast(this, getResources().getString(R.string.dlg_error_bad_network));
		}
	}

	/**
	 * 处理用户信息
	 *
	 * @param strUserInfo
	 */
	public void handleUserInfo(String strUserInfo) {
		LogUtils.debug("BY", "YunComputer-->strUserInfo = " + strUserInfo);
		if (!strUserInfo.equals("")) {
			try {
				JSONObject json = new JSONObject(strUserInfo);
				final String inviteCode = json.getString("invitecode");
				final String strHeadPortrait = json.getString("avatar");
				PhonePcPrefs.saveString("friendsPortraitDefault", strHeadPortrait, YunComputerActivity.this);
				PhonePcPrefs.saveString("user_invite_code", inviteCode, YunComputerActivity.this);
				// AppConstants.AUTO_START is set to true before the download starts, so the
				// portrait is downloaded only once while that flag stays true.
				if (!AppConstants.AUTO_START) {// 应用第一次启动，自动下载头像
					AppConstants.AUTO_START = true;// 应用启动后不再自动下载头像
					new Thread(new Runnable() {

						@Override
						public void run() {
							// Saves the avatar as headportrait.jpg in the download folder of
							// external storage; the DownloadThread gets the handler so it can post
							// back to this activity.
							DownloadThread downPic = new DownloadThread(strHeadPortrait, "headportrait.jpg", Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "download", handler);
							downPic.start();
						}
					}).start();
				}
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Passes the parsed object to CommonUtils.saveValues; an empty reply is skipped and a
	 * malformed one is only logged.
	 */
	private void handlerGetValue(String strRes) {
		LogUtils.debug("BY", "Yuncomputer-->handlerGetValue-->strRes = " + strRes);
		if (!strRes.equals("")) {
			try {
				JSONObject json = new JSONObject(strRes);
				CommonUtils.saveValues(mContext, json);
			} catch (JSONException e) {
				LogUtils.debug("BY", "E = " + e.getMessage());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Only when the permission dialog's button reads the settings label, meaning the user was
		// sent to system settings, is the dialog closed once permission is now granted.
		if (mPermissionUtil.buttonText.equals(mContext.getString(R.string.permission_set))) {// 用户点击权限设置按钮后，回来的时候判断用户当前是否已给予权限，是则去除Dialog
			if (mPermissionUtil.dialog != null) {
				if (mPermissionUtil.dialog.isShowing() && mPermissionUtil.hasStoragePermission(mContext)) {
					mPermissionUtil.dialog.dismiss();
				}
			}
		}
		if (NetworkUtils.isNetworkAvailable(this)) {
			// Must be set before getLoginInfo so the code 6 reply takes the quiet "onResume"
			// branch rather than the manual-login path that would start a connection.
			mCloudPkgP.strLoginFrom = "onResume";
			mCloudPkgP.getLoginInfo(handler);
			getUserInfo();
			CommonUtils.loadHeadPortrait(imgPortrait);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(this, getString(R.string.mainscreen_back_to_quit), Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
				// Returning true consumes the first press so the activity is not closed.
				return true;
			} else {
				sendBroadcast(new Intent("com.lornelia.kill"));
				try {
					if (FileLogger.instance != null) {
						FileLogger.instance.close();
					}
				} catch (IOException e) {
					LogUtils.error("BY", "yunComputer-->e = " + e.getMessage());
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Parses the login reply into packages and copies them into mCloudPkgs, the list the adapter
	 * holds, then refreshes the rows and recomputes the list height from them.
	 */
	public void refreshData(String strLoginResult) {
		tempCloudPkgs = CommonUtils.parseCloudPackages(strLoginResult, mContext);
		LogUtils.debug("BY", "YunComputerActivity-->refreshData... size = " + tempCloudPkgs.size());
		mCloudPkgs.clear();
		for (int i = 0; i < tempCloudPkgs.size(); i++) {
			mCloudPkgs.add(tempCloudPkgs.get(i));
		}
		mCloudPkgAdapter.notifyDataSetChanged();
		CommonUtils.setListViewHeight(lvCloudPkg);
	}

	/**
	 * Handles a manual login reply by connecting to the chosen VOI package. It leaves early on no
	 * network, on the CO103 marker or when isVoiDeadline says the package has expired.
	 * prepareRdpConnection returning 0 starts the connection, -1 asks for login info again, and
	 * any other value does nothing. Any exception shows the server-busy toast.
	 */
	private void handlerLoginResult(String strLoginResult) {

		if (mCloudPkgP.dialogLinking1 != null) {
			if (mCloudPkgP.dialogLinking1.isShowing()) {
				mCloudPkgP.dialogLinking1.dismiss();
			}
		}
		if (!NetworkUtils.isNetworkAvailable(this)) {
			CommonUtils.showToast(this, getResources().getString(R.string.dlg_error_bad_network));
		} else {
			if (strLoginResult != null && !strLoginResult.equals("")) {
				if (strLoginResult.contains("CO103")) {
					CommonUtils.handleLoginError(mContext);
					return;
				}

				tempCloudPkgs = CommonUtils.parseCloudPackages(strLoginResult, mContext);

				LogUtils.debug("BY", "handlerLoginResult-->temp.size = " + tempCloudPkgs.size());

				try {
					String rdpport = PhonePcPrefs.getString("rdp_port", this);
					// A missing stored rdp_port falls back to "3390".
					if (rdpport.equals("")) {
						rdpport = "3390";
					}
					// Looks up the entry for the current package's user name in the fresh list;
					// when none is returned, the cached curVoiPkg is used instead.
					VOIPackage pkg = mCloudPkgP.getVoiPkg(curVoiPkg.getStrUseName(), tempCloudPkgs);
					if (pkg != null) {
						String strState = pkg.getStrState();
						if (mCloudPkgP.isVoiDeadline(strState))
							return;
						int purpose = CommonUtils.prepareRdpConnection(this, pkg.getStrUseName(), pkg.getStrPassword(), pkg.getStrSerIP(), rdpport);

						if (purpose == 0) {
							AppConstants.FORCE_UPDATE = false;
							CommonUtils.connectRemote(mContext);

							MobclickAgent.onEvent(mContext, "connect_pc_02_" + strVipType);
						} else if (purpose == -1) {// 重新登录
							// "others" makes the next code 6 reply skip both login handlers and
							// only refresh the list, so this retry cannot start another connection
							// attempt.
							mCloudPkgP.strLoginFrom = "others";
							mCloudPkgP.getLoginInfo(handler);
						}

					} else {
						String strState = curVoiPkg.getStrState();
						if (mCloudPkgP.isVoiDeadline(strState))
							return;
						int purpose = CommonUtils.prepareRdpConnection(this, curVoiPkg.getStrUseName(), curVoiPkg.getStrPassword(), curVoiPkg.getStrSerIP(), rdpport);

						if (purpose == 0) {
							AppConstants.FORCE_UPDATE = false;
							CommonUtils.connectRemote(mContext);

							MobclickAgent.onEvent(mContext, "connect_pc_02_" + strVipType);
						} else if (purpose == -1) {// 重新登录
							mCloudPkgP.strLoginFrom = "others";
							mCloudPkgP.getLoginInfo(handler);
						}
					}
				} catch (Exception e) {
					LogUtils.error("BY", "handlerLoginResult--e = " + e.getMessage());
					CommonUtils.showToast(this, getString(R.string.dlg_error_server_busy));
				}

			} else {
				// An empty reply with network only restores the cached test-package hint.
				tvTestPagHint.setText(PhonePcPrefs.getString("valueMainTestpagHint", mContext));
			}

		}
	}

	/**
	 * Binds views, fills texts from cached values, attaches listeners and creates mCloudPkgP and
	 * the adapter. It relies on clickListener already existing.
	 */
	private void init() {
		mRootView = (ScrollView) findViewById(R.id.yuncomputer_screen);
		tvMyPcsTip = (TextView) findViewById(R.id.yuncomputer_screen_id_mypcs);
		tvUserName = (TextView) findViewById(R.id.yuncomputer_screen_id_user_name);
		imgPortrait = (ImageView) findViewById(R.id.yuncomputer_screen_id_portrait);
		lvCloudPkg = (ScrollDisabledListView) findViewById(R.id.yuncomputer_screen_id_list);
		imgMsg = (ImageView) findViewById(R.id.yuncomputer_screen_id_msg_img);
		imgPreferential = (ImageView) findViewById(R.id.yuncomputer_screen_id_preferential_img);
		imgSign = (ImageView) findViewById(R.id.yuncomputer_screen_id_sign_img);
		rltlytPreferential = (RelativeLayout) findViewById(R.id.yuncomputer_screen_id_preferential);
		rltlytSign = (RelativeLayout) findViewById(R.id.yuncomputer_screen_id_sign);
		rltlytGame = (RelativeLayout) findViewById(R.id.yuncomputer_screen_id_game);
		rltlytMsg = (RelativeLayout) findViewById(R.id.yuncomputer_screen_id_msg);
		// The carousel is a fragment, so it is looked up through the fragment manager rather than
		// findViewById.
		cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.yuncomputer_cycle_viewpager_content);
		lnrlytTestPackage = (LinearLayout) findViewById(R.id.yuncomputer_screen_id_test_package);
		tvTestPagHint = (TextView) findViewById(R.id.yuncomputer_screen_id_test_package_hint);
		tvTestPagName = (TextView) findViewById(R.id.yuncomputer_screen_id_test_package_name);
		imgTestMenu = (ImageView) findViewById(R.id.yuncomputer_screen_id_test_menu);

		if (tvTestPagName.getText().toString().trim().equals("")) {
			tvTestPagName.setText(PhonePcPrefs.getString("test_package_name", YunComputerActivity.this));
		}

		// Hints are replaced only when a cached value exists, otherwise the layout text stays.
		String strMainTestpagHint = PhonePcPrefs.getString("valueMainTestpagHint", mContext);
		if (!strMainTestpagHint.equals("")) {
			tvTestPagHint.setText(strMainTestpagHint);
		}
		String strYunComputerMyPcsHint = PhonePcPrefs.getString("valueYunComputerMyPcsHint", mContext);
		if (!strYunComputerMyPcsHint.equals("")) {
			tvMyPcsTip.setText(strYunComputerMyPcsHint);
		}

		tvTestPagName.setText(PhonePcPrefs.getString("test_package_name", YunComputerActivity.this));

		imgPortrait.setOnClickListener(clickListener);
		rltlytPreferential.setOnClickListener(clickListener);
		rltlytMsg.setOnClickListener(clickListener);
		rltlytSign.setOnClickListener(clickListener);
		rltlytGame.setOnClickListener(clickListener);
		lnrlytTestPackage.setOnClickListener(clickListener);
		imgTestMenu.setOnClickListener(clickListener);

		// A stored "1" shows the new-message icon; clicking the message area writes "0" back.
		if (PhonePcPrefs.getString("HAS_NEW_MESSAGE", this).equals("1")) {
			imgMsg.setImageResource(R.drawable.yuncomputer_exercise1);
		} else {
			imgMsg.setImageResource(R.drawable.yuncomputer_exercise);
		}

		lnrlytTestPackage.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showTestMenu();

				return true;
			}
		});

		// mCloudPkgP gets the same handler, so its replies also reach handleMessage; it must exist
		// before the adapter, which takes it.
		mCloudPkgP = new CloudPkgP(mContext, handler);
		mCloudPkgAdapter = new CloudPkgAdapter(mContext, mCloudPkgs, mCloudPkgP, mRootView);
		// Registers this activity so onCloudPkgRes fills curCloudPkg before package actions run.
		mCloudPkgAdapter.setOnCloudPkgResListener(this);
		lvCloudPkg.setAdapter(mCloudPkgAdapter);
		// Sets the list height once at start, before any rows arrive; refreshData does it again
		// after data changes.
		CommonUtils.setListViewHeight(lvCloudPkg);

		// Tells a scroll from a tap on the root view: a vertical move larger than 0.8 of
		// main_screen_item_height marks isScroll and consumes ACTION_UP. Example: with a 60 px
		// item height the threshold is 48 px, so a 50 px drag counts and a 40 px one does not.
		// Both positions are reset to 0 after each ACTION_UP.
		mRootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downY = event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					upY = event.getY();
					if (Math.abs(upY - downY) > mContext.getResources().getDimension(R.dimen.main_screen_item_height) * 0.8) {
						upY = 0;
						downY = 0;
						isScroll = true;
						return true;
					} else {
						upY = 0;
						downY = 0;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Builds a new test-package popup on every call, replacing menuWindow, and shows it at the
	 * bottom of the root view; it is given curCloudPkg as currently cached and the flag true.
	 */
	private void showTestMenu() {
		menuWindow = new PackageMenuPopup(mContext, mCloudPkgP, curCloudPkg, true);
		menuWindow.initView();
		menuWindow.showAtLocation((View) findViewById(R.id.yuncomputer_screen), Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	/**
	 * Touch positions kept between ACTION_DOWN and ACTION_UP by the root touch listener.
	 */
	float upY = 0;
	float downY = 0;
	/**
	 * Time of the last back press that showed the exit hint; 0 until the first press.
	 */
	long exitTime = 0;

	/**
	 * Only swaps the icon; it does not write HAS_NEW_MESSAGE, so after a restart the icon depends
	 * on the stored flag alone.
	 */
	private BroadcastReceiver msgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.lornelia.cloud.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
				imgMsg.setImageResource(R.drawable.yuncomputer_exercise1);
			}
		}
	};

	/**
	 * Routes clicks by view id to account info, the buy page, sign-in, the game and message web
	 * pages, the test-package login and the test menu. Unknown ids do nothing.
	 */
	public class onClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.yuncomputer_screen_id_portrait:
					// The intent declared in this case stays in scope for the later cases because
					// a switch forms one block; each later case assigns it before use.
					Intent intent = new Intent(mContext, AccountInfoActivity.class);
					YunComputerActivity.this.startActivity(intent);
					break;

				case R.id.yuncomputer_screen_id_preferential:
					MobclickAgent.onEvent(mContext, "cloud_pc_preferential");
					CommonUtils.openBuyPage("all", "", null, mContext);
					break;

				case R.id.yuncomputer_screen_id_sign:
					MobclickAgent.onEvent(mContext, "cloud_pc_sign");
					// The sign icon is reset before opening the sign-in screen.
					imgSign.setImageResource(R.drawable.yuncomputer_sign);
					intent = new Intent(mContext, IntegralActivity.class);
					YunComputerActivity.this.startActivity(intent);
					break;

				case R.id.yuncomputer_screen_id_game:
					MobclickAgent.onEvent(mContext, "cloud_pc_game");
					intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra("url", "http://portal.example/api/redirectpage.php?skip=phone_game");
					// The extra action "post" goes with the page address to WebViewActivity.
					intent.putExtra("action", "post");
					YunComputerActivity.this.startActivity(intent);
					break;

				case R.id.yuncomputer_screen_id_msg:
					// The flag is cleared in prefs as well as on the icon so init shows the read
					// icon on the next launch.
					PhonePcPrefs.saveString("HAS_NEW_MESSAGE", "0", mContext);
					imgMsg.setImageResource(R.drawable.yuncomputer_exercise);
					intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra("url", "http://portal.example/home.php?mod=space&do=pm&fromuid=697401&mobile=2");
					YunComputerActivity.this.startActivity(intent);
					break;

				case R.id.yuncomputer_screen_id_test_package:
					// mCloudPkgP.loginTestAccount starts the test-account login.
					mCloudPkgP.loginTestAccount();
					break;

				case R.id.yuncomputer_screen_id_test_menu:
					showTestMenu();
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Acts only when the pager reports that images are clickable. Click type "1" opens the banner
	 * address in WebViewActivity, "2" starts a download with a notification, and any other type is
	 * ignored.
	 */
	private CycleViewPager.OnAdClickListener mAdCycleViewListener = new CycleViewPager.OnAdClickListener() {

		@Override
		public void onImageClick(BannerInfo info, int position, View imageView) {
			if (cycleViewPager.isImageClickable()) {
				String strClickType = info.getStrClickType();
				if (strClickType.equals("1")) {// 内嵌WebView
					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra("url", info.getStrUrl());
					intent.putExtra("from", "msgAdapter");
					startActivity(intent);
				} else if (strClickType.equals("2")) {// 下载APP
					Toast.makeText(mContext, info.getStrTitle() + "正在下载", Toast.LENGTH_SHORT).show();

					// The notification id is the banner id plus 1000, for example id "7" gives
					// 1007; a non-numeric id keeps 1000.
					int id = 1000;
					try {
						id = Integer.parseInt(info.getStrId()) + 1000;
					} catch (Exception e) {
					}
					NotificationDownloadService.startDownload(info.getStrUrl(), id, info.getStrTitle());
				}
			}
		}
	};

	/**
	 * Called by the adapter with the package the user acted on; caches it together with its VDI
	 * and VOI parts, which the later reply handlers read.
	 */
	@Override
	public void onCloudPkgRes(CloudPackage appCloudPkg) {
		curCloudPkg = appCloudPkg;
		curVdiPkg = curCloudPkg.getVdiPackage();
		curVoiPkg = curCloudPkg.getVoiPackage();
	}

	/**
	 * Handles the rename reply: closes the renaming dialog, refreshes the rows when success is
	 * "true", and shows the server's msg in both cases. A malformed reply is ignored and an empty
	 * one shows the server-busy toast.
	 */
	private void handlerRename(String strPagNameRes) {
		LogUtils.debug("BY", "strPagNameRes = " + strPagNameRes);
		if (mCloudPkgP.dialogRenameing != null) {
			if (mCloudPkgP.dialogRenameing.isShowing()) {
				mCloudPkgP.dialogRenameing.dismiss();
			}
		}

		if (strPagNameRes != null && !strPagNameRes.equals("")) {

			try {
				JSONObject json = new JSONObject(strPagNameRes);
				if (json.getString("success").equals("true")) {
					mCloudPkgAdapter.notifyDataSetChanged();
					CommonUtils.setListViewHeight(lvCloudPkg);
				}
				CommonUtils.showToast(this, json.getString("msg"));

			} catch (JSONException e) {
			}
		} else {
			CommonUtils.showToast(this, getString(R.string.dlg_error_server_busy));
		}
	}

	/**
	 * Handles the logout reply. An empty reply means bad network when offline and server busy
	 * otherwise. A non-empty reply is matched by substring: "C0101" shows the success toast,
	 * "C0100" the failure toast, and anything else shows nothing.
	 */
	private void handlerLoginout(String strShutdownPcRes) {
		if (mCloudPkgP.dialogLogouting != null) {
			if (mCloudPkgP.dialogLogouting.isShowing()) {
				mCloudPkgP.dialogLogouting.dismiss();
			}
		}
		if ((strShutdownPcRes == null || strShutdownPcRes.equals("")) && !NetworkUtils.isNetworkAvailable(YunComputerActivity.this)) {
			CommonUtils.showToast(this, getResources().getString(R.string.dlg_error_bad_network));
		} else {
			if (strShutdownPcRes != null && !strShutdownPcRes.equals("")) {
				if (strShutdownPcRes.contains("C0101")) {
					CommonUtils.showToast(this, getResources().getString(R.string.yunpc_screen_loginout_success));
				} else if (strShutdownPcRes.contains("C0100")) {
					CommonUtils.showToast(this, getResources().getString(R.string.yunpc_screen_loginout_fail));
				}
			} else {
				CommonUtils.showToast(this, getResources().getString(R.string.dlg_error_server_busy));
			}
		}
	}

	/**
	 * 处理检测用户空闲时长的返回结果
	 *
	 * @param strActiveResult
	 */
	private void handlerCheckUserFreeTime(String strActiveResult) {
		LogUtils.debug("BY", "YunComputerActivity-->handlerCheckUserFreeTime = " + strActiveResult);
		if (mCloudPkgP.dialogLinking != null) {
			if (mCloudPkgP.dialogLinking.isShowing()) {
				mCloudPkgP.dialogLinking.dismiss();
			}
		}
		String uname;
		String pwd;
		String domain;
		String ip;
		int rdpport;
		String cid;

		// An empty reply only shows the server-busy toast and leaves isStartRdp untouched.
		if (strActiveResult != null && !strActiveResult.equals("")) {

			try {
				if (isStartRdp) {
					CommonUtils.showToast(YunComputerActivity.this, getResources().getString(R.string.dialog_loading));
					return;
				}
				// Set before parsing so a repeat reply handled while it is true only shows the
				// loading toast.
				isStartRdp = true;
				JSONObject json = new JSONObject(strActiveResult);
				String strSuccess = json.getString("success").trim();
				if (strSuccess.equals("true")) {
					LogUtils.debug("BY", "startActivity-->ExperienceProcessActivity");

					JSONObject data = json.getJSONObject("data");
					uname = data.getString("uname");
					pwd = data.getString("pwd");
					domain = data.getString("domain");
					ip = data.getString("ip");
					// getInt throws when rdpport is not a number; the outer catch then clears
					// isStartRdp without connecting.
					rdpport = data.getInt("rdpport");
					cid = data.getString("cid");

					LogUtils.debug(TAG, "handlerCheckUserFreeTime: uname: " + uname + " ,domain: " + domain + " ,ip: " + ip + " ,rdpport: " + rdpport + " ,cid: " + cid);

					// The password arrives encoded and is decoded before it is saved and used.
					pwd = CommonUtils.decodePassword(pwd);

					// The account is saved under the test-account keys, which
					// handlerTestAccountInfo reads back as testAccountName and testAccountServer.
					PhonePcPrefs.saveString("testAccountPwd", pwd, YunComputerActivity.this);
					PhonePcPrefs.saveString("testAccountName", uname, YunComputerActivity.this);
					PhonePcPrefs.saveString("testAccountServer", domain, YunComputerActivity.this);

					LogUtils.debug("BY", "testUserName = " + uname + " , testServer = " + domain);
					// The cid is stored in ConnectInfo before the connection is prepared.
					ConnectInfo.setCid(cid);
					// The port number is passed as text; the return value of the preparation is
					// not checked here, and the connection is attempted right after.
					CommonUtils.prepareRdpConnection(YunComputerActivity.this, uname, pwd, domain, String.valueOf(rdpport));
					isStartRdp = false;
					try {
						// 调用连远程判断
						CommonUtils.connectRemote(YunComputerActivity.this);
					} catch (Exception e) {
						LogUtils.error("BY", "connRemote--e = " + e.getMessage());
					}
				} else if (strSuccess.equals("false")) {
					isStartRdp = false;

					String strStatus = json.getString("status");
					String strMsg = json.getString("msg");

					// Status "102" opens ChangeTimeActivity; any other failure shows the server's
					// msg.
					if (strStatus.equals("102")) {
						Intent changeTimeIntent = new Intent(YunComputerActivity.this, ChangeTimeActivity.class);
						startActivity(changeTimeIntent);
					} else {
						CommonUtils.showToast(this, String.valueOf(strMsg));
					}
				}
			} catch (Exception e) {
				isStartRdp = false;
			}
		} else {
			CommonUtils.showToast(this, getString(R.string.dlg_error_server_busy));
		}
	}

	/**
	 * 处理测试账号信息
	 *
	 * @param strActiveResult
	 */
	private void handlerTestAccountInfo(String strActiveResult, int version) {
		LogUtils.debug("BY", "strActiveResult = " + strActiveResult);
		if (mCloudPkgP.dialogLinking != null) {
			if (mCloudPkgP.dialogLinking.isShowing()) {
				mCloudPkgP.dialogLinking.dismiss();
			}
		}

		if (!NetworkUtils.isNetworkAvailable(YunComputerActivity.this)) {
			CommonUtils.showToast(this, getResources().getString(R.string.dlg_error_bad_network));
		} else {
			if (strActiveResult != null && !strActiveResult.equals("")) {
				if (strActiveResult.contains("CO103")) {
					CommonUtils.handleLoginError(mContext);
					return;
				}
				// The parsed package list is not kept here; only the call runs.
				CommonUtils.parseCloudPackages(strActiveResult, YunComputerActivity.this);
				LogUtils.debug("BY", "handlerTestAccountInfo-->temp.size = " + tempCloudPkgs.size());
				String testUser = PhonePcPrefs.getString("testAccountName", mContext);
				String testServer = PhonePcPrefs.getString("testAccountServer", mContext);
				String testWebport = PhonePcPrefs.getString("testAccountWebport", mContext);
				LogUtils.debug("BY", "testUser = " + testUser + " , testServer = " + testServer);
				if (testServer != null && !testServer.equals("")) {
					if (version == FILE_MANAGER) {
						mCloudPkgP.filesManagement(testUser, testServer, "3390");
					} else if (version == DESKTOP_OPTIMIZATION) {
						mCloudPkgP.desktopOptimization(mContext, testUser, testServer, testWebport);
					} else if (version == LOG_OUT) {
						mCloudPkgP.logoutPC(testUser, testServer, testWebport);
					} else if (version == CHANGE_SERVER) {
						// CHANGE_SERVER only asks for confirmation; exchangeServer runs when the
						// user confirms.
						showExchangeServerDialog(testUser);
					}
				} else {
					CommonUtils.showToast(mContext, PhonePcPrefs.getString("valueMainTestNoServer", mContext));
				}
			} else {
				CommonUtils.showToast(this, getResources().getString(R.string.dlg_error_server_busy));
			}
		}
	}

	/**
	 * Reuses the update dialog layout with a relabelled button. The dialog cannot be cancelled by
	 * back or an outside touch, so it closes only through its two buttons; confirming closes it
	 * before exchangeServer starts.
	 */
	private void showExchangeServerDialog(final String strUserName) {
		final Dialog dialog = new Dialog(this, R.style.style_dlg_fillet);
		View layout = LayoutInflater.from(this).inflate(R.layout.dlg_update_apk, null);

		Button btnUpdate = (Button) layout.findViewById(R.id.dlg_btn_update);
		Button btnCancel = (Button) layout.findViewById(R.id.dlg_btn_cancel);
		TextView tvMsg = (TextView) layout.findViewById(R.id.dlg_message);
		btnUpdate.setText(getResources().getString(R.string.yuncomputer_screen_exchange));
		tvMsg.setText(getResources().getString(R.string.yuncomputer_screen_exchange_server_tips));

		btnUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				exchangeServer(strUserName);
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Reuses the update dialog layout. The confirm button acts on status: "101" or "105" opens the
	 * package upgrade screen, "102" logs two analytics events and opens the buy page, and other
	 * statuses only close the dialog.
	 */
	private void showActiveErrorDialog(String strMsg, String status) {
		final Dialog dialog = new Dialog(this, R.style.style_dlg_fillet);
		View layout = LayoutInflater.from(this).inflate(R.layout.dlg_update_apk, null);
		final String strStatus = status;

		Button btnUpdate = (Button) layout.findViewById(R.id.dlg_btn_update);
		Button btnCancel = (Button) layout.findViewById(R.id.dlg_btn_cancel);
		TextView tvMsg = (TextView) layout.findViewById(R.id.dlg_message);
		btnUpdate.setText(getResources().getString(R.string.menuscreen_exchange));
		tvMsg.setText(strMsg);

		btnUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (strStatus.equals("101") || strStatus.equals("105")) {
					gotoChangeTime();
				} else if (strStatus.equals("102")) {
					MobclickAgent.onEvent(mContext, "buy01");
					MobclickAgent.onEvent(mContext, "buy03");
					CommonUtils.openBuyPage("all", "", null, mContext);
				}
				dialog.dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 跳转到套餐升级界面
	 */
	private void gotoChangeTime() {
		Intent changeTimeIntent = new Intent(YunComputerActivity.this, ChangeTimeActivity.class);
		changeTimeIntent.putExtra("from", "yunComputerActivity");
		YunComputerActivity.this.startActivity(changeTimeIntent);
	}

	/**
	 * 更换服务器
	 */
	private void exchangeServer(final String strUserName) {
		if (!NetworkUtils.isNetworkAvailable(YunComputerActivity.this)) {
			CommonUtils.showToast(this, getResources().getString(R.string.dlg_error_bad_network));
		} else {
			dialogExchanging = CommonUtils.createLoadingDialog(this, getResources().getString(R.string.yunpc_screen_exchanging));
			dialogExchanging.show();
			new Thread(new Runnable() {

				@Override
				public void run() {
					String strChangeServerRes = CommonUtils.requestExchangeServer(strUserName);
					Handler h = handler;
					if (h != null) {
						Message msg = h.obtainMessage();
						msg.what = 55;
						msg.obj = strChangeServerRes;
						h.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	/**
	 * Handles the server-exchange reply. On success the returned server replaces
	 * testAccountServer, so later test-account actions use it. Status "106" shows the error dialog
	 * with status "101", whose button opens the upgrade screen; other failures show msg. Malformed
	 * or empty replies show the server-busy toast.
	 */
	private void handlerExchangeServer(String strChangeServerRes) {
		LogUtils.debug("BY", "YunComputerActivity-->RestartSystemResult = " + strChangeServerRes);
		if (dialogExchanging != null) {
			if (dialogExchanging.isShowing()) {
				dialogExchanging.dismiss();
			}
		}
		if ((strChangeServerRes == null || strChangeServerRes.equals("")) && !NetworkUtils.isNetworkAvailable(YunComputerActivity.this)) {
			CommonUtils.showToast(YunComputerActivity.this, getResources().getString(R.string.dlg_error_bad_network));
		} else {
			if (strChangeServerRes != null && !strChangeServerRes.equals("")) {
				try {
					JSONObject json = new JSONObject(strChangeServerRes);
					if (json.getString("success").toString().equals("true")) {
						CommonUtils.showToast(this, getString(R.string.yuncomputer_screen_exchange_server_success));
						PhonePcPrefs.saveString("testAccountServer", json.getString("server"), mContext);
					} else {
						if (json.getString("status").equals("106")) {
							showActiveErrorDialog(getString(R.string.yuncomputer_screen_have_no_server), "101");
						} else {
							CommonUtils.showToast(this, json.getString("msg"));
						}
					}

				} catch (JSONException e) {
					CommonUtils.showToast(YunComputerActivity.this, getString(R.string.dlg_error_vdi_server_busy));
				}
			} else {
				CommonUtils.showToast(YunComputerActivity.this, getResources().getString(R.string.dlg_error_vdi_server_busy));
			}
		}

	}

	/**
	 * 处理是否在临时套餐中的检测结果
	 *
	 * @param strTemporary
	 */
	private void handlerIsInTemporary(String strTemporary) {
		LogUtils.debug("BY", "YunComputerActivity-->strTemporary = " + strTemporary);

		if (mCloudPkgP.dialogLinking1 != null) {
			if (mCloudPkgP.dialogLinking1.isShowing()) {
				mCloudPkgP.dialogLinking1.dismiss();
			}
		}

		if (!NetworkUtils.isNetworkAvailable(this)) {
			CommonUtils.showToast(this, getString(R.string.dlg_error_bad_network));
		} else {
			if (strTemporary != null && !strTemporary.equals("")) {
				try {
					JSONObject json = new JSONObject(strTemporary);
					String strStatus = json.getString("status");
					String strMsg = json.getString("msg");

					if (strStatus.equals("101")) {
						CommonUtils.showToast(this, strMsg);
					} else if (strStatus.equals("103")) {
						mCloudPkgP.showLoginTemporaryDialog(strMsg, curVoiPkg);
					} else if (strStatus.equals("102") || strStatus.equals("100")) {
						mCloudPkgP.loginVoiPC(curVoiPkg);
					}
				} catch (JSONException e) {
					LogUtils.error("BY", "handlerIsInTemporary--e = " + e.getMessage());
					CommonUtils.showToast(this, getString(R.string.dlg_error_server_busy));
				}
			}
		}
	}

	/**
	 * 登录临时套餐
	 *
	 * @param strLoginTemporary
	 */
	private void handlerLoginTemporary(String strLoginTemporary) {
		if (mCloudPkgP.dialogTemporarying != null) {
			if (mCloudPkgP.dialogTemporarying.isShowing()) {
				mCloudPkgP.dialogTemporarying.dismiss();
			}
		}
		if (!NetworkUtils.isNetworkAvailable(this)) {
			CommonUtils.showToast(this, getString(R.string.dlg_error_bad_network));
		} else {
			if (strLoginTemporary != null && !strLoginTemporary.equals("")) {
				try {
					JSONObject json = new JSONObject(strLoginTemporary);
					String strStatus = json.getString("status");
					String strMsg = json.getString("msg");

					if (strStatus.equals("104")) {// 登录临时套餐成功
						String uname = json.getString("uname");
						String server = json.getString("server");
						String rdpport = "3390";
						try {
							rdpport = json.getString("webport");
						} catch (Exception e) {
						}
						// The password comes from the cached curVoiPkg, not from the reply.
						String strPassword = curVoiPkg.getStrPassword();
						PhonePcPrefs.saveString("temporaryName", uname, YunComputerActivity.this);
						PhonePcPrefs.saveString("temporaryServer", server, YunComputerActivity.this);
						PhonePcPrefs.saveString("temporaryWebport", rdpport, YunComputerActivity.this);
						// No connection is tried if uname or server is empty. The connection is
						// prepared with the fixed port "3389"; the webport value is only stored.
						if (!uname.equals("") && !server.equals("")) {
							int which = CommonUtils.prepareRdpConnection(YunComputerActivity.this, uname, strPassword, server, "3389");

							try {
								if (which == 0) {// 调起远程正常
									CommonUtils.connectRemote(mContext);
									MobclickAgent.onEvent(mContext, "connect_pc_02_" + strVipType);
									// FORCE_UPDATE is set to true after this connection, while the
									// other connect paths set it to false.
									AppConstants.FORCE_UPDATE = true;
								} else if (which == -1) {// 重新登录
									mCloudPkgP.strLoginFrom = "others";
									mCloudPkgP.getLoginInfo(handler);
								}
							} catch (Exception e) {
							}
						}
					} else {
						CommonUtils.showToast(this, strMsg);// 登录临时套餐失败
					}

				} catch (JSONException e) {

					LogUtils.error("BY", "json E = " + e.getMessage());
				}
			} else {
				CommonUtils.showToast(this, getString(R.string.dlg_error_server_busy));
			}
		}
	}

	/**
	 * An empty reply closes the restarting dialog but still queries the VDI state. Success "true"
	 * queries the state and leaves the dialogs for handlerVdiUserState to close. Any other reply
	 * shows msg, or is logged if malformed, and both dialogs are closed.
	 */
	private void handlerVdiDisableState(String strDisableVdi) {
		if (strDisableVdi.equals("")) {
			if (mCloudPkgP.dialogRestarting != null) {
				if (mCloudPkgP.dialogRestarting.isShowing()) {
					mCloudPkgP.dialogRestarting.dismiss();
				}
			}

			mCloudPkgP.getVdiState(curVdiPkg);
		} else {
			try {
				JSONObject json = new JSONObject(strDisableVdi);
				if (json.getString("success").equals("true")) {
					mCloudPkgP.getVdiState(curVdiPkg);
					return;
				}

				CommonUtils.showToast(mContext, json.getString("msg"));
			} catch (JSONException e) {
				LogUtils.error("BY", "E E e = " + e.getMessage());
			}

			if (mCloudPkgP.dialogVdiLogin != null) {
				if (mCloudPkgP.dialogVdiLogin.isShowing()) {
					mCloudPkgP.dialogVdiLogin.dismiss();
				}
			}
			if (mCloudPkgP.dialogRestarting != null) {
				if (mCloudPkgP.dialogRestarting.isShowing()) {
					mCloudPkgP.dialogRestarting.dismiss();
				}
			}
		}
	}

	/**
	 * 处理查看VDI工控机状态的相关操作
	 *
	 * @param strVdiState
	 */
	private void handlerVdiUserState(String strVdiState) {
		LogUtils.debug("BY", "YunPCActivity-->strVdiState = " + strVdiState);
		if ((strVdiState != null) && (!strVdiState.equals(""))) {
			if (strVdiState.equals("2")) {
				if (strVdiAction.equals(ACTION_VDI_LOGIN)) {// VDI登录
					if (mCloudPkgP.dialogVdiLogin != null) {
						if (mCloudPkgP.dialogVdiLogin.isShowing()) {
							mCloudPkgP.dialogVdiLogin.dismiss();
						}
					}
					// The connection uses curVdiPkg's login name, password and server address with
					// the fixed port "3389"; a return of -1 asks for login info again with
					// strLoginFrom set to "others".
					if (curVdiPkg != null) {
						int which = CommonUtils.prepareRdpConnection(YunComputerActivity.this, curVdiPkg.getStrLoginName(), curVdiPkg.getStrLoginPwd(), curVdiPkg.getStrSerip(), "3389");
						try {
							if (which == 0) {// 调起远程正常
								CommonUtils.connectRemote(mContext);
								MobclickAgent.onEvent(mContext, "connect_pc_02_" + strVipType);
							} else if (which == -1) {// 重新登录
								mCloudPkgP.strLoginFrom = "others";
								mCloudPkgP.getLoginInfo(handler);
							}
						} catch (Exception e) {
						}
					}
				} else if (strVdiAction.equals(ACTION_VDI_RESTART)) {// VDI重启操作
					new Thread(new Runnable() {

						@Override
						public void run() {
							// Runs on a worker thread with the account user_name and password from
							// prefs and the package's indies id; the reply returns under code 38
							// to handlerRestartSystem.
							String strRestartSystemRes = CommonUtils.requestVdiRestart(PhonePcPrefs.getString("user_name", mContext), PhonePcPrefs.getString("password", mContext), curVdiPkg.getStrIndiesId());
							Handler h = handler;
							if (h != null) {
								Message message = h.obtainMessage();
								message.what = 38;
								message.obj = strRestartSystemRes;
								h.sendMessage(message);
							}
						}
					}).start();
				}
			} else if (strVdiState.equals("4")) {
				// With an empty or unmatched action nothing is requested and the loading dialogs
				// stay open.
				if (strVdiAction.equals(ACTION_VDI_RESTART) || strVdiAction.equals(ACTION_VDI_LOGIN)) {// 开机
					new Thread(new Runnable() {

						@Override
						public void run() {
							// Same request pattern as the restart, but the boot reply is posted
							// under code 41 to handlerVdiBoot.
							String strRestartSystemRes = CommonUtils.requestVdiBoot(PhonePcPrefs.getString("user_name", mContext), PhonePcPrefs.getString("password", mContext), curVdiPkg.getStrIndiesId());
							Handler h = handler;
							if (h != null) {
								Message message = h.obtainMessage();
								message.what = 41;
								message.obj = strRestartSystemRes;
								h.sendMessage(message);
							}
						}
					}).start();
				}
			} else {
				if (mCloudPkgP.dialogRestarting != null) {
					if (mCloudPkgP.dialogRestarting.isShowing()) {
						mCloudPkgP.dialogRestarting.dismiss();
					}
				}
				if (mCloudPkgP.dialogVdiLogin != null) {
					if (mCloudPkgP.dialogVdiLogin.isShowing()) {
						mCloudPkgP.dialogVdiLogin.dismiss();
					}
				}
				if (strVdiState.equals("1")) {
					CommonUtils.showToast(mContext, getString(R.string.yunpc_screen_vdi_state_fault));
				} else if (strVdiState.equals("5") || strVdiState.equals("6")) {
					CommonUtils.showToast(mContext, getString(R.string.yunpc_screen_vdi_state_overdue));
				} else if (strVdiState.equals("7")) {
					CommonUtils.showToast(mContext, getString(R.string.yunpc_screen_vdi_state_restarting));
				} else if (strVdiState.equals("8")) {
					CommonUtils.showToast(mContext, getString(R.string.yunpc_screen_vdi_state_booting));
				} else if (strVdiState.equals("9")) {
					CommonUtils.showToast(mContext, getString(R.string.yunpc_screen_vdi_state_shutdowning));
				} else if (strVdiState.equals("10")) {
					CommonUtils.showToast(mContext, getString(R.string.yunpc_screen_vdi_state_reseting_pwd));
				} else if (strVdiState.equals("19")) {
					CommonUtils.showToast(mContext, getString(R.string.yunpc_screen_vdi_state_updating));
				} else if (strVdiState.equals("21")) {
					CommonUtils.showToast(mContext, getString(R.string.yunpc_screen_vdi_state_transfering));
				} else {
					CommonUtils.showToast(mContext, getString(R.string.yunpc_screen_vdi_state_maintaining));
				}
			}
		} else {
			if (mCloudPkgP.dialogVdiLogin != null) {
				if (mCloudPkgP.dialogVdiLogin.isShowing()) {
					mCloudPkgP.dialogVdiLogin.dismiss();
				}
			}
			// Without a state reply the login still tries to connect; if connecting throws, the
			// restarting dialog is closed.
			if (strVdiAction.equals(ACTION_VDI_LOGIN)) {
				int which = CommonUtils.prepareRdpConnection(YunComputerActivity.this, curVdiPkg.getStrLoginName(), curVdiPkg.getStrLoginPwd(), curVdiPkg.getStrSerip(), "3389");
				try {
					if (which == 0) {// 调起远程正常
						AppConstants.FORCE_UPDATE = false;
						if (mCloudPkgP.dialogRestarting != null) {
							if (mCloudPkgP.dialogRestarting.isShowing()) {
								mCloudPkgP.dialogRestarting.dismiss();
							}
						}
						CommonUtils.connectRemote(mContext);
						MobclickAgent.onEvent(mContext, "connect_pc_02_" + strVipType);
					} else if (which == -1) {// 重新登录
						mCloudPkgP.strLoginFrom = "others";
						mCloudPkgP.getLoginInfo(handler);
					}

				} catch (Exception e) {
					if (mCloudPkgP.dialogRestarting != null) {
						if (mCloudPkgP.dialogRestarting.isShowing()) {
							mCloudPkgP.dialogRestarting.dismiss();
						}
					}

				}
			} else {
				if (mCloudPkgP.dialogRestarting != null) {
					if (mCloudPkgP.dialogRestarting.isShowing()) {
						mCloudPkgP.dialogRestarting.dismiss();
					}
				}
			}
		}

	}

	/**
	 * Handles the restart reply: success "true" shows the restart-OK toast and any other success
	 * value the failure toast. Empty replies mean bad network when offline and server busy
	 * otherwise; malformed replies show server busy.
	 */
	private void handlerRestartSystem(String strRestartSystemRes) {
		LogUtils.debug("BY", "YunComputerActivity-->RestartSystemResult = " + strRestartSystemRes);
		if (mCloudPkgP.dialogRestarting != null) {
			if (mCloudPkgP.dialogRestarting.isShowing()) {
				mCloudPkgP.dialogRestarting.dismiss();
			}
		}
		if ((strRestartSystemRes == null || strRestartSystemRes.equals("")) && !NetworkUtils.isNetworkAvailable(YunComputerActivity.this)) {
			CommonUtils.showToast(YunComputerActivity.this, getResources().getString(R.string.dlg_error_bad_network));
		} else {
			if (strRestartSystemRes != null && !strRestartSystemRes.equals("")) {
				try {
					JSONObject json = new JSONObject(strRestartSystemRes);
					if (json.getString("success").toString().equals("true")) {
						CommonUtils.showToast(this, getString(R.string.setting_screen_restart_OK));
					} else {
						CommonUtils.showToast(this, getString(R.string.setting_screen_restart_faile));
					}

				} catch (JSONException e) {
					CommonUtils.showToast(YunComputerActivity.this, getString(R.string.dlg_error_vdi_server_busy));
				}
			} else {
				CommonUtils.showToast(YunComputerActivity.this, getResources().getString(R.string.dlg_error_vdi_server_busy));
			}
		}
	}

	/**
	 * 开机
	 *
	 * @param strVdiBoot
	 */
	private void handlerVdiBoot(String strVdiBoot) {
		if (mCloudPkgP.dialogRestarting != null) {
			if (mCloudPkgP.dialogRestarting.isShowing()) {
				mCloudPkgP.dialogRestarting.dismiss();
			}
		}
		if (mCloudPkgP.dialogRestarting != null) {
			if (mCloudPkgP.dialogRestarting.isShowing()) {
				mCloudPkgP.dialogRestarting.dismiss();
			}
		}

		if (!NetworkUtils.isNetworkAvailable(YunComputerActivity.this)) {
			CommonUtils.showToast(this, getString(R.string.dlg_error_bad_network));
		} else {
			if (strVdiBoot == null || strVdiBoot.equals("")) {
				CommonUtils.showToast(this, getString(R.string.dlg_error_vdi_server_busy));
			} else {
				try {
					JSONObject json = new JSONObject(strVdiBoot);
					String strSuccess = json.getString("success");
					if (strSuccess.equals("true")) {
						CommonUtils.showToast(this, getString(R.string.setting_screen_boot_ok));
					} else if (strSuccess.equals("false")) {
						CommonUtils.showToast(this, getString(R.string.setting_screen_boot_faile));
					}
				} catch (JSONException e) {
					CommonUtils.showToast(YunComputerActivity.this, getString(R.string.dlg_error_vdi_server_busy));
				}
			}
		}
	}

	/**
	 * 处理套餐更新的返回数据
	 *
	 * @param strPagUpdateRes
	 */
	private void handlerPagUpdate(String strPagUpdateRes) {
		LogUtils.debug("BY", "strPagUpdateRes = " + strPagUpdateRes);
		if (mCloudPkgP.dialogPagUpdating != null) {
			if (mCloudPkgP.dialogPagUpdating.isShowing()) {
				mCloudPkgP.dialogPagUpdating.dismiss();
			}
		}

		if (strPagUpdateRes != null && !strPagUpdateRes.equals("")) {

			try {
				JSONObject json = new JSONObject(strPagUpdateRes);
				if (json.getString("success").equals("true")) {
					Intent intent = new Intent(this, WebViewActivity.class);
					intent.putExtra("url", json.getString("msg"));
					startActivity(intent);
				} else {
					CommonUtils.showToast(this, json.getString("msg"));
				}

			} catch (JSONException e) {
				LogUtils.error("BY", "handlerPagUpdate --> E = " + e.getMessage());
			}
		} else {
			CommonUtils.showToast(this, getString(R.string.dlg_error_server_busy));
		}
	}

	/**
	 * Handles the desktop optimisation reply. Any exception from closing the optimising dialog is
	 * swallowed. On success a modal dialog asks the user to log in again, with a toast used if the
	 * dialog cannot be built; otherwise the server's msg is shown.
	 */
	private void handOptimization(String result) {
		if (mCloudPkgP.dialogOptimizing != null && mCloudPkgP.dialogOptimizing.isShowing()) {
			try {
				mCloudPkgP.dialogOptimizing.dismiss();
			} catch (Exception e) {
			}
		}
		if ((result == null || result.equals("")) && !NetworkUtils.isNetworkAvailable(this)) {
			CommonUtils.showToast(this, getResources().getString(R.string.dlg_error_bad_network));
		} else {
			try {
				result = result.trim();
				JSONObject json = new JSONObject(result);
				if (json.getString("success").equals("true")) {
					try {
						final Dialog mDialog = new Dialog(this, R.style.style_dlg_fillet);
						View dlgView = LayoutInflater.from(this).inflate(R.layout.dlg_text_button, null);
						TextView msg = (TextView) dlgView.findViewById(R.id.dlg_message);
						msg.setText(getResources().getString(R.string.systemreset_screen_optimization_success_need_login_again));
						Button btn = (Button) dlgView.findViewById(R.id.dlg_button);
						btn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mDialog.dismiss();
							}
						});
						mDialog.setContentView(dlgView);
						mDialog.setCanceledOnTouchOutside(false);
						mDialog.setCancelable(false);
						mDialog.show();

					} catch (Exception e) {
						Toast.makeText(mContext, getString(R.string.systemreset_screen_optimization_success_need_login_again), Toast.LENGTH_SHORT).show();
					}

				} else {
					try {
						CommonUtils.showToast(this, json.getString("msg"));
					} catch (JSONException e) {
						Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}

				}
			} catch (JSONException e) {
				CommonUtils.showToast(this, getResources().getString(R.string.dlg_error_server_busy));
			}
		}
	}

	/**
	 * Shown for code 34 with the server, user name and port from the message map; confirming
	 * starts systemReset and then closes this dialog.
	 */
	private void showSystemReset(final Context context, final String strServer, final String strUserName, final String strPort) {
		final Dialog dialog = new Dialog(context, R.style.style_dlg_fillet);
		View layout = LayoutInflater.from(context).inflate(R.layout.dlg_update_apk, null);

		Button btnUpdate = (Button) layout.findViewById(R.id.dlg_btn_update);
		Button btnCancel = (Button) layout.findViewById(R.id.dlg_btn_cancel);
		TextView tvMsg = (TextView) layout.findViewById(R.id.dlg_message);
		btnUpdate.setText(getResources().getString(R.string.dlg_reset));
		tvMsg.setText(getResources().getString(R.string.dlg_system_reset));

		btnUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				systemReset(context, strServer, strUserName, strPort);
				dialog.dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 处理豪华系统重置返回的结果
	 *
	 * @param result
	 */
	private void handResetHaohua(String result) {
		if (mCloudPkgP.dialogReseting1 != null && mCloudPkgP.dialogReseting1.isShowing()) {
			mCloudPkgP.dialogReseting1.dismiss();
		}
		if ((result == null || result.equals("")) && !NetworkUtils.isNetworkAvailable(this)) {
			CommonUtils.showToast(this, getResources().getString(R.string.dlg_error_bad_network));
		} else {
			try {
				result = result.trim();
				JSONObject json = new JSONObject(result);
				if (json.getString("success").equals("true")) {
					final Dialog mDialog = new Dialog(this, R.style.style_dlg_fillet);
					View dlgView = LayoutInflater.from(this).inflate(R.layout.dlg_text_button, null);
					TextView msg = (TextView) dlgView.findViewById(R.id.dlg_message);
					msg.setText(json.getString("msg"));
					Button btn = (Button) dlgView.findViewById(R.id.dlg_button);
					btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mDialog.dismiss();
						}
					});
					mDialog.setContentView(dlgView);
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.setCancelable(false);
					mDialog.show();
				} else {
					CommonUtils.showToast(this, json.getString("msg"));
				}
			} catch (JSONException e) {
				CommonUtils.showToast(this, getResources().getString(R.string.dlg_error_server_busy));
			}
		}
	}

	/**
	 * Reset system engine
	 *
	 * @param context
	 * @param strServer
	 * @param strUserName
	 * @param strPort
	 */
	private void systemReset(final Context context, final String strServer, final String strUserName, final String strPort) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			CommonUtils.showToast(this, getResources().getString(R.string.dlg_error_bad_network));
		} else {
			dialogReseting = CommonUtils.createLoadingDialog(this, getResources().getString(R.string.systemreset_screen_dlg_reset));
			dialogReseting.show();
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = CommonUtils.requestSystemReset(strUserName, strServer, strPort);
					Handler h = handler;
					if (h != null) {
						Message message = h.obtainMessage();
						message.what = 21;
						message.obj = result;
						h.sendMessage(message);
					}
				}
			}).start();
		}
	}

	/**
	 * Same shape as handResetHaohua, but success shows the fixed log-in-again text and the loading
	 * dialog closed is this activity's dialogReseting.
	 */
	private void handReset(String result) {
		LogUtils.debug("BY", "YunComputerActivity-->handReset-->strResult = " + result);
		if (dialogReseting != null && dialogReseting.isShowing()) {
			dialogReseting.dismiss();
		}
		if ((result == null || result.equals("")) && !NetworkUtils.isNetworkAvailable(this)) {
			CommonUtils.showToast(this, getResources().getString(R.string.dlg_error_bad_network));
		} else {
			try {
				result = result.trim();
				JSONObject json = new JSONObject(result);
				if (json.getString("success").equals("true")) {
					final Dialog mDialog = new Dialog(this, R.style.style_dlg_fillet);
					View dlgView = LayoutInflater.from(this).inflate(R.layout.dlg_text_button, null);
					TextView msg = (TextView) dlgView.findViewById(R.id.dlg_message);
					msg.setText(getResources().getString(R.string.systemreset_screen_reset_success_need_login_again));
					Button btn = (Button) dlgView.findViewById(R.id.dlg_button);
					btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mDialog.dismiss();
						}
					});
					mDialog.setContentView(dlgView);
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.setCancelable(false);
					mDialog.show();

				} else {
					CommonUtils.showToast(this, json.getString("msg"));
				}
			} catch (JSONException e) {
				CommonUtils.showToast(this, getResources().getString(R.string.dlg_error_server_busy));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(msgReceiver);
		if (mCloudPkgP.dialogVdiLogin != null) {
			if (mCloudPkgP.dialogVdiLogin.isShowing()) {
				mCloudPkgP.dialogVdiLogin.dismiss();
			}
		}
		if (mCloudPkgP.dialogLinking != null) {
			if (mCloudPkgP.dialogLinking.isShowing()) {
				mCloudPkgP.dialogLinking.dismiss();
			}
		}
		if (mCloudPkgP.dialogLinking1 != null) {
			if (mCloudPkgP.dialogLinking1.isShowing()) {
				mCloudPkgP.dialogLinking1.dismiss();
			}
		}
		if (mCloudPkgP.dialogTemporarying != null) {
			if (mCloudPkgP.dialogTemporarying.isShowing()) {
				mCloudPkgP.dialogTemporarying.dismiss();
			}
		}
		if (mCloudPkgP.dialogLogouting != null) {
			if (mCloudPkgP.dialogLogouting.isShowing()) {
				mCloudPkgP.dialogLogouting.dismiss();
			}
		}
		if (mCloudPkgP.dialogRestarting != null) {
			if (mCloudPkgP.dialogRestarting.isShowing()) {
				mCloudPkgP.dialogRestarting.dismiss();
			}
		}

		if (mCloudPkgP.dialogRenameing != null) {
			if (mCloudPkgP.dialogRenameing.isShowing()) {
				mCloudPkgP.dialogRenameing.dismiss();
			}
		}

		if (mCloudPkgP.dialogPagUpdating != null) {
			if (mCloudPkgP.dialogPagUpdating.isShowing()) {
				mCloudPkgP.dialogPagUpdating.dismiss();
			}
		}
		// Removes queued messages with these codes so their handlers do not run against a
		// destroyed activity.
		if (handler != null) {
			handler.removeMessages(6);
			handler.removeMessages(25);
			handler.removeMessages(39);
			handler.removeMessages(42);
			handler.removeMessages(43);
			handler.removeMessages(24);
			handler.removeMessages(41);
			handler.removeMessages(38);
			handler.removeMessages(58);
			handler.removeMessages(49);
			handler.removeMessages(64);
			handler.removeMessages(67);
			handler.removeMessages(9);
			handler.removeMessages(69);
			handler.removeMessages(73);
			handler.removeMessages(74);
		}

		// Worker threads read the field into a local and check it for null, so replies that finish
		// after this point are not posted.
		handler = null;

		// Writing any non-empty value lets showRandomDlg pass its first-launch check in later
		// sessions.
		PhonePcPrefs.saveString("randomAppsIsFirst", "0", mContext);
	}

}
