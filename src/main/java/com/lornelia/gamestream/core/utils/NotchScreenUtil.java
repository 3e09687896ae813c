/*
 * Detects a notch on Android 8.0/8.1 phones through vendor-specific checks and returns
 * vendor-specific notch heights. The vivo and Huawei checks use reflection on vendor classes; the
 * OPPO check asks the package manager for a system feature. Each check catches Throwable, so on
 * other phones it returns false or 0 instead of failing. Callers are expected to gate these calls
 * with isNotchScreenUtilSupport.
 */
package com.lornelia.gamestream.core.utils;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * 刘海屏检测。Android 8.x（API 26/27）没有统一的刘海接口，只能按厂商（vivo、OPPO、华为）的私有接口检测；
 * Android 9 起由系统的 DisplayCutout 处理，这里不再检测。
 * 厂商接口不存在时（其他品牌的手机）一律按没有刘海处理，不抛异常。
 */
public class NotchScreenUtil {
    /**
     * vivo FtFeature 中表示“有刘海”的特性位
     */
    private static final int VIVO_NOTCH = 0x00000020;
    /**
     * vivo 刘海高度固定为 27dp
     */
    private static final int VIVO_NOTCH_HEIGHT_DP = 27;
    /**
     * OPPO 刘海高度固定为 80px
     */
    private static final int OPPO_NOTCH_HEIGHT_PX = 80;

    private NotchScreenUtil() {
    }

    /**
     * 只有 Android 8.0/8.1 需要按厂商检测
     */
    public static boolean isNotchScreenUtilSupport() {
        // API 26 and 27 only; 28 and above return false.
        return Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28;
    }

    public static boolean hasNotchInScreenAtVivo(Context context) {
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> ftFeature = cl.loadClass("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            // The method is static, so the receiver argument is ignored; the class object is
            // passed only to fill the slot.
            Object result = method.invoke(ftFeature, VIVO_NOTCH);
            // A non-Boolean or null result counts as no notch.
            return result instanceof Boolean && (Boolean) result;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean hasNotchInScreenAtOppo(Context context) {
        try {
            // Plain platform API with no reflection; the feature name is the vendor's string.
            return context.getPackageManager()
                    .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean hasNotchInScreenAtHuawei(Context context) {
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            Object result = method.invoke(hwNotchSizeUtil);
            return result instanceof Boolean && (Boolean) result;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * vivo 刘海高度（px）
     */
    public static int getNotchSizeAtVivo(Context context) {
        // Converts the fixed 27dp to pixels with CommonUtils.dp2px, so the result depends on
        // screen density.
        return CommonUtils.dp2px(context, VIVO_NOTCH_HEIGHT_DP);
    }

    /**
     * OPPO 刘海高度（px）
     */
    public static int getNotchSizeAtOppo(Context context) {
        return OPPO_NOTCH_HEIGHT_PX;
    }

    /**
     * 华为刘海高度（px），接口返回 [宽, 高]；取不到时为 0
     */
    public static int getNotchSizeAtHuawei(Context context) {
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = hwNotchSizeUtil.getMethod("getNotchSize");
            Object result = method.invoke(hwNotchSizeUtil);
            // Index 1 is the height; a shorter or non-int[] result falls through to 0.
            if (result instanceof int[] && ((int[]) result).length > 1) {
                return ((int[]) result)[1];
            }
        } catch (Throwable e) {
            // 不是华为手机
        }
        return 0;
    }
}
