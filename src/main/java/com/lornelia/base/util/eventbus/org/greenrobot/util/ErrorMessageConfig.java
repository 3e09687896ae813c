/*
 * Holds the settings for turning a Throwable into a user-facing message: a title resource, a
 * default message resource and per-type message mappings kept in a ThrowableResourceMap.
 * resolveMessageResId asks that map first and falls back to the default ID. The setters store
 * optional overrides, and getEventBus supplies the bus to use.
 */
package com.lornelia.base.util.eventbus.org.greenrobot.util;

import android.content.res.Resources;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

public class ErrorMessageConfig {

    final Resources resources;
    final int titleResId;
    final int defaultMessageResId;
    final ThrowableResourceMap resourceMap;

    int messageResId;
    String customMessage;
    Class<?> fallbackClass;
    boolean logEnabled = true;
    EventBus eventBus;

    public ErrorMessageConfig(Resources resources, int titleResId, int defaultMessageResId) {
        this.resources = resources;
        this.titleResId = titleResId;
        this.defaultMessageResId = defaultMessageResId;
        resourceMap = new ThrowableResourceMap();
    }

    /**
     * Returns this so mappings can be chained; mapping the same class again replaces its earlier
     * resource ID.
     */
    public ErrorMessageConfig addMapping(Class<? extends Throwable> throwableClass, int resId) {
        resourceMap.addMapping(throwableClass, resId);
        return this;
    }

    public int resolveMessageResId(Throwable throwable) {
        Integer result = resourceMap.findResId(throwable);
        // Null means that neither the throwable nor any cause the map walked to matched a mapped
        // class or superclass.
        if (result == null) {
            Log.d(EventBus.TAG, "No specific message ressource ID found for " + throwable);
            result = defaultMessageResId;
        }
        return result;
    }

    public void setMessageResId(int messageResId) {
        this.messageResId = messageResId;
    }

    public void setFallbackClass(Class<?> fallbackClass) {
        this.fallbackClass = fallbackClass;
    }

    public void disableLogging() {
        logEnabled = false;
    }

    public void setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
    }

    public void setEventBus(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    EventBus getEventBus() {
        // Falls back to the process-wide default bus when none was set.
        return eventBus != null ? eventBus : EventBus.getDefault();
    }
}
