/*
 * Declares the two sides of the message list screen. View2 is bound to this Presenter through
 * BaseView. Removal is handed the caller's own item map, adapter and backing list together, so the
 * view and the presenter work on the same list state.
 */
package com.lornelia.cloud.app.message.fragment;

import com.lornelia.cloud.core.mvp.BasePresenter2;
import com.lornelia.cloud.core.mvp.BaseView;
import com.lornelia.cloud.data.io.message.MessageCenterRes;
import com.lornelia.cloud.wiget.adapter.MessageItemAdapter;

import java.util.HashMap;
import java.util.List;

/** Message list: the fragment shows errors; the presenter deletes and marks messages read. */
public interface MessageTabContract {

    interface View2 extends BaseView<Presenter> {
        void showError(String errorMsg);
    }

    interface Presenter extends BasePresenter2 {
        void removeMessage(int position, HashMap<Integer, MessageCenterRes.MessageItem> map,
                           MessageItemAdapter adapter, List<MessageCenterRes.MessageItem> messages);

        void markRead(MessageCenterRes.MessageItem item);
    }
}
