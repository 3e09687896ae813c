package com.lornelia.base.widget.spreadview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 点击波纹：铺在画面最上层，不拦截触摸，只记下最近一次按下的位置；
 * spread(isLeft) 在该处播放一圈向外扩散并淡出的波纹，左键与右键颜色不同。
 */
public class DlSpreadView extends View {

    private static final int COLOR_LEFT = Color.parseColor("#3D8BFF");
    private static final int COLOR_RIGHT = Color.parseColor("#FF9F1A");
    private static final long DURATION = 350;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mMaxRadius;
    private float mCenterX = -1;
    private float mCenterY = -1;
    private float mRadius;
    private int mAlpha;
    private ValueAnimator mAnimator;

    public DlSpreadView(Context context) {
        this(context, null);
    }

    public DlSpreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        mMaxRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mCenterX = event.getX();
            mCenterY = event.getY();
        }
        // 不消费：触摸照常交给下面的画面。
        return false;
    }

    /**
     * 在最近一次按下的位置播放点击波纹（未按过时在中央）。
     */
    public void spread(boolean isLeft) {
        if (mCenterX < 0 || mCenterY < 0) {
            mCenterX = getWidth() / 2f;
            mCenterY = getHeight() / 2f;
        }
        mPaint.setColor(isLeft ? COLOR_LEFT : COLOR_RIGHT);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                mRadius = mMaxRadius * fraction;
                mAlpha = (int) (255 * (1f - fraction));
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAlpha <= 0 || mRadius <= 0) {
            return;
        }
        mPaint.setAlpha(mAlpha);
        canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}
