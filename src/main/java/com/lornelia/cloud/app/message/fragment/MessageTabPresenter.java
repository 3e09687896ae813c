/*
 * Handles the message fragment's remove and mark-read actions. It reaches the view only through a
 * weak reference and returns early when the view is gone. The constructor registers the presenter
 * with its view, and init must run before removeMessage or markRead because the API object is
 * created there. Results of network deletes come back through a shared callback, which shows any
 * message text on the view.
 */
package com.lornelia.cloud.app.message.fragment;

import android.text.TextUtils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.ResultCallback;
import com.lornelia.cloud.api.message.MessageApi;
import com.lornelia.cloud.core.mvp.BaseView;
import com.lornelia.cloud.data.io.message.MessageCenterRes;
import com.lornelia.cloud.util.CacheHelper;
import com.lornelia.cloud.wiget.adapter.MessageItemAdapter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class MessageTabPresenter implements MessageTabContract.Presenter {

    private WeakReference<MessageTabContract.View2> viewRef;
    private MessageTabContract.View2 view;

    private MessageApi api;
    private ResultCallback callback;

    public MessageTabPresenter(MessageTabContract.View2 view) {
        this.viewRef = new WeakReference<>(view);
        view.setPresenter(this);
    }

    @Override
    public BaseView getView() {
        return viewRef.get();
    }

    @Override
    public void init() {
        api = new MessageApi();
        initCallback();
    }

    private Call sendCall;
    private Call deleteCall;

    private void initCallback() {
        // One callback is reused for every delete request; it shows non-empty result text only
        // while the view is still attached.
        callback = new ResultCallback() {
            @Override
            public void onResult(boolean success, String msg) {
                if (!isViewAttached()) {
                    return;
                }
                if (!TextUtils.isEmpty(msg)) {
                    viewRef.get().showError(msg);
                }

            }

        };


    }

    @Override
    public void removeMessage(int position, HashMap<Integer, MessageCenterRes.MessageItem> map, MessageItemAdapter adapter, List<MessageCenterRes.MessageItem> messages) {
        if(!isViewAttached()){
            return;
        }
        // Type "2" entries are removed from the local CacheHelper store by msgid and index without
        // a network call. Removal is refused with an error message when the msgid is empty.
        if(map != null &&  map.containsKey(position) && map.get(position).getMsg_type().equals("2")){
            if(TextUtils.isEmpty( map.get(position).getMsgid())){
                viewRef.get().showError(getString3(R.string.delete_msg_fail));
                return;
            }
            CacheHelper.removePushMessage(  map.get(position).getMsgid(),  map.get(position).getIndex());
            adapter.removeItem(position);
            viewRef.get().showError(getString3(R.string.delete_msg_succed));
        }else{
            // Server-side messages are deleted through the API, and the row is removed at once
            // without waiting for the result.
            sendCall = api.deleteMessage(messages.get(position).getMsgid(), callback);
            adapter.removeItem(position);
        }

    }

    @Override
    public void markRead(MessageCenterRes.MessageItem item) {
        // Only the most recent read and delete calls are kept, so release can cancel those two and
        // no earlier ones.
        deleteCall = api.readMessage(item);
    }

    @Override
    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    /**
     * Falls back to an empty string when the view is detached; showError then ignores that empty
     * text.
     */
    private String getString3(int res){
        if (isViewAttached()) {
            return viewRef.get().getContext().getString(res);
        }
        return "";
    }

    @Override
    public void release() {
        if (sendCall != null) {
            sendCall.cancel();
        }
        if(deleteCall != null){
            deleteCall.cancel();
        }
    }

}
