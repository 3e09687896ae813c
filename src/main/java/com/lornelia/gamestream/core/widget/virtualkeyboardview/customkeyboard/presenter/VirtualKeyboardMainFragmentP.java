/*
 * Presenter for the main virtual-keyboard screen. It sends like, collect and usage-record requests
 * for a KeyboardConfigNew through KeyboardApiHelper, opens a purchase page by broadcast, and
 * checks whether the user has any keyboards of their own. It does not implement BasePresenter but
 * follows the same lifecycle: onCreate registers with EventBus and builds the four listeners the
 * requests need, and onDestroy unregisters and cancels requests by listener tag. Results come back
 * to the view as toasts, as success hooks or as a skip to the user's keyboards.
 * KeyboardMainSelected events are forwarded to the view.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.lornelia.gamestream.core.constant.Constant;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ApiResponse;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.base.Constract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.messagebean.KeyboardMainSelected;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.KeyboardApiHelper;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnCollectListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnLikeListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnMyKeyboardListListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnRecordUseNumListener;

import java.util.List;

public class VirtualKeyboardMainFragmentP{
    private Constract.IVirtualKeyboardMainFtView IView;
    private Context mContext;
    private OnRecordUseNumListener recordUseNumListener;
    private OnLikeListener mLikeListener;
    private OnCollectListener mCollectListener;
    private OnMyKeyboardListListener mMyKeyboardListListener;

    public VirtualKeyboardMainFragmentP(Context context, Constract.IVirtualKeyboardMainFtView view) {
        this.mContext = context;
        this.IView = view;
    }

    /**
     * 购买虚拟键盘
     */
    public void buyKeyboard() {
        // This is an explicit broadcast: its component is the named receiver class in mContext's
        // own package, and that receiver gets the page address in an extra.
        Intent intent = new Intent("com.lornelia.gamestream.KEY_ACTION_OPEN_URL");
        intent.putExtra("com.lornelia.gamestream.KEY_ACTION_OPEN_URL_ADDRESS", "http://shop.example/alipay.php?mod=shop&product_type=entity");
        intent.setComponent(new ComponentName(mContext,
                "com.lornelia.cloud.receiver.AppBroadCastReceiver"));
        mContext.sendBroadcast(intent);
    }

    /**
     * 上传使用记录
     */
    public void recordUse(KeyboardConfigNew kcn) {
        // The key id is sent as a string; the reply is only logged and failures are dropped.
        KeyboardApiHelper.getInstance().recordUse(Constant.dlUserName, kcn.getKey_id() + "",
                recordUseNumListener);
    }

    /**
     * 点赞
     */
    public void likeKeyboard(KeyboardConfigNew kcn) {
        // The request carries the opposite of the current state: is_like 0 sends "1" and 1 sends
        // "0". Any other value matches no case and is sent unchanged.
        int currOpt = kcn.getIs_like();//0未点赞，1点赞
        switch (currOpt) {
            case 0:
                currOpt = 1;
                break;
            case 1:
                currOpt = 0;
                break;
        }

        KeyboardApiHelper.getInstance().likeKeyboard(Constant.dlUserName, kcn.getKey_id() + "",
                currOpt + "", mLikeListener);
    }

    /**
     * The result is used only to decide navigation. mMyKeyboardListListener ignores the list's
     * content and any failure, and moves to the user's keyboards if at least one item comes back.
     */
    public void getMyKeyboards(int page) {
        KeyboardApiHelper.getInstance().getMyKeyboardList(Constant.dlUserName, "" + page, mMyKeyboardListListener);
    }

    /**
     * 收藏
     */
    public void collectKeyboard(KeyboardConfigNew kcn) {
        // The default "add" also covers values other than 0 and 1, so is_collect 1 sends "cancel",
        // while 0 or anything else sends "add".
        String mod = "add";
        switch (kcn.getIs_collect()) {
            case 0:
                mod = "add";
                break;
            case 1:
                mod = "cancel";
                break;
        }
        KeyboardApiHelper.getInstance().collectKeyboard(Constant.dlUserName, kcn.getKey_id() + "",
                mod, mCollectListener);
    }

    public void onCreate() {
        EventBus.getDefault().register(this);
        recordUseNumListener = new OnRecordUseNumListener() {
            @Override
            public void onSimpleSuccess(ApiResponse simpleBean) {
                GSLog.info("BY000 recordUse: " + simpleBean.getMsg());
            }

            @Override
            public void onSimpleFail(String msg) {
            }
        };
        mLikeListener = new OnLikeListener() {
            @Override
            public void onSimpleSuccess(ApiResponse simpleBean) {
                // The view's likeSuccess hook runs only when the response reports success, but the
                // response message is shown either way. A null response shows nothing.
                if (simpleBean != null) {
                    if (simpleBean.isSuccess()) {
                        IView.likeSuccess();
                    }
                    IView.showToast(simpleBean.getMsg());
                }
            }

            @Override
            public void onSimpleFail(String msg) {
                IView.showToast(msg);
            }
        };
        mCollectListener = new OnCollectListener() {
            @Override
            public void onSimpleSuccess(ApiResponse simpleBean) {
                // Handled the same way as likes: collectSuccess runs only on success, and the
                // server message is always shown when a response exists.
                if (simpleBean != null) {
                    if (simpleBean.isSuccess()) {
                        IView.collectSuccess();
                    }
                    IView.showToast(simpleBean.getMsg());
                }
            }

            @Override
            public void onSimpleFail(String msg) {
                IView.showToast(msg);
            }
        };
        mMyKeyboardListListener = new OnMyKeyboardListListener() {
            @Override
            public void onKeyboardListSuccess(List<KeyboardConfigNew> listNew) {
                if (listNew != null && listNew.size() > 0)
                    IView.skipToMyKeyboards(true);
            }

            @Override
            public void onKeyboardListFaile(String msg) {

            }
        };
    }

    /**
     * Delivered on the main thread; the type, position and payload are unpacked and passed to the
     * view's doSelectedTask.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSelected(KeyboardMainSelected selected) {
        IView.doSelectedTask(selected.getType(), selected.getPosition(), selected.getObject());
    }

    /**
     * Cancels each request kind by the tag made from its listener's toString(). The listener
     * fields stay set after this.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (recordUseNumListener != null) {
            KeyboardApiHelper.getInstance().cancelRequestByTag(recordUseNumListener.toString());
        }
        if (mLikeListener != null) {
            KeyboardApiHelper.getInstance().cancelRequestByTag(mLikeListener.toString());
        }
        if (mCollectListener != null) {
            KeyboardApiHelper.getInstance().cancelRequestByTag(mCollectListener.toString());
        }
        if (mMyKeyboardListListener != null) {
            KeyboardApiHelper.getInstance().cancelRequestByTag(mMyKeyboardListListener.toString());
        }
    }
}
