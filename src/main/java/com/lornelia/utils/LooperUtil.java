/*
 * Runs a named method of an object, on the main thread or on a new thread as its name suffix
 * decides, finding the method by reflection. For each class, the declared methods ending in UI or
 * BG are collected once and cached. The one whose name equals the requested name is then wrapped
 * in a Runnable that invokes it with the given arguments.
 */
package com.lornelia.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class LooperUtil {
    /**
     * Keyed by runtime class; only methods declared on that class itself are cached, not inherited
     * ones.
     */
    private static HashMap<Class<?>, ArrayList<Method>> methodCache = new HashMap<>();
    private static Handler handler;
    /**
     * 按方法名调用obj中以UI或BG结尾的方法：UI结尾的在主线程执行，BG结尾的在新线程执行
     */
    public static synchronized void runOnThread(Object obj, String threadName, Object... args) {
        if (obj == null) return;
        Class<?> objClass = obj.getClass();
        ArrayList<Method> list = methodCache.get(objClass);
        if (list == null) {
            list = new ArrayList<>();
            Method[] methods = objClass.getDeclaredMethods();
            for (Method m : methods) {
                String methodName = m.getName();
                if (methodName.endsWith("UI")
                        || methodName.endsWith("BG")) {
                    m.setAccessible(true);
                    list.add(m);
                }
            }
            methodCache.put(objClass, list);
        }
        // The cache is filled even when the name is null or has neither suffix; those calls then
        // return without running anything.
        if (threadName == null) return;
        boolean isUI = threadName.endsWith("UI");
        if (!isUI && !threadName.endsWith("BG")) return;
        Method t = null;
        // The first match by name wins, so with overloads the one picked depends on
        // getDeclaredMethods order, not on the argument types.
        for (Method m : list) {
            if (m.getName().equals(threadName)) {
                t = m;
                break;
            }
        }
        // A missing method throws only when debug logging is on; otherwise the call is dropped
        // without notice.
        if (null == t) {
            if (LogUtils.debugEnabled)
                throw new UnsupportedOperationException("looperUtil err className:" + obj.getClass().getSimpleName() + ",methodName:" + threadName);
            return;
        }
        MethodTask methodTask = new MethodTask(obj, t, args);
        if (isUI) {
            //UI
            if (handler == null)
                handler = new Handler(Looper.getMainLooper());
            handler.post(methodTask);
        } else {
            //子线程
            new Thread(methodTask).start();
        }
    }

    private static class MethodTask implements Runnable {
        private Method method;
        private Object[] args;
        private Object target;

        public MethodTask(Object t, Method m, Object[] a) {
            method = m;
            args = a;
            target = t;
        }

        @Override
        public void run() {
            // Exceptions from the invoked method arrive wrapped in InvocationTargetException and
            // are only printed, so the caller never sees them.
            try {
                method.invoke(target, args);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }


}
