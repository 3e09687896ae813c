/*
 * Presenter that loads the keyboard category list for the current user from the server, caches it
 * in GSCache and hands it to the IConfigListFtView. onCreate builds the listener that
 * getClassifyData passes to KeyboardApiHelper, so it must run first. onDestroy cancels the pending
 * request and drops the listener.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter;

import android.content.Context;

import com.lornelia.gamestream.core.constant.Constant;
import com.lornelia.gamestream.core.utils.GSCache;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.base.BasePresenter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.base.Constract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.KeyboardApiHelper;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnKeyboardClassifyListener;

import java.util.List;

public class ConfigListFragmentP implements BasePresenter {
    private String TAG = "keyboard";
    private Context mContext;
    private Constract.IConfigListFtView IView;
    private OnKeyboardClassifyListener mClassifyListener;

    public ConfigListFragmentP(Context context,Constract.IConfigListFtView IView){
        mContext = context;
        this.IView = IView;
    }

    /**
     * With isShowLoading false the request runs without the loading indicator, although both
     * callbacks still call hideLoading.
     */
    public void getClassifyData(boolean isShowLoading){
        if(isShowLoading){
            IView.showLoding();
        }

        KeyboardApiHelper
                .getInstance()
                .getClassifyList(Constant.dlUserName,mClassifyListener);
    }
    @Override
    public void onCreate() {
        init();


    }


    private void init() {
        mClassifyListener = new OnKeyboardClassifyListener() {
            @Override
            public void onKeyboardClassifySuccess(List<ClassifyData> classifyData) {
                IView.hideLoading();
                // The list is written to the cache before the view receives it.
                GSCache.putClassifyData(classifyData);
                IView.setData(classifyData);


            }

            @Override
            public void onKeyboardClassifyFailed(String msg) {
                IView.hideLoading();
                IView.showToast(msg);
            }
        };
    }

    @Override
    public void onDestroy() {
        // After this the listener is null, so a later getClassifyData would pass null to the
        // helper until onCreate runs again.
        if(mClassifyListener !=null){
            KeyboardApiHelper.getInstance().cancelRequestByTag(mClassifyListener.toString());
            mClassifyListener = null;
        }
    }
}
