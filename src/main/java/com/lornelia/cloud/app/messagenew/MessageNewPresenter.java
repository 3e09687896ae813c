/*
 * Presenter for the message activity, which registers itself with the view when constructed. Only
 * isViewAttached does real work. getView returns null, and init and release are empty.
 */
package com.lornelia.cloud.app.messagenew;

import com.lornelia.cloud.core.mvp.BaseView;

import java.lang.ref.WeakReference;

public class MessageNewPresenter implements MessageContract.Presenter {
    /**
     * This strong reference keeps the view reachable for as long as the presenter is, so the weak
     * reference below stays set.
     */
    private MessageContract.View2 view;
    private WeakReference<MessageContract.View2> viewRef;

    public MessageNewPresenter(MessageContract.View2 view) {
        this.view = view;
        view.setPresenter(this);
        this.viewRef = new WeakReference<>(view);

    }
    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void init() {

    }

    @Override
    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public void release() {

    }
}
