/*
 * Builds a translucent dialog entirely in code: a dimmed frame holds a vertical column with a
 * ViewPager of ad pictures above a "×" close label. The chained setters only store values in
 * fields, and showAdDialog reads them when it builds the views, so they must be called before it.
 * A tap on a picture passes that page's AdInfo to the ad-click listener. The close label dismisses
 * the dialog and then calls the close listener. mDialog holds the dialog while it is up and is
 * cleared on dismiss, which is what dismissDialog checks.
 */
package com.lornelia.cloud.util.addialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.cloud.util.ImageLoadUtils;
import com.lornelia.cloud.util.addialog.bean.AdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad pop-up: the ads' pictures in a pager with a close mark under them. Configure with the chain
 * setPadding(..).setPageTransformer(..).setSpeed/setBounciness(..).setOverScreen(..)
 * .setWidthPerHeight(..) and show with showAdDialog(offset).
 */
public class AdDialog {

    public interface OnAdClickListener {
        void onAdClick(View view, AdInfo adInfo);
    }

    private final Activity mActivity;
    private final List<AdInfo> mAds;
    private OnAdClickListener mAdClickListener;
    private View.OnClickListener mCloseListener;
    /**
     * Default side margin in dp; showAdDialog converts it to pixels with the screen density.
     */
    private int mPaddingDp = 40;
    private ViewPager.PageTransformer mTransformer;
    private double mSpeed;
    private boolean mOverScreen;
    /**
     * Pager width divided by pager height: the default 0.75 gives a picture taller than it is
     * wide.
     */
    private float mWidthPerHeight = 0.75f;
    /**
     * Non-null only between show and dismiss; the dismiss listener resets it.
     */
    private Dialog mDialog;

    public AdDialog(Activity activity, List<AdInfo> ads) {
        mActivity = activity;
        // The constructor keeps its own copy, so later changes to the caller's list do not reach
        // the pager. A null list becomes empty, and then showAdDialog shows nothing.
        mAds = ads == null ? new ArrayList<AdInfo>() : new ArrayList<>(ads);
    }

    public void setOnAdClickListener(OnAdClickListener listener) {
        mAdClickListener = listener;
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        mCloseListener = listener;
    }

    /** Side margin of the picture, in dp. */
    public AdDialog setPadding(int paddingDp) {
        mPaddingDp = paddingDp;
        return this;
    }

    public AdDialog setPageTransformer(ViewPager.PageTransformer transformer) {
        mTransformer = transformer;
        return this;
    }

    /** Speed of the pop-in animation; 0 shows at once. */
    public AdDialog setSpeed(double speed) {
        mSpeed = speed;
        return this;
    }

    /** Bounce of the pop-in animation; 0 shows at once. */
    public AdDialog setBounciness(double bounciness) {
        mSpeed = bounciness;
        return this;
    }

    /** Whether the dim background covers the status bar too. */
    public AdDialog setOverScreen(boolean overScreen) {
        mOverScreen = overScreen;
        return this;
    }

    public AdDialog setWidthPerHeight(float widthPerHeight) {
        mWidthPerHeight = widthPerHeight;
        return this;
    }

    /** Shows the ads, the picture moved offsetDp up from the centre. */
    public void showAdDialog(int offsetDp) {
        // Nothing is shown when there are no ads, or when the activity is finishing, because a
        // dialog needs a live activity window.
        if (mAds.isEmpty() || mActivity.isFinishing()) {
            return;
        }
        final float density = mActivity.getResources().getDisplayMetrics().density;
        // The pager width is the screen width minus the margin on both sides, e.g. a 1080 px
        // screen at density 3 with 40 dp gives 1080 - 240 = 840 px.
        int width = mActivity.getResources().getDisplayMetrics().widthPixels - (int) (2 * mPaddingDp * density);
        // The height follows from the ratio: 840 / 0.75 = 1120 px.
        int height = (int) (width / mWidthPerHeight);

        // The fullscreen theme hides the status bar, so the dim background reaches the top edge.
        mDialog = new Dialog(mActivity, mOverScreen ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
                : android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(mActivity);
        root.setBackgroundColor(Color.parseColor("#99000000"));
        LinearLayout column = new LinearLayout(mActivity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);

        ViewPager pager = new ViewPager(mActivity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mAds.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its own ImageView, which instantiateItem returns.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(mActivity);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                // A new ImageView is made and loaded each time the pager instantiates a page, so a
                // page can load its picture more than once while paging.
                ImageLoadUtils.loadImage(mActivity, image, mAds.get(position).getActivityImg());
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mAdClickListener != null) {
                            // position is captured per page, so the listener receives the ad
                            // behind the tapped picture.
                            mAdClickListener.onAdClick(v, mAds.get(position));
                        }
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (mTransformer != null) {
            pager.setPageTransformer(true, mTransformer);
        }
        // The pager gets an explicit pixel size because a ViewPager does not size itself to its
        // pages.
        column.addView(pager, new LinearLayout.LayoutParams(width, height));

        TextView close = new TextView(mActivity);
        close.setText("×");
        close.setTextSize(28);
        close.setTextColor(Color.WHITE);
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the close listener runs, so the listener sees it
                // already closing.
                dismissDialog();
                if (mCloseListener != null) {
                    mCloseListener.onClick(v);
                }
            }
        });
        column.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // offsetDp is converted to pixels (20 dp at density 3 gives a bottom margin of -60 px),
        // which moves the centred column away from the middle.
        lp.bottomMargin = (int) (-offsetDp * density);
        root.addView(column, lp);
        mDialog.setContentView(root);
        // Back and outside touches do not close the dialog; only the close label or dismissDialog
        // does.
        mDialog.setCancelable(false);
        // Only whether the speed is above zero matters: any positive value turns on the platform's
        // standard dialog window animation.
        if (mSpeed > 0 && mDialog.getWindow() != null) {
            mDialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        }
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field lets a later showAdDialog build a fresh dialog and makes
                // dismissDialog a no-op afterwards.
                mDialog = null;
            }
        });
        mDialog.show();
    }

    public void dismissDialog() {
        // The isShowing check keeps repeated calls, or calls after the dialog is gone, from
        // dismissing twice.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
