/*
 * Presenter for the custom gameboard screen. It sends keyboard configurations to the server
 * through KeyboardApiHelper, routes each reply to the IBaseCustomGameboard view as a dialog or
 * toast, and forwards key-transparency and menu-visibility events from EventBus to the same view.
 * onCreate registers for events and builds both upload listeners, so it must run before any upload
 * or delete. onDestroy undoes the registration and cancels requests tagged with those listeners.
 * compatOld migrates cached old-format configurations and lets the migration listener drop the old
 * cache once every upload has succeeded.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter;

import android.content.Context;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.lornelia.dlbaselib.util.JsonUtil;
import com.lornelia.gamestream.core.constant.Constant;
import com.lornelia.gamestream.core.utils.GSCache;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ApiResponse;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardPart;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.base.BasePresenter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.base.Constract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.bean.KeyConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.bean.KeyboardConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.LoadingDialog;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.messagebean.KeyTransparency;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.messagebean.MenuHideShow;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.KeyboardApiHelper;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnUploadListener;

import java.util.ArrayList;
import java.util.List;

public class BaseCustomGameboardP implements BasePresenter{
    private Context mContext;
    private Constract.IBaseCustomGameboard IBaseCustomGameboard;
    private OnUploadListener mUploadListener;
    private LoadingDialog mLoading;
    private int screenWidth;
    private int screenHeight;
    /**
     * Receives replies to migration uploads only; it shows no dialog or toast and just counts
     * successes.
     */
    private OnUploadListener mUploadOldKeyboardListener;
    /**
     * oldKeyboardSize holds how many old configurations compatOld started uploading, and
     * tempOldKeyboardSize how many of those the server reported as successful. The old cache is
     * removed when the two match.
     */
    private int oldKeyboardSize = 0;
    private int tempOldKeyboardSize =0;
    public BaseCustomGameboardP(Context context, Constract.IBaseCustomGameboard IView){
        mContext = context;
        IBaseCustomGameboard = IView;
    }

    /**
     * Stores the screen size sent with every upload and delete; until this is called, both values
     * are sent as 0.
     */
    public void setScreenSize(int screenWidth,int screenHeight){
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /**
     * 将旧的数据上传，上传完毕之后，本地清除旧存档数据
     */
    public void uploadOldKeyboard(KeyboardConfigNew kcn){
        // Migration upload: it sends save mode "0", an empty key id and action "add", shows no
        // loading dialog, and reports to the migration listener rather than to the view.
        KeyboardApiHelper.getInstance()
                .uplaodKeyboard(
                        Constant.dlUserName,
                        kcn.getAuthorname(),
                        kcn.getCate_name(),
                        screenWidth,screenHeight,
                        kcn.getKey_name(),
                        kcn.getKey_info(),
                        kcn.getLine_info(),
                        "0","","add",
                        mUploadOldKeyboardListener);
    }
    /**
     * 上传数据
     *
     * @param keyId    服务器上的配置id
     * @param saveMode 保存方式
     */
    public void uploadKeyboard(KeyboardConfigNew kcn, int keyId, int saveMode,String action) {
        // mUploadListener dismisses this dialog in both of its callbacks, and onDestroy dismisses
        // it if the screen closes first.
        showLoadingDialog();
        // saveMode and keyId are sent as decimal strings, so keyId 42 becomes "42". The reply goes
        // to mUploadListener, which opens the save-tip dialog on status 10005.
        KeyboardApiHelper.getInstance()
                .uplaodKeyboard(
                        Constant.dlUserName,
                        kcn.getAuthorname(),
                        kcn.getCate_name(),
                        screenWidth,screenHeight,
                        kcn.getKey_name(),
                        kcn.getKey_info(),
                        kcn.getLine_info(),
                        saveMode + "", keyId + "",action,
                        mUploadListener);
    }

    /**
     * 删除服务器上 用户指定的配置信息
     */
    public void delKeyboard(KeyboardConfigNew kcn,String action){
        showLoadingDialog();
        // Deletion uses the same upload request with empty key info, line info and save mode,
        // carrying only the key id and the caller's action. A null author name is sent as an empty
        // string.
        KeyboardApiHelper.getInstance()
                .uplaodKeyboard(
                        Constant.dlUserName,
                        kcn.getAuthorname()==null?"":kcn.getAuthorname(),
                        kcn.getCate_name(),
                        screenWidth,screenHeight,
                        kcn.getKey_name(),
                        "",
                        "",
                        "", kcn.getKey_id() + "",action,
                        mUploadListener);
    }

    /**
     * Does nothing when no user name is set. Otherwise it reads that user's old cached list and,
     * if the list has entries, converts, caches and uploads each one.
     */
    public void compatOld(){
        if(Constant.dlUserName==null)return;
        List<KeyboardConfig> myConfigListOld = GSCache.getMyConfigListOld(Constant.dlUserName);
        oldKeyboardSize = 0;
        // tempOldKeyboardSize takes the value 0 that was just set, so success counting starts
        // afresh before any new upload begins.
        tempOldKeyboardSize = oldKeyboardSize;
        if(myConfigListOld!=null&&myConfigListOld.size()>0){
            // For example, 3 old configurations set this to 3, and the old cache is removed only
            // after the third successful reply.
            oldKeyboardSize = myConfigListOld.size();
            List<KeyboardConfigNew> dataInfos = new ArrayList<>();
            for (KeyboardConfig kc:myConfigListOld){
                KeyboardConfigNew kcn = new KeyboardConfigNew(kc.getScreenHeight(),kc.getScreenWidth(),
                        kc.getConfigName(),kc.getClassifyName(),kc.getAuthor(),kc.getAuthor(), Constant.dlNickName);
                // The display name falls back to the old author when no nickname is set.
                kcn.setRealname(TextUtils.isEmpty(Constant.dlNickName)?kc.getAuthor():Constant.dlNickName);
                kcn.setAuthorname(kc.getAuthor());
                //配置每个按键的信息
                List<KeyConfig> keyConfigList = kc.getKeyConfigList();
                // A config with a null or empty key list gets no key info at all, not an empty
                // JSON list.
                if(keyConfigList!=null&&keyConfigList.size()>0){
                    List<KeyConfigNew> keyConfigNews = new ArrayList<>();
                    for (KeyConfig keyConfig:keyConfigList){
                        // Old keys stored four edge distances, but the new form gets top and left
                        // plus the right-minus-left and bottom-minus-top differences. For example,
                        // left 100, right 250, top 40 and bottom 120 give 150 and 80.
                        KeyConfigNew keyConfigNew = new KeyConfigNew(
                                keyConfig.getKeyPressMode(),
                                keyConfig.getKeyName(),
                                keyConfig.getKeyStyle(),
                                keyConfig.getRockerType(),
                                keyConfig.getKeyTop(),
                                keyConfig.getKeyRight()-keyConfig.getKeyLeft(),
                                keyConfig.getKeyLeft(),
                                keyConfig.getKeyBottom()-keyConfig.getKeyTop());
                        keyConfigNews.add(keyConfigNew);
                    }

                    kcn.setKey_info(JsonUtil.toJson(keyConfigNews));
                }
                dataInfos.add(kcn);
            }

            //上传到服务器
            for (KeyboardConfigNew kcn:dataInfos){
                uploadOldKeyboard(kcn);

            }
            // The converted list is cached as soon as the uploads are started, without waiting for
            // replies. The old cache stays until the migration listener removes it.
            GSCache.putMyConfigListNew(dataInfos,Constant.dlUserName);

        }
    }
    /**
     * Creates the dialog once and reuses it; onDestroy drops it, so a later call builds a fresh
     * one.
     */
    private void showLoadingDialog() {
        if (mLoading == null) {
            mLoading = new LoadingDialog(mContext);
        }
        mLoading.show();
    }


    /**
     * EventBus delivers these events on the main thread, and only between onCreate and onDestroy,
     * when this presenter is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setKeyTransparency(KeyTransparency event) {
        IBaseCustomGameboard.setKeyTransparency(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setMenuHideShow(MenuHideShow event) {
        IBaseCustomGameboard.setMenuHideShow(event);
    }
    @Override
    public void onCreate() {
        // Calling onCreate twice without onDestroy makes EventBus throw, because this subscriber
        // would already be registered.
        EventBus.getDefault().register(this);
        // Handles replies to user saves and deletes. Every reply first dismisses the loading
        // dialog. Success then closes the save dialog with the server message and action, status
        // 10005 with a payload opens the save-tip dialog for that key id, and every other outcome
        // becomes a toast.
        mUploadListener = new OnUploadListener() {
            @Override
            public void onUploadSuccess(ApiResponse apiResponse,String action) {
                if (mLoading != null && mLoading.isShowing()) {
                    mLoading.dismiss();
                }
                // For status 10005 the payload is cast to KeyboardPart; when the payload is null,
                // the message is only shown as a toast.
                if (apiResponse.isSuccess()) {
                    //提示 上传成功
                    IBaseCustomGameboard.dismissSaveDlg(apiResponse.getMsg(),action);
                } else if (apiResponse.getStatus() == 10005) {
                    //状态码10005：有返回数据时弹出保存提示对话框
                    KeyboardPart kp = (KeyboardPart) apiResponse.getData();
                    if (kp != null) {
                        IBaseCustomGameboard.showSaveTipDlg(apiResponse.getMsg(),kp.getKey_id());
                    } else {
                        IBaseCustomGameboard.showToast(apiResponse.getMsg());
                    }
                } else {
                    //上传失败，弹出提示
                    IBaseCustomGameboard.showToast(apiResponse.getMsg());

                }

            }

            @Override
            public void onUploadFaile(String msg) {
                if (mLoading != null && mLoading.isShowing()) {
                    mLoading.dismiss();
                }
                IBaseCustomGameboard.showToast(msg);
            }
        };

        // Failures are ignored here. A failed migration upload keeps the count below
        // oldKeyboardSize, so the old cache is kept and read again by the next compatOld call.
        mUploadOldKeyboardListener = new OnUploadListener(){
            @Override
            public void onUploadSuccess(ApiResponse data,String action) {
                if(data.isSuccess()){
                    tempOldKeyboardSize++;
                }
                // The non-zero check stops removal when no migration was started, since both
                // counts are then 0.
                if(tempOldKeyboardSize==oldKeyboardSize&&oldKeyboardSize!=0){
                    GSCache.removeMyConfigOld(Constant.dlUserName);
                }
            }

            @Override
            public void onUploadFaile(String msg) {

            }
        };

    }

    @Override
    public void onDestroy() {
        // Undoes the registration from onCreate, so the two event handlers stop forwarding to the
        // view.
        EventBus.getDefault().unregister(this);

        if (mLoading != null) {
            mLoading.dismiss();
            mLoading = null;
        }
        // The null checks cover onDestroy running without onCreate. Pending requests are cancelled
        // through KeyboardApiHelper, using each listener's toString() as the tag.
        if(mUploadListener!=null){
            KeyboardApiHelper.getInstance().cancelRequestByTag(mUploadListener.toString());
        }
        if(mUploadOldKeyboardListener!=null){
            KeyboardApiHelper.getInstance().cancelRequestByTag(mUploadOldKeyboardListener.toString());

        }
    }


}
