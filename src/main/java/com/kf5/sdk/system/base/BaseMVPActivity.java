/*
 * Adds a presenter to BaseActivity through a support Loader. onCreate starts loader LOADER_ID
 * after the base setup, onLoadFinished binds the presenter and attaches this activity as its view,
 * onLoaderReset drops it, and onDestroy detaches it. The MvpView calls map onto the base progress
 * dialog and toast helpers.
 */
package com.kf5.sdk.system.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.kf5.sdk.system.mvp.presenter.BasePresenter2;
import com.kf5.sdk.system.mvp.view.MvpView;

/**
 * Presenter 由子类在 onCreateLoader 中创建，加载完成后与当前页面绑定
 */
public abstract class BaseMVPActivity<P extends BasePresenter2<V>, V extends MvpView> extends BaseActivity implements LoaderManager.LoaderCallbacks<P>, MvpView {
    public static final int LOADER_ID = 100;
    protected P presenter;

    @Override
    public void onLoadFinished(Loader<P> loader, P data) {
        bindPresenter(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<P> loader) {
        presenter = null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the layout and title bar exist before the loader starts.
        getSupportLoaderManager().initLoader(LOADER_ID,null,this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(presenter != null){
            presenter.detachView();
        }
    }

    @Override
    public Loader<P> onCreateLoader(int id, Bundle args) {
        // Returns null here; subclasses override it to build the presenter loader.
        return null;
    }

    public void bindPresenter(Loader<P> loader, P presenter) {
        this.presenter = presenter;
        this.presenter.attachView((V) this);
    }

    @Override
    public void showLoading(String s) {
        // The message s is not shown; showProgressFlag is passed as cancelable, with a null title
        // and listener.
        showProgressDialog(showProgressFlag, null, null);
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void showError(int type,final String message) {
        showToastOnUiThread(message);
    }
}
