/*
 * A draggable, resizable RelativeLayout for placing a virtual-keyboard key in edit mode. Touch
 * moves drag it by raw-pointer deltas, clamped to the screen size, and on release it may snap
 * against guide lines received over EventBus. The working bounds live in
 * oriLeft/oriTop/oriRight/oriBottom: center, centerUp and scaleSameSize update them, and the view
 * is repositioned with new LayoutParams whose left and top margins carry the position. A tap in
 * edit mode opens a settings dialog, and scaleExpend/scaleReduce grow or shrink the view around
 * its centre. setTempOriginal must run before scaling so that cancelScale has a snapshot to
 * restore.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.lornelia.gamestream.core.constant.Constant;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.LineConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomVirtualSettingDialog;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.LineView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.messagebean.MenuHideShow;

import java.util.ArrayList;
import java.util.List;

public class CustomMoveLayout extends RelativeLayout {
    private final String TAG = "BY";
    private static final int SCALE_EXPEND = 0,
            SCALE_REDUCE =1;
    /**
     * Working bounds in parent coordinates, read from getLeft() and the like on ACTION_DOWN and
     * rewritten by center, centerUp and scaleSameSize, then applied as width/height plus left/top
     * margins.
     */
    private int oriLeft;
    private int oriRight;
    private int oriTop;
    private int oriBottom;

    /**
     * Last raw screen pointer position; each move delta is measured from here, and it advances
     * after every applied move so deltas do not pile up.
     */
    private float lastX;
    private float lastY;
    /**
     * Lower size limits for scaleSameSize; they stay 0 unless the caller sets them.
     */
    private int minWidth, minHeight;
    /**
     * Clamping bounds, taken from Constant at construction and overridable through
     * setViewWidthHeight.
     */
    private int screenWidth, screenHeight;

    /**
     * Upper limit for both width and height in scaleSameSize.
     */
    private int maxLength;
    /**
     * Handed to the delete listener so the owner can tell which layout asked to be removed.
     */
    private int identity = 0;
    /**
     * True when a centerUp pass snapped to a line; the release branch then applies the snapped
     * bounds, and center clears it on any drag.
     */
    private boolean isAlign = false;
    private boolean isWidthMax = false,//宽度已经到底
            isHeightMax = false;//高度已经到底
    /**
     * Set on ACTION_DOWN and cleared once a move reaches mClickSensitive on either axis; only a
     * release while it is still true counts as a tap.
     */
    private boolean isClickState = false;
    /**
     * Pixel threshold, checked separately on X and Y.
     */
    private int mClickSensitive = 10;
    /**
     * perLength and keySizeLevel reach the dialog only through its constructor, so they take
     * effect only if set before the first tap.
     */
    private int keySizeLevel;

    private int perLength;

    private DisplayMetrics mDistplayMetrics;
    /**
     * Created on the first tap and reused after that.
     */
    private CustomVirtualSettingDialog mDialog;

    /**
     * Guide lines used for snapping; setLineViewList replaces the whole list.
     */
    private List<LineView> lineViews = new ArrayList<>();

    private DeleteMoveLayout mDeleteListener = null;
    private ShowDialogListener mShowDialogListener = null;
    /**
     * One static event object shared by every instance and posted on each touch while editing.
     */
    private static MenuHideShow menuHideShow = new MenuHideShow(false, MenuHideShow.TYPE_KEY);

    /**
     * Bounds snapshot written by setTempOriginal and read back by cancelScale.
     */
    private int tempOriTop;
    private int tempOriBottom;
    private int tempOriLeft;
    private int tempOriRight;

    public CustomMoveLayout(Context context) {
        super(context);
        init();
    }

    public CustomMoveLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomMoveLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {

        screenWidth = Constant.DL_SCREEN_WIDTH;
        screenHeight =Constant.DL_SCREEN_HEIGHT;
        // Registering here means a sticky line list that was already posted arrives at once;
        // onDetachedFromWindow unregisters.
        EventBus.getDefault().register(this);
    }

    //设置屏幕宽度&高度
    public void setViewWidthHeight(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setPerLength(int perLength) {
        this.perLength = perLength;
    }

    public void setKeySizeLevel(int keySizeLevel) {
        this.keySizeLevel = keySizeLevel;
    }


    /**
     * Drives dragging, tap detection and snapping: ACTION_DOWN records the start bounds, each move
     * beyond the threshold shifts the view, and release either opens the dialog or snaps.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (Constant.DL_VIRTUAL_KEYBOARD_EDIT) {
            //通知隐藏
            EventBus.getDefault().post(menuHideShow);
        }
        // getAction is not masked, so multi-pointer actions carry index bits, match no case and
        // fall to default.
        int action = event.getAction();
        float rawX = event.getRawX();
        float rawY = event.getRawY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isClickState = true;
                // Starting bounds, so a release without any move re-applies the current position
                // if a snap occurs.
                oriLeft = getLeft();
                oriRight = getRight();
                oriTop = getTop();
                oriBottom = getBottom();

                lastX = rawX;
                lastY = rawY;

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 只有在编辑状态中才响应
                if (action == MotionEvent.ACTION_UP && isClickState && Constant.DL_VIRTUAL_KEYBOARD_EDIT) {
                    if (mDialog == null) {
                        mDialog = new CustomVirtualSettingDialog(getContext(), perLength,keySizeLevel);
                        mDialog.setCustomMoveLayout(this);
                    }
                    mDialog.show();
                    if (mShowDialogListener != null) {
                        mShowDialogListener.showedDialog();
                    }
                }
                // Snapping runs on every release with a zero offset, which tests the view's
                // current position against the lines.
                centerUp((int) 0.0F, (int) 0.0F);

                // Bounds are re-applied only after a snap; otherwise the position from the last
                // move stays.
                if (isAlign) {
                    LayoutParams layoutParams = new LayoutParams(oriRight - oriLeft, oriBottom - oriTop);
                    layoutParams.setMargins(oriLeft, oriTop, 0, 0);
                    setLayoutParams(layoutParams);
                    requestLayout();
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                // With a threshold of 10, a pointer 6px right and 4px down from the press is still
                // a tap; once either axis reaches 10 the view follows, and from then on even small
                // moves apply because isClickState stays false.
                if (Math.abs(rawX - lastX) < mClickSensitive && Math.abs(rawY - lastY) < mClickSensitive
                        && isClickState
                        ) {
                    isClickState = true;
                } else {
                    isClickState = false;// 不能为点击模式
                    final float x = event.getRawX();
                    final float y = event.getRawY();
                    float dX = x - lastX;
                    float dY = y - lastY;
                    lastX = x;
                    lastY = y;
                    // The int casts drop fractions while lastX/lastY take the exact position, so
                    // sub-pixel remainders are lost.
                    center((int) dX, (int) dY);
                    LayoutParams layoutParams = new LayoutParams(oriRight - oriLeft, oriBottom - oriTop);
                    layoutParams.setMargins(oriLeft, oriTop, 0, 0);
                    setLayoutParams(layoutParams);
                    requestLayout();
                }

            }
            break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Shifts the current layout bounds by the delta and clamps them to the screen while keeping
     * the size; for example, left 10, width 100, dX -30 gives left -20, clamped to left 0 and
     * right 100.
     */
    private void center(int dX, int dY) {

        int left = getLeft() + dX;
        int top = getTop() + dY;
        int right = getRight() + dX;
        int bottom = getBottom() + dY;

        if (left < 0) {
            left = 0;
            right = left + getWidth();
        }
        if (right > screenWidth) {
            right = screenWidth;
            left = right - getWidth();
        }

        if (top < 0) {
            top = 0;
            bottom = top + getHeight();
        }
        if (bottom > screenHeight) {
            bottom = screenHeight;
            top = bottom - getHeight();
        }

        oriLeft = left;
        oriTop = top;
        oriRight = right;
        oriBottom = bottom;
        isAlign = false;
    }

    /**
     * Snaps the view's edges to nearby guide lines: direction 0 is tested against top/bottom edges
     * and direction 1 against left/right. Lines are checked in list order, so a later line can
     * override an earlier snap, and when nothing snaps the ori* bounds are left untouched.
     */
    private void centerUp(int dX, int dY) {

        if (lineViews == null || lineViews.size() <= 0) {
            isAlign = false;
            return;
        } else {
            int left = getLeft() + dX;
            int top = getTop() + dY;
            int right = getRight() + dX;
            int bottom = getBottom() + dY;

            for (LineView lineView : lineViews) {
                LineConfig lineConfig = lineView.getLineConfig();
                if (lineConfig == null) {
                    continue;
                }
                if (lineConfig.getLineDirection() == 0) {
                    // Skips lines whose horizontal extent does not overlap the view's span.
                    if (getWidth() + left < lineConfig.getLineLeft()
                            || left > lineConfig.getLineLeft() + lineConfig.getLineLength()) {
                        continue;
                    }

                    // With lineTop 200, thick 4 and padding 10 the capture window is 190 to 214: a
                    // top edge at 205 moves to 204, just under the line, or else a bottom edge at
                    // 195 moves to 200, resting on it; the top edge is checked first.
                    if (top >= lineConfig.getLineTop() - lineView.getLinePadding() && top <= lineConfig.getLineTop() + lineView.getLineThick() + lineView.getLinePadding()) {
                        top = lineConfig.getLineTop() + lineView.getLineThick();
                        bottom = top + getHeight();
                        isAlign = true;
                    } else if (bottom >= lineConfig.getLineTop() - lineView.getLinePadding() && bottom <= lineConfig.getLineTop() + lineView.getLineThick() + lineView.getLinePadding()) {
                        bottom = lineConfig.getLineTop();
                        top = bottom - getHeight();
                        isAlign = true;
                    }

                } else if (lineConfig.getLineDirection() == 1) {

                    if (getHeight() + top < lineConfig.getLineTop()
                            || top > lineConfig.getLineTop() + lineConfig.getLineLength()) {
                        continue;
                    }

                    // Vertical lines mirror this: the left edge goes just right of the line and
                    // the right edge stops on the line's left side.
                    if (left >= lineConfig.getLineLeft() - lineView.getLinePadding() && left <= lineConfig.getLineLeft() + lineView.getLineThick() + lineView.getLinePadding()) {
                        left = lineConfig.getLineLeft() + lineView.getLineThick();
                        right = left + getWidth();
                        isAlign = true;
                    } else if (right >= lineConfig.getLineLeft() - lineView.getLinePadding() && right <= lineConfig.getLineLeft() + lineView.getLineThick() + lineView.getLinePadding()) {
                        right = lineConfig.getLineLeft();
                        left = right - getWidth();
                        isAlign = true;
                    }
                }

            }

            if (!isAlign) {
                return;
            }


            // Screen clamping after a snap keeps the size and can pull the view back off the line.
            if (left < 0) {
                left = 0;
                right = left + getWidth();
            }
            if (right > screenWidth) {
                right = screenWidth;
                left = right - getWidth();
            }

            if (top < 0) {
                top = 0;
                bottom = top + getHeight();
            }
            if (bottom > screenHeight) {
                bottom = screenHeight;
                top = bottom - getHeight();
            }

            oriLeft = left;
            oriTop = top;
            oriRight = right;
            oriBottom = bottom;
        }
    }

    public void scaleExpend(int velocity) {
        scaleSameSize(velocity,SCALE_EXPEND);
    }

    public void scaleReduce(int velocity) {
        scaleSameSize(velocity,SCALE_REDUCE);
    }

    /**
     * Grows or shrinks every side by velocity, keeps the rectangle on screen by shifting it, then
     * trims it to maxLength and widens it to the minimums before applying it as margins.
     */
    private void scaleSameSize(int velocity, int type) {


        // Both limits are tested against the width alone, before any change.
        if (getWidth() >= maxLength && type ==SCALE_EXPEND) {
            return;
        }
        if (getWidth() <= minWidth && type ==SCALE_REDUCE) {
            return;
        }

        requestLayout();

        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        if (type == SCALE_EXPEND){
             left = getLeft() - velocity;
            top = getTop() - velocity;
             right = getRight() + velocity;
             bottom = getBottom() + velocity;
        }else if (type == SCALE_REDUCE){
            left = getLeft() + velocity;
            top = getTop() + velocity;
            right = getRight() - velocity;
            bottom = getBottom() - velocity;
        }

        // Overflow shifts the rectangle rather than shrinking it: expanding by 5 with left 0 and
        // width 100 gives left -5 and right 105, which becomes left 0 and right 110.
        if (left < 0) {
            right += -left;
            left = 0;
        }
        if (right > screenWidth) {
            left -= right - screenWidth;
            right = screenWidth;
        }

        if (top < 0) {
            bottom += -top;
            top = 0;
        }
        if (bottom > screenHeight) {
            top -= bottom - screenHeight;
            bottom = screenHeight;
        }

        // Excess is trimmed evenly from both sides: a width of 110 with maxLength 104 gives offSet
        // 3 and a width of 104.
        int tempScaleHeight = bottom - top;
        if (tempScaleHeight > maxLength) {
            int offSet = (tempScaleHeight - maxLength) / 2;
            top = top + offSet;
            bottom = bottom - offSet;
        }
        int tempScaleWidth = right - left;
        if (tempScaleWidth > maxLength) {
            int offSet = (tempScaleWidth - maxLength) / 2;
            right = right - offSet;
            left = left + offSet;
        }

        // Halving uses integer division, so a shortfall of 5 adds 2 per side and grows the view by
        // 4.
        int tempHeight = bottom - top;
        if (tempHeight < minHeight) {
            int offSet = (minHeight - tempHeight) / 2;
            top -= offSet;
            bottom += offSet;
        }

        int tempWidth = right - left;
        if (tempWidth < minWidth) {
            int offSet = (minWidth - tempWidth) / 2;
            right += offSet;
            left -= offSet;
        }

        oriLeft = left;
        oriTop = top;
        oriRight = right;
        oriBottom = bottom;

        LayoutParams newLayoutParams = new LayoutParams(oriRight - oriLeft, oriBottom - oriTop);
        newLayoutParams.setMargins(oriLeft, oriTop, 0, 0);
        setLayoutParams(newLayoutParams);
    }


    /**
     * top, bottom, right and left each move one edge of the ori* bounds, clamp it to the screen,
     * and then enforce the minimum size, which wins over the clamp.
     */
    private void top(int top) {
        oriTop += top;
        if (oriTop < 0) {
            oriTop = 0;
        }
        if (oriBottom - oriTop < minHeight) {
            oriTop = oriBottom - minHeight;
        }
    }

    /**
     * Copies the ori* bounds, which reflect the last touch or scale, not necessarily getLeft() and
     * the others.
     */
    public void setTempOriginal(){
        tempOriBottom = oriBottom;
        tempOriLeft = oriLeft;
        tempOriRight = oriRight;
        tempOriTop = oriTop;
    }

    /**
     * Re-applies the snapshot from setTempOriginal as size plus margins, undoing scaling done
     * since then.
     */
    public void cancelScale(){
        requestLayout();
        LayoutParams newLayoutParams = new LayoutParams(tempOriRight - tempOriLeft, tempOriBottom - tempOriTop);
        newLayoutParams.setMargins(tempOriLeft, tempOriTop, 0, 0);
        setLayoutParams(newLayoutParams);
    }

//画面高度超过屏幕则重置

    private void bottom(int bottom) {
        oriBottom += bottom;
        if (oriBottom > screenHeight) {
            oriBottom = screenHeight;
        }
        if (oriBottom - oriTop < minHeight) {
            oriBottom = oriTop + minHeight;
        }
    }

    private void right(int right) {
        oriRight += right;
        if (oriRight > screenWidth) {
            oriRight = screenWidth;
        }
        if (oriRight - oriLeft < minWidth) {
            oriRight = oriLeft + minWidth;
        }
    }

    private void left(int left) {//限定控件的最左侧
        oriLeft += left;
        if (oriLeft < 0) {
            oriLeft = 0;
        }
        if (oriRight - oriLeft < minWidth) {
            oriLeft = oriRight - minWidth;
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public void setClickSensitive(int clickSensitive) {
        mClickSensitive = clickSensitive;
    }

    /**
     * Does not detach anything itself; it only passes identity to the delete listener and does
     * nothing when none is set.
     */
    public void removeView() {
        if (mDeleteListener != null) {
            mDeleteListener.onDeleteMoveLayout(identity);
        }
    }

    public interface DeleteMoveLayout {
        void onDeleteMoveLayout(int identity);
    }

    public void setOnDeleteMoveLayout(DeleteMoveLayout listener) {
        this.mDeleteListener = listener;
    }

    public interface ShowDialogListener {
        void showedDialog();
    }

    public void setShowDialogListener(ShowDialogListener listener) {
        mShowDialogListener = listener;
    }


    /**
     * Sticky delivery on the main thread; the entries are copied into the layout's own list, so
     * later changes to the posted list are not seen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void setLineViewList(List<LineView> lineViewList) {
        lineViews.clear();
        lineViews.addAll(lineViewList);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
       // Ends the registration made in init.
       EventBus.getDefault().unregister(this);
    }
}
