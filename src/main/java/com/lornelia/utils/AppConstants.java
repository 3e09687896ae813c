package com.lornelia.utils;

/**
 * Process-wide flags and constants of the cloud-computer screens. The flags are plain static
 * fields: they live as long as the process and start from the values below on every start.
 */
public class AppConstants {

	/**
	 * 头像是否已自动下载过：应用启动后第一次进入页面时下载一次，之后为 true。
	 */
	public static boolean AUTO_START = false;

	/**
	 * 是否在使用临时套餐：临时登录成功时为 true，此时注销、重置等操作使用保存的
	 * temporaryName/temporaryServer/temporaryWebport；其它登录为 false。
	 */
	public static boolean FORCE_UPDATE = false;

	/**
	 * 本次登录后是否已显示过提示，登录界面打开时重置为 false。
	 */
	public static boolean SHOW_NOTICE = false;

	/**
	 * 升级安装包是否正在下载：1 正在下载（不再开始第二次下载），0 没有下载。
	 */
	public static int RETRY_COUNT = 0;

	/**
	 * 当前网络状态，由网络变化广播更新：0 无网络，1 移动网络，2 其它网络（如 WiFi）。
	 */
	public static int MAX_SESSIONS = 0;

	/**
	 * 升级安装包下载通知的编号。
	 */
	public static final int MAX_RETRIES = 100;

	/**
	 * 两次获取短信验证码之间至少间隔的秒数。
	 */
	public static final int POLL_INTERVAL_SECONDS = 60;

	private AppConstants() {
	}
}
