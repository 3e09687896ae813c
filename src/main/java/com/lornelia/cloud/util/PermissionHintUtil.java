package com.lornelia.cloud.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.lornelia.cloud.wiget.dialog.HintDialog;
import com.sunmoon.util.ActivityStack;

import java.util.List;

/**
 * Explains a permission before the system asks for it, and how to grant the floating-window
 * permission on ROMs whose settings the overlay intent does not reach.
 */
public class PermissionHintUtil {

    /** What a hint is about. */
    public enum HintType {
        /** Picking a picture from the album, which writes it to storage. */
        HINT_TYPE_STORAGE_ALBUM
    }

    private PermissionHintUtil() {
    }

    /**
     * Shows the hint when the permissions of type are not all granted and returns true; the
     * listener then gets 1 (cancel) or 2 (go on). Returns false, showing nothing, when nothing
     * is missing.
     */
    public static boolean showHintIfNeeded(Context context, HintType type, HintDialog.OnHintClickListener listener) {
        String[] missing = missingPermissions(context, type);
        if (missing.length == 0) {
            return false;
        }
        HintDialog dialog = new HintDialog(context);
        dialog.setTitleText(context.getString(R.string.w18_permission_hint_title));
        dialog.showTitle(true);
        dialog.setMessage(context.getString(R.string.w18_permission_hint_storage_album));
        dialog.setButtons(context.getString(R.string.cancel), context.getString(R.string.w18_permission_hint_go_on));
        dialog.setOnHintClickListener(listener);
        dialog.show();
        return true;
    }

    /**
     * Storage is asked for below Android 10 only; from Android 10 a picked picture comes through
     * the picker's grant and is written to the app's own files.
     */
    private static String[] missingPermissions(Context context, HintType type) {
        if (type != HintType.HINT_TYPE_STORAGE_ALBUM || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return new String[0];
        }
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Tells the user, over the screen on top, where this ROM keeps the floating-window permission;
     * "go to settings" opens the app's details page. Without an open screen it is a toast.
     */
    public static void showPermissionHint() {
        List<Activity> activities = ActivityStack.getInstance().getActivities();
        final Activity top = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        if (top == null || top.isFinishing()) {
            Context context = AppInfo.getContext();
            Toast.makeText(context, context.getString(R.string.w18_permission_hint_floating), Toast.LENGTH_LONG).show();
            return;
        }
        HintDialog dialog = new HintDialog(top);
        dialog.setTitleText(top.getString(R.string.w18_permission_hint_title));
        dialog.showTitle(true);
        dialog.setMessage(top.getString(R.string.w18_permission_hint_floating));
        dialog.setButtons(top.getString(R.string.cancel), top.getString(R.string.w18_permission_hint_settings));
        dialog.setOnHintClickListener(new HintDialog.OnHintClickListener() {
            @Override
            public void onHintClick(int type) {
                if (type == HintDialog.BUTTON_RIGHT) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + top.getPackageName()));
                    top.startActivity(intent);
                }
            }
        });
        dialog.show();
    }
}
