/*
 * Persists app state in Android SharedPreferences: single strings in one shared store, plus lists
 * of downloads, remote file listings, launch ads, recommended apps and banners, each flattened
 * into indexed keys. Every list writer stores a count key first, then one key per field per item,
 * formed by appending the item's index to a base key (item 2's banner title goes under
 * "bannerTitle2"). The matching reader loops from 0 up to the stored count and rebuilds objects,
 * using "" or 0 for absent keys. Download items live in a store named by the user name saved
 * through saveString, so that value must be set before the download methods run. Remote file
 * listings are kept in one store per path.
 */
package com.lornelia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lornelia.entities.BannerInfo;
import com.lornelia.entities.DownloadItem;
import com.lornelia.entities.DownloadList;
import com.lornelia.entities.Launcher;
import com.lornelia.entities.RecommendApp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static key names and stateless helpers. Each helper opens its preference file on
 * every call, so no instance is kept and callers pass a Context each time.
 */
public class PhonePcPrefs {	
	//启动时间
	public static String launcherShowTimeKey = "launcherShowTime";
	//跳过等待时间
	public static String launcherSkipKey = "launcherSkip";
	//广告显示时间段
	public static String launcherRtimeKey = "launcherRtime";
	/**
	 * Base key: saveLaunchers and getLaunchers append the ad's index, so ad 0's value lives under
	 * "launcherEtime0". Like the other launcher keys in this group it is not final, so any
	 * reassignment would move where the values are stored.
	 */
	public static String launcherEtimeKey = "launcherEtime";
	/**
	 * Per-ad id base key, indexed the same way as the other launcher keys.
	 */
	public static String launcherIdKey = "launcherId";
	//广告是否显示过
	public static String firstLauncherKey = "first_lancher400";
	//广告行为
	public static String launcherActionKey = "launcherAction";
	//广告行为链接
	public static String launcherActionUrlKey = "launcherActionUrl";
	//广告名称
	public static String launcherNameKey = "launcherName";
	//广告类型
	public static String launcherTypeKey = "launcherType";
	//启动广告保存
	public static String phonepcLauncherFileKey = "phonepc_launcherFile";
	// 启动广告 数量 
	public static String launcherNumKey = "launcherNum";
	// 记录上次检查时间--随机应用
	public static final String randomAppsLastShowTimeKey = "randomAppsLastShowTime";
	// 是否首次运行--随机应用
	public static final String randomAppsIsFirstKey = "randomAppsIsFirst";
	// 是否忽略--随机应用
	public static final String randomAppsIsIgnoreKey = "randomAppsIsIgnore";
	// 忽略提醒天数--随机应用
	public static final String randomAppsIgnoreTimeKey = "randomAppsIgnoreTime";
	// 轮播图更新时间
	public static final String bannerUpdateTimeKey = "bannerUpdateTime";
	// 随机应用更新时间
	public static final String randomAppsUpdateTimeKey = "randomAppsUpdateTime";
	// 关于我们更新时间
	public static final String aboutUsAppsUpdateTimeKey = "aboutUsAppsUpdateTime";
	// 连续点击广告时间
	public static final String clickAdTimeKey = "click_ad_time";
	// 阅读帮助
	public static final String readHelpKey = "read_help";
	// 头像
	public static final String friendsPortraitDefaultKey = "friendsPortraitDefault";
	// 用户邀请码
	public static final String userInviteCodeKey = "user_invite_code";
	// 崩溃信息保存
	public static final String crashMsgKey = "crash_msg";
	// 电脑详情 - 我的电脑
	public static final String valueYunComputerMyPcsHintKey = "valueYunComputerMyPcsHint";
	public static final String valuePublicIpKey = "valuePublicIp";
	public static final String valueMainTestNoServerKey = "valueMainTestNoServer";
	public static final String valueMainTestpagFirstHintKey = "valueMainTestpagFirstHint";
	// 测试页中的提示
	public static final String valueMainTestpagHintKey = "valueMainTestpagHint";
	// 分享的复制文本
	public static final String valueShareCopyContentKey = "valueShareCopyContent";
	// 分享的标题
	public static final String valueShareTitleKey = "valueShareTitle";
	// Banner 保存
	public static final String phonepcBannerFileKey = "phonepcBannerFile";
	// Banner 数量
	public static final String bannerNumKey = "bannerNum";
	// Banner Id
	public static final String bannerIdKey = "bannerId";
	// Banenr 标题
	public static final String bannerTitleKey = "bannerTitle";
	// Banner 简述
	public static final String bannerDescKey = "bannerDesc";
	// Banner 链接类型
	public static final String bannerClickTypeKey = "bannerClickType";
	// Banner 图片路径
	public static final String bannerPicPathKey = "bannerPicPath";
	// Banner 跳转链接
	public static final String bannerUrlKey = "bannerUrl";
	/**
	 * Base key for each random app's package name (getStrPagName), indexed by saveRandomApps and
	 * getRandomApps like the keys below.
	 */
	public static final String randomAppPagNameKey = "randomAppPagName";
	// 绑定邮箱的广告积分
	public static final String valueAdBindEmailKey = "valueAdBindEmail";
	// vdi 绑定机器的数量
	public static final String vdiAccountNumKey = "VDIAccountNum";
	// 当前使用的产品号
	public static final String strProductCodeKey = "strProductCode";
	public static final String strUseTimeKey = "strUseTime";
	public static final String strConfigKey = "strConfig";
	public static final String strVdiCaptionKey = "strVdiCaption";
	// 当前使用的App的版本名称;
	public static final String strVipVersionNameKey = "strVipVersionName";
	public static final String strStateKey = "strState";
	// 地区编号，地域ID
	public static final String strRegionKey = "strRegion";
	public static final String strVipKey = "strVip";
	// 结束时间
	public static final String strEtimeKey = "strEtime";
	// 起始时间
	public static final String strCtimeKey = "strCtime";
	public static final String strSeripKey = "strSerip";
	// VDI登录密码
	public static final String strLoginPwdKey = "strLoginPwd";
	// VDI登录账号
	public static final String strLoginNameKey = "strLoginName";
	public static final String strIndiesIdKey = "strIndiesId";
	// 临时保存的服务器名称
	public static final String temporaryNameKey = "temporaryName";
	// 临时保存的端口号
	public static final String temporaryWebportKey = "temporaryWebport";
	// 临时保存的服务器地址
	public static final String temporaryServerKey = "temporaryServer";
	// 测试账号的配置
	public static final String testAccountConfigKey = "testAccountConfig";
	// 测试账号使用的时长
	public static final String testAccountUseTimeKey = "testAccountUseTime";
	// 测试账号的密码
	public static final String testAccountPwdKey = "testAccountPwd";
	// 测试账号使用的端口号
	public static final String testAccountWebportKey = "testAccountWebport";
	
	/**
	 * Random-app base keys: saveRandomApps writes one key per field per app as base plus index, up
	 * to the count stored under randomAppNumKey.
	 */
	public static final String randomAppDescKey = "randomAppDesc";
	
	public static final String randomAppVersionKey = "randomAppVersion";
	
	public static final String randomAppMorePathKey = "randomAppMorePath";
	
	public static final String randomAppPathKey = "randomAppPath";
	
	public static final String randomAppPicPathKey = "randomAppPicPath";
	
	public static final String randomAppNameKey = "randomAppName";
	
	public static final String randomAppIdKey = "randomAppId";
	
	/**
	 * Number of saved random apps. getRandomApps stops at this count, so keys left over from a
	 * longer earlier list stay on disk but are never read.
	 */
	public static final String randomAppNumKey = "randomAppNum";
	
	/**
	 * Names the separate preference file holding the random-app keys, kept apart from the shared
	 * store used by saveString.
	 */
	public static final String phonepcRandomAppFileKey = "PhonepcRandomAppFile";
	
	/**
	 * About-us app base keys, indexed by saveAboutUsApps and getAboutUsApps in the same way, with
	 * aboutUsAppsNumKey as the count.
	 */
	public static final String aboutUsAppsClickTypeKey = "aboutUsAppsClickType";
	
	public static final String aboutUsAppsDescKey = "aboutUsAppsDesc";
	
	public static final String aboutUsAppsAppPathKey = "aboutUsAppsAppPath";
	
	public static final String aboutUsAppsPicPathKey = "aboutUsAppsPicPath";
	
	public static final String aboutUsAppsPackageKey = "aboutUsAppsPackage";
	
	public static final String aboutUsAppsVersionKey = "aboutUsAppsVersion";
	
	public static final String aboutUsAppsTitleKey = "aboutUsAppsTitle";

	public static final String aboutUsAppsIdKey = "aboutUsAppsId";
	
	public static final String aboutUsAppsNumKey = "aboutUsAppsNum";
	
	/**
	 * Names the preference file for the about-us app list.
	 */
	public static final String phonepcAboutUsAppsFileKey = "PhonepcAboutUsAppsFile";

	public static final String valueAdPointsKey = "valueAdPoints";

	public static final String bindPhonePromptTimeKey = "bindphone_prompt_time";

	public static final String changeClothesKey = "change_clothes";
	
	public static final String checkUpdateTimeKey = "check_update_time";
	
	public static final String checkUpdateTimeOneKey = "check_update_time_one";
	
	/**
	 * String forms of 0 and 1; valueOneAlt and valueOne hold the same text.
	 */
	public static final String valueZero = "0";
	
	public static final String valueOneAlt = "1";

	public static final String phoneNumKey = "phoneNum";
	
	public static final String clothesPathKey = "clouthes_path";
	
	public static final String systemRestoreSurplusTimeKey = "system_restore_surplus_time";
	
	public static final String systemRestoreTimeKey = "system_restore_time";

	public static final String hasNewMessageKey = "HAS_NEW_MESSAGE";

	public static final String registrationIdKey = "REGISTRATION_ID";

	public static final String pushTagKey = "push_tag";

	public static final String useTimeKey = "use_time";

	public static final String valueOne = "1";

	public static final String captionKey = "caption";

	public static final String cidKey = "cid";

	public static final String subPackageNameKey = "sub_package_name";

	public static final String vipPackageNameKey = "vip_package_name";

	public static final String testPackageNameKey = "test_package_name";

	public static final String vipStatusKey = "vip_status";

	public static final String regionKey = "region";

	public static final String vipKey = "vip";

	public static final String versionNameKey = "version_name";

	public static final String regPhoneKey = "reg_phone";

	public static final String regEmailKey = "reg_email";

	public static final String testAccountServerKey = "testAccountServer";

	public static final String testAccountNameKey = "testAccountName";

	public static final String testAccountHaveKey = "testAccountHave";
	/**
	 * Holds the state tag passed to saveFileListWithState. getFileListWithState returns entries
	 * only when the tag it is asked for equals this stored one.
	 */
	public static final String fileStringStateKey = "filestringstate";
	
	public static final String fileStateKey = "filestate";
	/**
	 * Both constants are the text "downloadnum". Used alone it is the download count; with an
	 * index appended ("downloadnum3") it is item 3's progress. Because an index is always
	 * appended, the two uses never land on the same key.
	 */
	public static final String itemDownloadNumKey = "downloadnum";
	public static final String downloadNumKey = "downloadnum";
	public static final String fileTypeKey = "filetype";
	public static final String fileActionKey = "fileaction";
	public static final String fileInputDirKey = "fileinputdir";
	/**
	 * Count of entries in one path's file-list store.
	 */
	public static final String fileNumKey = "filenum";
	/**
	 * These base keys are shared by download items and remote file lists. The two kinds are
	 * written to stores named by the user name and by the path, and fileSizeKey holds a long in
	 * the first but a String in the second, so each reader must use the matching type.
	 */
	public static final String fileDownloadSizeKey = "filedownlaodsize";
	public static final String fileSizeKey = "filesize";
	public static final String fileSavePathKey = "filesavepath";
	public static final String fileUrlKey = "fileurl";
	public static final String fileNameKey = "filename";
	public static final String phonePcChannelIdKey = "PhonePC_ChannelId";
	public static final String phonePcPartnalIdKey = "PhonePC_PartnalId";
	public static final String phonePcAppKeyKey = "PhonePC_AppKey";

	public static final String autoLoginServerErrorKey = "auto_login_server_error";
	public static final String autoLoginSuccessKey = "auto_login_success";
	public static final String autoLoginErrorUsernamePwdKey = "auto_login_error_username_pwd";
	public static final String autoLoginServerBusyKey = "auto_login_server_busy";
	public static final String autoLoginBadNetworkKey = "auto_login_bad_network";
	public static final String autoLoginNoKey = "auto_login_no";
	public static final String autoLoginResultKey = "auto_login_result";
	public static final String getValueTimeKey = "getValueTime";
	public static final String rdpServerKey = "rdp_server";
	public static final String webPortKey = "web_port";
	public static final String rdpConfigKey = "rdp_config";
	public static final String rdpPortKey = "rdp_port";
	public static final String roleKey = "role";
	public static final String endTimeKey = "end_time";
	public static final String regCloudTimeKey = "reg_cloud_time";
	public static final String regTimeKey = "reg_time";
	public static final String intivatingStateKey = "intivating_state";
	public static final String remPasswordKey = "rem_password";
	public static final String passwordKey = "password";
	public static final String userNameInputKey = "user_name_input";
	/**
	 * Its value in the shared store names the per-user preference file that holds download items.
	 */
	public static final String userNameKey = "user_name";
	/**
	 * Used as the name of the shared preference file behind saveString and getString, not as a key
	 * inside it.
	 */
	public static final String phonepcDesksKey = "phonepc_desks";
	public static final String apkVisionKey = "apkvision";
	public static final String adCtimeKey = "ad_ctime";
	
	public static final String loginPcStateStyleKey = "loginPcStateStyle"; 
	public static final String loginPcServerIdKey = "loginPcServerId"; 
	public static final String loginPcServerKey = "loginPcServer";
	public static final String loginPcPwdKey = "loginPcPwd";
	public static final String loginPcNameKey = "loginPcName";
	public static final String bindPhoneKey = "bindPhone";
	public static final String registPhoneKey = "registPhone";
	public static final String getPwdPhoneKey = "getPwdPhone";
	public static final String bindTimeKey = "bindTime";
	/**获取找回密码 验证码时戳**/
	public static final String getPwdTimeKey = "getPwdTime";
	public static final String cloudpcAppVersionCodeKey = "cloudpc_app_version_code";
	
	public static final String showTipsDialogKey = "show_tips_dialog";
	
	public static final String registTimeKey = "registtime";
	
	/**
	 * Writes one string and commits synchronously. Because commit blocks the calling thread until
	 * the write reaches disk, a getString right after sees the value.
	 */
	public static void saveString(String key, String str, Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(phonepcDesksKey, Activity.MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// 用putString的方法保存数据
		editor.putString(key, str);
		// 提交当前数据
		editor.commit();
	}


	/**
	 * Returns "" for a key that was never saved, so a missing value and a saved empty one look the
	 * same to callers.
	 */
	public static String getString(String key, Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(phonepcDesksKey, Activity.MODE_PRIVATE);
		return mySharedPreferences.getString(key, "");
	}
	
	
	/**
	 * Commits the count first, then hands each item to saveDownloadItem at its list index.
	 * saveDownloadItem opens the store again and commits once per item. If the process stops
	 * mid-loop, the count can exceed the items written, and the missing fields read back as "" or
	 * 0.
	 */
	public static void saveDownloadItems(List<DownloadItem> list, Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				getString(userNameKey, context), Activity.MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// An earlier, longer list leaves entries past this count on disk, but getDownloadItems
		// never reads past it.
		editor.putInt(downloadNumKey, list.size());
		// 提交当前数据
		editor.commit();
		for(int i = 0; i < list.size(); i++) {
			saveDownloadItem(list.get(i), i, context);
		}
	}

	public static void saveDownloadItem(DownloadItem item, int i, Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				getString(userNameKey, context), Activity.MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// Rewrites the count from the DownloadList singleton's size, not from the list passed to
		// saveDownloadItems. After saveDownloadItems finishes, the stored count therefore equals
		// the singleton's size.
		editor.putInt(downloadNumKey, DownloadList.getInstance().getListDownloadItems().size());
		// Each field goes under its base key plus i. With i = 4 the URL is stored as "fileurl4"
		// and the progress as "downloadnum4".
		editor.putString(fileNameKey + i, item.getStrFileName());
		editor.putString(fileUrlKey + i, item.getStrDownloadURL());
		editor.putString(fileSavePathKey + i, item.getStrSaveFatherPath());
		editor.putString(fileTypeKey + i, item.getStrFileType());
		// Sizes are stored as long and progress and state as int; getDownloadItems reads them back
		// with the same types.
		editor.putLong(fileSizeKey + i, item.getlFileSize());
		editor.putLong(fileDownloadSizeKey + i, item.getlDownloadSize());
		editor.putInt(itemDownloadNumKey + i, item.getnProgress());
		editor.putInt(fileStateKey + i, item.getnState());
		editor.commit();
	}
	
	/**
	 * Fills the DownloadList singleton from the store only when it is empty, then returns that
	 * singleton list itself. If the list already holds items, nothing is read and the same list
	 * comes back, so repeated calls add no duplicates.
	 */
	public static List<DownloadItem> getDownloadItems(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				getString(userNameKey, context), Activity.MODE_PRIVATE);
		int num = mySharedPreferences.getInt(downloadNumKey, 0);
		if(DownloadList.getInstance().getListDownloadItems().size() == 0) {
		for(int i = 0; i < num; i++) {
			// Constructor arguments go in the order name, URL, type, save path, which differs from
			// the order the fields were written.
			DownloadItem downloadItem = new DownloadItem(
					mySharedPreferences.getString(fileNameKey + i, ""),
					mySharedPreferences.getString(fileUrlKey + i, ""),
					mySharedPreferences.getString(fileTypeKey + i, ""),
					mySharedPreferences.getString(fileSavePathKey + i, ""));
			downloadItem.setlDownloadSize(mySharedPreferences.getLong(fileDownloadSizeKey + i, 0));
			downloadItem.setlFileSize(mySharedPreferences.getLong(fileSizeKey + i, 0));
			downloadItem.setnProgress(mySharedPreferences.getInt(itemDownloadNumKey + i, 0));
			downloadItem.setnState(mySharedPreferences.getInt(fileStateKey + i, 0));
			// Equal sizes mean complete only when the size is known: an entry saved without sizes
			// (0/0, e.g. queued but never started) keeps its stored state.
			if(downloadItem.getlFileSize() > 0 && downloadItem.getlFileSize() == downloadItem.getlDownloadSize()) {
				downloadItem.setnState(DownloadItem.STATE_COMPLETE);
			}
			// For a complete item, the real file (if present) replaces both saved sizes, so the
			// item shows the file's current length on disk.
			if (downloadItem.getnState() == DownloadItem.STATE_COMPLETE) {
				// The path is the saved directory and the file name joined with no separator, so
				// the saved directory must already end with one. For example, "/data/dl/" +
				// "a.apk" gives "/data/dl/a.apk".
				File f = new File(mySharedPreferences.getString(fileSavePathKey + i, "")
						+ mySharedPreferences.getString(fileNameKey + i, ""));
				// If the file is missing, the saved sizes stay as they were and the item stays
				// complete.
				if (f.exists()) {
					downloadItem.setlFileSize(f.length());
					downloadItem.setlDownloadSize(f.length());
				}
			}
			DownloadList.getInstance().getListDownloadItems().add(downloadItem);
			}
		}
		return DownloadList.getInstance().getListDownloadItems();
	}	
	
	/**
	 * Saves the listing of one remote directory in a preference file named after path with every
	 * '/' turned into '_', so "/docs/img" becomes "_docs_img". path must not be null.
	 */
	public static void saveFileList(List<Map<String, Object>> dataList
			, Context context, String path) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				path.replace('/', '_'), Activity.MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// The count is committed before any entry, matching the order used by the other list
		// writers here.
		editor.putInt(fileNumKey, dataList.size());
		// 提交当前数据
		editor.commit();
		for(int i = 0; i < dataList.size(); i++) {
			Map<String, Object> map = dataList.get(i);
			// Each map value is cast to String, so a non-String value under these map keys throws
			// ClassCastException. A missing map key passes null to putString.
			editor.putString(fileNameKey + i, (String)map.get("filename"));
			editor.putString(fileInputDirKey + i, (String)map.get("fileinputdir"));
			editor.putString(fileActionKey + i, (String)map.get("action"));
			editor.putString(fileTypeKey + i, (String)map.get("filetype"));
			editor.putString(fileSizeKey + i, (String)map.get("filesize"));
			editor.commit();
		}
	}
	
	/**
	 * Rebuilds the listing that saveFileList stored for path. A null path, or one never saved,
	 * gives an empty list. Each map also gets an empty "filetime", which is never stored.
	 */
	public static List<Map<String, Object>> getFileList(
			Context context, String path) {
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		if(path != null) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				path.replace('/', '_'), Activity.MODE_PRIVATE);
		int num = mySharedPreferences.getInt(fileNumKey, 0);
		for(int i = 0; i < num; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("filetime", "");
			map.put("filename", mySharedPreferences.getString(fileNameKey + i, ""));
			map.put("fileinputdir", mySharedPreferences.getString(fileInputDirKey + i, ""));
			map.put("action", mySharedPreferences.getString(fileActionKey + i, ""));
			map.put("filetype", mySharedPreferences.getString(fileTypeKey + i, ""));
			map.put("filesize", mySharedPreferences.getString(fileSizeKey + i, ""));
			
			dataList.add(map);
			}
		}
		return dataList;
	}	
	
	/**
	 * Works like saveFileList but also stores the state tag. Only when state equals "files" is
	 * each entry's "first" value kept under "first" plus the index. state must not be null, since
	 * equals is called on it.
	 */
	public static void saveFileListWithState(List<Map<String, Object>> dataList
			, Context context, String path, String state) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				path.replace('/', '_'), Activity.MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putInt(fileNumKey, dataList.size());
		editor.putString(fileStringStateKey, state);
		// 提交当前数据
		editor.commit();
		for(int i = 0; i < dataList.size(); i++) {
			Map<String, Object> map = dataList.get(i);
			editor.putString(fileNameKey + i, (String)map.get("filename"));
			editor.putString(fileInputDirKey + i, (String)map.get("fileinputdir"));
			editor.putString(fileActionKey + i, (String)map.get("action"));
			editor.putString(fileTypeKey + i, (String)map.get("filetype"));
			editor.putString(fileSizeKey + i, (String)map.get("filesize"));
			// The reader applies the same "files" test, so "first" is written and read back for
			// the same tag.
			if(state.equals("files")) {
			editor.putString("first" + i, (String)map.get("first"));
			}
			editor.commit();
		}
	}
	
	/**
	 * Returns the saved listing only if it was saved with the same state tag; otherwise the list
	 * is empty. For example, a listing saved with "files" comes back for "files" and for no other
	 * tag. path must not be null here.
	 */
	public static List<Map<String, Object>> getFileListWithState(
			Context context, String path, String state) {
// Applies the same '/'-to-'_' mapping as the writer, so both open the same file.
path = path.replace('/', '_');
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				path, Activity.MODE_PRIVATE);
		int num = mySharedPreferences.getInt(fileNumKey, 0);
		String stringState = mySharedPreferences.getString(fileStringStateKey, "");
		if(stringState.equals(state)) {
		for(int i = 0; i < num; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("filetime", "");
			map.put("filename", mySharedPreferences.getString(fileNameKey + i, ""));
			map.put("fileinputdir", mySharedPreferences.getString(fileInputDirKey + i, ""));
			map.put("action", mySharedPreferences.getString(fileActionKey + i, ""));
			map.put("filetype", mySharedPreferences.getString(fileTypeKey + i, ""));
			map.put("filesize", mySharedPreferences.getString(fileSizeKey + i, ""));
			if(state.equals("files")) {
			map.put("first", mySharedPreferences.getString("first" + i, ""));
			}
			dataList.add(map);
			}
		}
		return dataList;
	}
		
	/**
	 * Replaces the stored launch-ad list and logs its size. It commits the count first, then nine
	 * string fields per ad under launcher base key plus index, committing each ad separately.
	 */
	public static void saveLaunchers(List<Launcher> launcherAd, Context context) {
		LogUtils.d("BY", "saveLaucherAd = " + launcherAd.size());
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				phonepcLauncherFileKey, Activity.MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		int num = launcherAd.size();
		editor.putInt(launcherNumKey, num);
		// 提交当前数据
		editor.commit();
		for(int i = 0; i < num; i++) {
			Launcher launcher = launcherAd.get(i);
			// 用putString的方法保存数据
			editor.putString(launcherIdKey + i, launcher.getStrId());
			editor.putString(launcherRtimeKey + i, launcher.getStrRtime());
			editor.putString(launcherEtimeKey + i, launcher.getStrEtime());
			editor.putString(launcherActionKey + i, launcher.getStrAction());
			editor.putString(launcherActionUrlKey + i, launcher.getStrActionUrl());
			editor.putString(launcherTypeKey + i, launcher.getStrTpye());
			editor.putString(launcherShowTimeKey + i, launcher.getStrShowTime());
			editor.putString(launcherSkipKey + i, launcher.getStrSkip());
			editor.putString(launcherNameKey + i, launcher.getStrName());
			editor.commit();
		}
	}
	
	

	/**
	 * Reads back what saveLaunchers wrote and logs how many ads were built.
	 */
	public static List<Launcher> getLaunchers(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				phonepcLauncherFileKey, Activity.MODE_PRIVATE);
		// With no count stored yet (before the first saveLaunchers), this gives 0 and the method
		// returns an empty list.
		int launcherNum = mySharedPreferences.getInt(launcherNumKey, 0);
		List<Launcher> listLaunchers = new ArrayList<Launcher>();
		for(int i = 0; i < launcherNum; i++) {
			Launcher launcher = new Launcher();
			launcher.setStrId(mySharedPreferences.getString(launcherIdKey + i, ""));
			launcher.setStrRtime(mySharedPreferences.getString(launcherRtimeKey + i, ""));
			launcher.setStrEtime(mySharedPreferences.getString(launcherEtimeKey + i, ""));
			launcher.setStrAction(mySharedPreferences.getString(launcherActionKey + i, ""));
			launcher.setStrActionUrl(mySharedPreferences.getString(launcherActionUrlKey + i, ""));
			launcher.setStrTpye(mySharedPreferences.getString(launcherTypeKey + i, ""));
			launcher.setStrShowTime(mySharedPreferences.getString(launcherShowTimeKey + i, ""));
			launcher.setStrSkip(mySharedPreferences.getString(launcherSkipKey + i, ""));
			launcher.setStrName(mySharedPreferences.getString(launcherNameKey + i, ""));
			
			listLaunchers.add(launcher);
		}
		LogUtils.d("BY", "getLauncherAd = " + listLaunchers.size());
		return listLaunchers;
	}

	

	
	/**
	 * Stores the about-us app list as a count followed by eight string fields per app, one commit
	 * per app.
	 */
	public static void saveAboutUsApps(List<RecommendApp> aboutUsApps, Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				phonepcAboutUsAppsFileKey, Activity.MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		int num = aboutUsApps.size();
		editor.putInt(aboutUsAppsNumKey, num);
		// 提交当前数据
		editor.commit();
		for(int i = 0; i < num; i++) {
			RecommendApp recommendApp = aboutUsApps.get(i);
			// 用putString的方法保存数据
			editor.putString(aboutUsAppsIdKey + i, recommendApp.getStrId());
			editor.putString(aboutUsAppsTitleKey + i, recommendApp.getStrTitle());
			editor.putString(aboutUsAppsVersionKey + i, recommendApp.getStrVersion());
			editor.putString(aboutUsAppsPackageKey + i, recommendApp.getStrPagName());
			editor.putString(aboutUsAppsPicPathKey + i, recommendApp.getStrPicPath());
			editor.putString(aboutUsAppsAppPathKey + i, recommendApp.getStrAppPath());
			editor.putString(aboutUsAppsDescKey + i, recommendApp.getStrDesc());
			editor.putString(aboutUsAppsClickTypeKey + i, recommendApp.getStrClickType());
			editor.commit();
		}
	}
	
	

	/**
	 * Rebuilds the about-us apps up to the stored count; any absent field comes back as "".
	 */
	public static List<RecommendApp> getAboutUsApps(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				phonepcAboutUsAppsFileKey, Activity.MODE_PRIVATE);
		int aboutUsAppsNum = mySharedPreferences.getInt(aboutUsAppsNumKey, 0);
		List<RecommendApp> listAboutUsApps = new ArrayList<RecommendApp>();
		for(int i = 0; i < aboutUsAppsNum; i++) {
			RecommendApp recommendApp = new RecommendApp();
			recommendApp.setStrId(mySharedPreferences.getString(aboutUsAppsIdKey + i, ""));
			recommendApp.setStrTitle(mySharedPreferences.getString(aboutUsAppsTitleKey + i, ""));
			recommendApp.setStrDesc(mySharedPreferences.getString(aboutUsAppsDescKey + i, ""));
			recommendApp.setStrVersion(mySharedPreferences.getString(aboutUsAppsVersionKey + i, ""));
			recommendApp.setStrPagName(mySharedPreferences.getString(aboutUsAppsPackageKey + i, ""));
			recommendApp.setStrPicPath(mySharedPreferences.getString(aboutUsAppsPicPathKey + i, ""));
			recommendApp.setStrAppPath(mySharedPreferences.getString(aboutUsAppsAppPathKey + i, ""));
			recommendApp.setStrClickType(mySharedPreferences.getString(aboutUsAppsClickTypeKey + i, ""));
			
			listAboutUsApps.add(recommendApp);
		}
		return listAboutUsApps;
	}
	
	/**
	 * Stores the random-app list as a count followed by eight fields per app. Each app's title
	 * goes under randomAppNameKey and its more-URL under randomAppMorePathKey, and no click type
	 * is kept, unlike the about-us list.
	 */
	public static void saveRandomApps(List<RecommendApp> randomApps, Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				phonepcRandomAppFileKey, Activity.MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		int num = randomApps.size();
		editor.putInt(randomAppNumKey, num);
		// 提交当前数据
		editor.commit();
		for(int i = 0; i < num; i++) {
			RecommendApp randomApp = randomApps.get(i);
			// 用putString的方法保存数据
			editor.putString(randomAppIdKey + i, randomApp.getStrId());
			editor.putString(randomAppNameKey + i, randomApp.getStrTitle());
			editor.putString(randomAppPicPathKey + i, randomApp.getStrPicPath());
			editor.putString(randomAppPathKey + i, randomApp.getStrAppPath());
			editor.putString(randomAppDescKey + i, randomApp.getStrDesc());
			editor.putString(randomAppVersionKey + i, randomApp.getStrVersion());
			editor.putString(randomAppPagNameKey + i, randomApp.getStrPagName());
			editor.putString(randomAppMorePathKey + i, randomApp.getStrMoreUrl());
			editor.commit();
		}
	}
	
	/**
	 * Reads the random-app store up to its count, mapping randomAppNameKey back to the title.
	 */
	public static List<RecommendApp> getRandomApps(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				phonepcRandomAppFileKey, Activity.MODE_PRIVATE);
		int aboutUsAppsNum = mySharedPreferences.getInt(randomAppNumKey, 0);
		List<RecommendApp> listAboutUsApps = new ArrayList<RecommendApp>();
		for(int i = 0; i < aboutUsAppsNum; i++) {
			RecommendApp recommendApp = new RecommendApp();
			recommendApp.setStrId(mySharedPreferences.getString(randomAppIdKey + i, ""));
			recommendApp.setStrTitle(mySharedPreferences.getString(randomAppNameKey + i, ""));
			recommendApp.setStrPicPath(mySharedPreferences.getString(randomAppPicPathKey + i, ""));
			recommendApp.setStrAppPath(mySharedPreferences.getString(randomAppPathKey + i, ""));
			recommendApp.setStrDesc(mySharedPreferences.getString(randomAppDescKey + i, ""));
			recommendApp.setStrVersion(mySharedPreferences.getString(randomAppVersionKey + i, ""));
			recommendApp.setStrPagName(mySharedPreferences.getString(randomAppPagNameKey + i, ""));
			recommendApp.setStrMoreUrl(mySharedPreferences.getString(randomAppMorePathKey + i, ""));
			
			listAboutUsApps.add(recommendApp);
		}
		return listAboutUsApps;
	}
	
	/**
	 * Stores the banner list as a count followed by six string fields per banner, one commit per
	 * banner.
	 */
	public static void saveBanners(List<BannerInfo> banners, Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				phonepcBannerFileKey, Activity.MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		int num = banners.size();
		editor.putInt(bannerNumKey, num);
		// 提交当前数据
		editor.commit();
		for(int i = 0; i < num; i++) {
			BannerInfo banner = banners.get(i);
			// 用putString的方法保存数据
			editor.putString(bannerIdKey + i, banner.getStrId());
			editor.putString(bannerTitleKey + i, banner.getStrTitle());
			editor.putString(bannerDescKey + i, banner.getStrDesc());
			editor.putString(bannerClickTypeKey + i, banner.getStrClickType());
			editor.putString(bannerPicPathKey + i, banner.getStrPicPath());
			editor.putString(bannerUrlKey + i, banner.getStrUrl());
			editor.commit();
		}
	}
	
	/**
	 * Rebuilds banners up to the stored count. Before any save this returns an empty list, and
	 * absent fields come back as "".
	 */
	public static List<BannerInfo> getBanners(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				phonepcBannerFileKey, Activity.MODE_PRIVATE);
		int bannerNum = mySharedPreferences.getInt(bannerNumKey, 0);
		List<BannerInfo> listBanners = new ArrayList<BannerInfo>();
		for(int i = 0; i < bannerNum; i++) {
			BannerInfo banner = new BannerInfo();
			banner.setStrId(mySharedPreferences.getString(bannerIdKey + i, ""));
			banner.setStrTitle(mySharedPreferences.getString(bannerTitleKey + i, ""));
			banner.setStrDesc(mySharedPreferences.getString(bannerDescKey + i, ""));
			banner.setStrClickType(mySharedPreferences.getString(bannerClickTypeKey + i, ""));
			banner.setStrPicPath(mySharedPreferences.getString(bannerPicPathKey + i, ""));
			banner.setStrUrl(mySharedPreferences.getString(bannerUrlKey + i, ""));
			
			listBanners.add(banner);
		}
		return listBanners;
	}
}
