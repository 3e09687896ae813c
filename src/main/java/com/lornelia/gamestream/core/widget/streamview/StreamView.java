/*
 * Shows the stream on a SurfaceView whose measured size is a video size times a zoom factor, plus
 * touch padding. In touch-screen mode every touch goes to a one-finger and a two-finger gesture
 * detector. Their listeners map points back through the inverse scale matrix and report moves,
 * scrolls and left or right presses to a StreamViewListener. Press and release pairs are queued on
 * a Handler with delays, so they reach the listener in order after the pointer move. setZoom keeps
 * the factor and both matrices in step, and release() drops queued messages and the handler.
 */
package com.lornelia.gamestream.core.widget.streamview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;

import com.lornelia.gamestream.core.utils.GSLog;

public class StreamView extends SurfaceView {

	private static final String TAG = "StreamView";

	/**
	 * Tolerance for float zoom limits: with a maximum of 2.0, any factor above 1.9999 counts as
	 * maximum zoom.
	 */
	private static final float SCALE_FACTOR_DELTA = .0001f;

	// 2x zoom by default, changed by setSupportZoom
	public static float MAX_SCALE_FACTOR = 2.f;
	public static final float MIN_SCALE_FACTOR = 1.f;
	/**
	 * Vertical travel in pixels a single finger must cover from the last recorded point before one
	 * scroll step is reported; two-finger scrolling uses the smaller TOUCH_SCROLL_DELTA.
	 */
	private static final float SINGLE_TOUCH_SCROLL_DELTA = 40f;
	private static final float TOUCH_SCROLL_DELTA = 10f;

	private boolean mIsFullScreen;
	/**
	 * Keeps the 16:9 result of setWidthAndHeight so doStretch can recompute mIsFullScreen from it.
	 */
	private boolean mIsScrFullScreen;
	/**
	 * Video size used by onMeasure until setWidthAndHeight or doStretch replaces it.
	 */
	private int mWidth = 1920;
	private int mHeight = 1080;
	private int mTouchPointerPaddingWidth = 0;
	private int mTouchPointerPaddingHeight = 0;
	private boolean mIsNeedMeasure;

	private float mScaleFactor = MIN_SCALE_FACTOR;
	/**
	 * mScaleMatrix scales by the zoom factor and mInvScaleMatrix by its reciprocal, which maps
	 * touch points back to unzoomed coordinates.
	 */
	private Matrix mScaleMatrix;
	private Matrix mInvScaleMatrix;

	private StreamViewGestureDetector mGestureDetector;
	private StreamViewDoubleGestureDetector mDoubleGestureDetector;

	private boolean mIsTouchScreenMode = false;
	/**
	 * Shared by both listeners: set by a long press, cleared by long-press release or a two-finger
	 * tap; while set, one-finger scrolling drags the pointer instead of scrolling.
	 */
	boolean longPressInProgress = false;
	private StreamViewListener mStreamViewListener;

	private OnSizeChangeListener mListener;

	public StreamView(Context context) {
		super(context);
		initStreamView(context);
	}

	public StreamView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initStreamView(context);
	}

	public StreamView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initStreamView(context);
	}

	@TargetApi(21)
	public StreamView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initStreamView(context);
	}

	/**
	 * Common setup for every constructor; the null arguments leave the detectors' other listener
	 * slots empty.
	 */
	private void initStreamView(Context context) {
		mIsNeedMeasure = true;
		mGestureDetector = new StreamViewGestureDetector(context, new StreamViewGestureListener(), null, true);
		mDoubleGestureDetector = new StreamViewDoubleGestureDetector(context, null, new StreamViewDoubleGestureListener());

		mScaleFactor = MIN_SCALE_FACTOR;
		mScaleMatrix = new Matrix();
		mInvScaleMatrix = new Matrix();

	}

	public void setWidthAndHeight(int width, int height) {
		mWidth = width;
		mHeight = height;
		// Exact float comparison; 1920x1080 and 1280x720 both divide to the same float as 16/9,
		// and a height of 0 gives infinity, so false.
		mIsFullScreen = (width * 1.0f) / height == 16.0f / 9.0f;
		mIsScrFullScreen = mIsFullScreen;
		requestLayout();
	}

	/**
	 * Shrinks the longer side to fit the ratio: 2400x1080 at 16:9 becomes 1920x1080, while
	 * 1000x1080 becomes 1000x562.
	 */
	public void doStretch(int width, int height, float ratio) {
		GSLog.info("---doStretch--0-> " + width + " * " + height);
		if (width > (height * ratio)) {
			width = (int) (height * ratio);
		} else {
			height = (int) (width / ratio);
		}
		GSLog.info("---doStretch--1-> " + width + " * " + height);

		mWidth = width;
		mHeight = height;
		mScaleFactor = 1.0f;
		setZoom(mScaleFactor);
		requestLayout();
		// Counts as full screen if the last setWidthAndHeight size was 16:9, or if the stretch
		// ratio is anything other than 16:9.
		mIsFullScreen = mIsScrFullScreen || ratio != 16.0f / 9.0f;
	}

	public boolean isFullScreen() {
		return mIsFullScreen;
	}

	public void reset() {
		mScaleFactor = 1.0f;
		setZoom(mScaleFactor);
		requestLayout();
	}

	public void setSupportZoom(boolean enable) {
		// Zoom is reset before the limit changes, so the factor is 1 whichever limit follows.
		// MAX_SCALE_FACTOR is static, so this affects every StreamView.
		reset();
		MAX_SCALE_FACTOR = enable ? 2.0f : 1.0f;
	}

	public void setScaleGestureDetector(ScaleGestureDetector detector) {
		mDoubleGestureDetector.setScaleGestureDetector(detector);
	}

	public void setStreamViewListener(StreamViewListener listener) {
		mStreamViewListener = listener;
	}

	public float getZoom() {
		return mScaleFactor;
	}

	/**
	 * No clamping here; callers must pass a factor above 0, because the inverse matrix uses
	 * 1/factor.
	 */
	public void setZoom(float factor) {
		mScaleFactor = factor;
		mScaleMatrix.setScale(mScaleFactor, mScaleFactor);
		mInvScaleMatrix.setScale(1 / mScaleFactor, 1 / mScaleFactor);
		requestLayout();
	}

	public boolean isAtMaxZoom() {
		return mScaleFactor > MAX_SCALE_FACTOR - SCALE_FACTOR_DELTA;
	}

	public boolean isAtMinZoom() {
		return mScaleFactor < MIN_SCALE_FACTOR + SCALE_FACTOR_DELTA;
	}

	/**
	 * Returns false once the limit is hit: 1.95 + 0.1 gives 2.05, which snaps to 2.0 and returns
	 * false.
	 */
	public boolean zoomIn(float delta) {
		boolean success = true;
		mScaleFactor += delta;

		if (mScaleFactor > MAX_SCALE_FACTOR - SCALE_FACTOR_DELTA) {
			mScaleFactor = MAX_SCALE_FACTOR;
			success = false;
		}
		setZoom(mScaleFactor);
		return success;
	}

	/**
	 * Mirrors zoomIn: 1.05 - 0.1 gives 0.95, which snaps to 1.0 and returns false.
	 */
	public boolean zoomOut(float delta) {
		boolean success = true;
		mScaleFactor -= delta;
		if (mScaleFactor < MIN_SCALE_FACTOR + SCALE_FACTOR_DELTA) {
			mScaleFactor = MIN_SCALE_FACTOR;
			success = false;
		}
		setZoom(mScaleFactor);
		return success;
	}

	public void setTouchPointerPadding(int width, int height) {
		mTouchPointerPaddingWidth = width;
		mTouchPointerPaddingHeight = height;
		requestLayout();
	}

	public int getTouchPointerPaddingWidth() {
		return mTouchPointerPaddingWidth;
	}

	public int getTouchPointerPaddingHeight() {
		return mTouchPointerPaddingHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mIsNeedMeasure) {
			// Ignores the measure specs: 1920x1080 at zoom 1.5 with no padding measures 2880x1620.
			setMeasuredDimension((int) (mWidth * mScaleFactor) + mTouchPointerPaddingWidth, (int) (mHeight * mScaleFactor) + mTouchPointerPaddingHeight);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		if (mListener != null) {
			mListener.onSizeChanged(w, h, ow, oh);
		}
	}

	public void setOnSizeChangedListener(OnSizeChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		canvas.concat(mScaleMatrix);

		canvas.restore();
	}

	/**
	 * Works on a copy: the first pointer is moved through the inverse matrix, so at zoom 2 a touch
	 * at (800,400) becomes (400,200).
	 */
	private MotionEvent mapTouchEvent(MotionEvent event) {
		MotionEvent e = MotionEvent.obtain(event);
		float[] input = {e.getX(), e.getY()};
		mInvScaleMatrix.mapPoints(input);
		e.setLocation(input[0], input[1]);
		return e;
	}

	private MotionEvent mapDoubleTouchEvent(MotionEvent event) {
		MotionEvent e = MotionEvent.obtain(event);
		// Takes the second pointer, so the event needs at least two pointers; setLocation then
		// puts that mapped point where getX()/getY() read it.
		float[] input = {e.getX(1), e.getY(1)};
		mInvScaleMatrix.mapPoints(input);
		e.setLocation(input[0], input[1]);
		return e;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mIsTouchScreenMode) {
			// Outside touch-screen mode, touches get default SurfaceView handling and no gestures.
			return super.onTouchEvent(event);
		} else {
			boolean result = false;

			result = mGestureDetector.onTouchEvent(event);
			// The non-short-circuit OR makes the two-finger detector see every event even when the
			// first consumes it.
			result |= mDoubleGestureDetector.onTouchEvent(event);

			return result;
		}
	}

	public void setTouchScreenMode(boolean enabled) {
		mIsTouchScreenMode = enabled;

		if (!enabled) {
			// Leaving touch-screen mode drops any zoom back to 1.
			setZoom(1);
		}
	}

	public void release() {
		if (mTouchHandler != null) {
			mTouchHandler.removeMessages(MESSAGE_MOUSE_LEFT);
			mTouchHandler.removeMessages(MESSAGE_MOUSE_RIGHT);
			mTouchHandler.removeMessages(MESSAGE_MOUSE_MOVE);
			// After this, sendDelyMessage returns early, so later gestures queue no presses.
			mTouchHandler = null;
		}
	}

	private class StreamViewGestureListener extends StreamViewGestureDetector.SimpleOnGestureListener {


		@Override
		public boolean onDown(MotionEvent e) {
			// Baseline for one-finger scroll steps.
			prevEvent = MotionEvent.obtain(e);
			return true;
		}


		@Override
		public boolean onUp(MotionEvent e) {
			mStreamViewListener.onStreamViewEndTouch();
			// Re-arms the one-time pointer move for the next one-finger scroll.
			needMove = true;
			GSLog.info("onUp");
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {

			MotionEvent ev = mapTouchEvent(e);

			mStreamViewListener.onStreamViewBeginTouch();
			mStreamViewListener.onStreamViewMove((int) ev.getX(), (int) ev.getY(), true);
			// Moves the pointer, then presses the left button 35 ms later; scroll drags it while
			// held, and onLongPressUp queues the release at 40 ms.
			sendDelyMessage(MESSAGE_MOUSE_LEFT, (int) ev.getX(), (int) ev.getY(), true, e, 35);
			longPressInProgress = true;

		}

		@Override
		public void onLongPressUp(MotionEvent e) {
			MotionEvent ev = mapTouchEvent(e);
			sendDelyMessage(MESSAGE_MOUSE_LEFT, (int) ev.getX(), (int) ev.getY(), false, e, 40);
			longPressInProgress = false;
			mStreamViewListener.onStreamViewEndTouch();
		}


		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			GSLog.info("----onScroll----> "+ longPressInProgress+ " getPointerCount = " + e2.getPointerCount() +" getCurrentMode = "+mDoubleGestureDetector.getCurrentMode() );
			if (longPressInProgress) { //move touch point
				MotionEvent ev = mapTouchEvent(e2);
				mStreamViewListener.onStreamViewMove((int) ev.getX(), (int) ev.getY(), false);
			} else {
				//One finger operation
				if (mScaleFactor == MIN_SCALE_FACTOR && mDoubleGestureDetector.getCurrentMode() == 0) {
					// Measured from the last point where a step fired: with a baseline at y 500, a
					// finger at 545 gives 45 > 40, so scroll(false) fires and 545 becomes the
					// baseline.
					float deltaY = e2.getY() - (prevEvent == null ? 0 : prevEvent.getY());
					if (needMove) {
						//move touch point
						MotionEvent ev = mapTouchEvent(MotionEvent.obtain(e2));
						mStreamViewListener.onStreamViewMove((int) ev.getX(), (int) ev.getY(), false);
						needMove = false;
					}
					if (deltaY > SINGLE_TOUCH_SCROLL_DELTA) {
						mStreamViewListener.onStreamViewScroll(false);
						if (prevEvent != null) {
							prevEvent.recycle();
						}
						prevEvent = MotionEvent.obtain(e2);
					} else if (deltaY < -SINGLE_TOUCH_SCROLL_DELTA) {
						mStreamViewListener.onStreamViewScroll(true);
						if (prevEvent != null) {
							prevEvent.recycle();
						}
						prevEvent = MotionEvent.obtain(e2);
					}
				}
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			MotionEvent ev = mapTouchEvent(e);
			mStreamViewListener.onStreamViewMove((int) ev.getX(), (int) ev.getY(), true);

			// A double tap becomes one left click: press at 35 ms, release at 75 ms, both after
			// the immediate move.
			sendDelyMessage(MESSAGE_MOUSE_LEFT, (int) ev.getX(), (int) ev.getY(), true, e, 35);
			sendDelyMessage(MESSAGE_MOUSE_LEFT, (int) ev.getX(), (int) ev.getY(), false, e, 75);

			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {



			GSLog.info("--------> e.getX() = "+ e.getX() +" ,e.getRawX() = "+ e.getRawX());
			GSLog.info("--------> e.getY() = "+ e.getY() +" ,e.getRawY() = "+ e.getRawY());
			MotionEvent ev = mapTouchEvent(e);


			// Begin and end are reported at once; the queued press and release reach the listener
			// afterward, at 35 and 75 ms.
			mStreamViewListener.onStreamViewBeginTouch();
			mStreamViewListener.onStreamViewMove((int) ev.getX(), (int) ev.getY(), true);
			sendDelyMessage(MESSAGE_MOUSE_LEFT, (int) ev.getX(), (int) ev.getY(), true, e, 35);
			sendDelyMessage(MESSAGE_MOUSE_LEFT, (int) ev.getX(), (int) ev.getY(), false, e, 75);

			mStreamViewListener.onStreamViewEndTouch();
			return true;
		}

		/**
		 * Per-gesture state of the one-finger listener.
		 */
		private boolean needMove = true;
		private MotionEvent prevEvent;
	}

	private class StreamViewDoubleGestureListener implements StreamViewDoubleGestureDetector.OnDoubleGestureListener {

		@Override
		public boolean onDoubleTouchDown(MotionEvent e) {
			mStreamViewListener.onStreamViewBeginTouch();
			// Baseline for two-finger scroll steps, separate from the one-finger one.
			prevEvent = MotionEvent.obtain(e);
			return true;
		}

		@Override
		public boolean onDoubleTouchUp(MotionEvent e) {
			if (prevEvent != null) {
				prevEvent.recycle();
				prevEvent = null;
			}
			mStreamViewListener.onStreamViewEndTouch();
			return false;
		}

		@Override
		public boolean onDoubleTouchSingleTap(MotionEvent e) {
			GSLog.info("-----onDoubleTouchSingleTap---> "+ e.getX() +" e.getRawX() "+ e.getRawX());
			longPressInProgress = false;
			MotionEvent ev = mapDoubleTouchEvent(e);
			// A two-finger tap becomes a right click at the second finger: left release at 40 ms,
			// pointer move at 45, right press at 80, right release at 120.
			sendDelyMessage(MESSAGE_MOUSE_LEFT, (int) ev.getX(), (int) ev.getY(), false, e, 40);
			sendDelyMessage(MESSAGE_MOUSE_MOVE, (int) ev.getX(), (int) ev.getY(), true, e, 45);
			sendDelyMessage(MESSAGE_MOUSE_RIGHT, (int) ev.getX(), (int) ev.getY(), true, e, 80);
			sendDelyMessage(MESSAGE_MOUSE_RIGHT, (int) ev.getX(), (int) ev.getY(), false, e, 120);
			return true;
		}



		@Override
		public boolean onDoubleTouchScroll(MotionEvent e1, MotionEvent e2) {
			// Direction is opposite to one-finger scrolling: a finger moving down 15 px passes the
			// 10 px threshold and reports scroll(true).
			float deltaY = e2.getY() - (prevEvent == null ? 0 : prevEvent.getY());
			if (deltaY > TOUCH_SCROLL_DELTA) {
				mStreamViewListener.onStreamViewScroll(true);
				if (prevEvent != null) {
					prevEvent.recycle();
				}
				prevEvent = MotionEvent.obtain(e2);
			} else if (deltaY < -TOUCH_SCROLL_DELTA) {
				mStreamViewListener.onStreamViewScroll(false);
				if (prevEvent != null) {
					prevEvent.recycle();
				}
				prevEvent = MotionEvent.obtain(e2);
			}
			return true;
		}

		@Override
		public void onShowKeyboard() {
			mStreamViewListener.onShowKeyboard();
		}

		private MotionEvent prevEvent = null;
	}

	/************************touch handle****************************************************/


	private TouchHandler mTouchHandler = new TouchHandler();
	private final int MESSAGE_MOUSE_LEFT  = 100;
	private final int MESSAGE_MOUSE_RIGHT = 101;
	private final int MESSAGE_MOUSE_MOVE  = 102;

	/**
	 * Built by the field initializer, so it runs on the looper of the thread that constructs the
	 * view.
	 */
	public class TouchHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each message's Bundle carries x, y, the down flag and the original event under fixed
			// keys written by sendDelyMessage.
			switch(msg.what){

				case MESSAGE_MOUSE_LEFT:
					mStreamViewListener.onStreamViewLeftTouch(msg.getData().getInt("x"), msg.getData().getInt("y"), msg.getData().getBoolean("down"), (MotionEvent)msg.getData().getParcelable("event"));

					break;

				case MESSAGE_MOUSE_RIGHT:
					mStreamViewListener.onStreamViewRightTouch(msg.getData().getInt("x"), msg.getData().getInt("y"), msg.getData().getBoolean("down"), (MotionEvent)msg.getData().getParcelable("event"));
					break;

				case MESSAGE_MOUSE_MOVE:
					// The "down" value is passed as the move's fixed flag.
					mStreamViewListener.onStreamViewMove(msg.getData().getInt("x"), msg.getData().getInt("y"), msg.getData().getBoolean("down"));
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Queues one delayed message. x and y are mapped coordinates, while event is the unmapped
	 * original; messages sent together run in order of their delays.
	 */
	private void sendDelyMessage(int type, int x, int y, boolean down, MotionEvent event, int ms){
		if (mTouchHandler == null){
			return;
		}
		Message message = Message.obtain(mTouchHandler);
		message.what = type;
		Bundle bundle = new Bundle();
		bundle.putInt("x", x);
		bundle.putInt("y", y);
		bundle.putBoolean("down", down);
		bundle.putParcelable("event", event);
		message.setData(bundle);
		mTouchHandler.sendMessageDelayed(message, ms);
	}

	/********************************************************************************/

	public interface StreamViewListener {

		void onShowKeyboard();

		void onStreamViewBeginTouch();
		void onStreamViewEndTouch();
		void onStreamViewScroll(boolean up);
		/**
		 * x and y are in unzoomed view coordinates.
		 */
		void onStreamViewLeftTouch(int x, int y, boolean down, MotionEvent event);
		void onStreamViewRightTouch(int x, int y, boolean down, MotionEvent event);
		/**
		 * fixed is true for the move that precedes a tap or long press, and false while dragging.
		 */
		void onStreamViewMove(int x, int y, boolean fixed);
	}

	public interface OnSizeChangeListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

}
