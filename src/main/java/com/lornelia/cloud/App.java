package com.lornelia.cloud;

import android.app.Application;
import android.content.Context;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;

/**
 * The Application: holds the app-wide context and runs the inits that no screen runs.
 */
public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppInfo.obtainAppInfo(this);
        SPController.getInstance().init(this);
        SPController.getInstance().loadGameConfig();
    }
}
