/*
 * Presenter for the save-config dialog; it fetches the user's keyboard list and the category list
 * through KeyboardApiHelper. Unlike the list presenters it does not register with EventBus.
 * onDestroy cancels requests but keeps the listener fields set. onCreate must still run before
 * either fetch, because it creates the listeners.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter;

import android.content.Context;

import com.lornelia.gamestream.core.constant.Constant;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.base.BasePresenter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.base.Constract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.KeyboardApiHelper;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnKeyboardClassifyListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnMyKeyboardListListener;

import java.util.List;

public class SaveConfigDlgP implements BasePresenter {
    private Constract.ISaveConfigDlgView IView;
    private Context mContext;

    private OnKeyboardClassifyListener mClassifyListener;
    private OnMyKeyboardListListener mMyListListener;

    public SaveConfigDlgP(Context context, Constract.ISaveConfigDlgView view) {
        this.mContext = context;
        this.IView = view;
    }

    /**
     * No loading indicator is shown here, although both of the listener's callbacks call
     * hideLoading. Page 1 is sent as "1".
     */
    public void getMyKeyboardList(int page) {
        KeyboardApiHelper.getInstance().getMyKeyboardList(Constant.dlUserName, page + "", mMyListListener);
    }

    /**
     * The request is made for Constant.dlUserName and has no paging.
     */
    public void getClassifyList() {
        KeyboardApiHelper.getInstance().getClassifyList(Constant.dlUserName, mClassifyListener);
    }

    @Override
    public void onCreate() {
        mMyListListener = new OnMyKeyboardListListener() {
            @Override
            public void onKeyboardListSuccess(List<KeyboardConfigNew> listNew) {
                IView.hideLoading();
                IView.setMyConfigData(listNew);
            }

            @Override
            public void onKeyboardListFaile(String msg) {
                IView.hideLoading();
                IView.loadMoreFail();
            }
        };
        // A null category list is skipped and a failure does nothing, so in both cases the view
        // keeps its current categories.
        mClassifyListener = new OnKeyboardClassifyListener() {
            @Override
            public void onKeyboardClassifySuccess(List<ClassifyData> listNew) {
                if (listNew != null) {
                    IView.setClassifyData(listNew);
                }
            }

            @Override
            public void onKeyboardClassifyFailed(String msg) {
            }
        };
    }

    @Override
    public void onDestroy() {
        // Each request is cancelled by the tag taken from its listener's toString(). The null
        // checks cover a destroy that happens without a prior onCreate.
        if (mClassifyListener != null) {
            KeyboardApiHelper.getInstance().cancelRequestByTag(mClassifyListener.toString());
        }
        if (mMyListListener != null) {
            KeyboardApiHelper.getInstance().cancelRequestByTag(mMyListListener.toString());
        }
    }
}
