package com.lornelia.cloud.core;

/**
 * Hands back one result of a piece of work (null when there is none).
 */
public interface ResultCallback<T> {

    void onResult(T result);
}
