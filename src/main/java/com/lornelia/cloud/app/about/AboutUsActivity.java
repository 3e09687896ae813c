/*
 * Shows the About page, filling the about_version string with the version name from the phonepc
 * BuildConfig.
 */
package com.lornelia.cloud.app.about;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.phonepc.BuildConfig;

/**
 * About page: the app's version.
 */
public class AboutUsActivity extends BaseAcitivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_newui_about;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        TextView version = findViewById(R.id.about_version);
        // VERSION_NAME is fixed into BuildConfig when the app is built.
        version.setText(getString(R.string.about_version, BuildConfig.VERSION_NAME));
    }
}
