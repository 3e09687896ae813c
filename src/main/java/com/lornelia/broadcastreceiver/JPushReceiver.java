/*
 * Receives JPush broadcasts. It saves the registration id and an unread flag in PhonePcPrefs. For
 * notifications it builds a PushMessage, stores it through SaveMsg and broadcasts it again.
 * onReceive dispatches on the action and sends received and opened notifications to
 * handleNotification. For an opened notification that method launches MessageActivity; for a
 * received one it fills the message from the alert text and the JSON extras. The static
 * SaveMsg.nMsgCount is incremented before each save, so the new message is stored at index
 * count-1.
 */
package com.lornelia.broadcastreceiver;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.lornelia.entities.PushMessage;
import com.lornelia.entities.SaveMsg;
import com.lornelia.phonepc.MessageActivity;
import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.LogUtils;
import com.lornelia.utils.PhonePcPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    /**
     * Fetched lazily on the first broadcast from the receiving context and kept for later
     * broadcasts to this instance.
     */
    private NotificationManager notificationManager;
    private String tag="JPush";
    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == notificationManager) {
            notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // The extras bundle is read before dispatch and used directly by bundleToString and every
        // handled branch, so each action is expected to carry extras.
        Bundle bundle = intent.getExtras();
        LogUtils.log("BY", "[JPushReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            // Stores the id JPush assigns to this device under the key REGISTRATION_ID.
            PhonePcPrefs.saveString("REGISTRATION_ID", regId, context);
            LogUtils.log("BY", "[JPushReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // Custom messages only set the unread flag and are logged; unlike notifications, they
            // are not turned into a PushMessage or counted.
            PhonePcPrefs.saveString("HAS_NEW_MESSAGE", "1", context);
            LogUtils.log("BY", "[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // A received notification sets the unread flag to "1". Opening one clears it to "0"
            // before the same handler runs.
            PhonePcPrefs.saveString("HAS_NEW_MESSAGE", "1", context);
            handleNotification(context, intent);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            PhonePcPrefs.saveString("HAS_NEW_MESSAGE", "0", context);
            handleNotification(context, intent);
        } else {
            LogUtils.log("BY", "[JPushReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void handleNotification(Context context, Intent intent) {
        // The alert text ends up as the PushMessage content, not its title, because the
        // three-argument constructor stores its first argument as content.
        String msgtitle = null;
        Bundle bundle=intent.getExtras();
        String extra=bundle.getString(JPushInterface.EXTRA_EXTRA);
        // Timestamp for the stored message, in local time to the second.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

        Intent msgintent=null;
        // Received notifications are broadcast again with the app's MESSAGE_RECEIVED action, and
        // the alert text is used as the message.
        if(JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            msgintent=new Intent("com.lornelia.cloud.MESSAGE_RECEIVED_ACTION");
            msgtitle=bundle.getString(JPushInterface.EXTRA_ALERT);
        } else if(JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            msgintent = new Intent("com.lornelia.cloud.MESSAGE_RECEIVED_ACTION");
            msgtitle = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        } else if(JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())){
            // Opening a notification starts MessageActivity with FLAG_ACTIVITY_NEW_TASK, which a
            // start from a receiver context needs. The same intent is also broadcast, and the
            // method returns without storing anything or changing the count.
            Intent newintent = new Intent(context, MessageActivity.class);  //自定义打开的界面
            newintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(newintent);

            context.sendBroadcast(newintent);
            return;
        }
        // The open state starts at "0". Action, action parameter and unicast flag keep PushMessage
        // defaults unless the steps below override them.
        PushMessage currMsg = new PushMessage(msgtitle, dateFormat.format(new Date()),"0");

        // An alert containing this fixed phrase is pointed at a fixed web page. A "url" key in the
        // extras, handled later, replaces that page.
        if (null != msgtitle && msgtitle.contains("您有一条新论坛消息")) {
            currMsg.setStrAction("web");
            currMsg.setStrActionParam("http://forum.example/home.php?mod=space&do=pm");
        }

        // With empty extras the message keeps its defaults, and the outgoing intent gets no
        // "extras" entry.
        if (CommonUtils.isEmpty(extra)) {
        } else {
            JSONObject extraJson = null;
            try {
                extraJson = new JSONObject(extra);
                LogUtils.log("BY", "JPushReceiver-->extraJson=" + extraJson);
                
                // Each key is read in its own try, so a missing key, which makes getString throw,
                // skips only that key. Both "tag" and "id" set the message id and the unicast
                // flag, and "id" wins when both are present because it is read second. The flag is
                // "1" only when the value equals the push_tag preference: tag "u42" with push_tag
                // "u42" gives "1", any other tag gives "0".
                try{
                	String strTag= extraJson.getString("tag");
                	LogUtils.log("BY", "JPushReceiver-->tag = " + strTag);
                	if(null!=strTag&&!strTag.equals("")){
                		currMsg.setStrMsgId(strTag);
                		//判断是广播还是单播
                		String strmin = PhonePcPrefs.getString("push_tag", context);
                		if(strTag.equals(strmin)){
                			currMsg.setStrUnicast("1");
                		}else{
                			currMsg.setStrUnicast("0");
                		}
                    }
                }catch(Exception ex){
                    
                }
                try{
                    String strid= extraJson.getString("id");
                    if(null!=strid&&!strid.equals("")){
                        currMsg.setStrMsgId(strid);
                        //判断是广播还是单播
                        String strmin = PhonePcPrefs.getString("push_tag", context);
                        if(strid.equals(strmin)){
                            currMsg.setStrUnicast("1");
                        }else{
                            currMsg.setStrUnicast("0");
                        }
                    }
                }catch(Exception ex){

                }
                
                // A "url" key makes this a web action with that url as its parameter, replacing
                // the forum default.
                try {
                	String strUrl= extraJson.getString("url");
                	currMsg.setStrAction("web");
                    currMsg.setStrActionParam(strUrl);
                } catch (Exception ex) {
                }
                // The raw extras string is attached, not the parsed object, and an empty object
                // "{}" attaches nothing. A plain intent is created if no action intent was chosen
                // above.
                if (extraJson != null && extraJson.length() > 0) {
                    if (msgintent == null) {
                        msgintent = new Intent();
                    }
                    msgintent.putExtra("extras", extra);
                }
            } catch (JSONException e) {
                // Malformed extras JSON is only logged. The message is still counted, saved and
                // broadcast with its defaults.
                LogUtils.log("BY", "JPushReceiver-->exception = " + e);
            }
        }

        //消息条数加1
        SaveMsg.nMsgCount++;

        // The count is saved first, and then the message goes to index count-1. For example, a
        // count of 3 becomes 4 and the new message is stored at index 3.
        SaveMsg.saveMsgCount(SaveMsg.nMsgCount, context);
        SaveMsg.savePushMessage(currMsg, SaveMsg.nMsgCount-1, context);
        // Sent only after the count and message are saved.
        context.sendBroadcast(msgintent);
    }

    // 打印所有的 intent extra 数据
    private static String bundleToString(Bundle bundle){
        // Builds one log line per extra. The notification id is read as an int and the
        // connection-change value as a boolean, since getString returns null for those types. The
        // JSON extra is expanded into one line per JSON key.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            }else if(key.equals(JPushInterface.EXTRA_EXTRA)){
                // An empty extra string is logged and skipped rather than parsed.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    LogUtils.log("BY", "This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it =  json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    LogUtils.log("BY", "Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
