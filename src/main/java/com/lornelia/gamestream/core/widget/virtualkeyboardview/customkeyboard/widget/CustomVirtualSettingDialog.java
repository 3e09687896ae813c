/*
 * Edits one placed control: the first child of the CustomMoveLayout given by setCustomMoveLayout.
 * That layout must be set before the dialog is first shown, because onCreate reads it. A key view
 * takes its respond mode from the radio buttons, applied only on confirm, while the size buttons
 * rescale the layout at once by mPerLenght per step, within levels 1 to 10. The first size step
 * after show saves the layout's size with setTempOriginal, doCancel restores it with cancelScale,
 * and the mTemp fields keep the last confirmed mode and level.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util.CustomMoveLayout;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView;

/**
 * 功能描述：自定义虚拟键盘设置Dialog
 */

public class CustomVirtualSettingDialog extends android.app.Dialog implements View.OnClickListener {
    /**
     * A settings dialog for the key in the first child of customMoveLayout. Size changes are
     * applied live while it is open, and cancel (or back) undoes them.
     */
    private Context mContext;
    private RadioButton mImmediately;
    private RadioButton mHold;
    private TextView mKeyLabel;
    private TextView mSettingKeySizeLevel;
    /**
     * Current level shown in the dialog; the buttons keep it between 1 and 10.
     */
    private int mKeySizeLevel;
    /**
     * Step passed to each scaleReduce or scaleExpend call.
     */
    private int mPerLenght;
    private int mResponseMode = 1;
    /**
     * Stays -1 unless a normal key's mode is read, so for fire keys and rockers a cancel leaves
     * the radio buttons alone.
     */
    private int mTempResponseMode = -1;
    private int mTempKeySizeLevel;
    /**
     * True until the first size step since show. It tells the size methods when to take the
     * snapshot and tells doCancel whether there is a scale to undo.
     */
    private boolean isFirstScale = true;
    private CustomMoveLayout customMoveLayout;
    private View childView;

    public CustomVirtualSettingDialog(@NonNull Context context, int perLenght, int keySize) {
        super(context, R.style.dl_style_base_dialog);
        mContext = context;
        mPerLenght = perLenght;
        mKeySizeLevel = keySize;
        mTempKeySizeLevel = keySize;
    }

    public void setCustomMoveLayout(CustomMoveLayout layout) {
        this.customMoveLayout = layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_custom_virtual_setting_dialog);
        init();
    }

    private void init() {
        mKeyLabel = (TextView) findViewById(R.id.dl_virtual_setting_keylabel);
        mImmediately = (RadioButton) findViewById(R.id.dl_virtual_setting_immediately);
        mHold = (RadioButton) findViewById(R.id.dl_virtual_setting_hold);
        mSettingKeySizeLevel = (TextView) findViewById(R.id.dl_virtual_setting_size);
        // Only the upper bound is applied here.
        if (mKeySizeLevel > 10) {
            mKeySizeLevel = 10;
        }
        mSettingKeySizeLevel.setText(mKeySizeLevel + "");
        mHold.setOnClickListener(this);
        mImmediately.setOnClickListener(this);
        findViewById(R.id.dl_virtual_setting_cancel).setOnClickListener(this);
        findViewById(R.id.dl_virtual_setting_confirm).setOnClickListener(this);
        findViewById(R.id.dl_virtual_setting_remove).setOnClickListener(this);
        findViewById(R.id.dl_virtual_setting_expend).setOnClickListener(this);
        findViewById(R.id.dl_virtual_setting_reduce).setOnClickListener(this);
        // Back or a touch outside discards the changes, as cancel does.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                doCancel();
            }
        });
        //获取当前按键的设置状态
        childView = customMoveLayout.getChildAt(0);
        if (childView != null) {
            if (childView instanceof CustomKeyView) {
                // A fire key shows its label but cannot be switched to hold, and its mode is not
                // read.
                if (getContext().getString(R.string.dl_keylabel_keyboard_fire).equals(((CustomKeyView) childView).getText().toString())) {
                    mKeyLabel.setText(((CustomKeyView) childView).getText());
                    mHold.setClickable(false);
                } else {
                    mHold.setClickable(true);
                    mKeyLabel.setText(((CustomKeyView) childView).getText());
                    mResponseMode = ((CustomKeyView) childView).getRespondMode();
                    mTempResponseMode = mResponseMode;
                    if (mResponseMode == 2) {
                        mHold.setChecked(true);
                    } else {
                        mImmediately.setChecked(true);
                    }
                }

            } else if (childView instanceof CustomRockerView) {
                mHold.setClickable(false);
                int rockMode = ((CustomRockerView) childView).getRockerType();
                // The rocker type picks one of three labels; a type not listed leaves the layout's
                // label text unchanged.
                if (rockMode == 100) {
                    mKeyLabel.setText(mContext.getString(R.string.dl_keylabel_keyboard_mouse));
                } else if (rockMode == 102 || rockMode == 101) {
                    mKeyLabel.setText(mContext.getString(R.string.dl_keylabel_keyboard_direction));
                } else if (rockMode == 104 || rockMode == 103) {
                    mKeyLabel.setText(mContext.getString(R.string.dl_keylabel_keyboard_key));
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dl_virtual_setting_reduce) {
            reduce();
        } else if (id == R.id.dl_virtual_setting_expend) {
            expend();

        } else if (id == R.id.dl_virtual_setting_immediately) {
            //立即
            mResponseMode = 1;

        } else if (id == R.id.dl_virtual_setting_hold) {
            //按住
            mResponseMode = 2;

        } else if (id == R.id.dl_virtual_setting_confirm) {
            //确定
            doConfirm();
            // The mode is applied first. dismiss does not fire the cancel listener, so the size
            // changes stay.
            dismiss();

        } else if (id == R.id.dl_virtual_setting_cancel) {
            //取消
            doCancel();
            dismiss();

        } else if (id == R.id.dl_virtual_setting_remove) {
            //移除
            if (customMoveLayout != null) {
                customMoveLayout.removeView();
            }
            // Removing the control dismisses without calling doCancel, so no size restore runs.
            dismiss();
        }
    }

    /**
     * 缩小
     */
    private void reduce() {
        // Example at level 1: the level drops to 0, is set back to 1, and the method returns
        // before the text, snapshot or scale change, so the key size stays as it was.
        mKeySizeLevel--;
        if (mKeySizeLevel < 1) {
            mKeySizeLevel = 1;
            return;
        }
        mSettingKeySizeLevel.setText(mKeySizeLevel + "");
        if (isFirstScale) {//第一次点击的时候，设置tempoaginal就是之前的原始大小
            isFirstScale = false;
            if (customMoveLayout != null) {
                customMoveLayout.setTempOriginal();
            }
        }
        if (customMoveLayout != null) {
            customMoveLayout.scaleReduce(mPerLenght);
        }
    }

    /**
     * 放大
     */
    private void expend() {
        mKeySizeLevel++;
        if (mKeySizeLevel > 10) {
            mKeySizeLevel = 10;
            return;
        }
        mSettingKeySizeLevel.setText(mKeySizeLevel + "");
    /*第一次点击按钮时保存之前的状态，以便退出不保存放弃修改*/
        if (isFirstScale) {
            isFirstScale = false;
            if (customMoveLayout != null) {
                customMoveLayout.setTempOriginal();
            }
        }
        if (customMoveLayout != null) {
            customMoveLayout.scaleExpend(mPerLenght);
        }
    }

    /**
     * 确定修改
     */
    private void doConfirm() {
        // Size steps were already applied live, so confirm only records the level as the new
        // baseline; the mode reaches the key only here.
        if (childView instanceof CustomKeyView) {//普通按键事件改变
            ((CustomKeyView) childView).setRespondMode(mResponseMode);
            mTempResponseMode = mResponseMode;
        }
        mTempKeySizeLevel = mKeySizeLevel;
    }

    private void doCancel() {
        // cancelScale runs only when setTempOriginal has taken a snapshot since show.
        if (customMoveLayout != null && !isFirstScale) {
            customMoveLayout.cancelScale();
        }
        // The radio buttons and the mode go back to the last confirmed mode.
        if (mTempResponseMode != -1) {
            mResponseMode = mTempResponseMode;
            if (mTempResponseMode == 2) {
                mHold.setChecked(true);
            } else {
                mImmediately.setChecked(true);
            }
        }

        mKeySizeLevel = mTempKeySizeLevel;
        mSettingKeySizeLevel.setText(mKeySizeLevel + "");
    }

    @Override
    public void show() {
        // Reset before showing, so the first size step of this session takes a fresh snapshot.
        isFirstScale = true;
        super.show();
        if (getWindow() != null) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // The width is 60% of the screen width (1920 px gives 1152 px) and the height is the
            // full screen height; the zero decor padding lets the content fill that size.
            attributes.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.6);
            attributes.height = getContext().getResources().getDisplayMetrics().heightPixels;
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(attributes);
        }
    }
}
