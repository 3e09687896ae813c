/*
 * Helpers for checking, launching and installing the remote desktop app. A singleton instance
 * answers whether that package is installed with a high enough version and launches apps by
 * package name. Static methods copy a bundled APK asset to external storage and hand it to the
 * system installer. copyAndInstallApk chains copyAssetToFile and openApkInstaller, opening the
 * installer only when the copy succeeded. The ServiceConnection callbacks are empty.
 */
package com.lornelia.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public class InstallUtil implements ServiceConnection {
    private static InstallUtil instance;
    /**
     * Context from the first getInstance call; later calls reuse it whatever context they pass.
     */
    private Context context;

    private InstallUtil(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static InstallUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (InstallUtil.class) {
                if (instance == null) {
                    instance = new InstallUtil(context);
                }
            }
        }
        return instance;
    }

    public void logStart() {
        LogUtils.info("BY", "InstallUtil-->onStart...");
    }

    /**
     * 判断远程桌面是否安装且版本大于63
     */
    public boolean isRemoteAppInstalled() {
        // Needs both presence and a version code above 63: code 63 gives false, 64 gives true.
        return isPackageInstalled(context, "com.lornelia.rdc.android") && CommonUtils.getAppVersionCode(context, "com.lornelia.rdc.android") > 63;
    }

    // 启动指定包名的程序
    public void launchApp(String pkgName) {
        if (pkgName != null) {
            PackageManager packageManager = context.getPackageManager();
            // Null when the package is missing or has no launcher entry, in which case nothing is
            // started.
            Intent mainIntent = packageManager.getLaunchIntentForPackage(pkgName);
            if (mainIntent != null) {
                // NEW_TASK lets the start work from a non-activity context such as the application
                // context.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
            }
        }
    }

    /**
     * Passes the package name as the callback's second argument; with no callback nothing happens.
     */
    protected void installResultUI(boolean result, String pkgName, InstallResultCallback callback) {
        if (null != callback) {
            callback.onResult(result, pkgName);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * 安装远程桌面apk
     */
    public static void installRemoteRdp(Context activity) {
        copyAndInstallApk(activity);
    }

    /**
     * 拷贝apk到sd卡，并安装
     */
    public static void copyAndInstallApk(Context activity) {
        LogUtils.info("BY", "AppInstalled.....");
        String resPath = "RemoteRdp.apk";
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The APK is written to the root of external storage under the asset's own name.
        String sdPath = absolutePath + File.separator + resPath;
        if (copyAssetToFile(activity, resPath, sdPath)) {
            openApkInstaller(activity, sdPath);
        }
    }

    /**
     * 打开apk文件，开始安装
     */
    public static void openApkInstaller(Context activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT > 23) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//授权读取路径权限
            Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", new File(path));
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            Uri uri = Uri.parse("file://" + path);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        activity.startActivity(intent);
    }

    /**
     * 判断当前系统是否为阿里云系统
     *
     * @return 是返回true，否则返回false
     */
    private static boolean isYunOs() {
        String version = null;
        String vmName = null;
        // SystemProperties is hidden, so it is reached by reflection; any failure leaves both
        // values null and the result false.
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            version = (String) get.invoke(c, "ro.yunos.version");
            vmName = (String) get.invoke(c, "java.vm.name");
        } catch (Exception e) {
        }
        // True when the VM name contains lemur in any letter case, or when the version property is
        // non-blank.
        return (vmName != null && vmName.toLowerCase().contains("lemur"))
                || (version != null && version.trim().length() > 0);
    }

    /**
     * 拷贝apk资源到sd卡
     */
    public static boolean copyAssetToFile(Context activity, String resPath, String sdPath) {
        boolean flag = false;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = activity.getAssets().open(resPath);
            File file = new File(sdPath);
            // createNewFile returns false for an existing file, and the stream opened next then
            // overwrites that file from the start.
            file.createNewFile();
            fos = new FileOutputStream(file);
            byte[] temp = new byte[1024];
            int i = 0;
            // read returns -1 at end of stream, which ends the loop; each chunk of up to 1024
            // bytes is written as it is read.
            while ((i = is.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }
            fos.close();
            is.close();
            // Set only after the whole asset was copied and both streams were closed; any
            // IOException leaves it false.
            flag = true;
        } catch (IOException e) {
            LogUtils.error("BY", "InstallUtil-->e = " + e.getMessage());
        } finally {
            // Closes the streams when an exception stopped the copy; close errors are ignored so
            // the result stands.
            try {
                if (fos != null) fos.close();
            } catch (IOException ignored) {
            }
            try {
                if (is != null) is.close();
            } catch (IOException ignored) {
            }
        }
        return flag;
    }

    public interface InstallResultCallback {
        /**
         * message receives the package name when called from installResultUI.
         */
        void onResult(Boolean result, String message);
    }


    /**
     * 检查当前设备是否已安装了指定包名的应用程序
     *
     * @return true代表已安装，false代表未安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        PackageManager manager = context.getPackageManager();
        try {
            // 查询包信息，找不到时抛出NameNotFoundException
            manager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        LogUtils.info("BY", "InstallUtils-->installed = " + installed);
        return installed;
    }
}
