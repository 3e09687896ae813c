/*
 * Base fragment that inflates getLayoutId in onCreateView and then calls initView, so subclasses
 * can find views through findView, which searches the stored root view.
 */
package com.kf5.sdk.system.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private LayoutInflater inflater;

    protected abstract int getLayoutId();

    protected void initView() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be stored before inflateView runs; calling inflateView or findView before
        // onCreateView fails on a null field.
        this.inflater = inflater;
        rootView = inflateView(getLayoutId());
        initView();
        return rootView;
    }

    protected View inflateView(int resId) {
        // With a null parent, nothing is attached and the layout root gets no parent-based layout
        // params.
        return inflater.inflate(resId, null, false);
    }

    protected <T extends View> T findView(int id) {
        return findChildView(rootView, id);
    }

    protected <T extends View> T findChildView(View rootView, int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onClick(View view) {

    }
}
