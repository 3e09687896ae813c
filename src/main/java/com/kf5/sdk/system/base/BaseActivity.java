/*
 * Base screen: onCreate plays an enter animation, reads the subclass's title-bar settings and
 * layout, wires the title bar, then calls initData. requestPermissionsWithHint may show a hint
 * dialog before handlePermissionAction asks the system for the permissions not yet held.
 * onRequestPermissionsResult then either opens a dialog leading to the app settings page or
 * reports success through onActivityResult. The progress handler is made lazily and dropped on
 * dismiss.
 */
package com.kf5.sdk.system.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.system.entity.TitleBarProperty;
import com.kf5.sdk.system.permission.EasyPermissions;
import com.kf5.sdk.system.swipeback.BaseSwipeBackActivity;
import com.kf5.sdk.system.utils.ClickUtils;
import com.kf5.sdk.system.utils.PermissionHelper;
import com.kf5.sdk.system.utils.ProgressHandler;
import com.kf5.sdk.system.utils.ToastUtils;
import com.kf5.sdk.ticket.widgets.TipDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends BaseSwipeBackActivity implements View.OnClickListener{
    /**
     * Request codes 16 to 19 choose a hint type in requestPermissionsWithHint, and other codes
     * skip the hint. A refused read-phone request also closes the page.
     */
    public static final int REQUEST_READ_PHONE = 16;
    //权限相机request
    public static final int REQUEST_CAMERA = 17;
    //权限麦克风request
    public static final int REQUEST_MICROPHONE = 18;
    //权限读取存储卡request
    public static final int REQUEST_STORAGE = 19;
    //权限已授予
    public static final int RESULT_GRANTED = 1;
    //权限没授予
    public static final int RESULT_DENIED = 2;
    //请求权限
    public static final int ACTION_REQUEST = 0;
    //权限被拒绝，提示去设置页开启
    public static final int ACTION_RATIONALE = 1;
    //关闭页面
    public static final int ACTION_FINISH = 2;
    /**
     * Passed as resultCode to onActivityResult once every requested permission is held; its value
     * -1 is the same as Activity.RESULT_OK.
     */
    public static final int NO_RESULT = -1;

    protected Activity activity;
    private TextView titleView;
    protected TextView rightTextView;
    /**
     * Read once in onCreate. When it is null, initTitleBar only wires the back button and finds
     * the title views.
     */
    private TitleBarProperty titleBarProperty;
    /**
     * Made on the first showProgressDialog and cleared on dismiss, so a later call's title,
     * cancelable flag and listener only take effect after a dismiss.
     */
    private ProgressHandler progressHandler;
    protected boolean showProgressFlag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so this pair replaces the default enter transition.
        overridePendingTransition(R.anim.kf5_activity_anim_in, R.anim.kf5_anim_stay);
        super.onCreate(savedInstanceState);
        activity = this;
        // Fetched before setContentView, so getTitleBarProperty cannot look up views; it must come
        // before initTitleBar, which reads it.
        titleBarProperty = getTitleBarProperty();
        setContentView(getLayoutId());
        initTitleBar();
        initData();
    }

    protected void initData() {

    }

    protected abstract int getLayoutId();

    protected abstract TitleBarProperty getTitleBarProperty();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Re-checks every permission in the request instead of reading grantResults. If any is
        // still missing, the settings dialog opens; otherwise onActivityResult receives
        // requestCode, NO_RESULT and an empty Intent.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 检查权限
        if (!EasyPermissions.hasPermissions(activity, permissions)) {
            handlePermissionAction(requestCode, ACTION_RATIONALE, permissions);
        } else {
            onActivityResult(requestCode, NO_RESULT, new Intent());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this pair replaces the default exit transition.
        overridePendingTransition(R.anim.kf5_anim_stay, R.anim.kf5_activity_anim_out);
    }

    /**
     * Message 1 is posted on every call while the handler is kept, and dismissProgressDialog posts
     * message 2.
     */
    protected void showProgressDialog(boolean cancelable, String title, ProgressHandler.ReturnListener returnListener) {
        if (progressHandler == null) {
            progressHandler = new ProgressHandler(activity, returnListener, title, cancelable);
        }
        progressHandler.obtainMessage(1).sendToTarget();
    }

    protected void dismissProgressDialog() {
        if (progressHandler != null) {
            progressHandler.obtainMessage(2).sendToTarget();
            // Dropping the handler lets the next show build one with fresh arguments; a second
            // dismiss does nothing.
            progressHandler = null;
        }
    }

    protected void showToastOnUiThread(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(activity,message);
            }
        });
    }

    /**
     * Each view is looked up by a fixed id and may be missing from a given layout, so every use is
     * null-checked.
     */
    protected void initTitleBar() {
        ImageView backImageView = (ImageView) findViewById(R.id.kf5_return_img);
        if (backImageView != null) {
            backImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns early when ClickUtils.isFastDoubleClick reports true for this view,
                    // so quick repeat taps do not call finish again.
                    if( ClickUtils.isFastDoubleClick(view) ) {
                        return ;
                    }
                    finish();
                }
            });
        }

        rightTextView = (TextView) findViewById(R.id.kf5_right_text_view);
        titleView = (TextView) findViewById(R.id.kf5_title);

        if(titleBarProperty == null){
            return ;
        }

        //设置标题内容
        if(titleView != null && !TextUtils.isEmpty(titleBarProperty.getTitleContent())){
            titleView.setText(titleBarProperty.getTitleContent());
        }
        //设置标题右边View是否需要显示
        if(rightTextView != null && titleBarProperty.isRightViewVisible()){
            //设置右边View是否需要点击
            if(titleBarProperty.isRightViewClick()){
                rightTextView.setOnClickListener(BaseActivity.this);
            }
            //设置右边View显示内容
            if(!TextUtils.isEmpty(titleBarProperty.getRightViewContent())){
                rightTextView.setText(titleBarProperty.getRightViewContent());
            }
        }
    }

    /**
     * A String overload beside Activity.setTitle. Null or empty text keeps the current title, and
     * nothing happens before initTitleBar has found the view.
     */
    protected void setTitle(String titleStr) {
        if (titleView != null && !TextUtils.isEmpty(titleStr)) {
            titleView.setText(titleStr);
        }
    }

    /**
     * rationale is an action type (ACTION_REQUEST, ACTION_RATIONALE or ACTION_FINISH) handed on to
     * handlePermissionAction.
     */
    public void requestPermissionsWithHint(final int requestCode, final int rationale, final String... permission) {
        PermissionHelper.HintType type;

        switch (requestCode) {
            case REQUEST_READ_PHONE:
                type = PermissionHelper.HintType.HINT_TYPE_READ_PHONE;
                break;
            case REQUEST_CAMERA:
                // Exactly three permissions select the camera-and-microphone hint; a single CAMERA
                // permission, or any other count, gets the camera-only hint.
                if (permission.length == 3) {
                    type = PermissionHelper.HintType.HINT_TYPE_CAMERA_AND_MICROPHONE;
                } else {
                    type = PermissionHelper.HintType.HINT_TYPE_CAMERA;
                }
                break;
            case REQUEST_MICROPHONE:
                type = PermissionHelper.HintType.HINT_TYPE_MICROPHONE;
                break;
            case REQUEST_STORAGE:
                type = PermissionHelper.HintType.HINT_TYPE_STORAGE_ALBUM;
                break;
            default:
                handlePermissionAction(requestCode,rationale,permission);
                return;
        }

        // When showPermissionHint returns false the action runs directly below; otherwise it waits
        // for the dialog's buttons.
        if (!PermissionHelper.showPermissionHint(this,type,new TipDialog.OnButtonClickListener(){
            @Override
            public void onButtonClick(int index) {
                // Button 2 goes on with the action. Button 1 closes the page only for
                // REQUEST_READ_PHONE and otherwise drops the request.
                if (index == 2) {
                    handlePermissionAction(requestCode, rationale, permission);
                } else if (index == 1) {
                    //读取设备id权限未给，关闭页面
                    if (requestCode == REQUEST_READ_PHONE) {
                        finish();
                    }
                }

            }
        })) {
            handlePermissionAction(requestCode, rationale, permission);
        }
    }

    private void handlePermissionAction(int requestCode, int actionType, String... permission) {
        switch (actionType) {
            case ACTION_REQUEST:
                List<String> permissionList = new ArrayList<>();
                // Only permissions not yet held are requested: with CAMERA held and RECORD_AUDIO
                // missing, just RECORD_AUDIO is sent. If all are held, the array passed is empty.
                for (int i = 0; i < permission.length; i++) {
                    if (!EasyPermissions.hasPermissions(activity, permission[i])) {
                        permissionList.add(permission[i]);
                    }
                }
                ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), requestCode);
                break;
            case ACTION_RATIONALE:
                showSettingsDialog(requestCode);
                break;
            case ACTION_FINISH:
                finish();
                break;
        }
    }

    /**
     * Button 2 opens this app's system details page with startActivityForResult under the same
     * requestCode, so its return reaches onActivityResult with that code. Any exception, such as
     * the package lookup failing, is printed and no dialog is shown.
     */
    private void showSettingsDialog(final int requestCode) {
        try{
            PackageManager packageManager = getPackageManager();
            String label = (String) packageManager.getApplicationLabel(
                    packageManager.getApplicationInfo(getPackageName(), 0));
            TipDialog builder = new TipDialog(this);
            builder.setButtonTexts(getString(R.string.kf5_cancel), getString(R.string.kf5_confirm));
            builder.setMessage(getString(R.string.kf5_get_auth_hint, label));
            builder.setOnButtonClickListener(new TipDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(int index) {
                    if (index == 2) {
                        Intent setupIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        setupIntent.setData(uri);
                        startActivityForResult(setupIntent, requestCode);
                    } else if (index == 1) {
                        //读取设备id权限未给，关闭页面
                        if (requestCode == REQUEST_READ_PHONE) {
                            finish();
                        }
                    }
                }
            });
            builder.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean hasPermissions(String... perm) {
        return EasyPermissions.hasPermissions(activity, perm);
    }

    @Override
    public void onClick(View v) {

    }
}
