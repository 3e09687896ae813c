/*
 * A horizontal scale selector view. It lays out a row of evenly spaced tick points across its
 * padded width and draws an optional background bitmap, the ticks, and an optional thumb bitmap.
 * The user can drag the thumb or tap the track. XML attributes are read once at construction, and
 * the tick positions are rebuilt on every layout pass, so changing the tick count goes through a
 * new layout. On release the thumb is animated to the nearest tick, and the listener learns the
 * chosen tick index only when that animation ends.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lornelia.gamestream.core.R;

import java.util.ArrayList;
import java.util.List;

public class SelectScaleView extends View {
    /**
     * Drawing modes for the background and the thumb. PIC uses a bitmap resource as it is, XML
     * rasterizes a drawable to a fixed size, and DEFAULT draws nothing for that part.
     */
    private static final int RES_MODE_PIC = 2;
    private static final int RES_MODE_XML = 3;
    private static final int RES_MODE_DEFAULT = 4;
    private Paint mBgPaint;
    private OnScaleSectionListener mListener;
    private int offsetY;//根据资源图offset
    /**
     * Usable track width, which is the content width minus the thumb diameter; set in onLayout
     * together with the content height below.
     */
    private int width;
    private int height;

    //lattice
    private Paint mLinePaint;
    private Point mPoint;
    /**
     * Pixel distance between adjacent ticks, computed in onLayout and reused to round an x
     * coordinate to a tick index.
     */
    private int offset;

    //thumb
    private Paint mThumbPaint;
    /**
     * Thumb centre. cX starts at -1 so the first layout can place it on the default tick; cY is
     * recentred on every layout.
     */
    private int cX, cY;

    //touch event
    private int dx;
    private int dy;

    //bitmap
    private Bitmap mBgBitmap;
    private Bitmap mThumbBitmap;

    //attribute value
    private int mThumbColor;
    private int mLineColor;
    private int mBgColor;
    private int latticeSize;
    private int mLineHeight;
    private int mThumbRadius;

    //=========================
    private List<Point> linePointList = new ArrayList<>();
    /**
     * Tick the thumb starts on, from XML or setLattice; it is only consulted while cX is still -1.
     */
    private int defalultIndex = 0;


    private TimeInterpolator mTimeInterpolator = null;
    /**
     * Set on ACTION_DOWN; it decides whether the gesture drags the thumb or may count as a tap.
     */
    private boolean isPressOnCenter = false;
    private int mBackgroundMode = RES_MODE_DEFAULT;
    private int mThumbMode = RES_MODE_DEFAULT;


    public SelectScaleView(Context context) {
        this(context, null);
    }

    public SelectScaleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectScaleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // initAttribute runs before initPoint so that the line colour from XML is already in
        // mLineColor when the line paint is built; latticeSize is then fixed at 10 until
        // setLattice changes it.
        initAttribute(context, attrs);
        //init default value
        cX = -1;
        cY = 0;
        latticeSize = 10;
        initPoint();
    }

    /**
     * init attribute value
     * 初始化xml配置
     *
     * @param context
     * @param attrs
     */
    private void initAttribute(Context context, AttributeSet attrs) {
        // A BitmapDrawable background is used directly, and a LayerDrawable is drawn into a bitmap
        // sized by two dimension resources; any other drawable, or none, leaves the background
        // undrawn.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DLSelectScaleView);
        Drawable background = a.getDrawable(R.styleable.DLSelectScaleView_scale_select_background);
        if (null != background) {
            if (background instanceof BitmapDrawable) {
                mBgBitmap = ((BitmapDrawable) background).getBitmap();
                mBackgroundMode = RES_MODE_PIC;
            } else if (background instanceof LayerDrawable) {
                int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.px396);
                int dimensionPixelOffset1 = getResources().getDimensionPixelOffset(R.dimen.px26);
                mBgBitmap = drawable2Bitmap(background, dimensionPixelOffset, dimensionPixelOffset1);
                mBackgroundMode = RES_MODE_XML;
            } else {
                mBackgroundMode = RES_MODE_DEFAULT;
            }
        } else {
            mBackgroundMode = RES_MODE_DEFAULT;
        }
        // The thumb follows the same rules, except that the rasterized kind is GradientDrawable
        // and its bitmap is a square, one dimension resource per side.
        Drawable thumb = a.getDrawable(R.styleable.DLSelectScaleView_scale_select_thumb);
        if (null != thumb) {
            if (thumb instanceof BitmapDrawable) {
                mThumbBitmap = ((BitmapDrawable) thumb).getBitmap();
                mThumbMode = RES_MODE_PIC;
            } else if (thumb instanceof GradientDrawable) {
                int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.px44);
                mThumbBitmap = drawable2Bitmap(thumb, dimensionPixelOffset, dimensionPixelOffset);
                mThumbMode = RES_MODE_XML;
            } else {
                mThumbMode = RES_MODE_DEFAULT;

            }
        } else {
            mThumbMode = RES_MODE_DEFAULT;

        }
        int lineColor = a.getColor(R.styleable.DLSelectScaleView_scale_select_line_color, Color.parseColor("#222d26"));
        mLineColor = lineColor;
        defalultIndex = a.getInt(R.styleable.DLSelectScaleView_scale_select_default_index, 0);
        // The radius also reserves that much space at each end of the track in onLayout.
        int dimensionPixelOffset = a.getDimensionPixelOffset(R.styleable.DLSelectScaleView_scale_select_thumb_radius, getResources().getDimensionPixelOffset(R.dimen.px22));
        mThumbRadius = dimensionPixelOffset;
        // Optional; without it the snap animation keeps ValueAnimator's default interpolator.
        int interpolator = a.getResourceId(R.styleable.DLSelectScaleView_scale_select_interpolator, 0);
        if (0 != interpolator) {
            mTimeInterpolator = AnimationUtils.loadInterpolator(context, interpolator);
        }
        a.recycle();

    }

    /**
     * 初始化点
     * <p>
     * 各种画笔
     */
    private void initPoint() {
        mPoint = new Point();
        mBgPaint = new Paint();
        mBgPaint.setStyle(Paint.Style.FILL);

        mLinePaint = new Paint();
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setColor(mLineColor);
        mLinePaint.setStrokeWidth(3);
        mLinePaint.setAntiAlias(true);

        mThumbPaint = new Paint();
        mThumbPaint.setStyle(Paint.Style.FILL);
        mThumbPaint.setAntiAlias(true);
    }

    /**
     * 测量完后
     * 初始化坐标
     *
     * @param changed
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: 440px wide, no padding, radius 22 gives width 396; with 10 ticks the spacing is
        // 396 / 9 = 44, so ticks fall at x = 22, 66, …, 418, a full radius inside each edge.
        width = getWidth() - getPaddingLeft() - getPaddingRight() - mThumbRadius * 2;
        // offsetY centres the background bitmap vertically; without a bitmap it stays 0. Tick
        // length is the bitmap height minus a dimension resource, or a fixed dimension otherwise.
        if (null != mBgBitmap) {
            offsetY = (height - mBgBitmap.getHeight()) / 2;
            mLineHeight = mBgBitmap.getHeight() - getResources().getDimensionPixelOffset(R.dimen.px6);
        } else {
            mLineHeight = getResources().getDimensionPixelOffset(R.dimen.px26);
        }
        // Integer division, so any remainder is left past the last tick; needs latticeSize of at
        // least 2 to avoid dividing by zero.
        offset = width / (latticeSize - 1);

        linePointList.clear();
        int startX = getPaddingLeft() + mThumbRadius;
        for (int i = 0; i < latticeSize; i++) {
            mPoint = new Point();
            mPoint.x = offset * i + startX;
            mPoint.y = offsetY + getResources().getDimensionPixelOffset(R.dimen.px5);
            linePointList.add(mPoint);
        }
        // cX is -1 only before the first layout, so later layouts, including those requested by
        // setLattice, keep the thumb's current x. defalultIndex must be a valid index into the new
        // list.
        if (-1 == cX) {
            //init
            if (linePointList.size() > 0) {
                cX = linePointList.get(defalultIndex).x;
            } else {
                cX = getWidth() / 2;
            }
        }
        // Half of the full view height; padding is not taken into account.
        cY = getHeight() / 2;
    }

    /**
     * 绘制view
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The order sets the stacking: ticks are drawn over the background, and the thumb over
        // both.
        drawBg(canvas);
        drawLines(canvas);
        drawThumb(canvas);

    }

    /**
     * 绘制背景
     * 如果是图片资源
     *
     * @param canvas
     */
    private void drawBg(Canvas canvas) {
        // Only the bitmap modes draw. The destination keeps the bitmap at its natural size, with
        // its left edge aligned to the first tick.
        if (RES_MODE_PIC == mBackgroundMode || RES_MODE_XML == mBackgroundMode) {
            Rect src = new Rect(0, 0, mBgBitmap.getWidth(), mBgBitmap.getHeight());
            Rect dest = new Rect(getPaddingLeft() + mThumbRadius, getPaddingTop() + offsetY, mBgBitmap.getWidth() + getPaddingLeft() + mThumbRadius, mBgBitmap.getHeight() + offsetY);
            canvas.drawBitmap(mBgBitmap, src, dest, mBgPaint);
        }
    }

    /**
     * 绘制所有刻度
     *
     * @param canvas
     */
    private void drawLines(Canvas canvas) {
        // The first and last ticks get zero length, so only inner ticks appear as vertical lines
        // running down mLineHeight from the point's y.
        for (int i = 0; i < linePointList.size(); i++) {

            Point point = linePointList.get(i);
            int lineHeight = mLineHeight;
            if (0 == i || i == linePointList.size() - 1) {
                lineHeight = 0;
            }
            canvas.drawLine(point.x, point.y, point.x, point.y + lineHeight, mLinePaint);
        }
    }

    /**
     * 绘制滑动块
     * 如果是图片资源
     *
     * @param canvas
     */
    private void drawThumb(Canvas canvas) {
        // The bitmap's top-left corner is placed one radius up and left of (cX, cY); DEFAULT mode
        // draws no thumb.
        if (RES_MODE_PIC == mThumbMode || RES_MODE_XML == mThumbMode) {
            canvas.drawBitmap(mThumbBitmap, cX - mThumbRadius, cY - mThumbRadius, mThumbPaint);
        }

    }

    /**
     * 设置刻度大小 和默认位置的index
     *
     * @param size         刻度大小
     * @param defaultIndex 默认刻度位置
     */
    public void setLattice(int size, int defaultIndex) {
        // Negative values are ignored; otherwise requestLayout makes onLayout rebuild the ticks
        // with the new count.
        if (size < 0 || defaultIndex < 0) {
            return;
        }
        latticeSize = size;
        defalultIndex = defaultIndex;
        requestLayout();
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setOnScaleSelectionListener(OnScaleSectionListener listener) {
        mListener = listener;
    }

    /**
     * 监听滑动事件
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so this view consumes the whole gesture from DOWN onward.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dx = (int) event.getX();
                dy = (int) event.getY();
                isPressOnCenter = calculateIsInCenter(dx, dy);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isPressOnCenter) {
                    // Moves by the x change since the last event. cX is not clamped, so a drag can
                    // pass the ends until the snap on release pulls it back into range.
                    int offset = (int) (event.getX() - dx);
                    dx = (int) event.getX();
                    cX += offset;

                    invalidate();
                }
                break;
            // CANCEL leaves cX wherever the drag left it, with no snap and no listener call.
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                if (isPressOnCenter) {
                    animatToCloserPoint(cX);
                } else {
                    // Not a thumb drag: a release within 10px of the DOWN point on both axes
                    // counts as a tap and snaps to the tick nearest the tap x; larger moves do
                    // nothing.
                    boolean onClick = Math.abs(event.getX() - dx) < 10 && Math.abs(event.getY() - dy) < 10;
                    if (onClick) {
                        animatToCloserPoint((int) event.getX());
                    }
                }
                break;
        }

        return true;
    }

    /**
     * 将滑块 位移修改到最接近的刻度线上  动画
     * 并且回调刻度index (位移动画结束之后)
     *
     * @param cX 滑块位移centerX坐标
     */
    private void animatToCloserPoint(int cX) {
        // Adding half a spacing before integer division rounds to the nearest tick. Example: no
        // padding, radius 22, spacing 44, cX 90 gives (90 − 22 + 22) / 44 = 2.04, so index 2 at x
        // 110. Negative results truncate toward zero and are clamped below.
        final int position = (int) ((cX - getPaddingLeft() - mThumbRadius + 0.5 * offset) / offset);
        final int target;
        if (position >= linePointList.size()) {
            target = linePointList.size() - 1;
        } else if (position < 0) {
            target = 0;
        } else {
            target = position;
        }
        final int willCX = linePointList.get(target).x;
        // Starts from the field this.cX, which the parameter shadows, so a tap animates from where
        // the thumb is rather than from the tap point.
        ValueAnimator lineAnim = ValueAnimator.ofInt(this.cX, willCX);
        if (null != mTimeInterpolator) {
            lineAnim.setInterpolator(mTimeInterpolator);
        }
        lineAnim.setDuration(200);
        lineAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                SelectScaleView.this.cX = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        lineAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is called only after the 200ms animation, with the clamped index.
                if (null != mListener) {
                    mListener.onSelected(target);
                }
            }
        });
        lineAnim.start();
    }

    /**
     * 根据触摸点 计算是否点在中心(滑块)区域
     *
     * @param x dx
     * @param y dy
     * @return is or no
     */
    private boolean calculateIsInCenter(int x, int y) {
        // Compares squared distance against 2·r², so the hit area is a circle of radius r·√2
        // (about 1.41 r) around the thumb centre.
        return (x - cX) * (x - cX) + (y - cY) * (y - cY) <= mThumbRadius * mThumbRadius * 2;
    }

    /**
     * 将drawable绘制为指定尺寸的Bitmap
     *
     * @param drawable drawable
     * @param w        w
     * @param h        h
     * @return bitmap
     */
    private Bitmap drawable2Bitmap(Drawable drawable, int w, int h) {
        // A non-positive requested size falls back to the intrinsic size; non-opaque drawables get
        // ARGB_8888 to keep alpha, and opaque ones get RGB_565.
        if (w <= 0 || h <= 0) {
            w = drawable.getIntrinsicWidth();
            h = drawable.getIntrinsicHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public interface OnScaleSectionListener {
        void onSelected(int position);
    }
}
