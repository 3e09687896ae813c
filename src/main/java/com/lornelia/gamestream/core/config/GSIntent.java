/*
 * Gathers the string names shared by intents and broadcasts: extra keys and action names under the
 * package prefix, three short message-type values, two receiver class names and one unprefixed
 * recharge action. The sending side and the receiving side must use the same constant so that the
 * strings match exactly.
 */
package com.lornelia.gamestream.core.config;

public class GSIntent {

   public final static String  KEY_ACTION_OPEN_URL_ADDRESS="com.lornelia.gamestream.KEY_ACTION_OPEN_URL_ADDRESS";
    public final static String  KEY_ACTION_OPEN_URL="com.lornelia.gamestream.KEY_ACTION_OPEN_URL";
    public final static String  KEY_ACTION_POST_NETWORK_INFO="com.lornelia.gamestream.KEY_ACTION_POST_NETWORK_INFO";
    public final static String  KEY_PRODUCT_CODE="com.lornelia.gamestream.KEY_PRODUCT_CODE";
    public final static String  KEY_SESSION_TOURISTS="com.lornelia.gamestream.KEY_SESSION_TOURISTS";
    public final static String  KEY_SESSION_CTYPE="com.lornelia.gamestream.KEY_SESSION_CTYPE";
    public final static String  KEY_SESSION_CID="com.lornelia.gamestream.KEY_SESSION_CID";
    public final static String  KEY_NV_EXCEPTION_CODE="com.lornelia.gamestream.KEY_NV_EXCEPTION_CODE";
    public final static String  KEY_NV_EXCEPTION_CONNECTED="com.lornelia.gamestream.KEY_NV_EXCEPTION_CONNECTED";

    public final static String KEY_GAMESTREAM_CID = "com.lornelia.gamestream.KEY_GAMESTREAM_CID";
	public final static String KEY_GAMESTREAM_BROADCAST_ACTION = "com.lornelia.gamestream.KEY_GAMESTREAM_BROADCAST_ACTION";
	public final static String KEY_GAMESTREAM_QUIT_SESSION = "com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION";
	/**
	 * Keys are matched as exact strings, so this spelling must be used unchanged wherever the
	 * extra is put and wherever it is read.
	 */
	public final static String KEY_GAMESTREAM_QUIT_SESSSION_DELEY = "com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSSION_DELEY";
	public final static String KEY_GAMESTREAM_QUIT_SESSION_USE_DATA = "com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION_USE_DATA";
	public final static String KEY_GAMESTREAM_QUIT_SESSION_AD_IMG_URL = "com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION_AD_IMG_URL";
	public final static String KEY_GAMESTREAM_QUIT_SESSION_AD_CLICK_URL = "com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION_AD_CLICK_URL";
	public final static String KEY_GAMESTREAM_IM_BROADCAST_ACTION = "com.lornelia.gamestream.KEY_GAMESTREAM_IM_BROADCAST_ACTION";
	public final static String KEY_GAMESTREAM_IM_BROADCAST_VALUE = "com.lornelia.gamestream.KEY_GAMESTREAM_IM_BROADCAST_VALUE";
	public final static String KEY_GAMESTREAM_ACT_MSG = "com.lornelia.gamestream.KEY_GAMESTREAM_ACT_MSG";
	public final static String KEY_CONTACT_CUSTOMER_SERVICE = "com.lornelia.gamestream.KEY_CONTACT_CUSTOMER_SERVICE";
	/**
	 * The value ends in KEY_CLOSE_THE_GAME without the _ACTION suffix; matching is done on the
	 * value, not on the constant name.
	 */
	public final static String KEY_CLOSE_THE_GAME_ACTION = "com.lornelia.gamestream.KEY_CLOSE_THE_GAME";
	public final static String KEY_GAMESTREAM_MSG_TYPE = "com.lornelia.gamestream.KEY_GAMESTREAM_MSG_TYPE";
	/**
	 * These three are the bare strings "1", "0" and "2" rather than namespaced keys, so they
	 * differ from each other but can equal other short strings.
	 */
	public final static String KEY_GAMESTREAM_MSG_TYPE_TO_REMIND_CONSUMPTION = "1";
    public final static String KEY_GAMESTREAM_MSG_TYPE_EXPERIENCE = "0";
    public final static String KEY_GAMESTREAM_MSG_TYPE_RECHAREGE = "2";

	public final static String KEY_GSTREAM_KEY = "com.lornelia.gamestream.KEY_GSTREAM_KEY";
	/**
	 * Fully qualified class names rather than intent keys; they stay valid only while the named
	 * classes keep exactly these names and packages.
	 */
	public final static String KEY_RECEIVE_BROADCAST_CLASS_NAME = "com.lornelia.cloud.receiver.AppBroadCastReceiver";
	public final static String KEY_SDK_RECEIVE_BROADCAST_CLASS_NAME = "com.lornelia.cloudpcsdk.cloudpc.reveiver.AppBroadCastReceiver";
   //云桌面充值按钮点击广播
	public final static String KEY_RECHARGE_BROADCAST_ACTION = "AppReceiver_Action_ReCharge";
	
}
