/*
 * Presenter behind a view of the user's own and collected keyboard configs. It requests paged
 * lists through the KeyboardApiHelper singleton, and the listeners it builds feed each result or
 * failure back to the view. onCreate must run before either fetch, because it registers with
 * EventBus and creates the listeners the fetches pass along. onDestroy unregisters, cancels
 * pending requests and nulls the listeners. Both list kinds report through the same view calls, so
 * the view gets no sign of which request a result belongs to.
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
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnCollectKeyboardListListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnMyKeyboardListListener;

import java.util.List;

public class ConfigMineFragmentP implements BasePresenter {
    private Constract.IConfigMineFtView IView;
    private Context mContext;
    private OnMyKeyboardListListener myKeyboardListListener;
    private OnCollectKeyboardListListener collectKeyboardListListener;

    public ConfigMineFragmentP(Context context, Constract.IConfigMineFtView view) {
        this.mContext = context;
        this.IView = view;
    }

    /**
     * The page number goes to the API as a string, so page 2 is sent as "2". isShow only controls
     * whether the spinner is shown; hideLoading runs on both success and failure regardless of it.
     */
    public void getMyKeyboards(int page,boolean isShow) {
        if (isShow)
            IView.showLoading();
        KeyboardApiHelper.getInstance().getMyKeyboardList(Constant.dlUserName, "" + page, myKeyboardListListener);
    }

    public void getCollectKeyboards(int page,boolean isShow) {
        if (isShow)
            IView.showLoading();
        KeyboardApiHelper.getInstance().getCollectKeyboards(Constant.dlUserName, page, collectKeyboardListListener);
    }

    /**
     * While registered, any KeyboardConfigNew posted on the default EventBus reaches this method
     * on the main thread and is handed to the view to mark the selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSelected(KeyboardConfigNew kcn) {
        IView.refreshSelected(kcn);
    }

    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
        myKeyboardListListener = new OnMyKeyboardListListener() {
            @Override
            public void onKeyboardListSuccess(List<KeyboardConfigNew> listNew) {
                IView.hideLoading();
                IView.setData(listNew);
            }

            @Override
            public void onKeyboardListFaile(String msg) {
                IView.hideLoading();
                IView.loadMoreFail();
            }
        };
        collectKeyboardListListener = new OnCollectKeyboardListListener() {
            @Override
            public void onKeyboardListSuccess(List<KeyboardConfigNew> listNew) {
                IView.hideLoading();
                IView.setData(listNew);
            }

            @Override
            public void onKeyboardListFaile(String msg) {
                IView.hideLoading();
                IView.loadMoreFail();
            }
        };
    }

    /**
     * Tags are built from each listener's toString(), the same objects handed to the fetches, so
     * each request must be cancelled before its field is set to null.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (myKeyboardListListener != null) {
            KeyboardApiHelper.getInstance().cancelRequestByTag(myKeyboardListListener.toString());
            myKeyboardListListener = null;
        }
        if (collectKeyboardListListener != null) {
            KeyboardApiHelper.getInstance().cancelRequestByTag(collectKeyboardListListener.toString());
            collectKeyboardListListener = null;
        }
    }
}
