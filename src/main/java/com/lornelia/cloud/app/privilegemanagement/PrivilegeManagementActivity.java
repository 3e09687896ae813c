/*
 * Lists two permission rows, storage and drawing over other apps, each marked on or off. A tap
 * opens the matching system settings page for this package. initView only wires the click handler;
 * the rows are built in onResume, so coming back from a settings page redraws them with the
 * current state. The row order matters because the click handler treats position 1 as the overlay
 * row.
 */
package com.lornelia.cloud.app.privilegemanagement;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The permissions the app uses with their state (storage, floating window); tapping one opens
 * the system page where it is granted or withdrawn.
 */
public class PrivilegeManagementActivity extends BaseAcitivity {

    private ListView mList;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, PrivilegeManagementActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privilege_management;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mList = findViewById(R.id.privilege_management_list);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri app = Uri.parse("package:" + getPackageName());
                // Position 1 is the overlay row, added second in onResume. The overlay settings
                // action exists only from Android 6.0 (M) on, so row 0 and older versions open the
                // app's details page instead.
                if (position == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, app));
                } else {
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app));
                }
            }
        });
    }

    /** Read again on each return from the system pages. */
    @Override
    protected void onResume() {
        super.onResume();
        boolean storage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        // Before M there is no runtime overlay check, so the row reads on there.
        boolean overlay = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
        List<String> rows = new ArrayList<>();
        rows.add(getString(R.string.w18_privilege_storage, getString(storage ? R.string.w18_privilege_on : R.string.w18_privilege_off)));
        rows.add(getString(R.string.w18_privilege_overlay, getString(overlay ? R.string.w18_privilege_on : R.string.w18_privilege_off)));
        // Each resume sets a new adapter, which replaces the old rows instead of updating them in
        // place.
        mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
