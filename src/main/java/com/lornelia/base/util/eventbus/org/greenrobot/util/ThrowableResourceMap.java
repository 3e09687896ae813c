package com.lornelia.base.util.eventbus.org.greenrobot.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps Throwables (or Exceptions) to String resource IDs. For example, Throwable.class could be mapped to the ID
 * of a generic error message, while a NoNetworkException might be mapped to an ID of a special message.
 */
public class ThrowableResourceMap {

    public final Map<Class<? extends Throwable>, Integer> exceptionResIds = new HashMap<Class<? extends Throwable>, Integer>();

    /**
     * Looks up a resource ID, which has been {@link #addMapping(Class, int) mapped} to the given Throwable.
     * If the map contains no specific resource ID for the throwable, the map is checked whether it can be mapped to a
     * cause.
     *
     * @return Returns the resource ID mapped to the given throwable or any of its causes. No mapping / ID is found,
     * null is returned.
     */
    public Integer findResId(Throwable throwable) {
        Throwable current = throwable;
        // Caps the walk at 20 throwables so a cause cycle cannot loop forever. The loop also stops
        // when the chain returns to the starting throwable or ends in null.
        int depth = 20;
        do {
            // throwable must be non-null; lookupResId calls getClass() on it.
            Integer resId = lookupResId(current);
            if (resId != null) {
                return resId;
            } else {
                current = current.getCause();
            }
        } while (--depth > 0 && current != throwable && current != null);
        Log.d("EventBus", "No specific message resource ID found for " + throwable);

        return null;
    }

    protected Integer lookupResId(Throwable throwable) {
        Class<? extends Throwable> throwableClass = throwable.getClass();
        // An exact class match wins without scanning the superclass mappings.
        Integer resId = exceptionResIds.get(throwableClass);
        if (resId == null) {
            // Check if there is a mapping to a super class.
            // Since there can be multiple mappings to super classes, use the one which matches most specific (class extends).
            Class<?> closestSuperclass = null;
            for (Map.Entry<Class<? extends Throwable>, Integer> entry : exceptionResIds.entrySet()) {
                Class<? extends Throwable> candidate = entry.getKey();
                // A later candidate replaces the current one only if it is a subclass of it, so
                // the most specific mapped supertype wins whatever the map's iteration order. With
                // Exception and IOException both mapped, a FileNotFoundException gets
                // IOException's ID.
                if (candidate.isAssignableFrom(throwableClass) && (closestSuperclass == null || closestSuperclass.isAssignableFrom(candidate))) {
                    resId = entry.getValue();
                    closestSuperclass = candidate;
                }
            }
        }
        return resId;
    }

    /**
     * Maps the given Throwable class to a string resource ID.
     * @return Returns this instance to allow method chaining (builder pattern).
     */
    public ThrowableResourceMap addMapping(Class<? extends Throwable> throwableClass, int resId) {
        // Mapping the same class again replaces its previous ID.
        exceptionResIds.put(throwableClass, resId);
        return this;
    }

}
