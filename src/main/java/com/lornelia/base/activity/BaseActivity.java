/*
 * Base activity for the streaming screens. onCreate optionally sets a fade transition, inflates
 * the subclass layout, then calls findViews before initViews, so initViews can use the views that
 * findViews found. Two kinds of feedback are provided: a progress dialog reused across calls and
 * dismissed in onDestroy, and an in-window state layer (spinner or error text, optional retry
 * button) placed over the view a subclass returns from getLoadingTargetView. At most one state
 * layer is present at a time, because each show removes the previous layer first.
 */
package com.lornelia.base.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.base.BaseView;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

/**
 * 串流模块界面的基类：onCreate 中依次 setContentView(getLayoutId())、findViews()、initViews()，
 * 并提供提示与加载框。
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {
    /** 打开界面时的切换动画方式 */
    public static final String KEY_TRANSITION_MODE = "com.lornelia.base.activity.KEY_TRANSITION_MODE";

    /**
     * Created on first use and then reused; stays null if showLoadingDialog never runs while the
     * activity is not finishing.
     */
    private PromptDialog mLoadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same fade pair is applied on entering here and on leaving in finish.
        if (toggleOverridePendingTransition()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        setContentView(getLayoutId());
        findViews();
        initViews();
    }

    protected abstract int getLayoutId();

    protected abstract void findViews();

    protected abstract void initViews();

    /**
     * 加载提示覆盖的视图；默认没有。
     */
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * 是否使用切换动画；默认不使用。
     */
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        if (toggleOverridePendingTransition()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoadingDialog(String msg) {
        // Skipped while finishing, so no dialog is opened on an activity that is going away.
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new PromptDialog(this);
        }
        mLoadingDialog.setNoTitle();
        mLoadingDialog.setContentText(msg);
        mLoadingDialog.changePromptType(PromptDialog.TYPE_PROGRESS);
        // Calling this while the dialog is already up only updates its text and type; show is not
        // called again.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoadingDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * The overlay currently added under android.R.id.content, or null when none is shown.
     */
    private FrameLayout mStateLayer;

    /**
     * 在 getLoadingTargetView() 上盖一层：加载中（转圈和文字），或出错（文字和“重试”）。
     * 没有目标视图时什么也不做。
     */
    private void showStateLayer(String msg, boolean loading, final View.OnClickListener retry) {
        View target = getLoadingTargetView();
        if (target == null) {
            return;
        }
        // The layer goes into the content frame rather than into the target, so the target's own
        // layout is left untouched.
        ViewGroup host = (ViewGroup) findViewById(android.R.id.content);
        // Removes any earlier layer so repeated calls never stack overlays.
        hideloading();
        mStateLayer = new FrameLayout(this);
        mStateLayer.setBackgroundColor(0xFFFFFFFF);
        // Clickable so touches stop at the layer instead of reaching the views beneath it.
        mStateLayer.setClickable(true);
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        if (loading) {
            box.addView(new ProgressBar(this));
        }
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(0xFF666666);
        // Text falls back in this order: the given message, then a loading text when loading, then
        // a failure text when a retry is offered, else empty.
        text.setText(msg != null && msg.length() > 0 ? msg : (loading ? "加载中…" : (retry != null ? "加载失败" : "")));
        box.addView(text);
        if (retry != null) {
            TextView button = new TextView(this);
            button.setText("重试");
            button.setTextColor(0xFFFFFFFF);
            button.setBackgroundColor(0xFF3D8BFF);
            button.setPadding(40, 16, 40, 16);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the layer before running the retry, so the retry can show a new
                    // layer of its own.
                    hideloading();
                    retry.onClick(v);
                }
            });
            box.addView(button);
        }
        mStateLayer.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // 盖在目标视图所在的位置（目标不是整页时只盖住它）。
        int[] targetPos = new int[2];
        int[] hostPos = new int[2];
        target.getLocationInWindow(targetPos);
        host.getLocationInWindow(hostPos);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // If the target has been laid out and is not the content's first child, the layer is cut
        // to the target's height and moved down by the gap between the two window tops. For
        // example, a target top of 300 and a host top of 100 give a 200px top margin. Otherwise
        // the layer fills the whole content area.
        if (target.getHeight() > 0 && target != host.getChildAt(0)) {
            lp.height = target.getHeight();
            lp.topMargin = targetPos[1] - hostPos[1];
        }
        host.addView(mStateLayer, lp);
    }

    public void showloading(String msg) {
        showStateLayer(msg, true, null);
    }

    public void hideloading() {
        // The parent check lets this run after the layer was already detached, and the field is
        // cleared either way.
        if (mStateLayer != null && mStateLayer.getParent() instanceof ViewGroup) {
            ((ViewGroup) mStateLayer.getParent()).removeView(mStateLayer);
        }
        mStateLayer = null;
    }

    public void showError(String msg, View.OnClickListener retry) {
        showStateLayer(msg, false, retry);
    }

    public void showNetError(String msg, View.OnClickListener retry) {
        // Same as showError, but uses a network-failure text when msg is null or empty.
        showStateLayer(msg != null && msg.length() > 0 ? msg : "网络连接失败，请检查网络", false, retry);
    }

    public PromptDialog getLoadingDialog() {
        return mLoadingDialog;
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity is destroyed.
        hideLoadingDialog();
        super.onDestroy();
    }
}
