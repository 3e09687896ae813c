/*
 * Hands out Retrofit service proxies for the app's API, all sharing one Retrofit instance with one
 * proxy cached per interface type. create compares the current address from ServerAddress.get()
 * with the one the instance was built for. When the two differ, it builds a new OkHttp client and
 * Retrofit and drops every cached proxy, so each proxy is rebuilt on the new address. The public
 * getters only choose the interface type.
 */
package com.lornelia.cloud.mode;

import com.lornelia.base.components.ServerAddress;
import com.lornelia.cloud.mode.service.AccountService;
import com.lornelia.cloud.mode.service.AuthorityService;
import com.lornelia.cloud.mode.service.CatalogService;
import com.lornelia.cloud.mode.service.CommonService;
import com.lornelia.cloud.mode.service.ConnectQueueService;
import com.lornelia.cloud.mode.service.LegacyService;
import com.lornelia.cloud.mode.service.LogService;
import com.lornelia.cloud.mode.service.UserService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Entry to the company's HTTP API. Every service is built on the base URL that
 * {@link ServerAddress#get()} gives at the time of the call; a changed address builds new ones.
 */
public class ApiClient {

    /**
     * retrofit and retrofitBaseUrl change together in create; retrofitBaseUrl is the URL the
     * current instance was built with.
     */
    private static Retrofit retrofit;
    private static String retrofitBaseUrl;
    /**
     * Proxies keyed by interface class; they are valid only for retrofitBaseUrl, which is why
     * create clears the map on a rebuild. Accessed only inside the synchronized create.
     */
    private static final Map<Class<?>, Object> services = new HashMap<>();

    private ApiClient() {
    }

    /** The base URL of the API (also the domain of the login cookies). */
    public static String getBaseUrl() {
        return ServerAddress.get();
    }

    @SuppressWarnings("unchecked")
    private static synchronized <T> T create(Class<T> type) {
        String baseUrl = getBaseUrl();
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            // A call fails after 15 s without a connection or 20 s without data to read.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofitBaseUrl = baseUrl;
            services.clear();
        }
        Object service = services.get(type);
        if (service == null) {
            service = retrofit.create(type);
            services.put(type, service);
        }
        return (T) service;
    }

    public static CatalogService getApi() {
        return create(CatalogService.class);
    }

    public static LegacyService getLegacyApi() {
        return create(LegacyService.class);
    }

    public static ConnectQueueService getConnectApi() {
        return create(ConnectQueueService.class);
    }

    public static AuthorityService getAuthorityApi() {
        return create(AuthorityService.class);
    }

    public static AccountService getAccountApi() {
        return create(AccountService.class);
    }

    public static UserService getUserApi() {
        return create(UserService.class);
    }

    public static LogService getLogApi() {
        return create(LogService.class);
    }

    public static CommonService getService() {
        return create(CommonService.class);
    }
}
