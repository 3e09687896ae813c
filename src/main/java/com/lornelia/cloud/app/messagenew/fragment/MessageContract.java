/*
 * Groups two empty interfaces: MessagePresenterContract, which the fragment implements, and
 * MessageView, which the presenter implements.
 */
package com.lornelia.cloud.app.messagenew.fragment;

import com.lornelia.cloud.core.mvp.BasePresenter2;
import com.lornelia.cloud.core.mvp.BaseView;

public class MessageContract {

    interface MessagePresenterContract extends BaseView<MessageView> {

    }

    interface MessageView extends BasePresenter2 {

    }

}
