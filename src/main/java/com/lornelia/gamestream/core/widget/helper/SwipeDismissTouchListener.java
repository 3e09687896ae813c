/*
 * Lets a single view be dragged sideways and swiped away. A down event starts velocity tracking
 * only when the callbacks allow dismissal. A move past the slop turns the drag into a swipe that
 * shifts and fades the view. On release the view either slides off and collapses its height, or
 * animates back. The down coordinates, swipe flag, drag offset and tracker carry across events of
 * one gesture, and resetTracking clears them after each up or cancel.
 */
package com.lornelia.gamestream.core.widget.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 横向滑动移除一个 View：手指拖动时 View 跟随移动并渐隐；松手时若拖过 View 宽度的一半，
 * 或快速甩动，View 滑出并收起高度，然后回调 {@link DismissCallbacks#onDismiss(View, Object)}；
 * 否则回到原位。View 的点击事件不受影响（拖动距离小于系统的触摸阈值时不算滑动）。
 * 移除后 View 的透明度、位置和高度会复原，是否隐藏由回调决定。
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {

    /**
     * 滑动移除的回调
     */
    public interface DismissCallbacks {
        /**
         * 是否允许滑动移除
         */
        boolean canDismiss(Object token);

        /**
         * View 已滑出
         */
        void onDismiss(View view, Object token);
    }

    private final int mSlop;
    /**
     * Sixteen times the system minimum, so only a fast flick dismisses by speed; a slow release
     * dismisses only through the half-width rule.
     */
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private final long mAnimationTime;

    private final View mView;
    private final Object mToken;
    private final DismissCallbacks mCallbacks;
    /**
     * Starts at 1 and is replaced by the view's width on the first touch event that finds it below
     * 2.
     */
    private int mViewWidth = 1;

    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    /**
     * Plus or minus the slop, by drag direction. It is subtracted from the translation so the view
     * does not jump by the slop when the swipe begins.
     */
    private int mSwipingSlop;
    private VelocityTracker mVelocityTracker;
    private float mTranslationX;

    /**
     * @param view      要滑动移除的 View
     * @param token     原样交给回调的对象，可为 null
     * @param callbacks 回调
     */
    public SwipeDismissTouchListener(View view, Object token, DismissCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        mSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mAnimationTime = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        mView = view;
        mToken = token;
        mCallbacks = callbacks;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // 坐标按屏幕计算，View 自身的移动不影响拖动距离
        motionEvent.offsetLocation(mTranslationX, 0);

        if (mViewWidth < 2) {
            mViewWidth = mView.getWidth();
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = motionEvent.getRawX();
                mDownY = motionEvent.getRawY();
                // When dismissal is refused no tracker is created, and every later case exits
                // early on the null tracker, so the whole gesture is ignored.
                if (mCallbacks.canDismiss(mToken)) {
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(motionEvent);
                }
                // 不消费按下事件，让点击照常工作
                return false;
            }

            case MotionEvent.ACTION_UP: {
                if (mVelocityTracker == null) {
                    break;
                }
                float deltaX = motionEvent.getRawX() - mDownX;
                mVelocityTracker.addMovement(motionEvent);
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(mVelocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // Example: a 400 px wide view dragged 250 px to the right passes the 200 px half,
                // so it dismisses to the right whatever the speed.
                if (Math.abs(deltaX) > mViewWidth / 2 && mSwiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (mMinFlingVelocity <= absVelocityX && absVelocityX <= mMaxFlingVelocity
                        && absVelocityY < absVelocityX && mSwiping) {
                    // 甩动方向须与拖动方向一致
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    // Direction follows the fling, which the check above has already matched to
                    // the drag direction.
                    dismissRight = velocityX > 0;
                }
                if (dismiss) {
                    mView.animate()
                            .translationX(dismissRight ? mViewWidth : -mViewWidth)
                            .alpha(0)
                            .setDuration(mAnimationTime)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Clears the listener, because a listener set on the view's
                                    // animator stays attached to later animations of the same
                                    // view.
                                    mView.animate().setListener(null);
                                    performDismiss();
                                }
                            });
                } else if (mSwiping) {
                    mView.animate()
                            .translationX(0)
                            .alpha(1)
                            .setDuration(mAnimationTime)
                            .setListener(null);
                }
                // Runs for every up that had a tracker, ending the gesture whether the view
                // dismissed, snapped back or never moved.
                resetTracking();
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (mVelocityTracker == null) {
                    break;
                }
                mView.animate()
                        .translationX(0)
                        .alpha(1)
                        .setDuration(mAnimationTime)
                        .setListener(null);
                resetTracking();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker == null) {
                    break;
                }
                mVelocityTracker.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - mDownX;
                float deltaY = motionEvent.getRawY() - mDownY;
                // A swipe starts once horizontal travel exceeds the slop and vertical travel is
                // under half of it. With a slop of 24, dx 30 and dy 10 qualify, but dx 30 and dy
                // 20 do not.
                if (Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    mSwiping = true;
                    mSwipingSlop = (deltaX > 0 ? mSlop : -mSlop);
                    // Stops ancestor views from intercepting the rest of the gesture once it has
                    // become a swipe.
                    mView.getParent().requestDisallowInterceptTouchEvent(true);

                    // 开始滑动后取消 View 的按下状态，避免松手时触发点击
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL
                            | (motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    mView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (mSwiping) {
                    mTranslationX = deltaX;
                    // Example: with a slop of 24 and dx 30 the view moves 6 px, starting from
                    // where the swipe began instead of jumping.
                    mView.setTranslationX(deltaX - mSwipingSlop);
                    // Alpha falls linearly and reaches 0 at half the width: with width 400, dx 100
                    // gives 0.5 and dx 200 or more gives 0.
                    mView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / mViewWidth)));
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    private void resetTracking() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        mTranslationX = 0;
        mDownX = 0;
        mDownY = 0;
        mSwiping = false;
    }

    /**
     * 收起高度后回调，再复原 View 的位置、透明度和高度
     */
    private void performDismiss() {
        final ViewGroup.LayoutParams lp = mView.getLayoutParams();
        final int originalHeight = mView.getHeight();
        // Kept so the declared height, which may be a constant such as WRAP_CONTENT, is restored
        // rather than the measured pixel height.
        final int originalLpHeight = lp.height;

        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(mAnimationTime);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The callback runs while the view is still collapsed, before alpha, translation
                // and height are restored, so it can hide or remove the view first.
                mCallbacks.onDismiss(mView, mToken);
                mView.setAlpha(1f);
                mView.setTranslationX(0);
                lp.height = originalLpHeight;
                mView.setLayoutParams(lp);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                mView.setLayoutParams(lp);
            }
        });
        animator.start();
    }
}
