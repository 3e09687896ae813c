package com.lornelia.cloud.core.mvp;

/**
 * Presenter side of a screen's contract. init() starts its work, release() stops it and drops
 * the view; a presenter that needs neither keeps the empty defaults.
 */
public interface BasePresenter2 {

    /** The view this presenter feeds; null once released. */
    BaseView getView();

    default void init() {
    }

    default void release() {
    }

    default boolean isViewAttached() {
        return getView() != null;
    }
}
