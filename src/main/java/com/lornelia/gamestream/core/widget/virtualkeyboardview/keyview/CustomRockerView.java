/*
 * Draws a circular stick on a Canvas and turns touch into direction events, a repeating stream of
 * mouse deltas, or both. Each touch point goes through moveTo, which clamps the knob offset, picks
 * a direction outside the dead zone and hands it to changeDirection. While a finger is down and a
 * coordinate listener is set, a main-thread Handler runs mMouseRunnable every 16 ms. finishTouch
 * ends every touch: it stops the ticks, recentres the knob and fires the finish callbacks. The
 * rocker type only affects drawing, and EventBus registration on attach lets transparency changes
 * cause a redraw.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lornelia.gamestream.core.constant.Constant;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.VibratorUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.messagebean.KeyTransparency;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @描述: 虚拟摇杆，全部用 Canvas 绘制。
 *
 * 两种用法：
 * 1. 方向摇杆：setOnShakeListener 后，手指偏离中心时按 8（或 4）个方向回调 direction；
 *    回到中心死区或抬起时回调 onShakerFinish（上一个方向），所以 direction 不会收到 DIRECTION_CENTER。
 * 2. 鼠标摇杆：setOnCoordinateListener 后，手指按住且偏离中心时每 16ms 回调一次 coordinate(dx, dy)，
 *    dx/dy 是本次鼠标相对移动量（偏离越远越快），抬起时回调 onCoordinateFinish。
 *
 * 摇杆类型（自定义键盘保存用）：100 鼠标、101 拖动WASD、102 拖动方向键、103 WASD按键、104 方向键按键。
 * 101/102/100 画成可拖动的摇杆头，103/104 画成四向按键盘。
 * 编辑模式（Constant.DL_VIRTUAL_KEYBOARD_EDIT）下不处理触摸，交给外层 CustomMoveLayout 拖动。
 */
public class CustomRockerView extends View {

    /**
     * Stored rocker type values. The default 0 means none was set, and drawing then falls back to
     * which listeners are registered.
     */
    public static final int ROCKER_TYPE_MOUSE = 100;
    public static final int ROCKER_TYPE_DRAG_WASD = 101;
    public static final int ROCKER_TYPE_DRAG_ARROW = 102;
    public static final int ROCKER_TYPE_KEY_WASD = 103;
    public static final int ROCKER_TYPE_KEY_ARROW = 104;

    /**
     * 回调方式
     */
    public enum CallBackMode {
        // 每次移动都回调
        CALL_BACK_MODE_MOVE,
        // 只在方向改变时回调
        CALL_BACK_MODE_STATE_CHANGE
    }

    /**
     * 方向划分
     */
    public enum DirectionMode {
        // 上下左右4个方向
        DIRECTION_4_ROTATE_0,
        // 上下左右及4个斜方向
        DIRECTION_8
    }

    /**
     * 方向对应的按键：方向键 或 WASD
     */
    public enum ShakerDirectionMode {
        /**
         * Passed back unchanged in every shake callback. For rocker types other than 101 to 104 it
         * also chooses between WASD letters (KEY_MODE) and arrows (ARROW_MODE).
         */
        SHAKER_DIRECTION_ARROW_MODE,
        SHAKER_DIRECTION_KEY_MODE
    }

    /**
     * 摇动方向
     */
    public enum Direction {
        /**
         * DIRECTION_CENTER marks the dead zone and the released state. It never arrives as the new
         * direction in a callback, but direction() gets it as previousDirection on the first move
         * out of the centre.
         */
        DIRECTION_LEFT,
        DIRECTION_RIGHT,
        DIRECTION_UP,
        DIRECTION_DOWN,
        DIRECTION_UP_LEFT,
        DIRECTION_UP_RIGHT,
        DIRECTION_DOWN_LEFT,
        DIRECTION_DOWN_RIGHT,
        DIRECTION_CENTER
    }

    /**
     * 鼠标摇杆回调
     */
    public interface OnCoordinateListener {
        /**
         * @param coordinateX 鼠标横向相对移动量（向右为正）
         * @param coordinateY 鼠标纵向相对移动量（向下为正）
         */
        void coordinate(float coordinateX, float coordinateY);

        /**
         * Called once per touch, on release, and only if the touch had started. Entering the dead
         * zone does not call it.
         */
        void onCoordinateFinish();
    }

    /**
     * 方向摇杆回调
     */
    public interface OnShakeListener {
        /**
         * Receives the new direction and the one before it. In STATE_CHANGE mode it is called only
         * when they differ; in MOVE mode it is called on every move outside the dead zone.
         */
        void direction(Direction direction, Direction previousDirection, ShakerDirectionMode shakerDirectionMode);

        /**
         * 松开（或回到中心）时回调，direction 为松开前的方向
         */
        void onShakerFinish(Direction direction, ShakerDirectionMode shakerDirectionMode);
    }

    /**
     * The size used when the parent leaves the size open, converted from dp to pixels in
     * onMeasure.
     */
    private static final int DEFAULT_SIZE_DP = 120;
    // 鼠标摇杆的回调间隔和最大速度（每次回调的最大移动像素）
    private static final long MOUSE_INTERVAL_MS = 16L;
    /**
     * At full deflection each 16 ms tick moves the mouse 24 units, which is about 1500 per second.
     */
    private static final float MOUSE_MAX_STEP = 24f;
    // 中心死区占摇杆半径的比例
    private static final float DEAD_ZONE_RATIO = 0.2f;

    /**
     * 0 until setRockerType is called. It changes only the look, not which callbacks fire.
     */
    private int mRockerType = 0;
    /**
     * By default a direction is reported only when it changes.
     */
    private CallBackMode mCallBackMode = CallBackMode.CALL_BACK_MODE_STATE_CHANGE;
    private DirectionMode mDirectionMode = DirectionMode.DIRECTION_8;
    private ShakerDirectionMode mShakerDirectionMode = ShakerDirectionMode.SHAKER_DIRECTION_KEY_MODE;
    private OnShakeListener mOnShakeListener;
    private OnCoordinateListener mOnCoordinateListener;

    /**
     * The last direction reported. changeDirection compares against it, and finishTouch releases
     * it.
     */
    private Direction mCurDirection = Direction.DIRECTION_CENTER;
    /**
     * True from ACTION_DOWN until finishTouch. The mouse runnable stops re-posting once it is
     * false.
     */
    private boolean isTouching = false;
    /**
     * The pointer that owns the stick. Moves from other fingers are ignored, and only this
     * finger's lift ends the touch.
     */
    private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
    // 摇杆头相对中心的偏移（已限制在可移动范围内）
    private float mOffsetX;
    private float mOffsetY;

    /**
     * Bound to the main looper, so the mouse callbacks run on the UI thread like the touch
     * handling.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Each tick scales the knob offset to a 0..1 share of its travel. Outside the dead zone it
     * moves by 24 times the squared share, along the offset's direction. At half deflection
     * straight right the share is 0.5, the speed is 6, and the tick sends coordinate(6, 0). It
     * then re-posts itself, so it keeps firing while the finger holds still.
     */
    private final Runnable mMouseRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning without re-posting ends the chain once the touch is over or the listener
            // has been cleared.
            if (!isTouching || mOnCoordinateListener == null) {
                return;
            }
            float max = getKnobMaxOffset();
            // Before layout the travel can be 0 or less. The tick then only re-posts, which avoids
            // dividing by zero.
            if (max > 0) {
                float rx = mOffsetX / max;
                float ry = mOffsetY / max;
                float ratio = (float) Math.sqrt(rx * rx + ry * ry);
                // An offset within 20% of the knob's travel sends no movement, but the tick still
                // re-posts.
                if (ratio > DEAD_ZONE_RATIO) {
                    // 离中心越远越快：速度按距离平方增长，小幅度时便于精确瞄准
                    float speed = MOUSE_MAX_STEP * ratio * ratio;
                    float dx = rx / ratio * speed;
                    float dy = ry / ratio * speed;
                    mOnCoordinateListener.coordinate(dx, dy);
                }
            }
            mHandler.postDelayed(this, MOUSE_INTERVAL_MS);
        }
    };

    /**
     * Paints, path and oval are created once and reconfigured on every draw, so onDraw allocates
     * nothing.
     */
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mOval = new RectF();

    public CustomRockerView(Context context) {
        this(context, null);
    }

    public CustomRockerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRockerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mFillPaint.setStyle(Paint.Style.FILL);
        mMarkPaint.setStyle(Paint.Style.FILL);
        // Centred alignment lets each letter be placed by its centre x.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
    }

    public int getRockerType() {
        return mRockerType;
    }

    /**
     * Changes only the look. Which callbacks fire depends on the registered listeners.
     */
    public void setRockerType(int rockerType) {
        this.mRockerType = rockerType;
        invalidate();
    }

    /**
     * A null mode is ignored and the current mode stays. Returns this so calls can be chained.
     */
    public CustomRockerView setCallBackMode(CallBackMode callBackMode) {
        if (callBackMode != null) {
            this.mCallBackMode = callBackMode;
        }
        return this;
    }

    /**
     * A null mode keeps the current value. The listener itself may be null, which stops direction
     * callbacks. It redraws because the marks can depend on shakerDirectionMode.
     */
    public CustomRockerView setOnShakeListener(DirectionMode directionMode, ShakerDirectionMode shakerDirectionMode,
                                               OnShakeListener listener) {
        if (directionMode != null) {
            this.mDirectionMode = directionMode;
        }
        if (shakerDirectionMode != null) {
            this.mShakerDirectionMode = shakerDirectionMode;
        }
        this.mOnShakeListener = listener;
        invalidate();
        return this;
    }

    /**
     * With a listener set, the next ACTION_DOWN starts the 16 ms mouse ticks. Direction callbacks
     * still run, so both listeners can be active at once.
     */
    public void setOnCoordinateListener(OnCoordinateListener listener) {
        this.mOnCoordinateListener = listener;
        invalidate();
    }

    /**
     * 是否按鼠标摇杆绘制：类型为100，或未设类型时只设置了鼠标回调
     */
    private boolean isMouseRocker() {
        if (mRockerType == ROCKER_TYPE_MOUSE) {
            return true;
        }
        // With type 0, the crosshair look appears only when the coordinate listener is set and no
        // shake listener is.
        return mRockerType == 0 && mOnCoordinateListener != null && mOnShakeListener == null;
    }

    /**
     * 是否画成四向按键盘（103、104）；其余画成可拖动的摇杆头
     */
    private boolean isKeyPadStyle() {
        return mRockerType == ROCKER_TYPE_KEY_WASD || mRockerType == ROCKER_TYPE_KEY_ARROW;
    }

    /**
     * The explicit types 101 to 104 decide first. For any other type, including 0 and 100, the
     * shaker mode chooses letters or arrows.
     */
    private boolean isWasdLabel() {
        if (mRockerType == ROCKER_TYPE_DRAG_WASD || mRockerType == ROCKER_TYPE_KEY_WASD) {
            return true;
        }
        if (mRockerType == ROCKER_TYPE_DRAG_ARROW || mRockerType == ROCKER_TYPE_KEY_ARROW) {
            return false;
        }
        return mShakerDirectionMode == ShakerDirectionMode.SHAKER_DIRECTION_KEY_MODE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses 120dp unless the parent gives an exact size or a smaller maximum. Width and height
        // are resolved separately, so the view may be non-square, and the circle then uses the
        // shorter side.
        int def = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        int w = resolveSize(def, widthMeasureSpec);
        int h = resolveSize(def, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    private float getRadius() {
        // Half the shorter side minus the stroke width, so the outline is not clipped at the edge,
        // and never negative. A 240x240 view gets stroke 4 and radius 116.
        return Math.max(0, Math.min(getWidth(), getHeight()) / 2f - getStrokeWidth());
    }

    private float getStrokeWidth() {
        // At least 2px, and growing as 1/60 of the shorter side.
        return Math.max(2f, Math.min(getWidth(), getHeight()) / 60f);
    }

    private float getKnobRadius() {
        // 38% of the base radius, about 44 for radius 116.
        return getRadius() * 0.38f;
    }

    private float getKnobMaxOffset() {
        // The knob may reach past the base edge by half its own radius. With radius 116 the knob
        // radius is about 44, and its centre can travel up to about 94 from the middle.
        return getRadius() - getKnobRadius() * 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 编辑模式下交给外层布局拖动、设置大小
        if (Constant.DL_VIRTUAL_KEYBOARD_EDIT) {
            // A touch still running when edit mode begins is ended first, so no key stays pressed.
            if (isTouching) {
                finishTouch();
            }
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // The first finger becomes the owner. Later fingers, which arrive as
                // ACTION_POINTER_DOWN, never take over.
                mActivePointerId = event.getPointerId(0);
                isTouching = true;
                setPressed(true);
                VibratorUtil.getInstance().keyVibrator(getContext());
                moveTo(event.getX(0), event.getY(0));
                // The first tick comes 16 ms after the press. Any pending tick is removed first,
                // so only one chain runs at a time.
                if (mOnCoordinateListener != null) {
                    mHandler.removeCallbacks(mMouseRunnable);
                    mHandler.postDelayed(mMouseRunnable, MOUSE_INTERVAL_MS);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!isTouching) {
                    return true;
                }
                // The owner is looked up by id in each event, because pointer indexes shift when
                // other fingers go down or up.
                int index = event.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    return true;
                }
                moveTo(event.getX(index), event.getY(index));
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // 只在控制摇杆的那根手指抬起时结束
                int index = event.getActionIndex();
                if (event.getPointerId(index) == mActivePointerId) {
                    finishTouch();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP and CANCEL always call finishTouch. Its callbacks fire only for a held
                // direction or a touch that had started, so an extra call sends nothing.
                finishTouch();
                return true;
            // Other actions, including a second finger going down, are consumed and ignored.
            default:
                return true;
        }
    }

    /**
     * 手指移到 (x, y)（View 内坐标）：更新摇杆头位置和方向
     */
    private void moveTo(float x, float y) {
        // Offsets are measured from the view centre. The knob is clamped to getKnobMaxOffset along
        // the same angle, but the direction uses the unclamped distance. In a 240px view, a touch
        // at (230, 120) gives dx 110, a knob offset of about 94, and direction RIGHT.
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        float max = getKnobMaxOffset();
        // The distance > 0 test keeps the division from seeing 0 when the travel limit is not
        // positive.
        if (distance > max && distance > 0) {
            mOffsetX = dx / distance * max;
            mOffsetY = dy / distance * max;
        } else {
            mOffsetX = dx;
            mOffsetY = dy;
        }
        Direction direction;
        // The direction dead zone is 20% of the base radius, 23.2px for radius 116. Inside it the
        // direction is CENTER, which releases the previous direction.
        if (distance <= getRadius() * DEAD_ZONE_RATIO) {
            direction = Direction.DIRECTION_CENTER;
        } else {
            direction = getDirection(dx, dy);
        }
        changeDirection(direction);
        invalidate();
    }

    /**
     * 根据偏移算方向。角度以向右为0度、逆时针增加（屏幕 y 轴向下，所以取 -dy）。
     */
    private Direction getDirection(float dx, float dy) {
        // A touch with dx 10 and dy -10 (up and right on screen) gives atan2(10, 10) = 45 degrees.
        // That is UP_RIGHT in 8-direction mode and UP in 4-direction mode, since 45 is the lower
        // edge of the UP range.
        double angle = Math.toDegrees(Math.atan2(-dy, dx));
        // atan2 returns -180 to 180 degrees; this maps the result to 0 to 360.
        if (angle < 0) {
            angle += 360;
        }
        if (mDirectionMode == DirectionMode.DIRECTION_4_ROTATE_0) {
            if (angle >= 45 && angle < 135) {
                return Direction.DIRECTION_UP;
            } else if (angle >= 135 && angle < 225) {
                return Direction.DIRECTION_LEFT;
            } else if (angle >= 225 && angle < 315) {
                return Direction.DIRECTION_DOWN;
            } else {
                // Covers 315 to 360 degrees and 0 to 45.
                return Direction.DIRECTION_RIGHT;
            }
        }
        // 8方向：每个方向占45度，以该方向为中心
        if (angle < 22.5 || angle >= 337.5) {
            return Direction.DIRECTION_RIGHT;
        } else if (angle < 67.5) {
            return Direction.DIRECTION_UP_RIGHT;
        } else if (angle < 112.5) {
            return Direction.DIRECTION_UP;
        } else if (angle < 157.5) {
            return Direction.DIRECTION_UP_LEFT;
        } else if (angle < 202.5) {
            return Direction.DIRECTION_LEFT;
        } else if (angle < 247.5) {
            return Direction.DIRECTION_DOWN_LEFT;
        } else if (angle < 292.5) {
            return Direction.DIRECTION_DOWN;
        } else {
            return Direction.DIRECTION_DOWN_RIGHT;
        }
    }

    /**
     * 方向回调。回到中心时用 onShakerFinish 松开上一个方向的按键，不把 DIRECTION_CENTER 交给 direction。
     */
    private void changeDirection(Direction direction) {
        // Moving UP, then into the dead zone, then RIGHT gives direction(UP, CENTER), then
        // onShakerFinish(UP), then direction(RIGHT, CENTER).
        Direction previous = mCurDirection;
        if (direction == Direction.DIRECTION_CENTER) {
            // Entering the dead zone releases the last direction once. Staying there sends nothing
            // more.
            if (previous != Direction.DIRECTION_CENTER) {
                mCurDirection = Direction.DIRECTION_CENTER;
                if (mOnShakeListener != null) {
                    mOnShakeListener.onShakerFinish(previous, mShakerDirectionMode);
                }
            }
            return;
        }
        // In STATE_CHANGE mode a repeated direction is dropped. In MOVE mode it is sent again,
        // with previous equal to the new direction.
        if (direction == previous && mCallBackMode == CallBackMode.CALL_BACK_MODE_STATE_CHANGE) {
            return;
        }
        mCurDirection = direction;
        if (mOnShakeListener != null) {
            mOnShakeListener.direction(direction, previous, mShakerDirectionMode);
        }
    }

    /**
     * 抬起、取消或离开窗口：松开按键，停止鼠标移动，摇杆头回到中心
     */
    private void finishTouch() {
        // Read before clearing, so onCoordinateFinish fires only for a touch that had started.
        // When the owner finger lifts (POINTER_UP) and the last finger lifts later (ACTION_UP),
        // the second finishTouch sends nothing.
        boolean wasTouching = isTouching;
        isTouching = false;
        mActivePointerId = MotionEvent.INVALID_POINTER_ID;
        // With the ticks stopped here, no coordinate call can follow onCoordinateFinish.
        mHandler.removeCallbacks(mMouseRunnable);
        setPressed(false);
        Direction last = mCurDirection;
        mCurDirection = Direction.DIRECTION_CENTER;
        mOffsetX = 0;
        mOffsetY = 0;
        // Only a held direction is released. mCurDirection is already CENTER, so the next touch
        // starts fresh.
        if (last != Direction.DIRECTION_CENTER && mOnShakeListener != null) {
            mOnShakeListener.onShakerFinish(last, mShakerDirectionMode);
        }
        if (wasTouching && mOnCoordinateListener != null) {
            mOnCoordinateListener.onCoordinateFinish();
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check avoids the exception EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 摇杆被移除时不能留下按住的键
        if (isTouching) {
            finishTouch();
        }
        // Ticks are removed even when no touch is running, in case one is still queued.
        mHandler.removeCallbacks(mMouseRunnable);
        // Unregistered on every detach, to match the register in onAttachedToWindow.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * EventBus：按键透明度改变后按新的透明度重画
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyTransparency(KeyTransparency transparency) {
        // The event's contents are not read. The new alpha comes from
        // Constant.DL_KEYBOARD_KEY_TRANS through getFillAlpha.
        invalidate();
    }

    private int getFillAlpha() {
        // Clamped to 0..255 because Color.argb takes an 8-bit alpha, so 300 becomes 255 and -5
        // becomes 0.
        int alpha = Constant.DL_KEYBOARD_KEY_TRANS;
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 255) {
            alpha = 255;
        }
        return alpha;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getRadius();
        // Nothing is drawn before the view has a size.
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float stroke = getStrokeWidth();

        // 底盘
        mFillPaint.setColor(Color.argb(getFillAlpha(), 0, 0, 0));
        canvas.drawCircle(cx, cy, radius, mFillPaint);
        mStrokePaint.setStrokeWidth(stroke);
        mStrokePaint.setColor(Color.parseColor("#66898989"));
        canvas.drawCircle(cx, cy, radius, mStrokePaint);

        // Only types 103 and 104 get the keypad. Every other type, including 0, gets the knob.
        if (isKeyPadStyle()) {
            drawKeyPad(canvas, cx, cy, radius, stroke);
        } else {
            drawStick(canvas, cx, cy, radius, stroke);
        }
    }

    /**
     * 四向按键盘：按下的方向高亮，斜方向同时高亮两个
     */
    private void drawKeyPad(Canvas canvas, float cx, float cy, float radius, float stroke) {
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mFillPaint.setColor(Color.parseColor("#804bffe3"));
        // drawArc 角度：0度在右，顺时针
        if (isUp(mCurDirection)) {
            // Each quarter is a 90-degree pie centred on its direction. UP spans 225 to 315
            // because drawArc angles grow clockwise on screen. A diagonal lights two quarters.
            canvas.drawArc(mOval, 225, 90, true, mFillPaint);
        }
        if (isDown(mCurDirection)) {
            canvas.drawArc(mOval, 45, 90, true, mFillPaint);
        }
        if (isLeft(mCurDirection)) {
            canvas.drawArc(mOval, 135, 90, true, mFillPaint);
        }
        if (isRight(mCurDirection)) {
            canvas.drawArc(mOval, -45, 90, true, mFillPaint);
        }
        // 分隔线
        mStrokePaint.setStrokeWidth(stroke / 2);
        mStrokePaint.setColor(Color.parseColor("#66898989"));
        // d is the radius times cos 45 degrees, so both diagonals end on the circle and split it
        // into the four quarters.
        float d = (float) (radius * Math.sqrt(0.5));
        canvas.drawLine(cx - d, cy - d, cx + d, cy + d, mStrokePaint);
        canvas.drawLine(cx - d, cy + d, cx + d, cy - d, mStrokePaint);
        // 中心圆
        mFillPaint.setColor(Color.argb(Math.max(getFillAlpha(), 96), 0, 0, 0));
        // The centre disc keeps an alpha of at least 96, so it stays visible when the keys are
        // fully transparent.
        canvas.drawCircle(cx, cy, radius * 0.25f, mFillPaint);
        mStrokePaint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, radius * 0.25f, mStrokePaint);
        // In keypad mode the marks sit at 62% of the radius, inside the quarters.
        drawDirectionMarks(canvas, cx, cy, radius * 0.62f, radius);
    }

    /**
     * 可拖动的摇杆：四周方向标记 + 跟随手指的摇杆头
     */
    private void drawStick(Canvas canvas, float cx, float cy, float radius, float stroke) {
        // A mouse knob shows a crosshair instead of direction marks.
        boolean mouse = isMouseRocker();
        if (!mouse) {
            // Knob-style marks sit further out, at 78% of the radius, around the knob's path.
            drawDirectionMarks(canvas, cx, cy, radius * 0.78f, radius);
        }
        float knobRadius = getKnobRadius();
        // The knob follows the clamped offset. finishTouch resets that offset to 0, so the knob
        // snaps back to the centre.
        float kx = cx + mOffsetX;
        float ky = cy + mOffsetY;
        // The fill colour switches while a touch is running.
        mFillPaint.setColor(isTouching ? Color.parseColor("#804bffe3") : Color.parseColor("#8000ffd8"));
        canvas.drawCircle(kx, ky, knobRadius, mFillPaint);
        mStrokePaint.setStrokeWidth(stroke);
        mStrokePaint.setColor(Color.parseColor("#22877b"));
        canvas.drawCircle(kx, ky, knobRadius, mStrokePaint);
        if (mouse) {
            // 鼠标摇杆：摇杆头上画准星
            mStrokePaint.setColor(Color.WHITE);
            mStrokePaint.setStrokeWidth(Math.max(2f, stroke / 2));
            float r = knobRadius * 0.55f;
            canvas.drawCircle(kx, ky, r * 0.6f, mStrokePaint);
            canvas.drawLine(kx - r, ky, kx + r, ky, mStrokePaint);
            canvas.drawLine(kx, ky - r, kx, ky + r, mStrokePaint);
        }
    }

    /**
     * 四个方向的标记：WASD 模式画字母，方向键模式画三角
     */
    private void drawDirectionMarks(Canvas canvas, float cx, float cy, float distance, float radius) {
        if (isWasdLabel()) {
            mTextPaint.setTextSize(radius * 0.26f);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // This offset puts the text's vertical centre on y. Ascent is negative, so with ascent
            // -20 and descent 6 the baseline is drawn 7px below y.
            float baseline = -(fm.ascent + fm.descent) / 2;
            drawLabel(canvas, "W", cx, cy - distance + baseline, isUp(mCurDirection));
            drawLabel(canvas, "S", cx, cy + distance + baseline, isDown(mCurDirection));
            drawLabel(canvas, "A", cx - distance, cy + baseline, isLeft(mCurDirection));
            drawLabel(canvas, "D", cx + distance, cy + baseline, isRight(mCurDirection));
        } else {
            // Triangles are 13% of the radius in size.
            float size = radius * 0.13f;
            drawTriangle(canvas, cx, cy - distance, size, 0, isUp(mCurDirection));
            drawTriangle(canvas, cx + distance, cy, size, 1, isRight(mCurDirection));
            drawTriangle(canvas, cx, cy + distance, size, 2, isDown(mCurDirection));
            drawTriangle(canvas, cx - distance, cy, size, 3, isLeft(mCurDirection));
        }
    }

    private void drawLabel(Canvas canvas, String text, float x, float y, boolean active) {
        mTextPaint.setColor(active ? Color.parseColor("#4bffe3") : Color.WHITE);
        canvas.drawText(text, x, y, mTextPaint);
    }

    /**
     * @param orientation 0上 1右 2下 3左（尖角朝向）
     */
    private void drawTriangle(Canvas canvas, float x, float y, float size, int orientation, boolean active) {
        // Each triangle has its tip one size ahead of the point and its base 0.7 size behind it,
        // so the shape leans toward the tip.
        mPath.reset();
        switch (orientation) {
            case 0:
                mPath.moveTo(x, y - size);
                mPath.lineTo(x - size, y + size * 0.7f);
                mPath.lineTo(x + size, y + size * 0.7f);
                break;
            case 1:
                mPath.moveTo(x + size, y);
                mPath.lineTo(x - size * 0.7f, y - size);
                mPath.lineTo(x - size * 0.7f, y + size);
                break;
            case 2:
                mPath.moveTo(x, y + size);
                mPath.lineTo(x - size, y - size * 0.7f);
                mPath.lineTo(x + size, y - size * 0.7f);
                break;
            default:
                mPath.moveTo(x - size, y);
                mPath.lineTo(x + size * 0.7f, y - size);
                mPath.lineTo(x + size * 0.7f, y + size);
                break;
        }
        mPath.close();
        mMarkPaint.setColor(active ? Color.parseColor("#4bffe3") : Color.WHITE);
        canvas.drawPath(mPath, mMarkPaint);
    }

    /**
     * Diagonals count for both axes, so UP_LEFT lights both the up and the left marks.
     */
    private static boolean isUp(Direction d) {
        return d == Direction.DIRECTION_UP || d == Direction.DIRECTION_UP_LEFT || d == Direction.DIRECTION_UP_RIGHT;
    }

    private static boolean isDown(Direction d) {
        return d == Direction.DIRECTION_DOWN || d == Direction.DIRECTION_DOWN_LEFT || d == Direction.DIRECTION_DOWN_RIGHT;
    }

    private static boolean isLeft(Direction d) {
        return d == Direction.DIRECTION_LEFT || d == Direction.DIRECTION_UP_LEFT || d == Direction.DIRECTION_DOWN_LEFT;
    }

    private static boolean isRight(Direction d) {
        return d == Direction.DIRECTION_RIGHT || d == Direction.DIRECTION_UP_RIGHT || d == Direction.DIRECTION_DOWN_RIGHT;
    }
}
