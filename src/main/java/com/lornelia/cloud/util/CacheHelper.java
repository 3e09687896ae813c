/*
 * Wraps a single key-value store, reached through CacheManager.getInstance(), with typed save and
 * get pairs for cached server responses, user data, settings and flags. Objects go through put and
 * get together with a Gson TypeToken type built fresh in each method, and the same type must be
 * used to read an entry back. Flags, counters and raw JSON text go through putString and getString
 * instead. Many keys are worked out at call time: the user type picks a visitor or member variant,
 * and a service code, name or connection id is put in front of a fixed suffix. A save and its
 * matching get therefore reach the same entry only under the same user type and code. List helpers
 * read a list, change it in memory and put the whole list back.
 */
package com.lornelia.cloud.util;

import android.content.Context;
import android.text.TextUtils;

import com.lornelia.base.communication.nvstream.http.DesignatedGameInfo;
import com.lornelia.cloud.app.push.PushBean;
import com.lornelia.cloud.app.testserver.bean.TestServerDelayData;
import com.lornelia.cloud.app.testserver.bean.UseableIdc;
import com.lornelia.cloud.app.vkeyboard.bean.VkeyboardBgBean;
import com.lornelia.cloud.bean.AdText;
import com.lornelia.cloud.bean.BannerInfo.BannerInfoDetial;
import com.lornelia.cloud.bean.Found;
import com.lornelia.cloud.bean.HomeBoxAd;
import com.lornelia.cloud.bean.KindsData;
import com.lornelia.cloud.bean.Products;
import com.lornelia.cloud.bean.PushMessage;
import com.lornelia.cloud.bean.RecommendService;
import com.lornelia.cloud.bean.TestDelayServerData;
import com.lornelia.cloud.bean.UsableIdc;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.gamestream.core.bean.QualityDelayTime;
import com.google.gson.reflect.TypeToken;
import com.sunmoon.util.DateFormatter;
import com.sunmoon.base.LogUtil;
import com.sunmoon.base.cache.CacheManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CacheHelper {
    /**
     * Each constant's text is the entry name in the store, so changing one leaves anything saved
     * under the old text unreachable through this class.
     */
    public static final String PAY_CODE_KEY = "PayCode_Key";
    public static final String AD_URL_KEY = "Ad_Url_Key";
    public static final String AD_IMG_URL_KEY = "Ad_ImgUrl_Key";
    public static final String PUSH_MESSAGE_KEY = "PushMessage_Key";
    public static final String USER_IP_LIST_KEY = "UserIpList_Key";
    public static final String DELAY_THRESHOLD_KEY = "DelayShreshold_Key";
    public static final String USABLE_IDC_KEY = "UsableIdc_Key";
    public static final String USER_IP_CHANGED_FLAG_KEY = "UserIpChangedFlag_Key";
    public static final String AUTO_SELECT_IDC_KEY = "IsAutoSelectIdc_Key";
    public static final String HOME_BOX_AD_LIST_KEY = "HomeBoxAdList_Key";
    public static final String HAVE_AUTHORITY_KEY = "IsHaveAuthority_Key";
    public static final String WAIT_ACT_VIDEO_LIST_KEY = "waitAct_videoList_Key";

    public static final String HOME_BANNER_KEY = "key_home_banner"; //DLBanner框广告首页轮播图
    public static final String HOME_SUSPEND_KEY = "key_home_suspend"; //DLBanner框广告首页悬浮窗图
    public static final String SERVICE_SUSPEND_KEY = "key_service_suspend"; //DLBanner框广告服务列表页悬浮窗图
    public static final String HOME_BOX_BANNER_INFO_KEY = "key_home_box_banner_info";
    public static final String HOME_SUSPEND_SHOWED_TIME_KEY = "key_home_suspend_showed_time";
    public static final String SERVICE_SUSPEND_SHOWED_TIME_KEY = "key_service_suspend_showed_time";
    public static final String HOME_BOX_BANNER_SHOWED_TIME_KEY = "key_home_box_banner_showed_time";
    /**
     * recordAppLaunch writes this key as a yyyy/MM/dd date string and LAUNCH_APP_COUNT_PER_DAY_KEY
     * as a decimal count string; both are read back with getString.
     */
    public static final String LAST_LAUNCH_APP_TIME_KEY = "key_last_launch_app_time";
    public static final String LAUNCH_APP_COUNT_PER_DAY_KEY = "key_launch_app_count_per_day";
    /**
     * Read by hasClickedChargeToday as a decimal string; a value above "0" counts as clicked.
     */
    public static final String CLICKED_CHARGE_PER_DAY_KEY = "key_clicked_charge_per_day";
    public static final String FOUND_BANNER_KEY = "key_found_banner";
    public static final String FOUND_SUSPEND_KEY = "key_found_suspend";
    public static final String FOUND_SUSPEND_SHOWED_TIME_KEY = "key_found_suspend_showed_time";
    public static final String SPLASH_INFO_KEY = "key_splash_info";
    public static final String AD_TEXT_KEY = "AdText_Key";
    public static final String MINE_BANNER_KEY = "key_mine_banner";

    public static final String SAMPLING_SERVICE_IP_KEY = "key_sampling_service_ip";


    public static final String CONNECT_CID_KEY = "key_connect_cid";
    public static final String PUSH_BEAN_KEY = "key_push_bean";
    public static final String HAS_READ_APP_INFOS_KEY = "key_has_read_app_infos"; // 用户是否同意协议弹窗
    public static final String HAS_FIRST_READ_APP_INFOS_KEY = "key_has_first_read_app_infos"; // 第一次读取协议弹窗
    /**
     * Only saveVkeyboardBg and getVkeyboardBg use this key, so other classes cannot reach the
     * entry by name.
     */
    private static final String VKEYBOARD_BG_KEY = "key_vkeyboard_bg";
    /**
     * Used as a suffix with no separator: connection id "c1" gives the entry
     * "c1dlQualityDelayTime".
     */
    private static final String QUALITY_DELAY_TIME_KEY = "dlQualityDelayTime";

    public static final String AD_BANNER_KEY = "AdBanner_Key";
    /**
     * These come in visitor and member pairs; getOftenUsedKey, getKindsKey and getCommendKey pick
     * one from the user type, so the two kinds of user keep separate cached lists.
     */
    public static final String VISITOR_OFTEN_USED_KEY = "V_OfenUsed_Key";
    public static final String MEMBER_OFTEN_USED_KEY = "M_OfenUsed_Key";
    public static final String VISITOR_KINDS_KEY = "V_Kinds_Key";
    public static final String MEMBER_KINDS_KEY = "M_Kinds_Key";
    public static final String VISITOR_COMMEND_KEY = "V_Commend_Key";
    public static final String MEMBER_COMMEND_KEY = "M_Commend_Key";
    public static final String CLOUDPC_OFTEN_USED_KEY = "Cloudpc_OfenUsed_Key";
    public static final String CLOUDPC_MEAL_KEY = "Cloudpc_Meal_Key";
    /**
     * Keys that start with a colon are suffixes, not whole keys: getServiceListKey,
     * getServiceAdKey and getPluginKey put a caller's code in front of them.
     */
    public static final String VISITOR_SERVICE_LIST_KEY = ":V_ServiceList_Key";
    public static final String MEMBER_SERVICE_LIST_KEY = ":M_ServiceList_Key";
    public static final String SERVICE_AD_KEY = ":ServiceAd_Key";
    public static final String FOUND_KEY = "Found_Key";
    public static final String LAUNCHER_AD_KEY = "LauncherAd_Key";
    public static final String ERROR_KEY = "Error_Key";
    public static final String TEST_DELAY_SERVER_DATA_KEY = "TestDelayServerData_Key";
    public static final String PLUGIN_KEY = ":Plugin_Key";
    /**
     * These testServer keys are separate from TEST_DELAY_SERVER_DATA_KEY and hold the
     * TestServerDelayData bean family, not TestDelayServerData.
     */
    public static final String TEST_SERVER_DELAY_DATA_KEY = "testServerDelayDataKey";
    public static final String TEST_SERVER_DELAY_EXTRA_KEY = "testServerDelayExtraKey";
    public static final String TEST_SERVER_USEABLE_IDC_KEY = "testServerUseableIdcKey";
    public static final String USER_VIP_KEY = "UserVIP_Key";
    public static final String PUSH_TAG_KEY = "PushTag_Key";
    public static final String USER_TYPE_KEY = "UserType_Key";

    public static final String USER_MEAL_CODE_KEY = "UserMealCode_Key";

    public static final String USER_INFO_KEY = "userInfoKey";


    /**
     * Passes the context to CacheManager.init; every other method here reaches the store only
     * through CacheManager.getInstance().
     */
    public static void initCache(Context context) {
        CacheManager.init(context);
    }

    /**
     * The anonymous TypeToken subclass keeps the full generic type ApiResponse<List<AdText>> at
     * runtime despite erasure; getAdTextList builds the same type so the stored JSON is read back
     * as the same shape.
     */
    public static void saveAdTextList(ApiResponse<List<AdText>> adList) {
        Type type = new TypeToken<ApiResponse<List<AdText>>>() {
        }.getType();
        CacheManager.getInstance().put(AD_TEXT_KEY, adList, type);
    }

    /**
     * Returns null both when nothing usable is stored and when the stored response has no data, so
     * callers cannot tell the two cases apart.
     */
    public static List<AdText> getAdTextList() {
        Type type = new TypeToken<ApiResponse<List<AdText>>>() {
        }.getType();
        ApiResponse<List<AdText>> adList = CacheManager.getInstance().get(AD_TEXT_KEY, type);
        if (adList == null || adList.getData() == null) {
            return null;
        }
        return adList.getData();
    }

    /**
     * The key is supplied by the caller, for example HOME_BANNER_KEY or FOUND_BANNER_KEY, and
     * getBannerList must be given the same key to read this list.
     */
    public static void saveBannerList(List<BannerInfoDetial> bannerList, String key) {
        Type type = new TypeToken<List<BannerInfoDetial>>() {
        }.getType();
        CacheManager.getInstance().put(key, bannerList, type);
    }


    public static void saveSplashInfo(BannerInfoDetial splashInfo) {
        Type type = new TypeToken<BannerInfoDetial>() {
        }.getType();
        CacheManager.getInstance().put(SPLASH_INFO_KEY, splashInfo, type);

    }

    public static BannerInfoDetial getSplashInfo() {
        Type type = new TypeToken<BannerInfoDetial>() {
        }.getType();
        return CacheManager.getInstance().get(SPLASH_INFO_KEY, type);
    }

    public static List<BannerInfoDetial> getBannerList(String key) {
        Type type = new TypeToken<List<BannerInfoDetial>>() {
        }.getType();
        return CacheManager.getInstance().get(key, type);
    }

    /**
     * The caller chooses the key; nothing here ties it to one of the constants above.
     */
    public static DesignatedGameInfo getDesignatedGameInfo(String key) {
        Type type = new TypeToken<DesignatedGameInfo>() {
        }.getType();
        return CacheManager.getInstance().get(key, type);
    }

    public static void saveDesignatedGameInfo(String key, DesignatedGameInfo info) {
        Type type = new TypeToken<DesignatedGameInfo>() {
        }.getType();
        CacheManager.getInstance().put(key, info, type);
    }

    /**
     * Only the exact string "visitor" picks the visitor key; any other user type, including null,
     * picks MEMBER_OFTEN_USED_KEY.
     */
    public static String getOftenUsedKey() {
        String mUserType = UserUtil.getUserType();
        return "visitor".equals(mUserType) ? VISITOR_OFTEN_USED_KEY :
                MEMBER_OFTEN_USED_KEY;
    }

    /**
     * The key is worked out on every call, so a list saved as a visitor is not returned by
     * getOftenUsedProducts after the user type changes.
     */
    public static void saveOftenUsedProducts(List<Products> items) {
        Type type = new TypeToken<List<Products>>() {
        }.getType();
        CacheManager.getInstance().put(getOftenUsedKey(), items, type);
    }

    public static List<Products> getOftenUsedProducts() {
        Type type = new TypeToken<List<Products>>() {
        }.getType();
        return CacheManager.getInstance().get(getOftenUsedKey(), type);
    }

    public static String getKindsKey() {
        String mUserType = UserUtil.getUserType();
        return "visitor".equals(mUserType) ? VISITOR_KINDS_KEY : MEMBER_KINDS_KEY;
    }

    public static void saveKinds(KindsData kindsData) {
        Type type = new TypeToken<KindsData>() {
        }.getType();
        CacheManager.getInstance().put(getKindsKey(), kindsData, type);
    }

    public static KindsData getKinds() {
        Type type = new TypeToken<KindsData>() {
        }.getType();
        return CacheManager.getInstance().get(getKindsKey(), type);
    }

    public static String getCommendKey() {
        String mUserType = UserUtil.getUserType();
        return "visitor".equals(mUserType) ? VISITOR_COMMEND_KEY :
                MEMBER_COMMEND_KEY;
    }

    /**
     * The whole response wrapper is stored; getRecommendServices unwraps it on read.
     */
    public static void saveRecommendServices(ApiResponse<List<RecommendService>> recommendServices) {
        Type type = new TypeToken<ApiResponse<List<RecommendService>>>() {
        }.getType();
        CacheManager.getInstance().put(getCommendKey(), recommendServices, type);
    }

    public static List<RecommendService> getRecommendServices() {
        Type type = new TypeToken<ApiResponse<List<RecommendService>>>() {
        }.getType();
        ApiResponse<List<RecommendService>> result = CacheManager.getInstance().get
                (getCommendKey(), type);
        if (result == null || result.getData() == null) {
            return null;
        }
        return result.getData();
    }

    /**
     * Scans the cached services in order and returns the product list of the first one whose
     * service code equals service_code; that list may itself be null. Null is also returned when
     * the code is null, nothing is cached or nothing matches.
     */
    public static List<Products> getRecommendProducts(String service_code) {
        List<RecommendService> recommendServices = getRecommendServices();
        if (service_code == null || recommendServices == null) {
            return null;
        }
        for (RecommendService service : recommendServices) {
            if (!service_code.equals(service.getService_code())) {
                continue;
            }
            return service.getProList();
        }
        return null;
    }

    public static void saveCloudpcOftenUsed(List<Products> items) {
        Type type = new TypeToken<List<Products>>() {
        }.getType();
        CacheManager.getInstance().put(CLOUDPC_OFTEN_USED_KEY, items, type);
    }

    public static List<Products> getCloudpcOftenUsed() {
        Type type = new TypeToken<List<Products>>() {
        }.getType();
        return CacheManager.getInstance().get(CLOUDPC_OFTEN_USED_KEY, type);
    }

    public static void savePushBean(PushBean pBean) {
        Type type = new TypeToken<PushBean>() {
        }.getType();
        CacheManager.getInstance().put(PUSH_BEAN_KEY, pBean, type);
    }

    public static PushBean getPushBean() {
        Type type = new TypeToken<PushBean>() {
        }.getType();
        return CacheManager.getInstance().get(PUSH_BEAN_KEY, type);
    }

    /**
     * Edits the list under CLOUDPC_OFTEN_USED_KEY, the entry written by saveCloudpcOftenUsed, not
     * the visitor or member often-used lists. An argument such as "a,b" removes the first product
     * coded "a" and the first coded "b".
     */
    public static void removeOftenUsedProducts(String productCodes) {
        if (null == productCodes || "".equals(productCodes))
            return;
        // Split happens only when a comma is present; "a" alone stays one code and takes the
        // single-code branch below.
        String[] pcs = null;
        if (productCodes.contains(",")) {
            pcs = productCodes.split(",");
        }
        Type type = new TypeToken<List<Products>>() {
        }.getType();
        List<Products> list = CacheManager.getInstance().get(CLOUDPC_OFTEN_USED_KEY, type);
        // With no list or an empty list, nothing is written back.
        if (null == list || 0 == list.size())
            return;
        if (null == pcs) {
            for (Products p : list) {
                if (null == p)
                    continue;
                if (productCodes.equals(p.getProductcode())) {
                    // The break leaves the for-each right after the removal, so its iterator never
                    // steps over the changed list.
                    list.remove(p);
                    break;
                }
            }
        } else {
            // Each code removes at most one product, so a code that appears twice in the list
            // leaves the second copy in place.
            for (String code : pcs) {
                if (null == code)
                    continue;
                for (Products p : list) {
                    if (null == p)
                        continue;
                    if (code.equals(p.getProductcode())) {
                        list.remove(p);
                        break;
                    }
                }
            }
        }
        // Writes the edited list back even when no code matched, which rewrites the same contents.
        saveCloudpcOftenUsed(list);
    }

    public static void saveFoundList(ApiResponse<List<Found>> foundList) {
        Type type = new TypeToken<ApiResponse<List<Found>>>() {
        }.getType();
        CacheManager.getInstance().put(FOUND_KEY, foundList, type);
    }

    public static List<Found> getFoundList() {
        Type type = new TypeToken<ApiResponse<List<Found>>>() {
        }.getType();
        ApiResponse<List<Found>> result = CacheManager.getInstance().get(FOUND_KEY, type);
        if (result != null && result.getData() != null) {
            return result.getData();
        } else {
            return null;
        }
    }

    /**
     * Example: code "s1" for a visitor gives "s1:V_ServiceList_Key"; for any other user type it
     * gives "s1:M_ServiceList_Key".
     */
    public static String getServiceListKey(String service_code) {
        String mUserType = UserUtil.getUserType();
        return service_code + ("visitor".equals(mUserType) ?
                VISITOR_SERVICE_LIST_KEY : MEMBER_SERVICE_LIST_KEY);
    }

    /**
     * Unlike the service list key, this one does not depend on the user type.
     */
    public static String getServiceAdKey(String service_code) {
        return service_code + SERVICE_AD_KEY;
    }

    public static void saveServiceProducts(String service_code, ApiResponse<List<Products>> result) {
        Type type = new TypeToken<ApiResponse<List<Products>>>() {
        }.getType();
        CacheManager.getInstance().put(getServiceListKey(service_code), result, type);
    }

    /**
     * Unwraps the cached response under the user-type key; null when missing or when the response
     * has no data.
     */
    public static List<Products> getServiceProducts(String service_code) {
        Type type = new TypeToken<ApiResponse<List<Products>>>() {
        }.getType();
        ApiResponse<List<Products>> result = CacheManager.getInstance().get(getServiceListKey(service_code), type);
        if (result == null || result.getData() == null) {
            return null;
        } else {
            return result.getData();
        }
    }

    public static void saveTestDelayServerData(TestDelayServerData testServerDelay) {
        Type type = new TypeToken<TestDelayServerData>() {
        }.getType();
        CacheManager.getInstance().put(TEST_DELAY_SERVER_DATA_KEY, testServerDelay, type);
    }

    public static TestDelayServerData getTestDelayServerData() {
        Type type = new TypeToken<TestDelayServerData>() {
        }.getType();
        return CacheManager.getInstance().get(TEST_DELAY_SERVER_DATA_KEY, type);
    }

    public static void saveTestServerDelayData(TestServerDelayData data) {
        Type type = new TypeToken<TestServerDelayData>() {
        }.getType();
        CacheManager.getInstance().put(TEST_SERVER_DELAY_DATA_KEY, data, type);
    }

    public static TestServerDelayData getTestServerDelayData() {
        Type type = new TypeToken<TestServerDelayData>() {
        }.getType();
        return CacheManager.getInstance().get(TEST_SERVER_DELAY_DATA_KEY, type);
    }

    public static void saveTestServerDelayExtra(TestServerDelayData.Extra extra) {
        Type type = new TypeToken<TestServerDelayData.Extra>() {
        }.getType();
        CacheManager.getInstance().put(TEST_SERVER_DELAY_EXTRA_KEY, extra, type);
    }

    public static TestServerDelayData.Extra getTestServerDelayExtra() {
        Type type = new TypeToken<TestServerDelayData.Extra>() {
        }.getType();
        return CacheManager.getInstance().get(TEST_SERVER_DELAY_EXTRA_KEY, type);
    }

    public static void saveUseableIdcs(List<UseableIdc> useableIdcs) {
        Type type = new TypeToken<List<UseableIdc>>() {
        }.getType();
        CacheManager.getInstance().put(TEST_SERVER_USEABLE_IDC_KEY, useableIdcs, type);
    }

    public static List<UseableIdc> getUseableIdcs() {
        Type type = new TypeToken<List<UseableIdc>>() {
        }.getType();
        return CacheManager.getInstance().get(TEST_SERVER_USEABLE_IDC_KEY, type);
    }

    /**
     * Uses the same key and type as saveTestServerDelayData, so both pairs read and write one
     * entry.
     */
    public static void saveTestServerDelayDataAlt(TestServerDelayData data) {
        Type type = new TypeToken<TestServerDelayData>() {
        }.getType();
        CacheManager.getInstance().put(TEST_SERVER_DELAY_DATA_KEY, data, type);
    }

    public static TestServerDelayData getTestServerDelayDataAlt() {
        Type type = new TypeToken<TestServerDelayData>() {
        }.getType();
        return CacheManager.getInstance().get(TEST_SERVER_DELAY_DATA_KEY, type);
    }

    /**
     * Stored as a plain list of strings under one key, shared by all user types.
     */
    public static void saveUserMealCodes(List<String> mealCodes) {
        Type type = new TypeToken<List<String>>() {
        }.getType();
        CacheManager.getInstance().put(USER_MEAL_CODE_KEY, mealCodes, type);
    }

    public static List<String> getUserMealCodes() {
        Type type = new TypeToken<List<String>>() {
        }.getType();
        return CacheManager.getInstance().get(USER_MEAL_CODE_KEY, type);
    }

    public static void saveUserInfo(UserInfo info) {
        Type type = new TypeToken<UserInfo>() {
        }.getType();
        CacheManager.getInstance().put(USER_INFO_KEY, info, type);
    }

    public static UserInfo getUserInfo() {
        Type type = new TypeToken<UserInfo>() {
        }.getType();
        return CacheManager.getInstance().get(USER_INFO_KEY, type);
    }

    /**
     * Example: name "p" gives "p:Plugin_Key".
     */
    public static String getPluginKey(String name) {
        return name + PLUGIN_KEY;
    }

    public static List<PushMessage> getPushMessages() {
        Type type = new TypeToken<List<PushMessage>>() {
        }.getType();
        return CacheManager.getInstance().get(PUSH_MESSAGE_KEY, type);
    }

    /**
     * Inserts at index 0, so the list stays newest first; nothing limits how long it grows.
     */
    public static void addPushMessage(PushMessage pushMessage) {
        List<PushMessage> msgList = getPushMessages();
        if (msgList == null) {
            msgList = new ArrayList<>();
        }
        msgList.add(0, pushMessage);
        Type type = new TypeToken<List<PushMessage>>() {
        }.getType();
        CacheManager.getInstance().put(PUSH_MESSAGE_KEY, msgList, type);
    }

    /**
     * Sets the open state to "yes" on every message with this id, then writes the list back even
     * if none matched.
     */
    public static void markPushMessageOpened(int pushId) {
        List<PushMessage> msgList = getPushMessages();
        if (msgList == null) {
            return;
        }
        for (PushMessage msg : msgList) {
            if (msg.getmId() == pushId)
                msg.setStrOpenState("yes");
        }
        Type type = new TypeToken<List<PushMessage>>() {
        }.getType();
        CacheManager.getInstance().put(PUSH_MESSAGE_KEY, msgList, type);
    }

    /**
     * Any exception inside, such as a non-numeric strid or a selectPos outside the list, is caught
     * and the stored list is then left unchanged.
     */
    public static void removePushMessage(String strid, int selectPos) {
        List<PushMessage> msgList = getPushMessages();
        if (msgList == null) {
            return;
        }
        try {
            for (PushMessage msg : msgList) {
                // strid is trimmed and parsed again on each pass, so " 12 " compares as 12.
                if (msg.getmId() == Integer.parseInt(strid.trim())) {
                    // The index removed is selectPos as passed in, not the position the loop
                    // reached; the break stops iteration right after the change.
                    msgList.remove(selectPos);
                    break;
                }
            }
            Type type = new TypeToken<List<PushMessage>>() {
            }.getType();
            CacheManager.getInstance().put(PUSH_MESSAGE_KEY, msgList, type);
        } catch (Exception ignored) {
        }
    }


    public static void saveUserIp(String str) {
        Type type = new TypeToken<List<String>>() {
        }.getType();
        List<String> userIpList = CacheManager.getInstance().get(USER_IP_LIST_KEY, type);
        if (userIpList == null) {
            userIpList = new ArrayList<String>(1);
        }
        // A list of one entry holds the previous address; removing index 0 first keeps the size at
        // one after the insert.
        if (userIpList.size() >= 1) {
            userIpList.remove(0);
        }
        userIpList.add(0, str);
        CacheManager.getInstance().put(USER_IP_LIST_KEY, userIpList, type);
    }

    public static List<String> getUserIpList() {
        Type type = new TypeToken<List<String>>() {
        }.getType();
        return CacheManager.getInstance().get(USER_IP_LIST_KEY, type);
    }

    /**
     * Same bean type as saveTestServerDelayExtra but under DELAY_THRESHOLD_KEY, so each entry is
     * updated only through its own pair.
     */
    public static void saveDelayThreshold(com.lornelia.cloud.app.testserver.bean.TestServerDelayData.Extra delayThresold) {
        Type type = new TypeToken<com.lornelia.cloud.app.testserver.bean.TestServerDelayData.Extra>() {
        }.getType();
        CacheManager.getInstance().put(DELAY_THRESHOLD_KEY, delayThresold, type);
    }

    public static com.lornelia.cloud.app.testserver.bean.TestServerDelayData.Extra getDelayThreshold() {
        Type type = new TypeToken<com.lornelia.cloud.app.testserver.bean.TestServerDelayData.Extra>() {
        }.getType();
        return CacheManager.getInstance().get(DELAY_THRESHOLD_KEY, type);
    }

    /**
     * UsableIdc here and UseableIdc above are different classes with different keys; the two lists
     * are kept apart.
     */
    public static void saveUsableIdcs(List<UsableIdc> usableIdcs) {
        Type type = new TypeToken<List<UsableIdc>>() {
        }.getType();
        CacheManager.getInstance().put(USABLE_IDC_KEY, usableIdcs, type);
    }

    public static List<UsableIdc> getUsableIdcs() {
        Type type = new TypeToken<List<UsableIdc>>() {
        }.getType();
        return CacheManager.getInstance().get(USABLE_IDC_KEY, type);
    }

    public static void saveHomeBoxAds(ApiResponse<List<HomeBoxAd>> listApiResponse) {
        Type type = new TypeToken<ApiResponse<List<HomeBoxAd>>>() {
        }.getType();
        CacheManager.getInstance().put(HOME_BOX_AD_LIST_KEY, listApiResponse, type);
    }

    /**
     * Returns the response wrapper itself, unlike the other list getters, which unwrap it.
     */
    public static ApiResponse<List<HomeBoxAd>> getHomeBoxAds() {
        Type type = new TypeToken<ApiResponse<List<HomeBoxAd>>>() {
        }.getType();
        return CacheManager.getInstance().get(HOME_BOX_AD_LIST_KEY, type);
    }

    public static void saveWaitActVideos(ApiResponse<List<Found>> waitActVideoList) {
        Type type = new TypeToken<ApiResponse<List<Found>>>() {
        }.getType();
        CacheManager.getInstance().put(WAIT_ACT_VIDEO_LIST_KEY, waitActVideoList, type);
    }

    /**
     * A stored response whose data is null gives null, the same as a missing entry.
     */
    public static List<Found> getWaitActVideos() {
        Type type = new TypeToken<ApiResponse<List<Found>>>() {
        }.getType();
        ApiResponse<List<Found>> response = CacheManager.getInstance().get(WAIT_ACT_VIDEO_LIST_KEY, type);
        if (response == null) {
            return null;
        }
        return response.getData();
    }

    /**
     * Writes a raw string with no type information, for flags, counters and JSON text.
     */
    public static void putString(String key, String value) {
        CacheManager.getInstance().putString(key, value);
    }

    /**
     * Stores the flag as "1" or "0" text, not as a boolean object.
     */
    public static void setHasReadAppInfos(boolean hasReadAppInfos) {
        CacheManager.getInstance().putString(HAS_READ_APP_INFOS_KEY, hasReadAppInfos ? "1" : "0");
    }

    /**
     * A missing or empty value reads as false, "0" reads as false, and any other non-empty text
     * reads as true.
     */
    public static boolean hasReadAppInfos() {
        String hasReadAppInfos = CacheManager.getInstance().getString(HAS_READ_APP_INFOS_KEY);
        return !TextUtils.isEmpty(hasReadAppInfos) && !"0".equals(hasReadAppInfos);
    }

    /**
     * Same "1" or "0" encoding as setHasReadAppInfos, under a separate key.
     */
    public static void setHasFirstReadAppInfos(boolean hasReadAppInfos) {
        CacheManager.getInstance().putString(HAS_FIRST_READ_APP_INFOS_KEY, hasReadAppInfos ? "1" : "0");
    }

    public static boolean hasFirstReadAppInfos() {
        String hasReadAppInfos = CacheManager.getInstance().getString(HAS_FIRST_READ_APP_INFOS_KEY);
        return !TextUtils.isEmpty(hasReadAppInfos) && !"0".equals(hasReadAppInfos);
    }

    public static String getString(String key) {
        return CacheManager.getInstance().getString(key);
    }

    public static void removeKey(String key) {
        CacheManager.getInstance().remove(key);
    }

    /**
     * Only one error string is kept; each save replaces the one before.
     */
    public static void saveError(String error) {
        CacheManager.getInstance().putString(ERROR_KEY, error);
    }

    public static String getError() {
        return CacheManager.getInstance().getString(ERROR_KEY);
    }

    public static void clearError() {
        CacheManager.getInstance().remove(ERROR_KEY);
    }

    /**
     * Treats the string under key as a JSON object and returns its "last_modify_time" field; a
     * missing or empty entry, text that is not JSON, or a missing field all give "0".
     */
    public static String getCacheLastModifyTime(String key) {
        String cc = CacheManager.getInstance().getString(key);
        if (cc == null || "".equals(cc))
            return "0";
        try {
            JSONObject cacheObj = new JSONObject(cc);
            LogUtil.log("jordan", "cacheTime:" + cacheObj.getString("last_modify_time"));
            // JSONObject.getString throws when the field is absent, and the catch below turns that
            // into "0".
            return cacheObj.getString("last_modify_time");
        } catch (Exception e) {
            return "0";
        }
    }


    /**
     * Only updates an entry that already holds JSON text; with nothing stored or an empty time it
     * returns without writing, and text that is not a JSON object is left as it was.
     */
    public static void setCacheLastModifyTime(String key, String lastModifyTime) {
        if (null == lastModifyTime || "".equals(lastModifyTime))
            return;
        String cc = CacheManager.getInstance().getString(key);
        if (cc == null || "".equals(cc))
            return;
        try {
            JSONObject cacheObj = new JSONObject(cc);
            cacheObj.put("last_modify_time", lastModifyTime);
            // The whole object is written back, so the other fields in the stored JSON are kept
            // next to the new time.
            CacheManager.getInstance().putString(key, cacheObj.toString());
        } catch (Exception e) {
        }
    }


    /**
     * Stored under the private VKEYBOARD_BG_KEY, so this pair is the only way in through this
     * class.
     */
    public static void saveVkeyboardBg(VkeyboardBgBean data) {
        Type type = new TypeToken<VkeyboardBgBean>() {
        }.getType();
        CacheManager.getInstance().put(VKEYBOARD_BG_KEY, data, type);
    }

    public static VkeyboardBgBean getVkeyboardBg() {
        Type type = new TypeToken<VkeyboardBgBean>() {
        }.getType();
        return CacheManager.getInstance().get(VKEYBOARD_BG_KEY, type);
    }


    /**
     * Counts a launch right after clear(), so the launch count and date are read from whatever
     * clear() left in the store.
     */
    public static void clearCache() {
        CacheManager.getInstance().clear();
        recordAppLaunch();
    }

    /**
     * 记录当前应用启动的次数
     */
    private static void recordAppLaunch() {
        // The yyyy/MM/dd pattern is the form written to LAST_LAUNCH_APP_TIME_KEY and later handed
        // to daysSince.
        DateFormatter current = new DateFormatter("yyyy/MM/dd", System.currentTimeMillis());
        String lastLaunchTime = getString(LAST_LAUNCH_APP_TIME_KEY);
        String launchCount = getString(LAUNCH_APP_COUNT_PER_DAY_KEY);
        // The count is raised first and reset afterwards only if a new day has begun; a count that
        // is not all digits is left as it is.
        if (TextUtils.isEmpty(launchCount)) {
            putString(LAUNCH_APP_COUNT_PER_DAY_KEY, "1");
        } else {
            if (TextUtils.isDigitsOnly(launchCount)) {
                int count = Integer.parseInt(launchCount);
                ++count;
                putString(LAUNCH_APP_COUNT_PER_DAY_KEY, count + "");
            }
        }
        // 第一天首次启动APP
        if (TextUtils.isEmpty(lastLaunchTime)) {
            putString(LAST_LAUNCH_APP_TIME_KEY, current.toString());
            putString(LAUNCH_APP_COUNT_PER_DAY_KEY, "1");
        } else { // 非首次启动
            // A positive daysSince result starts a new day: with "3" stored and yesterday's date,
            // the count first becomes "4" and is then reset to "1" with today's date; on the same
            // day it stays "4".
            long l = current.daysSince(lastLaunchTime);
            if (l > 0) {
                putString(LAST_LAUNCH_APP_TIME_KEY, current.toString());
                putString(LAUNCH_APP_COUNT_PER_DAY_KEY, "1");
            }
        }
    }

    /**
     * 获取当前应用一天内已经启动过的次数
     */
    public static int getLaunchCountPerDay() {
        // Empty or non-digit values count as 0; a digit string too large for an int would make
        // parseInt throw.
        String launchCount = getString(LAUNCH_APP_COUNT_PER_DAY_KEY);
        if (!TextUtils.isEmpty(launchCount) && TextUtils.isDigitsOnly(launchCount)) {
            return Integer.parseInt(launchCount);
        } else {
            return 0;
        }
    }

    /**
     * 判断当天是否点击过充值
     */
    public static boolean hasClickedChargeToday() {
        // Only reads the state; no code here resets it for a new day.
        String chargeCountStr = getString(CLICKED_CHARGE_PER_DAY_KEY);
        boolean isBlank = TextUtils.isEmpty(chargeCountStr);
        if (isBlank) {
            // The first read of an empty value also writes "0", so later reads find a digit
            // string.
            putString(CLICKED_CHARGE_PER_DAY_KEY, "0");
            return false;
        }

        // Any positive number counts as clicked, for example "2" gives true; "0" or text that is
        // not all digits gives false.
        if (TextUtils.isDigitsOnly(chargeCountStr)) {
            return Integer.parseInt(chargeCountStr) > 0 ? true : false;
        }
        return false;
    }


    /**
     * Each connection id keeps its own list; a null id becomes part of the key as the text "null"
     * through string concatenation.
     */
    public static void saveQualityDelayTimes(String connectCid, List<QualityDelayTime> times) {
        Type type = new TypeToken<List<QualityDelayTime>>() {
        }.getType();
        CacheManager.getInstance().put(connectCid + QUALITY_DELAY_TIME_KEY, times, type);
    }

    public static List<QualityDelayTime> getQualityDelayTimes(String connectCid) {
        Type type = new TypeToken<List<QualityDelayTime>>() {
        }.getType();
        return CacheManager.getInstance().get(connectCid + QUALITY_DELAY_TIME_KEY, type);
    }

    /**
     * Returns whatever CacheManager.remove reports for the derived key.
     */
    public static boolean clearQualityDelayTimes(String connectCid) {
        return CacheManager.getInstance().remove(connectCid + QUALITY_DELAY_TIME_KEY);
    }
}
