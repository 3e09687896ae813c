package com.lornelia.utils;

/**
 * The cloud-PC id (cid) of the remote-desktop session about to be opened. The screens set it from
 * the server's answer right before they hand the account to the remote-desktop client, and the
 * code that starts the client reads it back. It lives as long as the process.
 */
public class ConnectInfo {

	private static volatile String cid = "";

	private ConnectInfo() {
	}

	public static void setCid(String value) {
		cid = value == null ? "" : value;
	}

	/**
	 * The cid last set, or "" when none was set.
	 */
	public static String getCid() {
		return cid;
	}
}
