/*
 * Keeps received push messages in a private SharedPreferences file, where each message takes one
 * numbered slot of string entries whose keys are a field prefix followed by the slot index, and
 * one integer entry holds the slot count. savePushMessage fills a single slot and saveMsgCount
 * records the count; the two are separate calls, so a caller must update the count itself for a
 * new slot to be read back. getPushMessage reads the count through getMsgCount, then walks slots
 * from the highest index downward, at most twenty, and returns the messages meant for everyone
 * plus those addressed to the given phone.
 */
package com.lornelia.entities;

import android.content.Context;
import android.content.SharedPreferences;

import com.lornelia.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SaveMsg {
	private static final String MSG_PREFS_NAME = "phonepc_push_message";
	private static final String IS_UNICAST = "is_unicast";
	private static final String MSG_TITLE = "title";
	private static final String MSG_CONTENT = "content";
	private static final String MSG_TIME = "time";
	private static final String MSG_ACTION = "action";
	private static final String MSG_PARAM = "param";
	private static final String MSG_ID = "id";
	/**
	 * Unlike the other keys, this one is used without a slot suffix and stores an int.
	 */
	private static final String MSG_COUNT = "msg_count";

	public static final String MSG_OPEN_STATE = "open_state";
	/**
	 * Slots with no stored flag read back as UNICAST_NO and are treated as messages for everyone.
	 */
	public static final String UNICAST_YES = "1";
	public static final String UNICAST_NO = "0";
	
	/**
	 * Shared static copy of the stored count; each getMsgCount call overwrites it, including the
	 * one inside getPushMessage.
	 */
	public static int nMsgCount = 0;

	/**
	 * 保存收到的推送消息
	 * 
	 * @param msg
	 * @param cnt
	 * @param context
	 */
	public static void savePushMessage(PushMessage msg, int cnt, Context context) {

		LogUtils.debug("BY","SaveMsg-->savePushMessage...");

		SharedPreferences settings = context.getSharedPreferences(
				MSG_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// 保存消息
		editor.putString(IS_UNICAST + cnt, msg.getStrUnicast());
		// Keys are prefix plus slot, so cnt 3 writes "title3", "content3" and so on; saving to an
		// existing slot overwrites it.
		editor.putString(MSG_TITLE + cnt, msg.getStrTitle());
		editor.putString(MSG_CONTENT + cnt, msg.getStrContent());
		editor.putString(MSG_TIME + cnt, msg.getStrTime());
		editor.putString(MSG_ACTION + cnt, msg.getStrAction());
		editor.putString(MSG_PARAM + cnt, msg.getStrActionParam());
		editor.putString(MSG_ID + cnt, msg.getStrMsgId());
		editor.putString(MSG_OPEN_STATE + cnt, msg.getStrOpenstate());

		// commit writes synchronously, so the slot is on disk before the method returns.
		editor.commit();
	}

	/**
	 * 获取消息
	 * 
	 * @param phone
	 * @param context
	 * @return
	 */
	public static List<PushMessage> getPushMessage(String phone, Context context) {

		SharedPreferences settings = context.getSharedPreferences(
				MSG_PREFS_NAME, Context.MODE_PRIVATE);

		String strUnicast;
		String strTitle;
		String strContent;
		String strTime;
		String strAction;
		String strActionParm;
		String strMsgId;
		String strOpenstate;

		List<PushMessage> arrMsg = new ArrayList<PushMessage>();

		nMsgCount = getMsgCount(context);

		// Walks from the newest slot down, so the list comes back newest first.
		for (int nCnt = nMsgCount - 1; nCnt >= 0; nCnt--) {

			// Caps the scan at twenty slots: with a count of 25, slots 24 down to 5 are read and
			// the loop stops at 4. Filtering happens after this, so fewer than twenty messages may
			// be returned.
			if(nCnt < nMsgCount-20){
				break;
			}

			// A missing slot yields empty fields and a broadcast flag, so it is still added.
			strUnicast = settings.getString(IS_UNICAST + nCnt, UNICAST_NO);
			strTitle = settings.getString(MSG_TITLE + nCnt, "");
			strContent = settings.getString(MSG_CONTENT + nCnt, "");
			strTime = settings.getString(MSG_TIME + nCnt, "");
			strAction = settings.getString(MSG_ACTION + nCnt, "");
			strActionParm = settings.getString(MSG_PARAM + nCnt, "");
			strMsgId = settings.getString(MSG_ID + nCnt, "");
			strOpenstate = settings.getString(MSG_OPEN_STATE + nCnt, "");

			// Unicast messages carry the target phone in their id field and are kept only on an
			// exact match; any flag value other than "0" or "1" drops the slot.
			if ((strUnicast.equals(UNICAST_YES) && strMsgId.equals(phone))
					|| strUnicast.equals(UNICAST_NO)) {
				PushMessage pm = new PushMessage(strTitle, strTime, strAction,
						strActionParm, strUnicast, strContent, strMsgId,
						strOpenstate);
				arrMsg.add(pm);
			}
		}

		return arrMsg;
	}
	
	/**
	 * 保存消息条数
	 * @param count
	 * @param context
	 */
	public static void saveMsgCount(int count, Context context){
		SharedPreferences settings = context.getSharedPreferences(
				MSG_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt(MSG_COUNT, count);

		editor.commit();
	}
	
	public static int getMsgCount(Context context){
		
		SharedPreferences settings = context.getSharedPreferences(
				MSG_PREFS_NAME, Context.MODE_PRIVATE);
		
		// A missing count reads as 0, which makes getPushMessage return an empty list.
		nMsgCount = settings.getInt(MSG_COUNT, 0);
		
		return nMsgCount;
		
	}
}
