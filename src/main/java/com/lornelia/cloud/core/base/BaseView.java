package com.lornelia.cloud.core.base;

/**
 * The view contract under its second name (settings, game-account screens): the same as
 * {@link com.lornelia.cloud.core.mvp.BaseView}.
 */
public interface BaseView<P> extends com.lornelia.cloud.core.mvp.BaseView<P> {
}
