/*
 * Presenter for the message fragment. Its constructor registers itself with the view through
 * setPresenter and keeps both a strong and a weak reference to that view. getView returns the
 * strong reference, and init and release have empty bodies.
 */
package com.lornelia.cloud.app.messagenew.fragment;

import com.lornelia.cloud.core.mvp.BaseView;

import java.lang.ref.WeakReference;

public class MessagePresenter implements MessageContract.MessageView {

    private MessageContract.MessagePresenterContract view;
    private WeakReference<MessageContract.MessagePresenterContract> viewRef;

    public MessagePresenter(MessageContract.MessagePresenterContract view) {
        this.view = view;
        this.view.setPresenter(this);
        viewRef = new WeakReference<>(view);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }

}
