/*
 * Turns the stream screen's broadcasts into app actions. It picks a branch by action string. The
 * quit and network-report branches only write public static fields, which other screens read
 * later. The recharge and open-URL branches start the web page through openPage. The static fields
 * have no locking, and each new broadcast of the same action overwrites them.
 */
package com.lornelia.cloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.gamestream.core.config.GSIntent;

/**
 * 接收串流页面发给主程序的广播：退出串流（带广告）、充值、上报网络异常、打开网页。
 * 退出时留下的广告由 ServiceInfoActivity 回到前台时读取并展示。
 */
public class AppBroadCastReceiver extends BroadcastReceiver {

    /**
     * Named as a string, not a class, so renaming that activity breaks openPage only at run time,
     * when startActivity throws.
     */
    private static final String WEB_VIEW_ACTIVITY = "com.lornelia.cloud.app.webview.WebViewActivity";
    private static final String EXTRA_TITLE = "webViewActTitle";
    private static final String EXTRA_URL = "webViewActUrl";

    /** 退出串流后是否该弹出广告 */
    public static boolean needShowAdDialog = false;
    /** 游客体验的串流已结束 */
    public static boolean experienceTimeout = false;
    public static String adImageUrl = "";
    public static String adUrl = "";
    /** 串流最后上报的异常码与所在产品 */
    public static int lastExceptionCode = 0;
    public static boolean lastExceptionConnected = false;
    public static String lastExceptionProductCode = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        if (GSIntent.KEY_GAMESTREAM_QUIT_SESSION.equals(action)) {
            adImageUrl = valueOf(intent.getStringExtra(GSIntent.KEY_GAMESTREAM_QUIT_SESSION_AD_IMG_URL));
            adUrl = valueOf(intent.getStringExtra(GSIntent.KEY_GAMESTREAM_QUIT_SESSION_AD_CLICK_URL));
            // Both addresses are needed. For example, an image URL with a null click URL becomes
            // "" through valueOf, so no ad is shown.
            needShowAdDialog = !TextUtils.isEmpty(adImageUrl) && !TextUtils.isEmpty(adUrl);
            // Only ever set to true in this class; it is cleared elsewhere or never.
            if (UserUtil.isVisitor()) {
                experienceTimeout = true;
            }
        } else if (GSIntent.KEY_RECHARGE_BROADCAST_ACTION.equals(action)) {
            openPage(context, "充值", AppConstants.ADD_MONEY_URL);
        } else if (GSIntent.KEY_ACTION_OPEN_URL.equals(action)) {
            String url = intent.getStringExtra(GSIntent.KEY_ACTION_OPEN_URL_ADDRESS);
            // A null or empty address is dropped without opening anything.
            if (!TextUtils.isEmpty(url)) {
                openPage(context, "", url);
            }
        } else if (GSIntent.KEY_ACTION_POST_NETWORK_INFO.equals(action)) {
            // Missing extras give 0, false and "", so a bare report still overwrites the previous
            // values.
            lastExceptionCode = intent.getIntExtra(GSIntent.KEY_NV_EXCEPTION_CODE, 0);
            lastExceptionConnected = intent.getBooleanExtra(GSIntent.KEY_NV_EXCEPTION_CONNECTED, false);
            lastExceptionProductCode = valueOf(intent.getStringExtra(GSIntent.KEY_PRODUCT_CODE));
        }
    }

    private static void openPage(Context context, String title, String url) {
        Intent page = new Intent();
        page.setClassName(context, WEB_VIEW_ACTIVITY);
        page.putExtra(EXTRA_TITLE, title);
        page.putExtra(EXTRA_URL, url);
        // The receiver's context is not an activity, and starting an activity from it without this
        // flag throws on most Android versions.
        page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(page);
    }

    /**
     * Keeps the URL and product-code fields from ever holding null.
     */
    private static String valueOf(String s) {
        return s == null ? "" : s;
    }
}
