package com.lornelia.cloud.core;

/**
 * Hands back the two results of a piece of work, e.g. the ping text and the packet loss ratio.
 */
public interface DualResultCallback<A, B> {

    void onResults(A first, B second);
}
