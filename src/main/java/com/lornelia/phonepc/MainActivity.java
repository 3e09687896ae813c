/*
 * Hosts the four main tabs in a TabHost. The cloud-computer tab and the mine tab open their own
 * activities. The forum and mall tabs both open WebViewActivity, with extras that say which tab it
 * is and which URL to load. onCreate builds the tabs in order, selects the cloud-computer tab, and
 * then registers one receiver for both the kill action and the to-home action. onDestroy
 * unregisters that receiver.
 */
package com.lornelia.phonepc;

import android.app.TabActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TabHost;

import com.lornelia.broadcastreceiver.MyBroadcastReceiver;
import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.LogUtils;

/**
 * 登录后的主界面：云电脑、社区、商城、我的四个标签。
 * 收到 "com.lornelia.tohome" 时从社区回到云电脑，收到 "com.lornelia.kill" 时关闭。
 */
public class MainActivity extends TabActivity {
    public static final String TAB_YUNPC = "tabYunpc";
    public static final String TAB_FRIENDS = "tabFriends";
    public static final String TAB_MALL = "tabMall";
    public static final String TAB_MINE = "tabMine";

    public TabHost tabHost;
    private MyBroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("BY", "MainActivity from = " + getIntent().getStringExtra("from")
                + " , updateFromeLogin = " + getIntent().getStringExtra("updateFromeLogin"));
        setContentView(R.layout.activity_main);
        // addTab reads this field, so it must be assigned before the first addTab call below.
        tabHost = getTabHost();

        addTab(TAB_YUNPC, R.string.main_tab_yunpc, new Intent(this, YunComputerActivity.class));
        addTab(TAB_FRIENDS, R.string.main_tab_friends, webTab(TAB_FRIENDS, CommonUtils.url("phonepc/forum")));
        addTab(TAB_MALL, R.string.main_tab_mall, webTab(TAB_MALL, CommonUtils.url("phonepc/mall")));
        addTab(TAB_MINE, R.string.main_tab_mine, new Intent(this, MineActivity.class));
        // Selection is by tag rather than by index, so reordering the addTab calls above does not
        // change which tab opens first.
        tabHost.setCurrentTabByTag(TAB_YUNPC);

        receiver = new MyBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter(BaseActivity.ACTION_KILL);
        filter.addAction("com.lornelia.tohome");
        // This class extends TabActivity and so gets no receiver from BaseActivity. It registers
        // its own receiver through the shared helper, with the extra to-home action added.
        BaseActivity.registerLocalReceiver(this, receiver, filter);
    }

    private Intent webTab(String tag, String url) {
        // Both web tabs get the same from value. Only the tab tag and the url differ, so
        // WebViewActivity must tell the forum tab from the mall tab by those two extras.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("from", "mainActivity");
        intent.putExtra("tab", tag);
        intent.putExtra("url", url);
        return intent;
    }

    private void addTab(String tag, int label, Intent content) {
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label)).setContent(content));
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }
}
