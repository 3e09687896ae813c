/*
 * Process-wide singleton whose loadConfig calls the inherited sendRequest with the
 * ApiUrls.getConfigUrl address for the stored help address, an empty parameter map and the
 * caller's callback.
 */
package com.kf5.sdk.system.config;

import android.support.v4.util.ArrayMap;

import com.kf5.sdk.system.http.BaseRequestManager;
import com.kf5.sdk.system.http.ConfigCallback;
import com.kf5.sdk.system.utils.SettingsUtils;
import com.kf5Engine.api.ApiUrls;

public class ConfigManager extends BaseRequestManager{

    private ConfigManager(){

    }
    /**
     * volatile lets the double-checked locking in getInstance see a fully built instance; the lock
     * is taken only while instance is null.
     */
    private static volatile ConfigManager instance = null;
    public static ConfigManager getInstance(){
        if(instance == null){
            synchronized (ConfigManager.class){
                if(instance == null){
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public void loadConfig(ConfigCallback configCallback){
        ArrayMap<String,String> map = new ArrayMap<>();
        sendRequest(ApiUrls.getConfigUrl(SettingsUtils.getHelpAddress()),map,configCallback);
    }
}
