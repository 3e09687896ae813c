/*
 * A single OkHttpClient is shared by every Retrofit instance, and the Retrofit instance is cached
 * along with the base address it was built for. Both service factories go through retrofit(), so
 * they always point at the same server.
 */
package com.lornelia.gamestream.core.api;

import com.lornelia.base.components.ServerAddress;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 建立访问服务器接口的 Retrofit 服务；地址取 ServerAddress.get()，地址改变后重新建立。
 */
public class RetrofitClient {
    private static final int TIMEOUT_SECONDS = 15;

    private static Retrofit sRetrofit;
    private static String sBaseUrl;
    private static OkHttpClient sClient;

    private RetrofitClient() {
    }

    /**
     * Built once on first use, with 15-second connect, read and write timeouts; synchronized so
     * concurrent first calls still create only one client.
     */
    static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    private static synchronized Retrofit retrofit() {
        String baseUrl = ServerAddress.get();
        // ServerAddress.get() must not return null, because equals is called on it. Retrofit also
        // requires the base address to end in "/".
        if (sRetrofit == null || !baseUrl.equals(sBaseUrl)) {
            sBaseUrl = baseUrl;
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return sRetrofit;
    }

    /** 业务接口（会话、连接等） */
    public static <T> T createService(Class<T> service) {
        // A service is bound to the Retrofit instance current at the time of the call, so a
        // service created earlier keeps the old address after ServerAddress changes.
        return retrofit().create(service);
    }

    /** 云端配置接口（键盘等）；与业务接口同一服务器 */
    public static <T> T createServiceYun(Class<T> service) {
        // Uses the same Retrofit instance as createService.
        return retrofit().create(service);
    }
}
