/*
 * Presenter for keyboard search. getSearchData sends the query, a condition string and a page to
 * KeyboardApiHelper, and the listener made in onCreate shows the results or a load-more failure on
 * the view. Between onCreate and onDestroy it also passes KeyboardConfigNew events from EventBus
 * on to the view.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.lornelia.gamestream.core.constant.Constant;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.base.BasePresenter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.base.Constract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.KeyboardApiHelper;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnSearchKeyboardListener;

import java.util.List;

public class CustomKeyboardFragmentP  implements BasePresenter {
    private Constract.ICustomKeyboardFtView IView;
    private Context mContext;
    private OnSearchKeyboardListener mSearchListener;

    public CustomKeyboardFragmentP(Context context, Constract.ICustomKeyboardFtView view) {
        this.IView = view;
        this.mContext = context;
    }

    /**
     * Requires onCreate first, because mSearchListener is created there and is null before it and
     * after onDestroy. The page is sent as text, so page 3 becomes "3".
     */
    public void getSearchData(String searchStr, String condition, int page, boolean isShow) {
        if (isShow)
            IView.showLoading();
        KeyboardApiHelper.getInstance().getSearchKeyboards(Constant.dlUserName, searchStr, condition, page + "",
                mSearchListener);
    }

    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
        mSearchListener = new OnSearchKeyboardListener() {
            @Override
            public void onSearchSuccess(List<KeyboardConfigNew> listNew) {
                IView.hideLoading();
                IView.setData(listNew);
            }

            @Override
            public void onSearchFail(String msg) {
                IView.hideLoading();
                IView.loadMoreFail();
            }
        };
    }

    /**
     * Listens for the same event type as the other list presenter, so one post refreshes every
     * registered one; it runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSelected(KeyboardConfigNew kcn) {
        IView.refreshSelected(kcn);
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops selection events from reaching a view that is being torn down.
        EventBus.getDefault().unregister(this);
        if (mSearchListener != null) {
            KeyboardApiHelper.getInstance().cancelRequestByTag(mSearchListener.toString());
            mSearchListener = null;
        }
    }
}
