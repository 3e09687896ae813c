/*
 * Shows a full-screen editor for a virtual keyboard layout. initView hides the system bars,
 * creates the presenter, measures the display and sizes the root frame to it. It then reads the
 * config from the intent, fits and loads the cached background, and hands the keyboard container,
 * config, user name and size to showCustomGameboard. The measured displayMetrics are used by the
 * later steps, so measuring comes first. When the system UI reports bars shown again, a runnable
 * hides them again after 50 ms.
 */
package com.lornelia.cloud.app.vkeyboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.vkeyboard.bean.VkeyboardBgBean;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.util.CacheHelper;
import com.lornelia.cloud.util.ImageLoadUtils;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.support.VirtualKeyboardSupport;

public class VKeyboardEditActivity extends BaseAcitivity implements View.OnSystemUiVisibilityChangeListener, VKeyboardContract.View2 {
    private static final String KEY_KEYBOARD_CONFIG = "keyboard_config";
    @BindView(R.id.vkeyboardEditAct_id_bg)
    ImageView mImgBg;
    @BindView(R.id.vkeyboardAct_id_keyboard)
    RelativeLayout mVkeyboardLayout;
    @BindView(R.id.vkeyboardAct_id_root_view)
    FrameLayout mRootView;
    /**
     * Stays null when the intent carries no config, and is passed on as it is.
     */
    private KeyboardConfigNew keyboardConfig;

    private VKeyboardContract.Presenter presenter;

    public static void start(Context context, KeyboardConfigNew config) {
        Intent intent = new Intent(context, VKeyboardEditActivity.class);
        intent.putExtra(KEY_KEYBOARD_CONFIG, config);
        context.startActivity(intent);
    }

    private DisplayMetrics displayMetrics = new DisplayMetrics();
    private int notchSize;

    @Override
    protected View getLoadingTargetView() {
        return mVkeyboardLayout;
    }

    @Override
    protected void initWindow() {
        // Android accepts requestWindowFeature only before the content view is installed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
    }

    @RequiresApi(api = 17)
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        getSuspendAd();
        // The constructor calls setPresenter, which fills the field that onDestroy releases; this
        // local variable shadows that field.
        VKeyboardPresenter presenter = new VKeyboardPresenter(this);
        presenter.init();

        notchSize = VirtualKeyboardSupport.getInstance().getNotchInScreenSize(this);
        // getRealMetrics needs API 17. From then on, a device with a notch or an all-screen
        // display takes the usable size from getMetrics; any other device takes the full real
        // size.
        if (Build.VERSION.SDK_INT > 16) {
            if (notchSize != 0 || VirtualKeyboardSupport.getInstance().isAllScreenDevice(this)) {
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            } else if (notchSize == 0) {
                getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            }
        } else {
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
        FrameLayout.LayoutParams vParams = new FrameLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.heightPixels);
        vParams.gravity = Gravity.CENTER;
        mRootView.setLayoutParams(vParams);
        mRootView.requestLayout();
        Object extra = getIntent().getSerializableExtra(KEY_KEYBOARD_CONFIG);
        if (extra != null) {
            keyboardConfig = (KeyboardConfigNew) extra;
        }
        // Unless the full-screen preference is set, the background is fitted to the 1.7777778
        // ratio, limited by height on wider screens and by width otherwise. Example: 2000x1000
        // gives 1777x1000, and 1600x1000 gives 1600x900.
        boolean isFullScreen = (boolean) SpUtil.get(this, "key_diy_vkeyboard_full_screen", false);
        if (!isFullScreen) {
            ViewGroup.LayoutParams params = mImgBg.getLayoutParams();
            if ((float) displayMetrics.widthPixels > (float) displayMetrics.heightPixels * 1.7777778F) {
                params.height = displayMetrics.heightPixels;
                params.width = (int) ((float) params.height * 1.7777778F);
            } else {
                params.width = displayMetrics.widthPixels;
                params.height = (int) ((float) params.width / 1.7777778F);
            }
            mImgBg.setLayoutParams(params);
        }
        // The image is shown only when the cached background has a non-empty URL.
        VkeyboardBgBean bean = CacheHelper.getVkeyboardBg();
        if (bean != null && !TextUtils.isEmpty(bean.getImg_url())) {

            mImgBg.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadDrawableInto((Context) this, mImgBg, bean.getImg_url());
        } else {

            mImgBg.setVisibility(View.GONE);
        }
        // Runs last because it reads keyboardConfig and the size measured above.
        getServiceName();
    }

    /**
     * Adds the window flags 1152 and, from API 19, the stable, hide-navigation-layout and
     * fullscreen flags. It then registers for visibility changes so the bars can be hidden again.
     */
    private void getSuspendAd() {
        getWindow().addFlags(1152);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
    }

    @Override
    public void setPresenter(VKeyboardContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vkeyboard_edit;
    }

    private void getServiceName() {
        VirtualKeyboardSupport virtualKeyboardSupport = new VirtualKeyboardSupport();
        String userName = (String) SpUtil.get(this, "UserPhoneNum", "");
        virtualKeyboardSupport.showCustomGameboard(this, mVkeyboardLayout, getSupportFragmentManager(), keyboardConfig, userName, displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter stays null if initView never ran.
        if (presenter != null)
            presenter.release();
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & 4) == 0) {
            delayHideSystemUi(50);
        } else if (Build.VERSION.SDK_INT >= 19 && (visibility & 2) == 0) {
            delayHideSystemUi(50);
        } else if (Build.VERSION.SDK_INT < 19 && (visibility & 1) == 0) {
            delayHideSystemUi(50);
        }
    }

    /**
     * Removing the pending runnable first means that a burst of changes leads to one re-hide; with
     * no handler, when the decor view is not attached, nothing is scheduled.
     */
    private void delayHideSystemUi(int delayMillis) {
        final Handler handler = this.getWindow().getDecorView().getHandler();
        if (handler != null) {
            handler.removeCallbacks(this.hideSystemUiRunnable);
            handler.postDelayed(this.hideSystemUiRunnable, (long) delayMillis);
        }

    }

    private final Runnable hideSystemUiRunnable = new Runnable() {
        @Override
        public void run() {
            // From API 19 the sticky immersive flags hide both bars; older versions get fullscreen
            // with low profile.
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY );
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }


        }
    };

    @Override
    public void onHideTip(int payPlatform) {

    }
}
