/*
 * Hosts draggable, resizable keys and joysticks. Each added view is inflated, wrapped in a
 * CustomMoveLayout that is sized and placed by margins, given a unique identity and tracked in a
 * list. The builder-style setters that follow addDragView act only on the view added last, and
 * only when it is the matching type, so configuration must follow each add. On every draw the
 * container's size is pushed to each wrapper, and a wrapper asks this helper to remove it by
 * identity through the delete callback.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.VirtualKeyboardCall;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView;

import java.util.ArrayList;
import java.util.List;

public class CustomDragViewHelper extends RelativeLayout implements CustomMoveLayout.DeleteMoveLayout {
    private static final String TAG = "BY";
    private CustomMoveLayout.ShowDialogListener mShowDialogListener = null;
    private Context mContext;
    /**
     * Replaced on each add, so a setter called after a second add no longer reaches the first
     * view.
     */
    private View mSelfView;
    private int mSelfViewWidth = 0;
    private int mSelfViewHeight = 0;
    private int mMinWidth;
    private int mMinHeight;
    private int mMaxLength;
    private int mPerLength;
    /**
     * Incremented for each added wrapper, giving every wrapper an identity that onDeleteMoveLayout
     * matches on.
     */
    private int mLocalIdentity = 0;
    private List<CustomMoveLayout> mCustomMoveLayoutList;
    public VirtualKeyboardCall mCall;
    private CustomMoveLayout customMoveLayout;
    private int mRockerMinLength, mRockerMaxLength, mRockerPerLenght;

    public CustomDragViewHelper(Context context) {
        super(context);
        init(context);
    }

    public CustomDragViewHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomDragViewHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        mCustomMoveLayoutList = new ArrayList<>();
        mMinWidth = getResources().getDimensionPixelOffset(R.dimen.px60);
        mMinHeight = getResources().getDimensionPixelOffset(R.dimen.px60);
        mMaxLength = getResources().getDimensionPixelOffset(R.dimen.px200);
        // Resize step: the size range split into 18 parts with integer division. For example, with
        // a minimum of 60 and a maximum of 200 pixels, (200 - 60) / 18 = 7. The joystick step
        // below is built the same way from its own range.
        mPerLength = (mMaxLength -mMinWidth)/18;
        mRockerMinLength = getResources().getDimensionPixelOffset(R.dimen.px200);
        mRockerMaxLength = getResources().getDimensionPixelOffset(R.dimen.px400);
        mRockerPerLenght = (mRockerMaxLength-mRockerMinLength)/18;
    }

    public CustomDragViewHelper addDragView(int layoutId, int x, int y, int w, int h) {
        mSelfView = LayoutInflater.from(mContext).inflate(layoutId, null);
        // Forces a square by shrinking the larger side to the smaller, so 120 x 80 becomes 80 x
        // 80.
        if (w != h) {
            if (w >= h) {
                w = h;
            } else {
                h = w;
            }
        }
        addDragView(mSelfView, x, y, w, h);
        return this;
    }


    private CustomMoveLayout addDragView(View view, int x, int y, int w, int h) {
        // Joysticks get the larger joystick size range; every other view gets the key range, with
        // equal maximum width and height.
        if (view instanceof CustomRockerView){
            return addDragView(view, x, y, w, h, mRockerMinLength, mRockerMinLength, mRockerMaxLength, mRockerMaxLength);
        }else {
            return addDragView(view, x, y, w, h, mMinWidth, mMinHeight, mMaxLength, mMaxLength);
        }
    }

    private CustomMoveLayout addDragView(View view, int x, int y, int w, int h, int minWidth, int minHeight, int maxWidth, int maxHeight) {
        this.customMoveLayout = new CustomMoveLayout(mContext);
        this.customMoveLayout.setClickable(true);
        this.customMoveLayout.setMinHeight(minHeight);
        this.customMoveLayout.setMinWidth(minWidth);

        // Clamps the requested size into the minimum and maximum before the wrapper is laid out.
        if (w < minWidth) {
            w = minWidth;
        }

        if (h < minHeight) {
            h = minHeight;
        }

        if (h > maxHeight) {
            h = maxHeight;
        }

        if (w > maxHeight) {
            w = maxWidth;
        }

        // The size level counts whole double steps above the minimum, plus one, kept within 1 to
        // 10. With a minimum of 60 and a step of 7, a width of 150 gives (150 - 60) / 14 = 6, so
        // level 7, while a width of 60 gives level 1 and a width of 200 gives level 10.
        if (view instanceof CustomRockerView){
            customMoveLayout.setMaxLength(mRockerMaxLength);
            customMoveLayout.setPerLength(mRockerPerLenght);
            int size = (w - minWidth) / (mRockerPerLenght * 2);
            customMoveLayout.setKeySizeLevel(size >= 1 ? (size <= 9 ?(1 + size) : 10) : 1);
        }else {
            customMoveLayout.setMaxLength(mMaxLength);
            customMoveLayout.setPerLength(mPerLength);
            int size = (w - minWidth) / (mPerLength * 2);
            customMoveLayout.setKeySizeLevel(size >= 1 ? (size <= 9 ?(1 + size) : 10) : 1);
        }

        // The dialog listener is copied in when the wrapper is created, so setShowDialogListener
        // has to be called before the views it should affect are added.
        customMoveLayout.setShowDialogListener(mShowDialogListener);
        LayoutParams lp = new LayoutParams(w, h);

        // Position is carried as left and top margins within this RelativeLayout, and the wrapped
        // view fills the wrapper.
        lp.setMargins(x, y, 0, 0);
        this.customMoveLayout.setLayoutParams(lp);

        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.customMoveLayout.addView(view, lp);
        this.customMoveLayout.setOnDeleteMoveLayout(this);
        this.customMoveLayout.setIdentity(mLocalIdentity++);
        addView(this.customMoveLayout);
        mCustomMoveLayoutList.add(customMoveLayout);
        return customMoveLayout;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each draw passes this container's current size to every wrapper, so the wrappers see the
        // latest bounds.
        mSelfViewWidth = getWidth();
        mSelfViewHeight = getHeight();
        int size;
        if (mCustomMoveLayoutList != null) {
            size = mCustomMoveLayoutList.size();
            for (int i = 0; i < size; i++) {
                mCustomMoveLayoutList.get(i).setViewWidthHeight(mSelfViewWidth, mSelfViewHeight);
            }
        }
    }

    @Override
    public void onDeleteMoveLayout(int identity) {
        int size = mCustomMoveLayoutList.size();
        // Removes the first wrapper whose identity matches, from both the view tree and the list;
        // an unknown identity leaves everything unchanged.
        for (int i = 0; i < size; i++) {
            if (mCustomMoveLayoutList.get(i).getIdentity() == identity) {
                removeView(mCustomMoveLayoutList.get(i));
                mCustomMoveLayoutList.remove(i);
                break;
            }
        }
    }

    private void setMinHeight(int minHeight) {
        this.mMinHeight = minHeight;
    }

    private void setMinWidth(int minWidth) {
        this.mMinWidth = minWidth;
    }

    /**
     * Each setter returns this for chaining and does nothing when the last added view is not the
     * type it expects.
     */
    public CustomDragViewHelper setVirtualKeyboardCall(VirtualKeyboardCall call) {
        this.mCall = call;
        if (mSelfView instanceof CustomKeyView) {
            ((CustomKeyView) mSelfView).setVirtualKeyboardCall(call);
        }
        return this;
    }

    public CustomDragViewHelper setOnCoordinateListener(CustomRockerView.OnCoordinateListener listener) {
        if (mSelfView instanceof CustomRockerView) {
            ((CustomRockerView) mSelfView).setOnCoordinateListener(listener);
        }
        return this;
    }

    public CustomDragViewHelper setOnShakeListener(CustomRockerView.CallBackMode callBackMode,
                                                   CustomRockerView.DirectionMode directionMode, CustomRockerView.ShakerDirectionMode shakerDirectionMode, CustomRockerView.OnShakeListener listener) {
        if (mSelfView instanceof CustomRockerView) {
            ((CustomRockerView) mSelfView)
                    .setCallBackMode(callBackMode)
                    .setOnShakeListener(directionMode, shakerDirectionMode, listener);
        }
        return this;
    }

    public CustomDragViewHelper setKeyLabel(String keyLabel) {
        if (mSelfView instanceof CustomKeyView) {
            ((CustomKeyView) mSelfView).setKeyLabel(keyLabel);
        }
        return this;
    }

    public CustomDragViewHelper setRealLabel(String realLabel) {
        if (mSelfView instanceof CustomKeyView) {
            ((CustomKeyView) mSelfView).setRealLabel(realLabel);
        }
        return this;
    }

    public CustomDragViewHelper setKeyMode(int keyMode) {
        if (mSelfView instanceof CustomKeyView) {
            ((CustomKeyView) mSelfView).setKeyMode(keyMode);
        }
        return this;
    }

    public CustomDragViewHelper setResponseMode(int responseMode) {
        if (mSelfView instanceof CustomKeyView) {
            ((CustomKeyView) mSelfView).setRespondMode(responseMode);
        }
        return this;
    }

    public CustomDragViewHelper setRockType(int rockType) {
        if (mSelfView instanceof CustomRockerView) {
            ((CustomRockerView) mSelfView).setRockerType(rockType);
        }
        return this;
    }

    public void setShowDialogListener(CustomMoveLayout.ShowDialogListener showDialogListener) {
        this.mShowDialogListener = showDialogListener;
    }

}
