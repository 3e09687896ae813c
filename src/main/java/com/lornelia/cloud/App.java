package com.lornelia.cloud;

import android.app.Application;
import android.content.Context;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.base.communication.websocket.WebSocketClientWrapper;
import com.lornelia.cloud.util.CacheHelper;
import com.lornelia.cloud.websocket.CloudPcWebsocketHandleStub;
import com.lornelia.gamestream.core.utils.ToastUtil;

import java.io.File;

/**
 * The Application: holds the app-wide context and runs the inits that no screen runs.
 */
public class App extends Application {
    private static App instance;

    /** Variant marker sent as "versi_type"/"trunk" when not empty; this build has none. */
    private static final String BLANK_VALUE = "";
    /** "1": box ads show and the recharge page opens; "2": a confirm dialog shows instead. */
    private static final String DEFAULT_VALUE = "1";
    /** "1": pay pages open; "2": a confirm dialog shows instead. */
    private static final String PAY_STATUS = "1";

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static String getBlankValue() {
        return BLANK_VALUE;
    }

    public static String getDefaultValue() {
        return DEFAULT_VALUE;
    }

    public static String getPayStatus() {
        return PAY_STATUS;
    }

    /** The app's cache directory, ending with a separator. */
    public static String getCachePath() {
        return instance.getCacheDir().getAbsolutePath() + File.separator;
    }

    /** Directory of the error logs (created when missing). */
    public static File getErrorLogDir() {
        File dir = new File(instance.getFilesDir(), "errorlog");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppInfo.obtainAppInfo(this);
        SPController.getInstance().init(this);
        SPController.getInstance().loadGameConfig();
        CacheHelper.initCache(this);
        // The stream screens show their notices through ToastUtil, which shows nothing until initialised.
        ToastUtil.getInstance().init(this);
        com.lornelia.cloud.receiver.NetChangeReceiver.getInstance().register(this);
        WebSocketClientWrapper.getInstance().setHandleStub(new CloudPcWebsocketHandleStub());
    }
}
