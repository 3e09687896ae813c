package com.lornelia.cloud.app.appstarter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.core.base.BaseAcitivity;

/**
 * Splash of the new UI (MAIN/LAUNCHER, also opened by push notifications): shows the slogan for a
 * moment and opens the home page, telling it that it comes from the splash so that a signed-in
 * user is logged in again there.
 */
public class AppStarterActivity extends BaseAcitivity {

    public static final String KEY_FROM_SPLASH_PAGE = "com.lornelia.cloud.activity.KEY_FROM_SPLASH_PAGE";
    private static final long SPLASH_MS = 800;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable openHome = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            Intent intent = new Intent(AppStarterActivity.this, HomePageActivity.class);
            intent.putExtra(KEY_FROM_SPLASH_PAGE, true);
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_starter;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        if (!isTaskRoot() && getIntent() != null && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            // the app is already running (e.g. a notification tapped): go back to it
            finish();
            return;
        }
        handler.postDelayed(openHome, SPLASH_MS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(openHome);
        super.onDestroy();
    }
}
