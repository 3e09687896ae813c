/*
 * Checks and requests the WRITE_EXTERNAL_STORAGE runtime permission through Dexter and, when it is
 * denied, shows a modal dialog whose single button either asks again or opens the app's system
 * settings page. One shared instance holds the dialog and the chosen button text. The button's
 * click calls back into requestStoragePermission, so the user can cycle through request and dialog
 * until the permission is granted or they are sent to settings.
 */
package com.lornelia.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lornelia.phonepc.R;
import com.karumi.dexter.Dexter;

import java.util.List;

/**
 *
 *  权限类
 *
 */
public class PermissionUtil {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile PermissionUtil instance = null;
    public Dialog dialog;
    public String buttonText = "";
    public static PermissionUtil getInstance() {
        if (instance == null) {
            synchronized (PermissionUtil.class) {
                if (instance == null) {
                    instance = new PermissionUtil();
                }
            }
        }
        return instance;
    }

    /*
   * Determine whether the storage permission has been granted: true if granted, false otherwise
   */
    public boolean hasStoragePermission(Context context) {
        // Asks the PackageManager about this package's own grant, so nothing is shown to the user.
        PackageManager pm = context.getPackageManager();
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", context.getPackageName()));
        return permission;
    }
    /**
     * 申请存储空间运行时权限
     */
    public void requestStoragePermission(final Context context, final String message) {

        LogUtils.logDebug("BY", "PermissionUtil-->hasStorageToken...");
        com.karumi.dexter.listener.multi.MultiplePermissionsListener readPermissionListener = new com.karumi.dexter.listener.multi.MultiplePermissionsListener() {

            @Override
            public void onPermissionsChecked(com.karumi.dexter.MultiplePermissionsReport report) {
                for (com.karumi.dexter.listener.PermissionGrantedResponse granted : report.getGrantedPermissionResponses()){
                    if(granted.getPermissionName().equals("android.permission.WRITE_EXTERNAL_STORAGE")){
                        break;
                    }
                }

                // Only a denial of WRITE_EXTERNAL_STORAGE leads to a dialog; if the report holds
                // only grants, nothing further happens.
                for (com.karumi.dexter.listener.PermissionDeniedResponse denied : report.getDeniedPermissionResponses()){
                    if(denied.getPermissionName().equals("android.permission.WRITE_EXTERNAL_STORAGE")){
                        // When WRITE_EXTERNAL_STORAGE is among the denied responses, isAnyPermissionPermanentlyDenied() chooses the
                        // dialog button. permission_set opens system settings, and permission_open
                        // asks again.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            //Have been rejected
                            showPermissionDialog(context,message,context.getString(R.string.permission_set));
                        }else {
                            //Unauthorized but still with opportunity
                            showPermissionDialog(context,message,context.getString(R.string.permission_open));

                        }
                        break;
                    }
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<com.karumi.dexter.listener.PermissionRequest> list, com.karumi.dexter.PermissionToken token) {
                // continuePermissionRequest() is called at once, and the list is not used.
                token.continuePermissionRequest();
            }
        };

        // Dexter is given an Activity here; with any other context no request is made and no
        // dialog appears.
        if (context instanceof Activity) {
            Dexter.withActivity((Activity) context).withPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).withListener(readPermissionListener)
                    .withErrorListener(new com.karumi.dexter.listener.PermissionRequestErrorListener() {
                        @Override
                        public void onError(com.karumi.dexter.listener.DexterError error) {
                            // Any Dexter error shows the settings dialog rather than the ask-again
                            // one.
                            showPermissionDialog(context,message,context.getString(R.string.permission_set));

                        }
                    }).check();
        }

    }

    private void showPermissionDialog(final Context context, final String message, final String buttonText){

        // Each call replaces dialog and buttonText on the shared instance, so both refer to the
        // latest dialog shown.
        this.buttonText = buttonText;
        dialog = new Dialog(context, R.style.style_dlg_fillet);
        View view = LayoutInflater.from(context).inflate(R.layout.dlg_text_button, null);

        TextView textView = (TextView) view.findViewById(R.id.dlg_message);
        textView.setText(message);
        Button button = (Button) view.findViewById(R.id.dlg_button);
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The branch is chosen by comparing the button label with the two string
                // resources, so the label passed in must be exactly one of those strings; any
                // other text makes the button do nothing.
                if(buttonText.equals(context.getString(R.string.permission_open))){
                    // Asks again before dismissing; the listener for that new request may show
                    // another dialog.
                    requestStoragePermission(context,message);
                    dialog.dismiss();
                }else if(buttonText.equals(context.getString(R.string.permission_set))){
                    //Jump to the application management Interface
                    Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:"+context.getPackageName()));
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            }
        });

        dialog.setContentView(view);
        // Back presses and outside taps are ignored, so only the button reacts.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

}
