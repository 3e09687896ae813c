/*
 * Full-screen dialog fragment that previews a screenshot bitmap and offers two actions.
 * setScreenShutsBimmap supplies the bitmap, and showShareImageDialog supplies the image Uri and
 * shows the fragment unless it is already shown or the activity is finishing. One action opens the
 * system share chooser for the Uri; the other starts the launch intent of a fixed package and
 * shows a toast when there is none. Either click then dismisses the dialog, and isShown tracks
 * visibility through show, resume and pause.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornelia.base.dialog.FixedDialogFragment;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.ToastUtil;

public class ShareImageDialog extends FixedDialogFragment implements View.OnClickListener {


    private ImageView mIvScreenShotsPreview;
    private LinearLayout mLLShareScreenShuts;
    private LinearLayout mLLTwoDimensionScreenShuts;
    /**
     * Read only once, when the view is built, so it must be set before the dialog's view is
     * created for the preview to show it.
     */
    private Bitmap mBitmap;
    private Uri mImageUri;
    /**
     * Guards against showing twice; true from show() until the fragment pauses.
     */
    private boolean isShown;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //去掉标题栏
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (null != getDialog().getWindow()) {
            // 实现背景逐渐暗下来的效果
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            getDialog().getWindow().setWindowAnimations(R.style.dl_style_anim_control_panel_dialog);

            // Transparent window background, so only the layout's own drawing is visible.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View view = inflater.inflate(R.layout.dl_dialog_share_image, container);
        //设置属性让他为全屏幕
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Window sized to the full display in pixels, e.g. 1080 by 1920.
        params.width = getResources().getDisplayMetrics().widthPixels;
        params.height = getResources().getDisplayMetrics().heightPixels;
        getDialog().getWindow().setAttributes(params);
        findViews(view);
        initView();
        return view;
    }

    public void setScreenShutsBimmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }
    /**
     * 检查 当前 dialog是否显示，如果没显示，则显示
     */
    public void showShareImageDialog(Activity activity, Uri imageUri) {
        if (isShown || activity.isFinishing()) {
            return;
        }
        mImageUri = imageUri;
        show(activity.getFragmentManager(),"shareImage");
        // Set right away instead of waiting for onResume, so a second call before resume also
        // returns early.
        isShown = true;
    }
    @Override
    public void onResume() {
        super.onResume();
        isShown = true;
    }
    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause, so once the dialog is hidden or the activity pauses a new show is
        // allowed.
        isShown = false;
    }

    private void findViews(View view) {
        mIvScreenShotsPreview = (ImageView) view.findViewById(R.id.iv_screen_cut_preview);
        mLLShareScreenShuts = (LinearLayout) view.findViewById(R.id.ll_share_screenshuts);
        mLLTwoDimensionScreenShuts = (LinearLayout) view.findViewById(R.id.ll_two_dimension_screenshuts);

    }

    private void initView() {

        final ViewGroup.LayoutParams layoutParams = mIvScreenShotsPreview.getLayoutParams();
        // Preview is 70% of each display dimension with integer division, e.g. 1080 by 1920 gives
        // 756 by 1344.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels * 7 / 10;
        layoutParams.height = getResources().getDisplayMetrics().heightPixels * 7 / 10;
        mIvScreenShotsPreview.setLayoutParams(layoutParams);
        if (mBitmap != null) {
            mIvScreenShotsPreview.setImageBitmap(mBitmap);
        }
        mLLShareScreenShuts.setOnClickListener(this);
        mLLTwoDimensionScreenShuts.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.ll_share_screenshuts) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            // Sends the Uri stored by showShareImageDialog as EXTRA_STREAM.
            shareIntent.putExtra(Intent.EXTRA_STREAM, mImageUri);
            try {
                // The chooser always gets a title; if no activity can handle it,
                // ActivityNotFoundException becomes a failure toast.
                getActivity().startActivity(Intent.createChooser(shareIntent,
                        getActivity().getString(R.string.dl_ShareChooserTitle)));
            } catch (ActivityNotFoundException ex) {
                ToastUtil.getInstance().show(getString(R.string.dl_share_screenshuts_failed));
            }
        } else if (view.getId() == R.id.ll_two_dimension_screenshuts) {
            if (getActivity() != null && getActivity().getPackageManager() != null) {
                Intent resolveIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                // Launches only when the package has a launch intent that resolves; otherwise, or
                // when there is no activity or package manager, a failure toast is shown.
                if (resolveIntent != null && resolveIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    getActivity().startActivity(resolveIntent);
                } else {
                    ToastUtil.getInstance().show(getString(R.string.dl_open_qq_failed));
                }
            } else {
                ToastUtil.getInstance().show(getString(R.string.dl_open_qq_failed));
            }
        }
        // Dismisses after either action, whether it launched or showed a toast.
        dismiss();
    }
}
