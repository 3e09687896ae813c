/*
 * Runs the automatic background delay test as a singleton over BaseDelayManager. Both
 * startWhenIdle and start lead to fetchIpThenTest, which checks the public IP through IpChecker.
 * An IP already in the cached list ends in SUCCESS without any pinging. A new IP is saved, and
 * requestServerDelays fetches server data and passes it to the inherited onDelayData, which pings,
 * ranks and caches the nodes. State, progress and the listener are inherited fields that every
 * path shares.
 */
package com.lornelia.cloud.app.testserver.delay;

import android.os.Looper;
import android.os.MessageQueue;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.api.callback.TestServerDelayCallback;
import com.lornelia.cloud.api.testserver.TestServerApi;
import com.lornelia.cloud.app.testserver.bean.TestServerDelayData;
import com.lornelia.cloud.app.testserver.bean.UseableIdc;
import com.lornelia.cloud.mode.IpChecker;
import com.lornelia.cloud.util.CacheHelper;
import com.lornelia.cloud.util.ClickUtils;
import com.lornelia.cloud.util.UserUtil;
import com.sunmoon.utils.Logger;
import com.sunmoon.utils.NetworkStatus;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AutoDelayManager extends BaseDelayManager {

    private static volatile AutoDelayManager INSTANCE;
    private static String TAG2 = "AutoTestNetDelayManager";
    /**
     * This single thread only runs the test that startWhenIdle schedules. On that path
     * fetchIpThenTest runs off the main thread, while start() calls it on the caller's thread.
     */
    private ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1);

    private TestServerApi mTestServerApi;

    private AutoDelayManager() {

    }

    /**
     * The field is volatile, so another thread never sees a half-built instance through the double
     * check.
     */
    public static AutoDelayManager getInstance() {
        if (INSTANCE == null) {
            synchronized (AutoDelayManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AutoDelayManager();
                }
            }
        }
        return INSTANCE;
    }

    public static boolean isReleased() {
        return INSTANCE == null;
    }

    /**
     * Clears the static reference and shuts down the old instance's executor once its scheduled
     * tests have run. A caller still holding the old instance can still call start(), and the
     * next getInstance() builds a fresh one in STATE_IDLE.
     */
    public static void release() {
        AutoDelayManager old = INSTANCE;
        INSTANCE = null;
        if (old != null) {
            old.executor.shutdown();
        }
    }
    /**
     * Returns without touching state after a recent click or when no user is logged in.
     * Looper.myQueue() needs a Looper on the calling thread.
     */
    public void startWhenIdle() {
        if (ClickUtils.isRecentActionClick()) {
            return;
        }
        if (!UserUtil.isLoggedIn()) {
            return;
        }
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                //开始新的测试
                executor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        fetchIpThenTest();
                    }
                }, 1, TimeUnit.SECONDS);
                // Returning false removes the handler after its first idle moment, so each call
                // schedules exactly one test, one second later.
                return false;
            }
        });
    }

    /**
     * The listener is stored first so that any notifyState in the chosen path reaches it. IDLE or
     * SUCCESS with both caches present answers at once with progress 100 and the cached list, then
     * drops the listener. FAILED tests again. LOADING only reports the current progress and keeps
     * the listener for the running test's later updates.
     */
    public void start(DelayListener listener) {
        this.listener = listener;
        if (getState() == BaseDelayManager.STATE_IDLE || getState() == BaseDelayManager.STATE_SUCCESS) {
            List<UseableIdc> cachedIdc = CacheHelper.getUseableIdcs();
            if (cachedIdc != null && CacheHelper.getUserIpList() != null) {
                if (this.listener != null) {
                    this.listener.onStateChanged(BaseDelayManager.STATE_SUCCESS, 100, null, cachedIdc);
                }
                this.listener = null;
            } else {
                this.fetchIpThenTest();
            }
        } else if (getState() == BaseDelayManager.STATE_FAILED) {
            fetchIpThenTest();
        } else if (getState() == BaseDelayManager.STATE_LOADING) {
            if (listener != null) {
                listener.onStateChanged(BaseDelayManager.STATE_LOADING, this.progress, null, null);
            }
        }
    }

    //首先检查IP，IP未改变则直接使用本地缓存，否则请求服务器数据进行测速
    private void fetchIpThenTest() {
        // With no network nothing is notified and state is unchanged, so a listener set by start()
        // gets no callback from this call.
        if (!NetworkStatus.isNetworkAvailable(AppInfo.getContext())) {
            return;
        }
        progress = 0;
        // LOADING is set before the asynchronous IP check, so a start() arriving meanwhile only
        // gets a progress report and does not begin a second test.
        notifyState(BaseDelayManager.STATE_LOADING, null);
        IpChecker.checkIp(AppInfo.getContext(), new IpChecker.IpCallback() {
            @Override
            public void onResult(boolean success, String ip) {
                if (success) {
                    List<String> userIpList = CacheHelper.getUserIpList();
                    if (userIpList != null) {
                        for (String s : userIpList) {
                            // A match ends the run as SUCCESS with the cached ranked list and the
                            // progress of 0 set above.
                            if (ip.equals(s)) {
                                notifyState(BaseDelayManager.STATE_SUCCESS, null);
                                Logger.debug(TAG2, "old ip = new ip");
                                return;
                            }
                        }
                    }
                    Logger.debug(TAG2, "new ip:" + ip);
                    CacheHelper.saveUserIp(ip);
                    requestServerDelays();
                } else {
                    // When the IP check fails nothing is saved and the server data is fetched
                    // anyway.
                    requestServerDelays();
                }
            }
        });
    }

    // 后台下载节点
    private void requestServerDelays() {
        if (mTestServerApi == null) {
            mTestServerApi = new TestServerApi();
        }
        // Only the user type "member" keeps the empty parameter; any other type, null included,
        // sends the fixed product value.
        String param = "";
        if (!"member".equals(UserUtil.getUserType())) {
            param = "PRODUCT119";
        }

        mTestServerApi.fetchDelayData(param, true, new TestServerDelayCallback() {
            @Override
            public void onSuccess(TestServerDelayData result, boolean filter) {
                onDelayData(result, filter);
            }

            @Override
            public void onFail(boolean failure, String errorMsg) {
                // The listener is kept because notifyState only drops it on SUCCESS. State stays
                // FAILED, so the next start() tests again.
                notifyState(BaseDelayManager.STATE_FAILED, null);
            }
        });
    }

}
