/*
 * Draws a horizontal marquee: one text item at a time slides from the right edge to the left over
 * a rounded translucent background, with an icon bitmap drawn to its left. setNewMarqueeData shows
 * the first batch at once through setMarqueeData and queues later batches in mNewDatas. onDraw
 * swaps the queue in only after the last item of the current list has left the screen. onMeasure
 * derives the sizes and positions that onDraw reads, and the requestLayout calls in the setters
 * and in refresh make it run again. Icons load asynchronously into mBitmaps, so an item shows no
 * icon until its load callback stores one.
 */
package com.lornelia.gamestream.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lornelia.gamestream.core.io.sessionapp.GetMerryGoRoundRes;
import com.lornelia.gamestream.core.loader.DLImageLoader;
import com.lornelia.gamestream.core.loader.IDLImageCallback;
import com.lornelia.gamestream.core.utils.GSLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 滚动视图
 */
public class CustomMarqueTextView extends View
{
	/**
	 * Factor for the icon's side length relative to the text size, and for the measured height
	 * relative to the measured content height.
	 */
	private final static float IMAGE_WIDTH_SCALE = 2.2f;
	/** 多条文字循环 **/
	private List<String> mTextStrs;
	/** 图片列表 **/
	private List<String> mImageUrls;
	/** 图片数据源 **/
	private Map<String, Bitmap> mBitmaps;
	/** 默认的文字大小 **/
	private final float DEF_TEXT_SIZE = 37f;
	/** 每次滚动的速度 **/
	private float mMarqueeVelocity = 3f;
	/** 是否滚动 **/
	private boolean isScroll = true;
	/** 文字大小 **/
	private float mTextSize = DEF_TEXT_SIZE;
	/** 文字颜色 **/
	private int mTextColor = Color.BLACK;
	/** 当前滚动的次数 **/
	private int mMarqueeRepeatCount = 0;
	/** 滚动次数上限,默认为1 **/
	private int mMarqueeRepeateLimit = 1;
	/** 记录循环的位置 **/
	private int mMarqueeIndex = 0;

	/** 循环的时间间隔，默认为1s **/
	private int mLoopInterval = 1000;
	/** 控件的宽 **/
	private int mViewWdith;
	/** 控件的高 **/
	private int mViewHeight;
	/** 画笔 **/
	private Paint mPaint;
	/** 文字的长度 **/
	private float mTextWidth;
	/** 图片的坐标 **/
	private float mBitmapCoordinateX;
	/** 绘制文字的高度 **/
	private float mTextDrawY;
	/** 文字背景的左右边距 **/
	private float mBitmapDrawPadding;
	/** 文字的背景画笔 **/
	private Paint mTextBgPaint;
	/**
	 * Reused by onDraw for the background rectangle on every frame.
	 */
	private RectF mRectF;

	/** x轴的坐标 **/
	private float mCoordinateX;
	/** 背景x,y轴圆角半径 **/
	private float mTextBgRx, mTextBgRy;

	/**
	 * Top edge of the background rectangle, derived from the text size in onMeasure.
	 */
	private float mBitmapDrawpaddingTop;
	/** y轴的坐标 **/
	private float mCoordinateY;
	/** 用于循环的文字 **/
	private String mTextStr;
	/**
	 * Icon looked up for the current index; it keeps its previous value when mBitmaps is empty.
	 */
	private Bitmap mImageBitmap;// 图片

	public CustomMarqueTextView(Context context)
	{
		super(context);
		init();
	}

	public CustomMarqueTextView(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public CustomMarqueTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Called from every constructor, so each collection and paint exists before any setter or
	 * onDraw uses it. The background paint is semi-transparent black.
	 */
	private void init()
	{
		setClickable(false);
		if (TextUtils.isEmpty(mTextStr))
		{
			mTextStr = "";
		}
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(mTextSize);
		mPaint.setColor(mTextColor);

		mTextBgPaint = new Paint();
		mTextBgPaint.setAntiAlias(true);
		mTextBgPaint.setColor(Color.parseColor("#59000000"));

		mImageUrls = new ArrayList<>();
		mBitmaps = new HashMap<>();
		mTextStrs = new ArrayList<>();
		mRectF = new RectF();
		mNewDatas = new ArrayList<>();
	}

	public void setText(String text)
	{
		mTextStr = text;
		if (TextUtils.isEmpty(mTextStr))
		{
			mTextStr = "";
		}
		// Replaces the whole rotation with this single string; a later swap in onDraw replaces it
		// again.
		mTextStrs.clear();
		mTextStrs.add(0, mTextStr);
		requestLayout();
		invalidate();
	}


	/**
	 * True while the next batch should be shown at once rather than queued; onDraw sets it back
	 * after it swaps in the queue.
	 */
	private boolean isFirstLoadData=true;
	private List<GetMerryGoRoundRes.GMGRItem> mNewDatas;

	public void setNewMarqueeData(List<GetMerryGoRoundRes.GMGRItem> datas){
		if (null==datas||datas.isEmpty()){
			return;
		}
		// The first batch plays immediately. Later batches wait in mNewDatas until the current
		// list finishes.
		if (mNewDatas.isEmpty()&&isFirstLoadData){
			setMarqueeData(datas);
			isFirstLoadData=false;
		}else {
			mNewDatas.addAll(datas);
		}

	}

	private void setMarqueeData(List<GetMerryGoRoundRes.GMGRItem> datas)
	{
			mMarqueeIndex = 0;
			mImageUrls.clear();
			// Old bitmaps are recycled before the map is cleared; onDraw skips any recycled icon.
			Iterator<Map.Entry<String, Bitmap>> it = mBitmaps.entrySet().iterator();
			while (it.hasNext())
			{
				Bitmap bitmap = it.next().getValue();
				if (bitmap != null && !bitmap.isRecycled())
				{
					bitmap.recycle();
				}
			}
			mTextStr = "";
			mBitmaps.clear();
			mTextStrs.clear();
			// A null list counts as empty. When onDraw passes an empty queue, the lists end up
			// empty and mTextStr stays "", which stops drawing.
			int length = datas == null ? 0 : datas.size();
			for (int i = 0; i < length; i++)
			{
				// An empty icon URL is replaced by the index as a key. For example, item 2 gets
				// key "2", which keeps the URL list aligned with the text list.
				mImageUrls.add(i, TextUtils.isEmpty(datas.get(i).getIcon_url()) ? String.valueOf(i) : datas.get(i).getIcon_url());
				mTextStrs.add(i, datas.get(i).getTextInfo());
			}
			int size = mImageUrls.size();
			for (int i = 0; i < size; i++)
			{
				// The null placeholder makes the map non-empty, so onDraw looks up an icon for the
				// current index even before any load finishes.
				mBitmaps.put(mImageUrls.get(i), null);
				DLImageLoader.getInstance().loadAsBitmap(getContext(), mImageUrls.get(i), newWidth, newHeight, new IDLImageCallback()
				{
					@Override
					public void onSuccess(String mode, Bitmap bitmap)
					{
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
						// A zero-sized result is ignored, so the entry stays null and no icon is
						// drawn for it.
						if (0 == width || 0 == height)
						{
							return;
						}

						if (width == newWidth && height == newHeight)
						{
							mBitmaps.put(mode, bitmap);
							GSLog.info(TAG + width + " x " + height + "," + newWidth + " x " + newHeight + " -1--mode: " + mode);
						} else
						{
							// Scales to the target square. For example, 162x162 into 81x81 uses
							// factors 0.5 and 0.5.
							float scaleWidth = ((float) newWidth) / width;
							float scaleHeight = ((float) newHeight) / height;
							Matrix matrix = new Matrix();
							matrix.postScale(scaleWidth, scaleHeight);
							Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
							mBitmaps.put(mode, resizedBitmap);
							GSLog.info(TAG + newWidth + " x " + newHeight + " " + bitmap.getHeight() + " x " + bitmap.getWidth() + " -2--mode: " + mode);
						}
					}

					@Override
					public void onFail(Throwable e)
					{

					}

					@Override
					public void onSuccess()
					{

					}
				});
			}
			if (mTextStrs.size() > 0)
			{
				mTextStr = mTextStrs.get(0);
			}
			// A new measure pass recomputes the text width and the start position for the first
			// item.
			requestLayout();
	}

	/** 设置循环的时间间隔，单位为s **/
	public void setLoopInterval(int interval)
	{
		// Seconds become milliseconds, for example 2 becomes 2000.
		this.mLoopInterval = interval * 1000;
		requestLayout();
	}

	/** 设置文字大小 **/
	public void setTextSize(float textSize)
	{
		this.mTextSize = textSize;
		mMarqueeRepeatCount = 0;
		// The icon side is the text size times 2.2. For example, 37 gives (int) 81.4 = 81.
		newWidth = (int) (mTextSize * IMAGE_WIDTH_SCALE);
		newHeight = (int) (mTextSize * IMAGE_WIDTH_SCALE);
		requestLayout();
		invalidate();
	}

	/** 设置滚动多少次 **/
	public void setmMarqueeRepeateLimit(int mMarqueeRepeateLimit)
	{
		this.mMarqueeRepeateLimit = mMarqueeRepeateLimit;
		requestLayout();
		invalidate();
	}

	/** 文字颜色 **/
	public void setTextColor(int textColor)
	{
		mTextColor = textColor;
		mPaint.setColor(mTextColor);
		invalidate();
	}

	/** 设置滚动速度 **/
	public void setTextVelocity(int speed)
	{
		mMarqueeVelocity = speed;
		requestLayout();
		invalidate();
	}

	/** 是否滚动 **/
	public void setScroll(boolean isScroll)
	{
		this.isScroll = isScroll;
		invalidate();
	}

	public boolean isScroll()
	{
		return isScroll;
	}

	private final static String TAG = "CMTV ";
	private int newWidth, newHeight;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The width of the current item; onDraw uses it for the background's right edge and the
		// end-of-scroll test.
		mTextWidth = mPaint.measureText(mTextStr);
		GSLog.info(TAG + "-onMeasure--> " + mTextWidth + " ,mTextStr--> " + mTextStr + " ,bitmap is NULL "
				+ (!mBitmaps.isEmpty() && mBitmaps.get(mMarqueeIndex) == null));
		// Puts the text start at the left padding plus the width stored by the previous measure
		// pass.
		mCoordinateX = getPaddingLeft() + mViewWdith;// 左边的间距
		mCoordinateY = getPaddingTop() + Math.abs(mPaint.ascent());// 上面的间距
		mViewWdith = measureWidth(widthMeasureSpec);
		mViewHeight = measureHeight(heightMeasureSpec);

		// The reported height is the content height times 2.2 to leave room for the icon. For
		// example, 40 becomes 88.
		setMeasuredDimension(mViewWdith, (int) (mViewHeight * IMAGE_WIDTH_SCALE));

		newWidth = (int) (mTextSize * IMAGE_WIDTH_SCALE);
		newHeight = (int) (mTextSize * IMAGE_WIDTH_SCALE);

		mTextBgRx = mTextSize / 4f;
		mTextBgRy = mTextSize / 4f;
		// Text baseline: top padding, plus the font ascent, plus half the content height.
		mTextDrawY = mCoordinateY + mViewHeight / 2;
		// With text size 37, the side padding is 12, the top is 7 and the icon offset is (int)
		// 97.68 = 97. That leaves 97 - 81 = 16 px between an 81 px icon and the text.
		mBitmapDrawPadding = (int) (mTextSize * 0.35);
		mBitmapDrawpaddingTop = (int) (mTextSize * 0.20);
		mBitmapCoordinateX = (int) (mTextSize * IMAGE_WIDTH_SCALE * 1.2);
	}

	/** 测量控件的宽 **/
	private int measureWidth(int measureSpec)
	{
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY)
		{
			result = specSize;
		} else
		{
			result = (int) mPaint.measureText(mTextStr) + getPaddingLeft() + getPaddingRight();
			if (specMode == MeasureSpec.AT_MOST)
			{
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	/** 测量控件的高 **/
	private int measureHeight(int measureSpec)
	{
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY)
		{
			result = specSize;
		} else
		{
			// 手动测量文字高度（包括边距）
			result = (int) mPaint.getTextSize() + getPaddingTop() + getPaddingBottom();
			if (specMode == MeasureSpec.AT_MOST)
			{
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Returning here also skips invalidate, so the animation stops while there is no text.
		if (TextUtils.isEmpty(mTextStr))
		{
			return;
		}
		int right = mViewWdith;
		// Between them, the three tests cover x at or below 0, inside (0, text width] and at or
		// beyond the text width. So right becomes x plus the text width, for example 100 + 300 =
		// 400.
		if (mCoordinateX <= 0 || mTextWidth - mCoordinateX <= 0 || mCoordinateX > 0 && mCoordinateX <= mTextWidth)
		{
			right = (int) (mTextWidth + mCoordinateX);
		}

		if (mBitmaps.size() > 0)
		{
			mImageBitmap = mBitmaps.get(mImageUrls.get(mMarqueeIndex));// 图标
		}

		mRectF.left = mCoordinateX - mBitmapDrawPadding;
		mRectF.top = mBitmapDrawpaddingTop;
		mRectF.right = right + mBitmapDrawPadding;
		mRectF.bottom = (int) (mCoordinateY + mViewHeight);
		canvas.drawRoundRect(mRectF, mTextBgRx, mTextBgRy, mTextBgPaint);

		// 画文字
		canvas.drawText(mTextStr, mCoordinateX, mTextDrawY, mPaint);
		// 画图标
		if (mImageBitmap != null && !mImageBitmap.isRecycled())
		{
			// The icon is centred vertically on mCoordinateY and ends 16 px before the text when
			// the text size is 37.
			canvas.drawBitmap(mImageBitmap, mCoordinateX - mBitmapCoordinateX, mCoordinateY - mImageBitmap.getHeight() / 2, null);
		}
		// Returning here skips invalidate, so the frame freezes until setScroll(true) invalidates
		// the view.
		if (!isScroll)
		{
			return;
		}
		// Moves left by the velocity on every frame. With velocity 3, a 300 px text starting at
		// 1080 needs 461 frames to pass below -300.
		mCoordinateX -= mMarqueeVelocity;
		// mCoordinateX:文字当前的X坐标
		if (Math.abs(mCoordinateX) > mTextWidth && mCoordinateX < 0)// 文字完全移出左侧后切换下一条
		{
			mMarqueeRepeatCount++;
			mMarqueeIndex++;
			if (mTextStrs.size() > 0)
			{
				if (mMarqueeIndex >= mTextStrs.size())
				{
					// The index has passed the last item, so the queued batch replaces the list
					// and playback restarts at index 0. The queue is cleared only afterwards
					// because setMarqueeData reads from this same list object.
					setMarqueeData(mNewDatas);
					mNewDatas.clear();
					// The next setNewMarqueeData call is now applied at once instead of being
					// queued.
					isFirstLoadData=true;
				}else{
					refresh();
				}
			}else {
				refresh();
			}
		}
		// Schedules the next frame, which keeps the scroll running as long as text exists and
		// scrolling is enabled.
		invalidate();
	}

	/**
	 * Loads the text at the current index and restarts it from the right edge. The measure pass
	 * that follows picks up the new text width.
	 */
	private void refresh()
	{
		if (mTextStrs.size() > 0)
		{
			mTextStr = mTextStrs.get(mMarqueeIndex);
		}
		mCoordinateX = mViewWdith;
		requestLayout();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}

}
