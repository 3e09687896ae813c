/*
 * Minimal presenter for the keyboard editor. The constructor registers it through setPresenter and
 * keeps the view both directly and through a WeakReference, which getView and isViewAttached read;
 * init and release do nothing.
 */
package com.lornelia.cloud.app.vkeyboard;

import com.lornelia.cloud.core.mvp.BaseView;

import java.lang.ref.WeakReference;

public class VKeyboardPresenter implements VKeyboardContract.Presenter {

    private VKeyboardContract.View2 presenterRef;
    private WeakReference<VKeyboardContract.View2> viewRef;

    public VKeyboardPresenter(VKeyboardContract.View2 view) {
        this.presenterRef = view;
        presenterRef.setPresenter(this);
        viewRef = new WeakReference<>(view);
    }


    @Override
    public BaseView getView() {
        return (BaseView) viewRef.get();
    }

    @Override
    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }

}
