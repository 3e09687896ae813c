/*
 * Declares Retrofit calls for catalog, banner, switch and game-account data; each method only
 * builds a Call, and the caller runs it with execute() or enqueue(). Most methods post form fields
 * taken from a map. Retrofit rejects a null map, a null key or a null value when it builds the
 * request. Five methods post to the same catalog.php and differ only in the reply type they parse,
 * so the server can tell them apart only by the fields in the map.
 */
package com.lornelia.cloud.mode.service;

import com.lornelia.cloud.app.accountassistant.bean.GameConfigAccount;
import com.lornelia.cloud.app.accountassistant.bean.SafetyCodeRestBean;
import com.lornelia.cloud.app.accountassistant.bean.StatusBean;
import com.lornelia.cloud.bean.AdText;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.BaseEncryptData;
import com.lornelia.cloud.bean.Found;
import com.lornelia.cloud.bean.KindsData;
import com.lornelia.cloud.bean.Products;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.SwitchControlBean;
import com.lornelia.cloud.mode.ApiResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Catalog, home-page and game-account requests (ApiClient.getApi()). */
public interface CatalogService {

    @POST("api/gameConfigList.php")
    Call<ApiResponse<List<GameConfigAccount>>> getGameConfigList();

    @FormUrlEncoded
    @POST("api/safetyCode.php")
    Call<SimpleResult> setSafetyCodeState(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/safetyCodeRest.php")
    Call<ApiResponse<SafetyCodeRestBean>> getSafetyCodeRestData(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/gameStatus.php")
    Call<ApiResponse<StatusBean>> getGameStatus(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/catalog.php")
    Call<ApiResponse<List<Found>>> getFound(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/catalog.php")
    Call<ApiResponse<List<Products>>> getOfenUsedProducts(@FieldMap Map<String, String> params);

    /**
     * KindsData is parsed as the whole reply, not inside an ApiResponse envelope like the other
     * catalog.php calls.
     */
    @FormUrlEncoded
    @POST("api/catalog.php")
    Call<KindsData> getServiceKinds(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/catalog.php")
    Call<ApiResponse<List<Products>>> getServiceList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/catalog.php")
    Call<ApiResponse<List<AdText>>> getAdText(@FieldMap Map<String, String> params);

    /** Banners of one place ("home" box, "hometab", "minetab", "queue", "service"). */
    @FormUrlEncoded
    @POST("api/banner.php")
    Call<ApiResponse<List<BannerInfo.BannerInfoDetial>>> getBanners(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/switchControl.php")
    Call<ApiResponse<SwitchControlBean>> getSwitchControl(@FieldMap Map<String, String> params);

    /**
     * The reply's data is encrypted, so it needs EncryptedDataUtil.decryptResponse before it can
     * be read.
     */
    @FormUrlEncoded
    @POST("api/noviceGuide.php")
    Call<BaseEncryptData> isShowNoviceGuide(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/shareReward.php")
    Call<BaseEncryptData> putforwardState(@FieldMap Map<String, String> params);
}
