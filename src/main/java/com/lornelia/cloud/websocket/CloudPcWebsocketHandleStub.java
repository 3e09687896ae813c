/*
 * Handles the app's long-lived WebSocket traffic: it sends keep-alive and acknowledgement frames,
 * reads each incoming JSON text frame by its "type" field, and turns it into either an entry in a
 * result map or a side effect. Side effects include a vibration, a system notification, a local
 * broadcast or a preference write. preProcessMessage first parses every frame into a generic bean
 * only to read its type, then parses it again into the type-specific bean. When getListenerSize()
 * reports zero, important events are kept in fields and shown as a notification instead of being
 * returned. A 60-step countdown, started by a wait-success event, can later raise a queue-timeout
 * notification. Keep-alive send and receive times feed needReconnect and checkConnectAlive, which
 * decide whether the connection is stale.
 */
package com.lornelia.cloud.websocket;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import okhttp3.Response;
import okhttp3.WebSocket;

import com.lornelia.base.communication.websocket.AbstractWebSocketHandleStub;
import com.lornelia.base.communication.websocket.WebSocketClientWrapper;
import com.lornelia.base.communication.websocket.WebSocketHelper;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.appstarter.AppStarterActivity;
import com.lornelia.cloud.app.queuefloating.QueueFloatingManager;
import com.lornelia.cloud.app.serviceinfo.ServiceInfoActivity;
import com.lornelia.cloud.bean.BenefitsBean;
import com.lornelia.cloud.bean.Connect;
import com.lornelia.cloud.bean.DataBeanMsg;
import com.lornelia.cloud.bean.MedalBaen;
import com.lornelia.cloud.data.io.user.DLUserInfo;
import com.lornelia.cloud.data.io.user.DLUserManager;
import com.lornelia.cloud.service.KeepAliveHelper;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.gamestream.core.utils.GSLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okio.ByteString;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class CloudPcWebsocketHandleStub extends AbstractWebSocketHandleStub {

    public static final String TAG = "CloudPcWebsocketHandleStub";

    // 添加其他要接收的消息
    public static final String TYPE_QUEUEING = "queueing_order"; // 排队成功
    /**
     * Each of these values is compared with the "type" field of an incoming frame in
     * preProcessMessage, and the same constants are used as keys in the map that method returns.
     */
    public static final String TYPE_WAIT_SUCCESS = "push_single_queueing"; // 用户等待成功
    public static final String TYPE_TEENAGER_MOOD = "out_time_youth_model"; // 到达青少年使用极限通知
    public static final String TYPE_AUTOMATIC_QUEUE_TIMEOUT = "server_is_invalid"; // 自动排队超时 跳转到服务页面
    public static final String TYPE_AUTOMATIC_QUEUE_SUCCESS = "server_is_ready"; // 自动排队成功 跳转到启动页面
    public static final String TYPE_DEDUCT_CHARGE_FAIL = "deduct_charge_fail"; // 扣费失败
    public static final String TYPE_QUEUE_TIMEOUT = "queue_timeout"; // 超时未连接 服务页
    public static final String TYPE_HOME_BENEFITS = "benefits"; // 充值页面广告
    public static final String TYPE_HOME_PLAY = "homeplay"; // 勋章状态更新
    public static final String TYPE_RESTART_FINISH = "push_single_restart_finish"; // 重启完成
    private static final String TYPE_TIME_GONE = "push_time_msg"; // 倒计时
    private static final String TYPE_CHANGE_PAY = "notify_user_delay"; // 更换支付方式
    private static final String TYPE_INSUFFICIENT_BAALNCE = "notify_user_charge"; // 余额不足
    private static final String TYPE_GAMESREAM_MSG = "flow_banner"; // GameStream 消息
    private static final String TYPE_MESSAGE_CENTER = "message_center"; // 消息中心
    public static final String TYPE_NEW_USER_COUPON = "newUserCoupon"; // 新人礼券
    private static final String TYPE_KEEP_ALIVE = "get_online"; // 心跳

    // 等待成功
    private static final int WAIT_SUCCESS_COUNTDOWN_VALUE = 60;
    /**
     * needReconnect compares this limit, in milliseconds, with the absolute gap between the last
     * keep-alive sent and the last one received.
     */
    private static final int KEEP_ALIVE_TIME_OUT = 10000;//发送与接收心跳的最大间隔 10s
    /**
     * Remaining steps of the wait-success countdown: set to 60 by startCountDown, lowered by one
     * each second, and 0 when idle or finished.
     */
    private int mCountDownValue;
    private Timer mCountdownTimer;
    private TimerTask mCountdownTimerTask;
    private long mLastReceiveKeepAliveTime;
    private long mLastSendKeepAliveTime;
    /**
     * Set from the wait-success payload and read by showNotification, which hands it to
     * ServiceInfoActivity when the countdown runs out.
     */
    private String mTimeoutProductCode; // 超时未连接的产品id
    /**
     * Holds the last code passed to onClseInBackground; handleConnect resets it to 0 on every new
     * connection.
     */
    private int mCloseCode = 0;
    /**
     * This bean and the three below are stored only when an event arrives while getListenerSize()
     * is zero, so a screen opened later can read them through the getters.
     */
    private DataBean.WaitSucc mWaitSucBean;
    private DataBean.AutomaticQueueRes mAutomaticQueueSuccess;
    private DataBean.NewBaseBean mAutomaticQueueTimeout;
    private Connect.Meal mRestartFinishMeal;
    /**
     * Set to true whenever a notification is shown for a background event, and false when the
     * event was handed to listeners instead; mRecMsgTypeInBackground names which event it was.
     */
    private boolean mRecMsgInBackground;
    private String mRecMsgTypeInBackground;

    /**
     * Lets checkConnectAlive skip the reconnect the first time it finds the link stale; later
     * stale checks force a disconnect and reconnect.
     */
    private boolean mIsFirstCheckKeepAlive = true;
    /**
     * Reused across keep-alives for visitors only; for other users sendKeepAliveMessage replaces
     * it on every call.
     */
    private DataBean.SendBean mKeepAliveBean;

    /**
     * A fixed id, so each new notification replaces the one shown before it rather than stacking.
     */
    private static final int NOTIFY_ID = 1019;


    /**
     * 等待成功到达后60秒超时
     */
    public boolean getWaitSucNotifyFlag() {
        // 到达等待成功消息后，开启60秒倒计时
        return mCountDownValue > 0 && mCountDownValue < 60;
    }

    public DataBean.WaitSucc getWaitSucBean() {
        return mWaitSucBean;
    }

    public DataBean.AutomaticQueueRes getAutomaticQueueSuccess() {
        return mAutomaticQueueSuccess;
    }

    public DataBean.NewBaseBean getAutomaticQueueTimeout() {
        return mAutomaticQueueTimeout;
    }

    public Connect.Meal getRestartFinishMeal() {
        return mRestartFinishMeal;
    }

    public String getRecMsgTypeInBackground() {
        return mRecMsgTypeInBackground;
    }

    public int getCountDownValue() {
        return mCountDownValue;
    }

    public boolean getRecMsgInBackground() {
        return mRecMsgInBackground;
    }

    public void setRecMsgInBackground(boolean inBackground) {
        this.mRecMsgInBackground = inBackground;
    }

    public int getCloseCode() {
        return mCloseCode;
    }

    /**
     * Both timestamps start at 0. If a keep-alive was sent at 100000 ms and the last reply arrived
     * at 85000 ms, the gap is 15000 > 10000, so this returns true. A send that has never had a
     * reply gives a gap roughly equal to the current time, which also returns true.
     */
    public boolean needReconnect() {
        GSLog.info(TAG + " websocket keepAlive diffTime " + (mLastSendKeepAliveTime - mLastReceiveKeepAliveTime));
        return Math.abs(mLastSendKeepAliveTime - mLastReceiveKeepAliveTime) > KEEP_ALIVE_TIME_OUT;
    }

    @Override
    public void handleConnect(WebSocket webSocket, Response response) {
        super.handleConnect(webSocket, response);
        // Clears any close code left from a previous connection, so getCloseCode reports only
        // closes that happen after this connect.
        mCloseCode = 0;
        // Sending a keep-alive right away sets mLastSendKeepAliveTime, so needReconnect has a
        // fresh send time to compare with the reply.
        sendKeepAliveMessage();
    }

    public void sendKeepAliveMessage() {
        if (mKeepAliveBean == null) {
            mKeepAliveBean = new DataBean.SendBean(TYPE_KEEP_ALIVE, "", "0", "1");
        }
        // Visitors are identified by the "tourists_uname" preference; other users by
        // "UserPhoneNum". Both default to an empty string when unset.
        String visitor_uname = UserUtil.getUserType();
        String uname;
        if (visitor_uname.equals("visitor")) {
            uname = (String) SpUtil.get(AppInfo.getContext(), "tourists_uname", "");
            mKeepAliveBean.getData().getmParams().setUname(uname);
        } else {
            uname = (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", "");
            mKeepAliveBean = new DataBean.SendBean(TYPE_KEEP_ALIVE, uname, "0", "1");
            mKeepAliveBean.getData().getmParams().setUname(uname);
        }
      
        WebSocketClientWrapper.getInstance().send(new Gson().toJson(mKeepAliveBean));
        // The send time is recorded after the frame is queued; the matching receive time is set
        // when a "get_online" frame comes back in preProcessMessage.
        mLastSendKeepAliveTime = System.currentTimeMillis();
    }

    @Override
    public HashMap<String, Object> preProcessMessage(String message) {
        GSLog.info("CloudPcWebsocketHandleStub preProcessMessage: " + message);

        // The map stays empty for empty input, unparsable or typeless JSON, unknown types, and
        // events handled only by notification or broadcast. Callers therefore get an empty map,
        // never null, from this text overload.
        final HashMap<String, Object> resMap = new HashMap<>();
        if (TextUtils.isEmpty(message)) {
            return resMap;
        }

        try {
            // This first parse reads only the type. Each case below parses the whole message again
            // with its own TypeToken, because the payload shape depends on the type.
            final DataBean<DataBean.BaseBean> result = new Gson().fromJson(message,
                    new TypeToken<DataBean<DataBean.BaseBean>>() {
                    }.getType());
            if (result == null || TextUtils.isEmpty(result.getType())) {
                return resMap;
            }
            String dataType = result.getType();
            GSLog.info("CloudPcWebsocketHandleStub ------dataType---->" + dataType);
            switch (dataType) {
                case TYPE_QUEUEING:
                    DataBean<DataBean.UserNum> queueingOrder = new Gson().fromJson(message,
                            new TypeToken<DataBean<DataBean.UserNum>>() {
                            }.getType());
                    resMap.put(TYPE_QUEUEING, queueingOrder);
                    break;
                case TYPE_WAIT_SUCCESS:
                    DataBean<DataBean.WaitSucc> waitSuccess = new Gson().fromJson(message,
                            new TypeToken<DataBean<DataBean.WaitSucc>>() {
                            }.getType());
                    if (waitSuccess == null || waitSuccess.getData() == null) {
                        return resMap;
                    }
                    // For the four queue-ending events and the teenager and restart events, the
                    // device vibrates whether or not anyone is listening. What follows depends on
                    // listeners: with none, the data is kept in a field and a notification is
                    // shown; otherwise the parsed bean is put in the map.
                    doVibrator();
                    if (getListenerSize() == 0) {
                        mWaitSucBean = waitSuccess.getData();
                        showNotification(TYPE_WAIT_SUCCESS);
                        mTimeoutProductCode = waitSuccess.getData().getProductcode();
                        // Starts the 60-second countdown only in the no-listener path; if the user
                        // does not return in time, the timer shows the queue-timeout notification.
                        startCountDown();
                        mRecMsgTypeInBackground = TYPE_WAIT_SUCCESS;
                        mRecMsgInBackground = true;
                    } else {
                        resMap.put(TYPE_WAIT_SUCCESS, waitSuccess);
                        mRecMsgInBackground = false;
                    }
                    // Wait success, automatic-queue success, automatic-queue timeout and charge
                    // failure all end queueing. Each clears the "key_is_in_queue" flag and tells
                    // the floating queue view that queueing is over; the teenager and restart
                    // cases do neither.
                    SpUtil.put(AppInfo.getContext(), "key_is_in_queue", false);//关闭排队开关
                    QueueFloatingManager.getInstance().onQueueFinished();
                    // Every parsed event except keep-alive and flow_banner is acknowledged with
                    // its msgid, so the server knows it was delivered.
                    sendReceiveConfirmMsg(waitSuccess.getData().getMsgid());
                    break;
                case TYPE_TEENAGER_MOOD:
                    DataBean<DataBean.NewBaseBean> teenager = new Gson().fromJson(message,
                            new TypeToken<DataBean<DataBean.NewBaseBean>>() {
                            }.getType());
                    if (teenager == null || teenager.getData() == null) {
                        return resMap;
                    }
                    doVibrator();
                    if (getListenerSize() == 0) {
                        showNotification(TYPE_TEENAGER_MOOD);
                        mRecMsgInBackground = true;
                        mRecMsgTypeInBackground = TYPE_TEENAGER_MOOD;
                    } else {
                        resMap.put(TYPE_TEENAGER_MOOD, teenager);
                        mRecMsgInBackground = false;
                    }
                    sendReceiveConfirmMsg(teenager.getData().getMsgid());
                    break;
                case TYPE_AUTOMATIC_QUEUE_SUCCESS:
                    // This case uses the shared GsonHelper instance; every other case here creates
                    // a new Gson.
                    DataBean<DataBean.AutomaticQueueRes> automaticQueueSuccess = GsonHelper.getGson().fromJson(message,
                            new TypeToken<DataBean<DataBean.AutomaticQueueRes>>() {
                            }.getType());
                    if (automaticQueueSuccess == null || automaticQueueSuccess.getData() == null) {
                        return resMap;
                    }
                    doVibrator();
                    if (getListenerSize() == 0) {
                        mAutomaticQueueSuccess = automaticQueueSuccess.getData();
                        showNotification(TYPE_AUTOMATIC_QUEUE_SUCCESS);
                        mRecMsgInBackground = true;
                        mRecMsgTypeInBackground = TYPE_AUTOMATIC_QUEUE_SUCCESS;
                    } else {
                        resMap.put(TYPE_AUTOMATIC_QUEUE_SUCCESS, automaticQueueSuccess);
                        mRecMsgInBackground = false;
                    }
                    SpUtil.put(AppInfo.getContext(), "key_is_in_queue", false);//关闭排队开关
                    QueueFloatingManager.getInstance().onQueueFinished();
                    sendReceiveConfirmMsg(automaticQueueSuccess.getData().getMsgid());
                    break;
                case TYPE_AUTOMATIC_QUEUE_TIMEOUT:
                    DataBean<DataBean.NewBaseBean> automaticQueueTimeout = new Gson().fromJson(message,
                            new TypeToken<DataBean<DataBean.NewBaseBean>>() {
                            }.getType());
                    if (automaticQueueTimeout == null || automaticQueueTimeout.getData() == null) {
                        return resMap;
                    }
                    doVibrator();
                    if (getListenerSize() == 0) {
                        mAutomaticQueueTimeout = automaticQueueTimeout.getData();
                        showNotification(TYPE_AUTOMATIC_QUEUE_TIMEOUT);
                        mRecMsgInBackground = true;
                        mRecMsgTypeInBackground = TYPE_AUTOMATIC_QUEUE_TIMEOUT;
                    } else {
                        resMap.put(TYPE_AUTOMATIC_QUEUE_TIMEOUT, automaticQueueTimeout);
                        mRecMsgInBackground = false;
                    }
                    SpUtil.put(AppInfo.getContext(), "key_is_in_queue", false);//关闭排队开关
                    QueueFloatingManager.getInstance().onQueueFinished();
                    sendReceiveConfirmMsg(automaticQueueTimeout.getData().getMsgid());
                    break;
                case TYPE_DEDUCT_CHARGE_FAIL:
                    DataBean<DataBean.NewBaseBean> deductChargeFail = new Gson().fromJson(message,
                            new TypeToken<DataBean<DataBean.NewBaseBean>>() {
                            }.getType());
                    if (deductChargeFail == null || deductChargeFail.getData() == null) {
                        return resMap;
                    }
                    doVibrator();
                    if (getListenerSize() == 0) {
                        showNotification(TYPE_DEDUCT_CHARGE_FAIL);
                        mRecMsgInBackground = true;
                        mRecMsgTypeInBackground = TYPE_DEDUCT_CHARGE_FAIL;
                    } else {
                        resMap.put(TYPE_DEDUCT_CHARGE_FAIL, deductChargeFail);
                        mRecMsgInBackground = false;
                    }
                    SpUtil.put(AppInfo.getContext(), "key_is_in_queue", false);//关闭排队开关
                    QueueFloatingManager.getInstance().onQueueFinished();
                    sendReceiveConfirmMsg(deductChargeFail.getData().getMsgid());
                    break;
                case TYPE_RESTART_FINISH: // push_single_restart_finish
                    DataBean<Connect.Meal> restartFinish = new Gson().fromJson(message, new TypeToken<DataBean<Connect.Meal>>() {
                    }.getType());
                    if (restartFinish == null || restartFinish.getData() == null) {
                        return resMap;
                    }
                    doVibrator();
                    if (getListenerSize() == 0) {
                        mRestartFinishMeal = restartFinish.getData();
                        showNotification(TYPE_RESTART_FINISH);
                        mRecMsgInBackground = true;
                        mRecMsgTypeInBackground = TYPE_RESTART_FINISH;
                    } else {
                        // Unlike the other events, which map to the whole DataBean wrapper, this
                        // one maps to the unwrapped Connect.Meal, so consumers must cast it to
                        // that type.
                        resMap.put(TYPE_RESTART_FINISH, restartFinish.getData());
                        mRecMsgInBackground = false;
                    }
                    sendReceiveConfirmMsg(restartFinish.getData().getMsgid());
                    break;
                case TYPE_MESSAGE_CENTER:
                    GSLog.info(TAG + " Message Center.");
                    DataBean.MessageCenter messageCenter = new Gson().fromJson(message, DataBean.MessageCenter.class);
                    if (messageCenter == null || messageCenter.getData() == null) {
                        return resMap;
                    }
                    // Here the acknowledgement is sent before the data is put in the map. The
                    // "showDot" preference is then set so a badge can show new message-centre
                    // content.
                    sendReceiveConfirmMsg(messageCenter.getMsgid());
                    resMap.put(TYPE_MESSAGE_CENTER, messageCenter.getData());
                    SpUtil.put(AppInfo.getContext(), "showDot", true);
                    break;
                case TYPE_HOME_BENEFITS:
                    BenefitsBean benefitsBean = new Gson().fromJson(message, BenefitsBean.class);
                    if (benefitsBean == null || benefitsBean.getData() == null) {
                        return resMap;
                    }
                    sendReceiveConfirmMsg(benefitsBean.getMsgid());
                    resMap.put(TYPE_HOME_BENEFITS, benefitsBean.getData());
                    String adv_image = benefitsBean.getData().getAdv_image();
                    // The advertisement image is saved only when present, so a payload without one
                    // leaves the earlier saved value in place.
                    if (adv_image != null) {
                        SpUtil.put(AppInfo.getContext(), "adv_image", adv_image);
                    }
                    GSLog.info(TAG + " Websocket receiveHomeBenefits:" + benefitsBean.getData());
                    break;
                case TYPE_HOME_PLAY:
                    MedalBaen homePlayBean = new Gson().fromJson(message, MedalBaen.class);
                    if (homePlayBean == null || homePlayBean.getData() == null) {
                        return resMap;
                    }
                    sendReceiveConfirmMsg(homePlayBean.getMsgid());
                    resMap.put(TYPE_HOME_PLAY, homePlayBean.getData());
                    String pic_url = homePlayBean.getData().getPic_url();
                    if (pic_url != null) {
                        SpUtil.put(AppInfo.getContext(), "medal_picture_url", pic_url);
                    }
                    GSLog.info(TAG + " Websocket receiveHomePlay:" + homePlayBean.getData());
                    break;
                case TYPE_KEEP_ALIVE:
                    // Only the reply time matters; needReconnect and checkConnectAlive both
                    // compare against this timestamp.
                    mLastReceiveKeepAliveTime = System.currentTimeMillis();
                    GSLog.info(TAG + " Receive " + TYPE_KEEP_ALIVE + " data.");
                    break;
                case TYPE_TIME_GONE: // push_time_msg
                case TYPE_CHANGE_PAY: // notify_user_delay
                case TYPE_INSUFFICIENT_BAALNCE: // notify_user_charge
                    // Time-up, change-payment and insufficient-balance notices share one payload
                    // shape. They are acknowledged and then forwarded to the game-stream side by
                    // local broadcast, not returned in the map.
                    DataBean<DataBean.NotifyBean> payAbnormal = new Gson()
                            .fromJson(message, new TypeToken<DataBean<DataBean.NotifyBean>>() {
                            }.getType());
                    if (payAbnormal == null || payAbnormal.getData() == null) {
                        return resMap;
                    }
                    DataBean.NotifyBean notifyResult = payAbnormal.getData();
                    sendReceiveConfirmMsg(notifyResult.getMsgid());
                    sendNotifyToGameStream(payAbnormal.getType(), notifyResult);
                    break;
                case TYPE_GAMESREAM_MSG: // flow_banner
                    // The raw JSON is forwarded unchanged and without an acknowledgement; the
                    // receiver parses it itself.
                    LocalBroadcastManager.getInstance(AppInfo.getContext()).sendBroadcast(new Intent("com" +
                            ".lornelia.gamestream.KEY_GAMESTREAM_IM_BROADCAST_ACTION")
                            .putExtra("com.lornelia.gamestream.KEY_GAMESTREAM_IM_BROADCAST_VALUE", message));
                    break;
                case TYPE_NEW_USER_COUPON:
                    DataBeanMsg<DataBeanMsg.NewUserCoupon> newUserCoupon = new Gson().fromJson(message,
                            new TypeToken<DataBeanMsg<DataBeanMsg.NewUserCoupon>>() {
                            }.getType());
                    if (newUserCoupon == null || newUserCoupon.getData() == null) {
                        return resMap;
                    }
                    resMap.put(TYPE_NEW_USER_COUPON, newUserCoupon);
                    sendReceiveConfirmMsg(newUserCoupon.getMsgid());
                    break;
                default: //添加其他想要接收的消息
                    break;
            }
        } catch (Exception e) {
            // Errors are logged and swallowed. Anything already put in the map before the
            // exception, such as an entry put before a failing acknowledgement, is still returned.
            GSLog.severe(TAG + " Exception: " + e.getMessage());
        }
        return resMap;
    }

    private synchronized void startCountDown() {
        // Cancelling first means a second wait-success event restarts the count at 60 instead of
        // running two timers at once.
        cancelCountDown();
        mCountDownValue = WAIT_SUCCESS_COUNTDOWN_VALUE;
        mCountdownTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The task locks on the handler, the same monitor that startCountDown and
                // cancelCountDown hold. The identity check then makes a task that was replaced or
                // cancelled, but had already started running, exit without touching the count.
                synchronized (CloudPcWebsocketHandleStub.this) {
                    if (mCountdownTimerTask != this) {
                        return;
                    }
                    mCountDownValue--;
                    GSLog.info(TAG + " mCountDownValue = " + mCountDownValue);
                    // With a start of 60, the 60th run, about 59 seconds after scheduling, brings
                    // the value to 0. It stops the timer and, if nobody is listening, shows the
                    // queue-timeout notification.
                    if (mCountDownValue <= 0) {
                        // This call is made while holding the handler's lock, which Java allows to
                        // be re-entered, so cancelCountDown does not block here.
                        cancelCountDown();
                        if (getListenerSize() == 0) {
                            showNotification(TYPE_QUEUE_TIMEOUT);
                        }
                    }
                }
            }
        };
        // A daemon timer, so the countdown thread never keeps the process alive on its own. The
        // first run has no delay and then one run follows each 1000 ms.
        mCountdownTimer = new Timer(true);
        mCountdownTimer.schedule(mCountdownTimerTask, 0, 1000);
    }

    /**
     * Synchronized with startCountDown and the task body, so clearing the fields cannot interleave
     * with a tick; both fields end as null.
     */
    public synchronized void cancelCountDown() {
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
            mCountdownTimer = null;
        }

        if (mCountdownTimerTask != null) {
            mCountdownTimerTask.cancel();
            mCountdownTimerTask = null;
        }
    }

    private void showNotification(String type) {
        NotificationManager notificationManager = (NotificationManager) AppInfo.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        // Notification channels exist only from API 26 on. This creates channel "1001", the id the
        // builder below posts to, before every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("1001", getStr(R.string.app_name), importance);
            channel.enableLights(true);//是否开启指示灯
            channel.setLightColor(Color.RED);//指示灯颜色
            channel.setShowBadge(true); //是否在桌面图标上显示角标
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(AppInfo.getContext(), "1001");
        builder.setSmallIcon(R.mipmap.dalong_icon)
                .setNumber(1)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_HIGH);
        Intent intent;
        // The queue-timeout notification opens the service-info screen; the product code is passed
        // through a static field on that activity, not as an intent extra.
        if (TYPE_QUEUE_TIMEOUT.equals(type)) {
            intent = new Intent(AppInfo.getContext(), ServiceInfoActivity.class);
            ServiceInfoActivity.productCode = mTimeoutProductCode;
        } else {
            // Every other type relaunches the app through its starter activity with a
            // launcher-style intent in a new task.
            intent = new Intent(AppInfo.getContext(), AppStarterActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(AppInfo.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Showing any notification marks the event as received in the background and records its
        // type. This includes the countdown's queue-timeout, which therefore overwrites the type
        // recorded by the wait-success event.
        setRecMsgInBackground(true);
        mRecMsgTypeInBackground = type;
        // Only these seven types get a title, text, ticker and tap action. Wait success and
        // automatic-queue success share the same texts.
        if (TYPE_WAIT_SUCCESS.equals(type)) {
            builder.setContentTitle(getStr(R.string.wait_succ));
            builder.setContentText(getStr(R.string.connect_service_by_assist_success_tip));
            builder.setContentIntent(pendingIntent);
            builder.setTicker(getStr(R.string.wait_succ));
        } else if (TYPE_RESTART_FINISH.equals(type)) {
            builder.setContentTitle(getStr(R.string.restart_finish_title));
            builder.setContentText(getStr(R.string.restart_finish_notify));
            builder.setContentIntent(pendingIntent);
            builder.setTicker(getStr(R.string.restart_finish_title));
        } else if (TYPE_AUTOMATIC_QUEUE_SUCCESS.equals(type)) {
            builder.setContentTitle(getStr(R.string.wait_succ));
            builder.setContentText(getStr(R.string.connect_service_by_assist_success_tip));
            builder.setContentIntent(pendingIntent);
            builder.setTicker(getStr(R.string.wait_succ));
        } else if (TYPE_AUTOMATIC_QUEUE_TIMEOUT.equals(type)) {
            builder.setContentTitle(getStr(R.string.service_has_been_logged_out));
            builder.setContentText(getStr(R.string.the_schedled_shutdown_has_arrived_and_the));
            builder.setContentIntent(pendingIntent);
            builder.setTicker(getStr(R.string.service_has_been_logged_out));
        } else if (TYPE_DEDUCT_CHARGE_FAIL.equals(type)) {
            builder.setContentTitle(getStr(R.string.service_has_been_logged_out));
            builder.setContentText(getStr(R.string.insufficient_balance_service_has_been_cancelled));
            builder.setContentIntent(pendingIntent);
            builder.setTicker(getStr(R.string.service_has_been_logged_out));
        } else if (TYPE_QUEUE_TIMEOUT.equals(type)) {
            builder.setContentTitle(getStr(R.string.service_queue_timeout));
            builder.setContentText(getStr(R.string.service_queue_timeout_tip));
            builder.setContentIntent(pendingIntent);
            builder.setTicker(getStr(R.string.service_has_been_logged_out));
        } else if (TYPE_TEENAGER_MOOD.equals(type)) {
            builder.setContentTitle(getStr(R.string.msg_teenage_mode_title));
            builder.setContentText(getStr(R.string.msg_teenage_mode_content));
            builder.setContentIntent(pendingIntent);
            builder.setTicker(getStr(R.string.msg_teenage_mode_title));
        }
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    /**
     * Resource ids are positive, so a zero or negative id returns an empty string rather than
     * being looked up.
     */
    private String getStr(int strRes) {
        if (strRes <= 0) {
            return "";
        }
        return AppInfo.getContext().getResources().getString(strRes);
    }

    private void sendNotifyToGameStream(String type, DataBean.NotifyBean notifyBean) {
        // The game-stream side receives a numeric kind: "0" for push_time_msg, "1" for
        // notify_user_delay, and "2" for anything else, which here means notify_user_charge.
        String msg_type = "2";
        if (TYPE_TIME_GONE.equals(type)) {
            msg_type = "0";
        } else if (TYPE_CHANGE_PAY.equals(type)) {
            msg_type = "1";
        }
        Intent intent = new Intent("com.lornelia.gamestream.KEY_GAMESTREAM_BROADCAST_ACTION");
        intent.putExtra("com.lornelia.gamestream.KEY_GAMESTREAM_CID", notifyBean.getCid());
        intent.putExtra("com.lornelia.gamestream.KEY_GAMESTREAM_ACT_MSG", notifyBean.getMsg());
        intent.putExtra("com.lornelia.gamestream.KEY_GAMESTREAM_MSG_TYPE", msg_type);
        LocalBroadcastManager.getInstance(AppInfo.getContext()).sendBroadcast(intent);
    }

    private void sendReceiveConfirmMsg(String msgid) {
        // The acknowledgement reuses the send bean with type "confirm_msgid", no user name and the
        // server's msgid in the third slot.
        DataBean.SendBean keepAliveBean = new DataBean.SendBean("confirm_msgid", null, msgid, "1");
        WebSocketClientWrapper.getInstance().send(new Gson().toJson(keepAliveBean));
    }

    private void doVibrator() {
        Vibrator vibrator = (Vibrator) AppInfo.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // The pattern waits 100 ms, vibrates 10 ms, pauses 100 ms, then vibrates 500 ms; a
            // repeat index of -1 plays it once.
            vibrator.vibrate(new long[]{100, 10, 100, 500}, -1);
        }
    }

    @Override
    public HashMap<String, Object> onClseInBackground(int code) {
        GSLog.info(TAG + " ---onClseInBackground--> " + code);
        // Only records the code for getCloseCode. Returning null gives the caller no map for a
        // background close.
        mCloseCode = code;
        return null;
    }

    public void checkConnectAlive() {
        // The receive time starts at 0, so the first call before any keep-alive reply always finds
        // the link stale. Otherwise the link counts as stale once 90 seconds pass without a
        // "get_online" reply.
        boolean result = System.currentTimeMillis() - mLastReceiveKeepAliveTime > 90 * 1000;
        GSLog.info(TAG + " --checkNeedConnectResult--> " + result);
        if (result) {
            //长连接重连
            DLUserInfo userInfo = DLUserManager.getUserInfo();
            // Without a user name no socket URL can be built, so a stale link is left alone and
            // the keep-alive helper is not told either.
            if (TextUtils.isEmpty(userInfo.getUserName())) {
                GSLog.info(TAG + " --userInfo.getUserName()--> isEmpty");
                return;
            }
            // The first stale result only clears the flag; each later one closes the socket and
            // reconnects with a URL built from the user name and "1".
            if (mIsFirstCheckKeepAlive) {
                mIsFirstCheckKeepAlive = false;
            } else {
                WebSocketClientWrapper.getInstance().disConnect();
                WebSocketClientWrapper.getInstance().connect(WebSocketHelper.getWsUrl(userInfo.getUserName(), "1"));
            }

            // Runs for every stale check that gets past the user-name test, whether or not a
            // reconnect was started.
            KeepAliveHelper.getInstance().onKeepAliveTimeout(AppInfo.getContext());
        }
    }

    /**
     * Binary frames are not interpreted; this overload always returns null, unlike the text
     * overload, which returns a map.
     */
    @Override
    public HashMap<String, Object> preProcessMessage(ByteString message) {
        return null;
    }
}
