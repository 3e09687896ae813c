package com.lornelia.cloud.mode.listener;

import java.util.List;

/**
 * Result of a banner request (QueueRequester): the banner list, an error message, and the whole
 * parsed reply once the request is done. Two sets of names are in use for the three results;
 * the requester calls onData / onError / onComplete, which by default hand over to
 * onListLoaded / onMessage / onObjectLoaded, so an implementer overrides whichever set it uses.
 */
public interface QueueDataListener {

    /** The banners (BannerInfo.BannerInfoDetial). */
    default void onData(List list) {
        onListLoaded(list);
    }

    /** The request failed; msg says why. */
    default void onError(String msg) {
        onMessage(msg);
    }

    /** The whole reply, after onData or onError. */
    default void onComplete(Object json) {
        onObjectLoaded(json);
    }

    default void onListLoaded(List data) {
    }

    default void onMessage(String message) {
    }

    default void onObjectLoaded(Object object) {
    }
}
