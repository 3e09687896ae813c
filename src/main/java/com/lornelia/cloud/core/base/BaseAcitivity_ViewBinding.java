package com.lornelia.cloud.core.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

/**
 * Binding of BaseAcitivity's own views (it binds none); the screens' bindings extend it and call
 * super.unbind() last.
 */
public class BaseAcitivity_ViewBinding implements Unbinder {
    private BaseAcitivity target;

    @UiThread
    public BaseAcitivity_ViewBinding(BaseAcitivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseAcitivity_ViewBinding(BaseAcitivity target, View source) {
        this.target = target;
    }

    @Override
    @CallSuper
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;
    }
}
