/*
 * A ring that grows from the view's centre while it fades: playClickEffect starts a 400 ms
 * animator that moves progress from 0 to 1 and redraws, and onDraw turns progress into the ring's
 * radius and alpha.
 */
package com.lornelia.base.widget.spreadview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 点击的水波纹：从画面中央向外扩散的圆环，左键白色，右键黄色。不拦截触摸。
 */
public class DlSpreadView extends View {
    private static final long DURATION_MS = 400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 1 means idle: onDraw draws nothing until a click effect starts.
     */
    private float progress = 1f;
    private ValueAnimator animator;

    public DlSpreadView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        setClickable(false);
        setFocusable(false);
    }

    /**
     * 播放一次点击效果。
     */
    public void playClickEffect(boolean isLeft) {
        // The colour is changed before the old animator is cancelled, so an interrupted ring
        // restarts in the new colour.
        paint.setColor(isLeft ? 0xCCFFFFFF : 0xCCFFD700);
        if (animator != null) {
            // Cancelling a running effect lets a quick second click restart the ring from the
            // centre instead of running two animators at once.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress >= 1f) {
            return;
        }
        // For example, on a 1080×1920 view the ring grows to a radius of 180 px.
        float maxRadius = Math.min(getWidth(), getHeight()) / 6f;
        // This overrides the 0xCC alpha in the colour. At progress 0.5 the alpha is 127, and it
        // reaches 0 as the ring reaches full size.
        paint.setAlpha((int) (255 * (1f - progress)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * progress, paint);
    }
}
