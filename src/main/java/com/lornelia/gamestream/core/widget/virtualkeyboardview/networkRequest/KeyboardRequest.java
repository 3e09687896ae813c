/*
 * Sends the virtual keyboard's requests to the server and reports each result to a caller-supplied
 * listener. Every public method follows the same steps. It builds a string map of inputs plus
 * fixed event and method values, adds an auth entry from the signed and encrypted map, encrypts
 * the whole map with a fixed key string and enqueues it on a new Retrofit service. The reply's
 * data field is decrypted with the same key and parsed by Gson into an ApiResponse envelope.
 * Transport failures become a readable message through a fail log and DLException, and a cancelled
 * call never reaches its listener.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.dlbaselib.util.SignUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.RetrofitClient;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ApiResponse;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.BaseEncryptData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardPart;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnCollectKeyboardListListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnCollectListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnKeyboardClassifyListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnLikeListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnMyKeyboardListListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnRecordUseNumListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnSearchKeyboardListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnUploadListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description 键盘网络请求类
 */
public class KeyboardRequest {

    /**
     * Used as both the tag and the class name of every fail log built by makeHttpFailLog; nothing
     * else in the class reads it.
     */
    private String TAG="OkHttpManager";

    /**
     * 获取键盘分类列表
     *
     * @param username 用户名
     */
    public Call doClassifyList(final String username, final OnKeyboardClassifyListener mListener) {
        // The map carries the caller's inputs plus the fixed event and method values that name
        // this call. It is the single unit that is first signed and then encrypted as a whole.
        Map<String, String> parmas = new HashMap<>(4);
        parmas.put("username", username);
        parmas.put("event", "keyboard");
        parmas.put("method", "cateList");
        // auth is computed only from the entries put so far, so every request key must be added
        // before this line; anything put afterwards would travel without being covered by the
        // signature. The auth entry itself is not part of what gets signed.
        parmas.put("auth", CryptoUtil.encrypt(SignUtil.sign(parmas)));//获取签名校验值
        // The whole map, auth included, is encrypted into one value with the key string that the
        // reply is later decrypted with. It is then handed to the category-list endpoint of a
        // freshly created service.
        Call<BaseEncryptData> call = RetrofitClient.createServiceYun(KeyboardApi.class)
                .getClassifyList( CryptoUtil.encrypt(parmas,"officalNetworkSecret"));
        // enqueue runs the request in the background and returns at once. The Call is returned so
        // the caller can cancel it, and each callback checks isCanceled, so a cancelled request
        // never reaches the listener.
        call.enqueue(new Callback<BaseEncryptData>() {

            @Override
            public void onResponse(Call<BaseEncryptData> call, Response<BaseEncryptData> response) {
                // Only a 2xx response whose body carries data is decrypted. Anything else is
                // reported as a busy server.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    BaseEncryptData encryptData = response.body();
                    if(encryptData == null || encryptData.getData() == null) {
                        if (mListener != null && !call.isCanceled()) {
                            mListener.onKeyboardClassifyFailed(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));//获取接口数据失败
                        }
                        return;
                    }
                    // Decrypting the data field with the same key string used for the request
                    // yields the JSON text of the reply envelope.
                    String base64Data = CryptoUtil.decrypt(encryptData.getData(),"officalNetworkSecret");
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                    // a List of ClassifyData inside the envelope rather than untyped maps. An
                    // empty reply text parses to null, which is handled below.
                    ApiResponse<List<ClassifyData>> baseBean = gson.fromJson(base64Data,new TypeToken<ApiResponse<List<ClassifyData>>>(){}.getType());
                    if (mListener != null && !call.isCanceled()) {
                        // There are three outcomes: nothing parsed gives the busy-server message,
                        // a successful envelope passes its data list, and a refused envelope
                        // passes the server's own msg text.
                        if (baseBean == null) {
                            mListener.onKeyboardClassifyFailed(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));//解析接口数据失败
                        } else {
                            if (baseBean.isSuccess()) {
                                mListener.onKeyboardClassifySuccess(baseBean.getData());
                            } else {
                                mListener.onKeyboardClassifyFailed(baseBean.getMsg());
                            }
                        }
                    }
                } else if (mListener != null && !call.isCanceled()) {
                    mListener.onKeyboardClassifyFailed(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));//获取接口数据失败
                }
            }

            @Override
            public void onFailure(Call<BaseEncryptData> call, Throwable t) {
                if (mListener != null && !call.isCanceled()) {
                    // Retrofit calls onFailure for transport problems such as no connection or a
                    // timeout. The throwable is wrapped in a fail log that names this method, and
                    // DLException turns it into a message the listener can show.
                    DLFailLog log = makeHttpFailLog("" ,"doClassifyList", t);
                    String msg = DLException.getException(AppInfo.getContext(), log.getThrowable()).getExceptionMsg();
                    mListener.onKeyboardClassifyFailed(msg);
                }
            }
        });
        return call;
    }


    /**
     * 获取键盘内容列表
     *
     * @param username 用户名
     * @param page     页码
     */
    public Call doMyKeyboardList(final String username, final String page, final OnMyKeyboardListListener mListener) {
        // page is taken as a string and put exactly as given. With auth the map ends with five
        // entries.
        Map<String, String> parmas = new HashMap<>(5);
        parmas.put("username", username);
        parmas.put("page", page);
        parmas.put("method", "myKeyboard");
        parmas.put("event", "keyboard");
        // Signed only after all four inputs are in place, for the same reason as in
        // doClassifyList.
        parmas.put("auth", CryptoUtil.encrypt(SignUtil.sign(parmas)));//获取签名校验值
        Call<BaseEncryptData> call = RetrofitClient.createServiceYun(KeyboardApi.class)
                .getMyKeyboardList( CryptoUtil.encrypt(parmas,"officalNetworkSecret"));
        call.enqueue(new Callback<BaseEncryptData>() {
            @Override
            public void onResponse(Call<BaseEncryptData> call, Response<BaseEncryptData> response) {
                // Mirrors doClassifyList: only a 2xx reply with a data field is decrypted, and the
                // JSON is parsed into a list of KeyboardConfigNew.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    BaseEncryptData encryptData = response.body();
                    if(encryptData == null || encryptData.getData() == null) {
                        if (mListener != null && !call.isCanceled()) {
                            mListener.onKeyboardListFaile(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));//获取接口数据失败
                        }
                        return;
                    }
                    String base64Data = CryptoUtil.decrypt(encryptData.getData(),"officalNetworkSecret");
                    Gson gson = new Gson();
                    ApiResponse<List<KeyboardConfigNew>> baseBean = gson.fromJson(base64Data,new TypeToken<ApiResponse<List<KeyboardConfigNew>>>(){}.getType());

                    // A refused envelope hands its msg to onKeyboardListFaile, and a parse that
                    // yields nothing gives the busy-server text.
                    if (mListener != null && !call.isCanceled()) {
                        if (baseBean == null) {
                            mListener.onKeyboardListFaile(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));//解析接口数据失败
                        } else {
                            if (baseBean.isSuccess()) {
                                mListener.onKeyboardListSuccess(baseBean.getData());
                            } else {
                                mListener.onKeyboardListFaile(baseBean.getMsg());
                            }
                        }
                    }
                } else if (mListener != null && !call.isCanceled()) {
                    mListener.onKeyboardListFaile(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));//获取接口数据失败
                }
            }

            @Override
            public void onFailure(Call<BaseEncryptData> call, Throwable t) {
                if (mListener != null && !call.isCanceled()) {
                    // The function name recorded in the fail log tells this request's failures
                    // apart from those of the other methods.
                    DLFailLog log = makeHttpFailLog("" ,"doMyKeyboardList", t);
                    String msg = DLException.getException(AppInfo.getContext(), log.getThrowable()).getExceptionMsg();
                    mListener.onKeyboardListFaile(msg);
                }
            }
        });
        return call;
    }


    /**
     * 上传键盘
     *
     * @param username       用户名
     * @param authorName     作者
     * @param cateName       分类名
     * @param width          键盘宽
     * @param height         键盘高
     * @param keyName        键盘名
     * @param keyInfo        键盘按键
     * @param lineInfo       键盘连线
     * @param saveType       保存类型
     * @param keyId          键盘id
     * @param operation      键盘操作
     */
    public Call doUploadKeyboard(final String username, final String authorName, final String cateName, final int width, final int height, final String keyName,
                                 final String keyInfo, final String lineInfo, final String saveType, final String keyId, final String operation, final OnUploadListener mListener) {
        // No capacity hint is given here. The map ends with fourteen entries: the eleven inputs,
        // event, method and auth.
        Map<String, String> parmas = new HashMap<>();
        parmas.put("username", username);
        parmas.put("authorname", authorName);
        parmas.put("cate_name", cateName);
        // Width and height become decimal strings by concatenation, for example 1920 becomes
        // "1920", because every map value must be a String.
        parmas.put("width", width + "");
        parmas.put("height", height + "");
        parmas.put("key_name", keyName);
        parmas.put("key_info", keyInfo);
        parmas.put("line_info", lineInfo);
        // saveType is sent under the is_share key. It is also handed back with the result on
        // success, so the listener knows which kind of save it was.
        parmas.put("is_share", saveType);
        // HashMap accepts null values, so a null keyId or operation is stored as given and goes
        // into signing and encryption with the rest.
        parmas.put("key_id", keyId);
        parmas.put("operation", operation);
        parmas.put("event", "keyboard");
        parmas.put("method", "addKeyboard");
        parmas.put("auth", CryptoUtil.encrypt(SignUtil.sign(parmas)));//获取签名校验值
        Call<BaseEncryptData> call = RetrofitClient.createServiceYun(KeyboardApi.class)
                .uploadKeyboard( CryptoUtil.encrypt(parmas,"officalNetworkSecret"));
        call.enqueue(new Callback<BaseEncryptData>() {

            @Override
            public void onResponse(Call<BaseEncryptData> call, Response<BaseEncryptData> response) {

                // There is no isSuccessful check here. Retrofit leaves body() null on a non-2xx
                // reply, so such a reply takes the busy-server branch below, just like a 2xx reply
                // that has no data.
                BaseEncryptData encryptData = response.body();
                if(encryptData == null || encryptData.getData() == null) {
                    if (mListener != null && !call.isCanceled()) {
                        mListener.onUploadFaile(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));//获取接口数据失败
                    }
                    return;
                }
                // Decryption runs outside the try below, so only the Gson step is covered by its
                // catch.
                String base64Data = CryptoUtil.decrypt(encryptData.getData(),"officalNetworkSecret");
                if (mListener != null && !call.isCanceled()) {
                    try {
                        Gson gson = new Gson();
                        // The upload reply wraps a single KeyboardPart rather than a list.
                        ApiResponse<KeyboardPart> baseBean = gson.fromJson(base64Data,new TypeToken<ApiResponse<KeyboardPart>>(){}.getType());
                        if (baseBean == null) {
                            mListener.onUploadFaile(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));
                        } else {
                            // Unlike the list requests, isSuccess is not checked here. The whole
                            // envelope goes to onUploadSuccess together with saveType, and the
                            // listener reads the outcome and message from it.
                            mListener.onUploadSuccess(baseBean, saveType);
                        }
                    } catch (Exception e) {
                        // A JSON syntax error or type mismatch thrown by Gson lands here and is
                        // reported with an empty message.
                        mListener.onUploadFaile("");
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseEncryptData> call, Throwable t) {
                if (mListener != null && !call.isCanceled()) {
                    DLFailLog log = makeHttpFailLog("" ,"doUploadKeyboard", t);
                    String msg = DLException.getException(AppInfo.getContext(), log.getThrowable()).getExceptionMsg();
                    mListener.onUploadFaile(msg);
                }
            }
        });
        // Cancelling the returned Call stops the listener from hearing about the upload, whether
        // it ends in a reply or a failure.
        return call;
    }


    /**
     * 获取我收藏的键盘键盘
     *
     * @param username 用户名
     * @param page     页码
     */
    public Call getCollectKeyboards(final String username, final int page ,final OnCollectKeyboardListListener mListener) {
        Map<String, String> parmas = new HashMap<>(5);
        parmas.put("username", username);
        // page arrives here as an int and is turned into its decimal string, for example 2 becomes
        // "2".
        parmas.put("page", page + "");
        parmas.put("event", "keyboard");
        parmas.put("method", "myCollect");
        parmas.put("auth", CryptoUtil.encrypt(SignUtil.sign(parmas)));//获取签名校验值
        Call<BaseEncryptData> call = RetrofitClient.createServiceYun(KeyboardApi.class)
                .getCollectKeyboards( CryptoUtil.encrypt(parmas,"officalNetworkSecret"));
        call.enqueue(new Callback<BaseEncryptData>() {
            @Override
            public void onResponse(Call<BaseEncryptData> call, retrofit2.Response<BaseEncryptData> response) {

                // Only the body decides the path. A non-2xx reply has a null body in Retrofit and
                // so ends in the branch below.
                BaseEncryptData encryptData = response.body();
                if(encryptData == null || encryptData.getData() == null) {
                    if (mListener != null && !call.isCanceled()) {
                        // This branch reports the literal text "error" instead of the busy-server
                        // string used further down in this method.
                        mListener.onKeyboardListFaile("error");//获取接口数据失败
                    }
                    return;
                }
                String base64Data = CryptoUtil.decrypt(encryptData.getData(),"officalNetworkSecret");
                Gson gson = new Gson();
                // Favourites are parsed into the same list-of-KeyboardConfigNew envelope as
                // doMyKeyboardList and reported through the same listener method names.
                ApiResponse<List<KeyboardConfigNew>> baseBean = gson.fromJson(base64Data,new TypeToken<ApiResponse<List<KeyboardConfigNew>>>(){}.getType());
                if (mListener != null && !call.isCanceled()) {
                    if (baseBean == null) {
                        mListener.onKeyboardListFaile(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));
                    } else {
                        if (baseBean.isSuccess()) {
                            mListener.onKeyboardListSuccess(baseBean.getData());
                        } else {
                            mListener.onKeyboardListFaile(baseBean.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseEncryptData> call, Throwable t) {
                if (mListener != null && !call.isCanceled()) {
                    DLFailLog log = makeHttpFailLog("" ,"getCollectKeyboards", t);
                    String msg = DLException.getException(AppInfo.getContext(), log.getThrowable()).getExceptionMsg();
                    mListener.onKeyboardListFaile(msg);
                }
            }
        });
        return call;
    }


    /**
     * 搜索键盘
     *
     * @param username 用户名
     * @param cate_name     分类名称
     * @param key_name     键盘名称
     * @param page     页码
     */
    public Call  doSearchKeyboards(final String username, final String cate_name, final String key_name, final String page, final OnSearchKeyboardListener mListener) {
        // cate_name and key_name are both sent on every search, each exactly as the caller gives
        // it. With page, event, method and auth the map holds seven entries.
        Map<String, String> parmas = new HashMap<>(7);
        parmas.put("username", username);
        parmas.put("cate_name", cate_name);
        parmas.put("key_name", key_name);
        parmas.put("page", page);
        parmas.put("event", "keyboard");
        parmas.put("method", "search");
        parmas.put("auth", CryptoUtil.encrypt(SignUtil.sign(parmas)));//获取签名校验值
        Call<BaseEncryptData> call = RetrofitClient.createServiceYun(KeyboardApi.class)
                .getSearchKeyboards(CryptoUtil.encrypt(parmas,"officalNetworkSecret"));
        call.enqueue(new Callback<BaseEncryptData>() {
            @Override
            public void onResponse(Call<BaseEncryptData> call, retrofit2.Response<BaseEncryptData> response) {
                // As in getCollectKeyboards, the body alone decides the path, so a non-2xx reply
                // is reported as a busy server.
                BaseEncryptData encryptData = response.body();
                if(encryptData == null || encryptData.getData() == null) {
                    if (mListener != null && !call.isCanceled()) {
                        mListener.onSearchFail(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));//获取接口数据失败
                    }
                    return;
                }
                String base64Data = CryptoUtil.decrypt(encryptData.getData(),"officalNetworkSecret");
                Gson gson = new Gson();
                ApiResponse<List<KeyboardConfigNew>> baseBean = gson.fromJson(base64Data,new TypeToken<ApiResponse<List<KeyboardConfigNew>>>(){}.getType());
                if (mListener != null && !call.isCanceled()) {
                    if (baseBean == null) {
                        mListener.onSearchFail(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));
                    } else {
                        if (baseBean.isSuccess()) {
                            // onSearchSuccess receives the parsed list of KeyboardConfigNew, and a
                            // refused envelope passes its msg to onSearchFail.
                            mListener.onSearchSuccess(baseBean.getData());
                        } else {
                            mListener.onSearchFail(baseBean.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseEncryptData> call, Throwable t) {
                if (mListener != null && !call.isCanceled()) {
                    DLFailLog log = makeHttpFailLog("" ,"doSearchKeyboards", t);
                    String msg = DLException.getException(AppInfo.getContext(), log.getThrowable()).getExceptionMsg();
                    mListener.onSearchFail(msg);
                }
            }
        });
        return call;
    }

    /**
     * 收藏、取消收藏键盘
     *
     * @param username 用户名
     * @param keyId     键盘id
     * @param operation 操作
     */
    public Call doCollectKeyboard(final String username, final String keyId, final String operation, final OnCollectListener mListener) {
        // operation is sent exactly as given. Whether the call adds or removes a favourite depends
        // only on that value.
        Map<String, String> parmas = new HashMap<>(6);
        parmas.put("username", username);
        parmas.put("key_id", keyId);
        parmas.put("operation", operation);
        parmas.put("event", "keyboard");
        parmas.put("method", "collect");
        parmas.put("auth", CryptoUtil.encrypt(SignUtil.sign(parmas)));//获取签名校验值
        Call<BaseEncryptData> call = RetrofitClient.createServiceYun(KeyboardApi.class)
                .collectKeyboard(CryptoUtil.encrypt(parmas,"officalNetworkSecret"));
        call.enqueue(new Callback<BaseEncryptData>() {
            @Override
            public void onResponse(Call<BaseEncryptData> call, retrofit2.Response<BaseEncryptData> response) {
                BaseEncryptData encryptData = response.body();
                if(encryptData == null || encryptData.getData() == null) {
                    if (mListener != null && !call.isCanceled()) {
                        mListener.onSimpleFail(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));//获取接口数据失败
                    }
                    return;
                }
                String base64Data = CryptoUtil.decrypt(encryptData.getData(),"officalNetworkSecret");
                Gson gson = new Gson();
                // The raw ApiResponse type is used with no data type, so any data in the reply is
                // left untyped by Gson.
                ApiResponse baseBean = gson.fromJson(base64Data,new TypeToken<ApiResponse>(){}.getType());
                if (mListener != null && !call.isCanceled()) {
                    // There is no null or isSuccess check here. The listener receives the envelope
                    // exactly as parsed, including null for an empty reply text, and has to work
                    // out the outcome itself.
                    mListener.onSimpleSuccess(baseBean);
                }
            }

            @Override
            public void onFailure(Call<BaseEncryptData> call, Throwable t) {
                if (mListener != null && !call.isCanceled()) {
                    DLFailLog log = makeHttpFailLog("" ,"doCollectKeyboard", t);
                    String msg = DLException.getException(AppInfo.getContext(), log.getThrowable()).getExceptionMsg();
                    mListener.onSimpleFail(msg);
                }
            }
        });
        return call;
    }

    /**
     * 点赞
     *
     * @param username 用户名
     * @param keyId     键盘id
     * @param status 点赞状态
     */
    public Call doLikeKeyboard(final String username, final String keyId, final String status, final OnLikeListener mListener) {
        Map<String, String> parmas = new HashMap<>(6);
        parmas.put("username", username);
        parmas.put("key_id", keyId);
        // status is sent as given, so the caller's value alone selects the like state being set.
        parmas.put("status", status);
        parmas.put("event", "keyboard");
        parmas.put("method", "like");
        parmas.put("auth", CryptoUtil.encrypt(SignUtil.sign(parmas)));//获取签名校验值
        Call<BaseEncryptData> call = RetrofitClient.createServiceYun(KeyboardApi.class)
                .likeKeyboard( CryptoUtil.encrypt(parmas ,"officalNetworkSecret"));
        call.enqueue(new Callback<BaseEncryptData>() {
            @Override
            public void onResponse(Call<BaseEncryptData> call, retrofit2.Response<BaseEncryptData> response) {

                BaseEncryptData encryptData = response.body();
                if(encryptData == null || encryptData.getData() == null) {
                    if (mListener != null && !call.isCanceled()) {
                        mListener.onSimpleFail(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));//获取接口数据失败
                    }
                    return;
                }
                String base64Data = CryptoUtil.decrypt(encryptData.getData(),"officalNetworkSecret");
                Gson gson = new Gson();
                // Parsed the same way as in doCollectKeyboard: a raw envelope whose data stays
                // untyped.
                ApiResponse baseBean = gson.fromJson(base64Data,new TypeToken<ApiResponse>(){}.getType());
                if (mListener != null && !call.isCanceled()) {
                    // As with collecting, the envelope goes to onSimpleSuccess unchecked, and null
                    // can reach it.
                    mListener.onSimpleSuccess(baseBean);
                }
            }

            @Override
            public void onFailure(Call<BaseEncryptData> call, Throwable t) {
                if (mListener != null && !call.isCanceled()) {
                    DLFailLog log = makeHttpFailLog("" ,"doLikeKeyboard", t);
                    String msg = DLException.getException(AppInfo.getContext(), log.getThrowable()).getExceptionMsg();
                    mListener.onSimpleFail(msg);
                }
            }
        });
        return call;
    }

    /**
     * 记录键盘使用
     *
     * @param username 用户名
     * @param keyId     键盘id
     */
    public Call doRecordUse(final String username, final String keyId, final OnRecordUseNumListener mListener) {
        // Only the user and the keyboard id are sent. With event, method and auth the map holds
        // five entries.
        Map<String, String> parmas = new HashMap<>(5);
        parmas.put("username", username);
        parmas.put("key_id", keyId);
        parmas.put("event", "keyboard");
        parmas.put("method", "use");
        parmas.put("auth", CryptoUtil.encrypt(SignUtil.sign(parmas)));//获取签名校验值
        Call<BaseEncryptData> call = RetrofitClient.createServiceYun(KeyboardApi.class)
                .recordUse( CryptoUtil.encrypt(parmas ,"officalNetworkSecret"));
        call.enqueue(new Callback<BaseEncryptData>() {
            @Override
            public void onResponse(Call<BaseEncryptData> call, retrofit2.Response<BaseEncryptData> response) {
                // A non-2xx reply or a reply without data ends in the busy-server branch, because
                // body() is null for non-2xx replies.
                BaseEncryptData encryptData = response.body();
                if(encryptData == null || encryptData.getData() == null) {
                    if (mListener != null && !call.isCanceled()) {
                        mListener.onSimpleFail(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));//获取接口数据失败
                    }
                    return;
                }
                String base64Data = CryptoUtil.decrypt(encryptData.getData(),"officalNetworkSecret");
                Gson gson = new Gson();
                // The reply is parsed into a raw envelope and passed to the listener unchecked, as
                // in doCollectKeyboard and doLikeKeyboard.
                ApiResponse baseBean = gson.fromJson(base64Data,new TypeToken<ApiResponse>(){}.getType());
                if (mListener != null && !call.isCanceled()) {
                    mListener.onSimpleSuccess(baseBean);
                }
            }

            @Override
            public void onFailure(Call<BaseEncryptData> call, Throwable t) {
                if (mListener != null && !call.isCanceled()) {
                    DLFailLog log = makeHttpFailLog("" ,"doRecordUse", t);
                    String msg = DLException.getException(AppInfo.getContext(), log.getThrowable()).getExceptionMsg();
                    mListener.onSimpleFail(msg);
                }
            }
        });
        return call;
    }

    /**
     * Builds the log that each onFailure handler hands to DLException. Every caller in this class
     * passes an empty URL and its own method name, so the function name is what identifies the
     * failed request.
     */
    private DLFailLog makeHttpFailLog(String url,String functionName, Throwable throwable){
        DLFailLog log = new DLFailLog(1);
        log.setFunctionName(functionName);
        log.setUrl(url);
        // The throwable is stored so that each caller can read it back through getThrowable when
        // it asks DLException for a message.
        log.setThrowable(throwable);
        // TAG fills both the tag field and the class name field of the log.
        log.setTag(TAG);
        log.setClassName(TAG);
        return log;
    }


}
