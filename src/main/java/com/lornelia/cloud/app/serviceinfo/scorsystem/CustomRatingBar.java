/*
 * Draws a horizontal row of star bitmaps for a rating and lets the user change it by touch. The
 * constructor loads the empty and full images from XML attributes, which are required, and the
 * optional half and low-score images, which fall back to the full image, then scales all four to
 * one square size. onMeasure and onDraw both place stars at the empty bitmap's width plus
 * starSpacing. A touch down turns the x position into a whole rating and a FULL or HALF mode,
 * which onDraw reads, and reports the resulting score to OnStarChangeListener.
 */
package com.lornelia.cloud.app.serviceinfo.scorsystem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lornelia.cloud.R;

/**
 * <div>
 * desc：自定义星星评分控件
 * </div>
 *
 */
public class CustomRatingBar extends View {

    private Bitmap fullStarBitmap;
    /**
     * Used in place of the full star for every filled star whenever rating is below 3.
     */
    private Bitmap lowScoreStarBitmap;
    private Bitmap halfStarBitmap;
    private Bitmap emptyStarBitmap;
    private int starCount = 5; //默认星星的总数
    /**
     * Affects only the last filled star: FULL draws it with the filled image, HALF draws it with
     * halfStarBitmap.
     */
    private FillMode fillMode = FillMode.FULL;
    /**
     * Touch input sets this to a whole number from 1 to starCount, and onDraw fills every star
     * whose index is below it.
     */
    private float rating;//默认评分
    private float starWidth;//实际的星星宽度
    private float starHeight;//实际的星星高度
    private Paint paint;
    private int starSpacing;//星星之间的间隔距离
    private boolean fullStarsOnly = false;//是否只显示整颗星星
    private OnStarChangeListener starChangeListener;

    public CustomRatingBar(Context context) {
        this(context,null);
    }

    public CustomRatingBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRatingBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //按 CustomRatingBar 属性的索引读取
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.CustomRatingBar);
        // These numbers are positions in the generated R.styleable.CustomRatingBar array, so
        // adding or renaming an attribute in the styleable can shift them. Empty and full images
        // are required and throw when unset; low-score and half images are optional.
        int emptyId = ta.getResourceId(1,0);
        if(emptyId==0){
            throw new IllegalArgumentException(getContext().getString(R.string.view_illagle_set));
        }
        emptyStarBitmap = BitmapFactory.decodeResource(getResources(),emptyId);
        int fullId = ta.getResourceId(6,0);
        if(fullId==0){
            throw new IllegalArgumentException(getContext().getString(R.string.view_illagle_set));
        }
        fullStarBitmap = BitmapFactory.decodeResource(getResources(), fullId);

        int lowStar = ta.getResourceId(7,0);
        if(lowStar>0){
            lowScoreStarBitmap = BitmapFactory.decodeResource(getResources(),lowStar);
        }else {
            lowScoreStarBitmap = fullStarBitmap;
        }

        int halfId = ta.getResourceId(2, 0);
        if(halfId>0){
            halfStarBitmap = BitmapFactory.decodeResource(getResources(), halfId);
        }else {
            halfStarBitmap = fullStarBitmap;
        }

        starCount = ta.getInt(8,5);
        rating = ta.getFloat(5,0);
        starSpacing = (int) ta.getDimension(0,0);
        starWidth = ta.getDimension(9,0);
        starHeight = ta.getDimension(3,0);
        fullStarsOnly = ta.getBoolean(4,false);
        ta.recycle();

        // Every image becomes a square whose side is the larger of starWidth and starHeight, e.g.
        // 30 by 40 gives 40 by 40, so non-square art is stretched; when both are 0 the images keep
        // their decoded size.
        int reallyWidth = (int) Math.max(starWidth,starHeight);
        if(reallyWidth>0){
            emptyStarBitmap = scaleBitmap(emptyStarBitmap,reallyWidth);
            fullStarBitmap = scaleBitmap(fullStarBitmap,reallyWidth);
            lowScoreStarBitmap = scaleBitmap(lowScoreStarBitmap,reallyWidth);
            halfStarBitmap = scaleBitmap(halfStarBitmap,reallyWidth);
        }

        paint = new Paint();
    }

    /**
     * 图片缩放
     */
    public Bitmap scaleBitmap(Bitmap origin,int targetRadius){
        return Bitmap.createScaledBitmap(origin,targetRadius,targetRadius,true);
    }

    /**
     * 设置需要显示的星星总数
     */
    public void setStarTotalNum(int total){
        if(total>0){
            starCount = total;
            invalidate();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is always this content size, whatever spec the parent passes; every
        // star is assumed to be as large as the empty bitmap, which holds after scaling.
        int selfHeight = getPaddingTop() + getPaddingBottom() + emptyStarBitmap.getHeight();
        int selfWidth = getPaddingLeft() + getPaddingRight()
                + emptyStarBitmap.getWidth()*starCount + starSpacing*(starCount-1);
        setMeasuredDimension(selfWidth,selfHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        for(int i=0;i<starCount;i++){

            float left = getPaddingLeft();
            if(i>0){
                // Each star moves right by one bitmap width plus one gap, e.g. width 40 and
                // spacing 10 put star 2 at paddingLeft + 100.
                left = getPaddingLeft()+(emptyStarBitmap.getWidth()+starSpacing)*i;
            }

            float top = getPaddingTop();

            if(i<rating){
                //评分低于 3 时使用低分星星图片
                if(rating<3){
                    // Stars below rating - 1 are always filled; the one remaining filled star
                    // follows fillMode. For rating 3 in HALF mode, stars 0 and 1 are full, star 2
                    // is half, and stars 3 and 4 are empty.
                    if(i<rating-1){
                        canvas.drawBitmap(lowScoreStarBitmap,left,top,paint);
                    }else {
                        if(fillMode==FillMode.FULL){
                            canvas.drawBitmap(lowScoreStarBitmap,left,top,paint);
                        }else {
                            canvas.drawBitmap(halfStarBitmap,left,top,paint);
                        }
                    }
                }else {
                    if(i<rating-1){
                        canvas.drawBitmap(fullStarBitmap,left,top,paint);
                    }else {
                        if(fillMode==FillMode.FULL){
                            canvas.drawBitmap(fullStarBitmap,left,top,paint);
                        }else {
                            canvas.drawBitmap(halfStarBitmap,left,top,paint);
                        }
                    }
                }
            }else {
                canvas.drawBitmap(emptyStarBitmap,left,top,paint);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            float touchX = event.getX();//获取用户触摸的位置
            int width = getWidth();
            // Worked case: width 500 with 5 stars gives 100 per star; a touch at x = 130 gives
            // selectNum (int)(1.3 + 1) = 2, and 130 - 100 = 30 is not over 50, so the mode is
            // HALF.
            int perStarWidth = width/starCount;//总宽度除以星星总数等于单个星星的宽度
            int selectNum = (int) (touchX/perStarWidth + 1);//根据星星的宽度和触摸的宽度计算实际显示的评分
            if(selectNum < 0) {
                selectNum = 0;
            }
            if(selectNum>starCount){
                selectNum = starCount;
            }
            FillMode targetMode;
            //如果触摸位置超过了当前星星的一半，则显示整颗星星
            if(touchX-perStarWidth*(selectNum-1)>perStarWidth*0.5f){
                targetMode = FillMode.FULL;
            }else {
                targetMode = FillMode.HALF;
            }
            if(fullStarsOnly){
                targetMode = FillMode.FULL;
            }
            // The view redraws and the listener fires only when the rating or the mode actually
            // changes.
            if(rating!=selectNum||targetMode!=fillMode){
                rating = selectNum;
                fillMode = targetMode;
                invalidate();
                if(starChangeListener!=null){
                    int position = (int) (rating-1>=0?rating-1:0);
                    // The score passed on is rating for FULL and rating - 0.5 for HALF, so the
                    // 2-and-HALF touch reports 1.5 with position 1, the zero-based index of the
                    // last touched star.
                    float realNum = targetMode==FillMode.FULL?rating:rating-0.5f;
                    starChangeListener.onStarChanged(realNum,position);
                }
            }
        }
        // Returning true for every event keeps this view receiving the gesture, though only
        // ACTION_DOWN changes anything.
        return true;
    }

    public void setStarChangeListener(OnStarChangeListener starChangeListener) {
        this.starChangeListener = starChangeListener;
    }

    public interface OnStarChangeListener{
        /**
         *  Call back method
         * @param selectNum the number of current choice of stars
         */
        void onStarChanged(float selectNum,int position);
    }

    private enum FillMode{
        /**
         * 填充整颗星星
         */
        FULL,
        /**
         * 只填充半颗星星
         */
        HALF
    }
}
