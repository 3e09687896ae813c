// Stand-in for the vendor helper com.sunmoon.util.Dispatcher (not served by any registry): calls a no-argument method by name.
package com.sunmoon.util;

import java.lang.reflect.Method;

public final class Dispatcher {

    private Dispatcher() {
    }

    /** Calls target's no-argument method of that name (any visibility, declared in its class or a superclass). */
    public static Object invoke(Object target, String methodName) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(methodName);
                m.setAccessible(true);
                return m.invoke(target);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no method " + methodName);
    }
}
