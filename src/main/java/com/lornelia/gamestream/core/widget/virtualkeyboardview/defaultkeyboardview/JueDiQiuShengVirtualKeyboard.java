/*
 * Sets up another fixed keyboard and adds a checkbox that repeats a mouse event while it is
 * checked. Keys, space/tab/shift backgrounds and the two rockers are wired as in the sibling
 * layouts. The checkbox then drives doSendTask, which runs a self-rescheduling Runnable on
 * mHandler every 20 ms. The check listener, the attach-state listener and the Runnable share the
 * checkbox state, mRunnable and mCount, and stopping through doSendTask(false) resets them
 * together.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.defaultkeyboardview;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.DrawableBgUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.VibratorUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView;

public class JueDiQiuShengVirtualKeyboard extends BaseOfficalKeyboardView {


    private CheckBox mDoubleMouseRight;

    public JueDiQiuShengVirtualKeyboard(Context context, FragmentManager childFragmentManager) {
        super(context,childFragmentManager);

    }

    @Override
    public void init(final Context context, ViewGroup contentParent) {
        setContentViewId(R.layout.dl_virtual_keyboard_juediqiusheng);
        super.init(context,contentParent);

        for (int id: mCommonIds){
            CustomKeyView keyView = (CustomKeyView) contentView.findViewById(id);
            keyView.setVirtualKeyboardCall(mCall);
        }

        setBackground(context.getString(R.string.dl_keylabel_blank_space),contentView.findViewById(R.id.dl_virtual_qiusheng_space));
        setBackground(context.getString(R.string.dl_keylabel_tab),contentView.findViewById(R.id.dl_virtual_qiusheng_tab));
        setBackground(context.getString(R.string.dl_keylabel_shift),contentView.findViewById(R.id.dl_virtual_qiusheng_shift));


        CustomRockerView mouseRockers = (CustomRockerView) contentView.findViewById(R.id.dl_virtual_qiusheng_rockerview_mouse);
        mouseRockers.setOnCoordinateListener(this);

        CustomRockerView keyboardRockers = (CustomRockerView) contentView.findViewById(R.id.dl_virtual_qiusheng_rockerview_direction);
        keyboardRockers.setCallBackMode(CustomRockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE)
                .setOnShakeListener(CustomRockerView.DirectionMode.DIRECTION_8,
                        CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_KEY_MODE,this);

        // The toggle gets the oval key background and is not in mCommonIds, so it never receives
        // mCall itself; it reaches the output only through doSendTask.
        mDoubleMouseRight = (CheckBox) contentView.findViewById(R.id.dl_virtual_qiusheng_mouse_right_double);
        DrawableBgUtil.setBackgroundAsKeyOval(mDoubleMouseRight);
        mDoubleMouseRight .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle vibrates, then starts or stops the repeat loop to match the new
                // state.
                VibratorUtil.getInstance().keyVibrator(context);
                doSendTask(isChecked);
            }
        });
        mDoubleMouseRight.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Pending posts are cleared first, so a restart on reattach cannot leave two
                // copies of the loop queued.
                if (mRunnable != null) {
                    mHandler.removeCallbacks(mRunnable);
                }
                if (mDoubleMouseRight.isChecked()) {
                    doSendTask(true);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Detaching stops the loop and sends the release event but leaves the box checked,
                // so the next attach resumes repeating.
                if (mDoubleMouseRight.isChecked()) {
                    doSendTask(false);
                }
            }
        });

    }


    private int[] mCommonIds = {
            R.id.dl_virtual_qiusheng_1,
            R.id.dl_virtual_qiusheng_2,
            R.id.dl_virtual_qiusheng_3,
            R.id.dl_virtual_qiusheng_4,
            R.id.dl_virtual_qiusheng_5,
            R.id.dl_virtual_qiusheng_g,
            R.id.dl_virtual_qiusheng_z,
            R.id.dl_virtual_qiusheng_c,
            R.id.dl_virtual_qiusheng_f,
            R.id.dl_virtual_qiusheng_x,
            R.id.dl_virtual_qiusheng_b,
            R.id.dl_virtual_qiusheng_m,
            R.id.dl_virtual_qiusheng_space,
            R.id.dl_virtual_qiusheng_r,
            R.id.dl_virtual_qiusheng_tab,
            R.id.dl_virtual_qiusheng_shift,
            R.id.dl_virtual_qiusheng_mouse_right,
            R.id.dl_virtual_qiusheng_mouse_left,
            R.id.dl_virtual_qiusheng_mouse_left_mouse,
            R.id.dl_virtual_qiusheng_mouse_right_mouse,
    };

    /**
     * Created once on the first start and reused after that; mCount counts its runs since the last
     * stop.
     */
    private Runnable mRunnable;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this keyboard.
     */
    private Handler mHandler = new Handler();
    private int mCount = 0;
    /**
     * Starts or stops the repeating event. Stopping resets mCount, removes the pending Runnable
     * and, if a call is set, sends button 3 with false once. Starting posts the Runnable with no
     * delay. Trace while checked: run 1 sends true, run 2 sends false, and runs 3 to 1000 send
     * true. At run 1001 mCount passes 1000 and is set back to 2, so the next run counts 3 and true
     * continues without overflow.
     */
    private void doSendTask(final boolean isChecked){
        if(!isChecked) {
            mCount = 0;
            if(mRunnable != null){
                mHandler.removeCallbacks(mRunnable);
            }
            if (mCall != null) {
                mCall.onMouse(false,(byte) 3, false);
            }
            return;
        }

        if(mRunnable == null){
            mRunnable =  new Runnable() {
                @Override
                public void run() {
                    // isChecked was captured at the first start, which is always true because the
                    // false case returns above, so this test only guards against a missing call.
                    if (isChecked && mCall != null) {
                        mCount++;
                        if (mCount == 2)
                            mCall.onMouse(false, (byte) 3, false);
                        else
                            mCall.onMouse(false, (byte) 3, true);

                        if (mCount > 1000)
                            mCount = 2;
                    }
                    // The repost sits outside the check, so the loop keeps ticking every 20 ms
                    // even while mCall is null, until removeCallbacks stops it.
                    mHandler.postDelayed(this, 20);
                }
            };
        }

        mHandler.postDelayed(mRunnable,0);

    }

}
