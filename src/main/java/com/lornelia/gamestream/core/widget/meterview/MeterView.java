/*
 * Draws a circular gauge: a 240° progress arc starting at 150°, labelled ticks, a centre disc and
 * ring, a two-tone needle, and up to four stacked text lines. The constructor reads attributes
 * once from MeterViewAttr into fields and paints. onSizeChanged stores the size and builds the arc
 * oval and optional sweep gradient, which onDraw needs before its first call. setPercent animates
 * the shown value from the last settled target to the new one, writing mPercent and invalidating
 * on each frame. onDraw moves the origin to the centre, draws background, panel, progress and
 * needle, then text, and divides the 0–100 value by 100 there.
 */
package com.lornelia.gamestream.core.widget.meterview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.widget.interpolator.SpringInterpolator;

public class MeterView extends View {
    private int mCircleColor;//中心小圆颜色
    private int mMinCircleRadius; //中心小圆半径
    private int mMinRingRadius; //中心圆环半径
    /**
     * Label texts for the major ticks, one per major tick in order; replaced by an empty array
     * when the attribute gives none.
     */
    private CharSequence[] mTikeStrArray;
    private int mBackgroundColor = Color.TRANSPARENT; //背景圆颜色，设置为透明
    /**
     * initAttr overwrites mTikeGroup with 5, so the 3 here never reaches drawing.
     */
    private int mTikeCount, mTikeGroup = 3; //指示线数量、大数字中间间隔的个数

    /**
     * mRectF is the needle hub's box, rebuilt in every drawPointer; mRectF2 is the arc's bounding
     * oval from updateOval.
     */
    private RectF mRectF, mRectF2;
    private int mWidth, mHeight;
    /**
     * Angles follow Canvas.drawArc: degrees clockwise from 3 o'clock. The arc runs from 150 to 390
     * (30°), leaving a 120° gap at the bottom.
     */
    private int OFFSET = 30; //圆弧距边缘的偏移
    private int START_ARC = 150; //起始的角度
    private int DURING_ARC = 240; //绘制圆弧的最大角度

    /**
     * mPercent is the shown value, nominally 0–100, written by each animation frame; mOldPercent
     * is the target of the last animation that ended and the start of the next one.
     */
    private float mPercent; //百分比
    private float mOldPercent = 0;

    private long mAnimatorDuration;
    private ValueAnimator mValueAnimator;
    /**
     * setAnimator reads this when an animation starts, so setInterpolator affects only later
     * animations.
     */
    private TimeInterpolator mTimeInterpolator = new SpringInterpolator(); //插值器

    private String mText;
    private Paint mPaintOutCircle, mPaintBackground;
    private Paint mPaintProgressBackground, mPaintProgress;//圆弧画笔 第一个为背景画笔 第二个圆弧
    private Paint mPaintPointerRight, mPaintPointerLeft, mPaintPointerCircle;//指针右侧、左侧、中心圆画笔
    private Paint mPaintNum; //刻度
    private Paint mPaintCenterCirclePointer, mPaintCenterRingPointer;   //指针-中心圆画笔、圆环画笔
    private Paint mPaintTikeStr, mPaintTikeEndSuffix; //刻度文字画笔

    private Paint mPaintText; //title画笔

    private int mTextSize;
    private int mTextColor;
    private int mProgressStrokeWidth;
    private int mStartColor;
    private int mEndColor;
    private int mProgressColor;

    private Context mContext;
    private MeterViewAttr mMeterViewAttr;

    /**
     * Optional value lines under the title; their setters do not invalidate, so changes show on
     * the next redraw.
     */
    private String mStrSpeed , mAveSpeed ,mAveText ;

    public MeterView(Context context) {
        this(context, null);
    }

    public MeterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMeterViewAttr = new MeterViewAttr(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        initAttr();
        initPaint();
    }



    /**
     * Queries resource attributes
     */
    private void initAttr() {

        // mWidth is still 0 before layout, so this yields 0 here; drawPointer and drawInPoint
        // recompute it from the laid-out width.
        mMinCircleRadius = mWidth / 15;

        mTikeStrArray = mMeterViewAttr.getTikeStrArray();
        mTikeGroup = 5;
        if (mTikeStrArray == null || mTikeStrArray.length == 0) {
            mTikeStrArray = new String[]{};
            mTikeCount = 36;
        } else {
            // Labels sit on every fifth tick with four minor ticks between them, e.g. 7 labels
            // give (7-1)*5+1 = 31 ticks with the first and last labelled.
            mTikeCount = (mTikeStrArray.length - 1) * mTikeGroup + 1;
        }

        mTextSize = mMeterViewAttr.getTextSize();
        mTextColor = mMeterViewAttr.getTextColor();
        mText = mMeterViewAttr.getText();

        mProgressStrokeWidth = mMeterViewAttr.getProgressStrokeWidth();

        mBackgroundColor = mMeterViewAttr.getBackgroundColor();
        mStartColor = mMeterViewAttr.getStartColor();
        mEndColor = mMeterViewAttr.getEndColor();
        mProgressColor = mMeterViewAttr.getProgressColor();
        mCircleColor = mMeterViewAttr.getCircleColor();

        // A padding attribute of 0 means none is set; the inset is then the stroke width plus 10
        // px, so the round-capped arc stroke stays inside the view.
        if (mMeterViewAttr.getPadding() == 0) {
            OFFSET = mProgressStrokeWidth + 10;
        } else {
            OFFSET = mMeterViewAttr.getPadding();
        }
        /**
         * 使用硬件层绘制
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size must be stored before initShader, because updateOval reads mWidth and mHeight.
        mWidth = getWidth();
        mHeight = getHeight();
        initShader();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dimension is measured on its own; with wrap_content on both sides the view becomes
        // a 200 dp square.
        int width = startMeasure(widthMeasureSpec);
        int height = startMeasure(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float percent = mPercent / 100;
        canvas.translate(mWidth / 2, mHeight / 2);
        // The order matters: drawPanel (through drawInPoint) sets mMinRingRadius, which drawText
        // uses for its line positions, and the needle is drawn after the arc so it sits on top.
        drawBackground(canvas);
        drawPanel(canvas);
        drawPointerAndProgress(canvas, percent);
        drawText(canvas, percent);
    }

    private void drawBackground(Canvas canvas) {
        // A 2 px outline of radius width/2-2 keeps the stroke inside the view horizontally; the
        // radius uses only the width.
        canvas.drawCircle(0, 0, mWidth / 2 - 2, mPaintOutCircle);
        canvas.save();
        if (mBackgroundColor != Color.TRANSPARENT) {
            mPaintBackground.setColor(mBackgroundColor);
            canvas.drawCircle(0, 0, mWidth / 2 - 4, mPaintBackground);
        }
    }

    private void drawPanel(Canvas canvas) {
        drawNum(canvas);
        drawInPoint(canvas);
    }

    /**
     * 绘制进度条和指针
     *
     * @param canvas
     * @param percent
     */
    private void drawPointerAndProgress(Canvas canvas, float percent) {
        drawProgress(canvas, percent);
        drawPointer(canvas, percent);
    }

    /**
     * 绘制文字
     *
     * @param canvas
     * @param percent
     */
    private void drawText(Canvas canvas, float percent) {
        // Lines stack below the centre at 2, 2.5, 3 and 3.5 times the ring radius; e.g. width 300
        // gives ring 41 and baselines 82, 102.5, 123 and 143.5. Labels use the base size, values
        // 1.2 times it.
        mPaintText.setTextSize(mTextSize);
        float w = mPaintText.measureText(mText);
        canvas.drawText(mText, -w / 2, mMinRingRadius * 2f, mPaintText);
        mPaintText.setTextSize(mTextSize *1.2f);
        // Without a speed value the average lines are skipped too; both average label and value
        // are needed before either is drawn.
        if (TextUtils.isEmpty(mStrSpeed)){
            return;
        }
        float wns = mPaintText.measureText(mStrSpeed);
        canvas.drawText(mStrSpeed, -wns / 2, mMinRingRadius * 2.5f, mPaintText);
        if (TextUtils.isEmpty(mAveSpeed)||TextUtils.isEmpty(mAveText)){
            return;
        }
        mPaintText.setTextSize(mTextSize);
        float wnsTempName = mPaintText.measureText(mAveText);
        canvas.drawText(mAveText, -wnsTempName / 2, mMinRingRadius * 3f, mPaintText);
        mPaintText.setTextSize(mTextSize *1.2f);
        float wnsTemp = mPaintText.measureText(mAveSpeed);
        canvas.drawText(mAveSpeed, -wnsTemp / 2, mMinRingRadius * 3.5f, mPaintText);
    }

    /**
     * 绘制不同进度的圆弧
     *
     * @param canvas
     * @param percent
     */
    private void drawProgress(Canvas canvas, float percent) {
        // The full track is always drawn first and the progress arc overlays it.
        canvas.drawArc(mRectF2, START_ARC, DURING_ARC, false, mPaintProgressBackground);
        // Clamping keeps the sweep within 240°; e.g. 0.5 gives a 120° sweep ending at 270°,
        // straight up.
        if (percent > 1) {
            percent = 1;
        }
        if (percent <= 0) {
            return;
        }
        canvas.drawArc(mRectF2, START_ARC, percent * DURING_ARC, false, mPaintProgress);
    }

    /**
     * 画指针
     *
     * @param percent
     */
    private void drawPointer(Canvas canvas, float percent) {
        mMinCircleRadius = mWidth / 15;
        mRectF = new RectF(-mMinCircleRadius / 2, -mMinCircleRadius / 2, mMinCircleRadius / 2, mMinCircleRadius / 2);
        // save/restore around the rotation keeps it off later drawing. The needle is built
        // pointing down (+y): at percent 0 the rotation is -300 (≡60), putting its tip at 150°,
        // the arc start; at 1 it is -60, putting the tip at 30°, the arc end.
        canvas.save();
        /**
         * percent 为 0.5 时指针朝上
         * 减去180 因为0 为中间的数
         */
        canvas.rotate(DURING_ARC * (percent - 0.5f) - 180, 0, 0); //百分比越大 指针右走

        // Each half runs from the bottom of the hub along a quarter of its circle to one side,
        // straight out to the tip at the arc stroke's inner edge, and back. The halves differ only
        // in the arc's sign and are filled in different colours.
        Path pathRight = new Path();
        pathRight.moveTo(0, mMinCircleRadius / 2);
        pathRight.arcTo(mRectF, 270, -90);
        pathRight.lineTo(0, mHeight / 2 - OFFSET - mProgressStrokeWidth);
        pathRight.lineTo(0, mMinCircleRadius / 2);
        pathRight.close();

        Path pathLeft = new Path();
        pathLeft.moveTo(0, mMinCircleRadius / 2);
        pathLeft.arcTo(mRectF, 270, 90);
        pathLeft.lineTo(0, mHeight / 2 - OFFSET - mProgressStrokeWidth);
        pathLeft.lineTo(0, mMinCircleRadius / 2);
        pathLeft.close();

        Path pathCircle = new Path();
        // The small cap of radius r/4 is drawn last so it covers where the halves meet.
        pathCircle.addCircle(0, 0, mMinCircleRadius / 4, Path.Direction.CW);

        canvas.drawPath(pathLeft, mPaintPointerLeft);
        canvas.drawPath(pathRight, mPaintPointerRight);
        canvas.drawPath(pathCircle, mPaintPointerCircle);
        canvas.restore();
    }

    /**
     * 画刻度
     *
     * @param canvas
     */
    private void drawNum(Canvas canvas) {
        canvas.save();
        // Rotating by -120 makes the first tick, drawn straight up, land at 150° (START_ARC); each
        // later tick steps clockwise.
        canvas.rotate(-(180 - START_ARC + 90), 0, 0);
        // start is the negative y of the arc stroke's inner edge. Ticks run inward from start+5 to
        // start+25 for major ticks and to start+15 for minor ones.
        int start = -mHeight / 2 + OFFSET + mProgressStrokeWidth;
        // Float division keeps the spacing exact; e.g. 31 ticks give 240/30 = 8°, and the default
        // 36 give about 6.86°.
        float angle = DURING_ARC / ((mTikeCount - 1) * 1.0f);
        for (int i = 0; i < mTikeCount; i++) {
            canvas.save();
            canvas.rotate(i * angle, 0, 0);
            // Every mTikeGroup-th tick is major and takes label i/mTikeGroup.
            if (i == 0 || (i % mTikeGroup == 0)) {
                canvas.drawLine(0, start + 5, 0, start + 25, mPaintNum);
                if (mTikeStrArray.length > i % mTikeGroup) {
                    String tikeStr = mTikeStrArray[i / mTikeGroup].toString();
                    String num = tikeStr;
                    String endStr = "";
                    // Labels longer than two characters are split: the last two become a suffix at
                    // 0.7 size, and the rest is trimmed to form the number, e.g. "12ab" gives "12"
                    // and "ab". Shorter labels are drawn whole with an empty suffix.
                    if (tikeStr.length() > 2) {
                        endStr = tikeStr.substring(tikeStr.length() - 2, tikeStr.length());
                        num = tikeStr.substring(0, tikeStr.length() - 2).trim();
                    }
                    FontMetricsInt fm = mPaintTikeStr.getFontMetricsInt();
                    // Baselines sit inward of the tick by 40 px (45 px for the suffix) plus half
                    // the font height. The number is shifted left by the whole label's width/2.5,
                    // and the suffix starts right of centre at its own width/3.
                    int y = ((start + 40 + ((fm.bottom - fm.top) / 2)));
                    canvas.drawText(num, -getTextViewLength(mPaintTikeStr, tikeStr) / 2.5f, y, mPaintTikeStr);
                    FontMetricsInt fme = mPaintTikeEndSuffix.getFontMetricsInt();
                    y = ((start + 45 + ((fme.bottom - fme.top) / 2)));
                    canvas.drawText(endStr, getTextViewLength(mPaintTikeEndSuffix, endStr) / 3, y, mPaintTikeEndSuffix);
                }
            } else {
                canvas.drawLine(0, start + 5, 0, start + 15, mPaintNum);
            }
            canvas.restore();
        }
        canvas.restore();
    }

    /**
     * 画指针内小圆
     *
     * @param canvas
     */
    private void drawInPoint(Canvas canvas) {
        mMinCircleRadius = mWidth / 15;
        // For example, width 300 gives r = 20 and ring = 40 + 1 = 41; with stroke width r the ring
        // spans radii 31 to 51.
        mMinRingRadius =  mMinCircleRadius * 2 + mMinCircleRadius / 20;

        mPaintCenterRingPointer.setStrokeWidth(mMinCircleRadius);
        mPaintCenterCirclePointer.setColor(mCircleColor);
        canvas.drawCircle(0, 0, mMinCircleRadius, mPaintCenterCirclePointer);

        mPaintCenterCirclePointer.setColor(getResources().getColor(R.color.dl_scale));
        canvas.drawCircle(0, 0, mMinCircleRadius, mPaintCenterCirclePointer);
        canvas.drawCircle(0, 0, mMinRingRadius, mPaintCenterRingPointer);
    }

    /**
     * 获取宽度
     *
     * @param paint
     * @param str
     * @return
     */
    private float getTextViewLength(Paint paint, String str) {
        // Null or empty gives 0, so an empty suffix adds no offset.
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        return paint.measureText(str);
    }

    /**
     * 获取真实的宽度
     *
     * @param measureSpec
     * @return
     */
    private int startMeasure(int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // Only EXACTLY is honoured; AT_MOST and UNSPECIFIED both get 200 dp whatever the given
        // size.
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = CommonUtils.dp2px(mContext, 200);
        }
        return result;
    }

    /**
     * Init all paints
     */
    private void initPaint() {

        // Paints are created once; draw methods change only colours, sizes and stroke widths on
        // them afterwards.
        mPaintOutCircle = new Paint();
        mPaintOutCircle.setAntiAlias(true);
        mPaintOutCircle.setStyle(Style.STROKE);
        mPaintOutCircle.setStrokeWidth(2);
        mPaintOutCircle.setColor(getResources().getColor(R.color.dl_shadow));
        mPaintOutCircle.setDither(true);

        mPaintBackground = new Paint();
        mPaintBackground.setAntiAlias(true);
        mPaintBackground.setStyle(Style.FILL);
        mPaintBackground.setStrokeWidth(2);
        mPaintBackground.setDither(true);

        mPaintProgressBackground = new Paint();
        mPaintProgressBackground.setAntiAlias(true);
        mPaintProgressBackground.setStrokeWidth(mProgressStrokeWidth);
        mPaintProgressBackground.setStyle(Style.STROKE);
        mPaintProgressBackground.setStrokeCap(Paint.Cap.ROUND);
        mPaintProgressBackground.setColor(getResources().getColor(R.color.dl_shadow));
        mPaintProgressBackground.setDither(true);

        mPaintProgress = new Paint();
        mPaintProgress.setAntiAlias(true);
        mPaintProgress.setStrokeWidth(mProgressStrokeWidth);
        mPaintProgress.setStyle(Style.STROKE);
        mPaintProgress.setStrokeCap(Paint.Cap.ROUND);
        mPaintProgress.setColor(mProgressColor);
        mPaintProgress.setDither(true);

        mPaintCenterCirclePointer = new Paint();
        mPaintCenterCirclePointer.setAntiAlias(true);
        mPaintCenterCirclePointer.setStyle(Style.FILL);
        mPaintCenterCirclePointer.setDither(true);

        mPaintCenterRingPointer = new Paint();
        mPaintCenterRingPointer.setAntiAlias(true);
        mPaintCenterRingPointer.setColor(mCircleColor);
        // mMinCircleRadius is 0 at this point; drawInPoint sets the real stroke width before each
        // ring draw.
        mPaintCenterRingPointer.setStrokeWidth(mMinCircleRadius);
        mPaintCenterRingPointer.setStyle(Style.STROKE);
        mPaintCenterRingPointer.setDither(true);

        mPaintText = new Paint();
        mPaintText.setAntiAlias(true);
        mPaintText.setColor(mTextColor);
        mPaintText.setStrokeWidth(1);
        mPaintText.setStyle(Style.FILL);
        mPaintText.setDither(true);

        mPaintNum = new Paint();
        mPaintNum.setColor(getResources().getColor(R.color.dl_scale));
        mPaintNum.setStrokeWidth(2);
        mPaintNum.setStyle(Style.FILL);
        mPaintNum.setDither(true);

        mPaintPointerRight = new Paint();
        mPaintPointerRight.setAntiAlias(true);
        mPaintPointerRight.setColor(getResources().getColor(R.color.dl_rightRight));
        mPaintPointerRight.setStyle(Style.FILL_AND_STROKE);
        mPaintPointerRight.setDither(true);

        mPaintPointerLeft = new Paint();
        mPaintPointerLeft.setAntiAlias(true);
        mPaintPointerLeft.setColor(getResources().getColor(R.color.dl_leftRight));
        mPaintPointerLeft.setStyle(Style.FILL_AND_STROKE);
        mPaintPointerLeft.setDither(true);

        mPaintPointerCircle = new Paint();
        mPaintPointerCircle.setAntiAlias(true);
        mPaintPointerCircle.setColor(getResources().getColor(R.color.dl_insideCircle));
        mPaintPointerCircle.setStyle(Style.FILL);
        mPaintPointerCircle.setDither(true);

        mPaintTikeStr = new Paint();
        mPaintTikeStr.setAntiAlias(true);
        mPaintTikeStr.setStyle(Style.FILL);
        mPaintTikeStr.setTextAlign(Align.LEFT);
        mPaintTikeStr.setColor(mMeterViewAttr.getTikeColor());
        mPaintTikeStr.setTextSize(mMeterViewAttr.getTikeStrSize());

        mPaintTikeEndSuffix = new Paint();
        mPaintTikeEndSuffix.setAntiAlias(true);
        mPaintTikeEndSuffix.setStyle(Style.FILL);
        mPaintTikeEndSuffix.setTextAlign(Align.LEFT);
        mPaintTikeEndSuffix.setColor(mMeterViewAttr.getTikeColor());
        mPaintTikeEndSuffix.setTextSize(mMeterViewAttr.getTikeStrSize() * 0.7f);
    }

    private void updateOval() {
        // The oval is in centre-origin coordinates, inset by OFFSET plus padding; e.g. width 300
        // with OFFSET 20 and no padding spans -130 to 130 horizontally.
        mRectF2 = new RectF(-mWidth / 2 + OFFSET + getPaddingLeft(),
                getPaddingTop() - mHeight / 2 + OFFSET,
                mWidth / 2 - getPaddingRight() - OFFSET,
                mHeight / 2 - getPaddingBottom() - OFFSET);
    }

    private void initShader() {
        updateOval();
        // If either colour is 0 no gradient is set, and the solid mProgressColor stays.
        if (mStartColor == 0 || mEndColor == 0) {
            return;
        }
        Shader headShader = new SweepGradient(0, 0, new int[]{mStartColor, mEndColor}, null);
        Matrix matrix = new Matrix();
        // SweepGradient starts at 3 o'clock; rotating it 90° puts the seam at 6 o'clock inside the
        // arc's gap, so colour runs from start to end clockwise without a visible jump.
        matrix.preRotate(90, 0, 0);
        headShader.setLocalMatrix(matrix);
        mPaintProgress.setShader(headShader);
    }

    /**
     * 可见性变化时恢复为上次的百分比
     *
     * @param changedView
     * @param visibility
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // No invalidate here; the last settled target appears on the next draw.
        mPercent = mOldPercent;
    }

    public void setPercent(float percent) {
        setAnimator(percent);
    }

    private void setAnimator(final float percent) {

        if (percent < 0 && percent > 100) {
            return;
        }
        // cancel() on a running ValueAnimator fires onAnimationEnd, so the old listener sets
        // mOldPercent to the previous target before the duration is computed; the new run starts
        // from that target, not from the value on screen.
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        // 20 ms per point, with the cast truncating the difference before the multiply: moving
        // from 10 to 55.5 gives 45*20 = 900 ms, and a change under 1 point gives 0.
        mAnimatorDuration = (long) Math.abs(percent - mOldPercent) * 20;
        mValueAnimator = ValueAnimator.ofFloat(mOldPercent, percent).setDuration(mAnimatorDuration);
        mValueAnimator.setInterpolator(mTimeInterpolator);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPercent = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After the run, values outside 0–100 are clamped and redrawn; mOldPercent keeps
                // the unclamped target.
                mOldPercent = percent;
                if (mPercent < 0.0) {
                    mPercent = 0.0f;
                    invalidate();
                }
                if (mPercent > 100.0) {
                    mPercent = 100.0f;
                    invalidate();
                }
            }
        });
        mValueAnimator.start();
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public void setTextSize(int sp) {
        // drawText passes this straight to Paint.setTextSize, which takes pixels.
        mTextSize = sp;
        invalidate();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        mPaintText.setColor(mTextColor);
        invalidate();
    }

    public void setProgressStroke(int dp) {
        // The dp value is converted to pixels for both arc paints; OFFSET and the oval keep their
        // earlier values.
        mProgressStrokeWidth = CommonUtils.dp2px(mContext, dp);
        mPaintProgress.setStrokeWidth(mProgressStrokeWidth);
        mPaintProgressBackground.setStrokeWidth(mProgressStrokeWidth);
        invalidate();
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        mTimeInterpolator = interpolator;
    }

    public void setStartColor(int color) {
        this.mStartColor = color;
        // The shader is rebuilt at once but nothing is invalidated, so the new colour shows on the
        // next redraw.
        initShader();
    }

    public void setEndColor(int color) {
        this.mEndColor = color;
        initShader();
    }

    public void setSpeed(String speed){
        mStrSpeed = speed;
    }

    public void setAveSpeed(String aveSpeed){
        mAveSpeed = aveSpeed;
    }
    public void setAveText(String aveText){
        mAveText = aveText;
    }
}
