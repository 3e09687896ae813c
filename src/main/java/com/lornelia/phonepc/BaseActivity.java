/*
 * Base screen that registers a MyBroadcastReceiver, built with this activity, for ACTION_KILL in
 * onCreate and unregisters it in onDestroy. It also reports each resume and pause to the analytics
 * SDK. Subclasses must call through to super in each of these lifecycle methods, or the receiver
 * pairing and the analytics pairing break. The static registerLocalReceiver helper is also used by
 * MainActivity, which does not extend this class.
 */
package com.lornelia.phonepc;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.lornelia.broadcastreceiver.MyBroadcastReceiver;
import com.umeng.analytics.MobclickAgent;

/**
 * 云电脑各界面的基类：收到 "com.lornelia.kill" 广播时关闭自己，并把界面的显示与离开交给统计。
 * onCreate 不设置界面内容（子类可在 super.onCreate 之后 requestWindowFeature）。
 */
public class BaseActivity extends Activity {
    public static final String ACTION_KILL = "com.lornelia.kill";

    private MyBroadcastReceiver killReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        killReceiver = new MyBroadcastReceiver(this);
        // The registration here is matched by the unregister in onDestroy. A receiver left
        // registered after destroy would leak the activity.
        registerLocalReceiver(this, killReceiver, new IntentFilter(ACTION_KILL));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // After unregistering, the field is nulled, and this check uses that to avoid a second
        // unregister call, which would throw.
        if (killReceiver != null) {
            unregisterReceiver(killReceiver);
            killReceiver = null;
        }
        super.onDestroy();
    }

    /** 注册只收本应用广播的接收者。 */
    static void registerLocalReceiver(Context context, android.content.BroadcastReceiver receiver,
                                      IntentFilter filter) {
        // From API 33 the flag overload exists and keeps broadcasts from other apps out. Lower
        // levels lack that overload, so they fall back to the plain call.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
