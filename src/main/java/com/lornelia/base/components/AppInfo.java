/*
 * Holds process-wide app facts in static fields. obtainAppInfo fills the context, the version code
 * and name, and the develop-mode flag from the package manager and resources. The RC, pre-release
 * and V flags are set only from outside, through their setters. Until the matching setter runs,
 * each getter returns the field's default (0, null or false).
 */
package com.lornelia.base.components;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lornelia.gamestream.core.R;

import java.lang.ref.WeakReference;

/**
 * 获取app相应数据
 */

public class AppInfo {
    private static final String TAG = "AppInfo";
    private static boolean mIsRcMode;
    private static boolean mIsPreReleaseMode;
    private static boolean mIsVMode;

    private static String mVersionName;
    private static int mVersionCode;
    private static boolean mDevelopMode;
    /**
     * Held weakly so the static field does not keep the context alive, which means getContext can
     * return null once the context has been collected.
     */
    private static WeakReference<Context> mContext;


    /**
     * Must run before getContext, because mContext is still null until setContext assigns it.
     */
    public static void obtainAppInfo(Context context) {
        setContext(context);
        setVersionCode(context);
        setVersionName(context);
        setDevelopMode(context);
    }

    public static Context getContext() {
        return mContext.get();
    }

    public static int getVersionCode() {
        return mVersionCode;
    }

    public static String getVersionName() {
        return mVersionName;
    }


    public static boolean isDevelopMode() {
        return mDevelopMode;
    }

    public static boolean isPreReleaseMode() {
        return mIsPreReleaseMode;
    }

    public static boolean isVMode() {
        return mIsVMode;
    }




    public static void setPreRelease(boolean isPreRelease) {
        mIsPreReleaseMode = isPreRelease;
    }

    public static void setVMode(boolean VMode) {
        mIsVMode = VMode;
    }
    public static boolean isRcMode() {
        return mIsRcMode;
    }

    public static void setRcMode(boolean isRcMode) {
        AppInfo.mIsRcMode = isRcMode;
    }

    private static void setContext(Context context) {
        mContext = new WeakReference<Context>(context);
    }

    private static void setVersionName(Context context) {
        try {
            // If the package lookup fails, the error is only logged and mVersionName keeps its
            // previous value, which is null before any successful call.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            mVersionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException pnfe) {
            Log.e(TAG, pnfe.getMessage(), pnfe);
        }
    }

    private static void setVersionCode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            // As with the version name, a failed lookup leaves mVersionCode unchanged, which is 0
            // before any successful call.
            mVersionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException pnfe) {
            Log.e(TAG, pnfe.getMessage(), pnfe);
        }
    }


    public static void setDevelopMode(Context context) {
        // A null context or missing resources gives false rather than reading the resource flag.
        if (context == null || context.getResources() == null) {
            mDevelopMode = false;
        } else {
            mDevelopMode = context.getResources().getBoolean(R.bool.dl_isDevelopMode);
        }
    }


    /**
     * Overrides the resource-derived value until the next obtainAppInfo or setDevelopMode(Context)
     * call.
     */
    public static void setDevelopMode(boolean developMode) {
        mDevelopMode = developMode;
    }
}
