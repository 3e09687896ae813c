/*
 * A dialog for choosing key transparency with a SeekBar. Progress from 0 to 100 maps to a
 * transparency from 128 down to 0, which is previewed live on two sample TextViews.
 * setCurTrans(value, true) pushes a stored value back onto the bar and must come after onCreate,
 * because it uses views looked up there. When the dialog stops, the final value is written to a
 * static field in Constant, posted on EventBus as KeyTransparency, and saved in preferences.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import org.greenrobot.eventbus.EventBus;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.constant.Constant;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.DrawableBgUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.messagebean.KeyTransparency;

import java.util.HashMap;
import java.util.Map;

/**
 * Describtion:弹出透明度的弹窗
 */

public class TransDialog extends BaseVirtualFuncDialog {
    private SeekBar mProgressBar;
    private TextView mShowEffect2;
    private TextView mShowEffect1;
    /**
     * Transparency in the range 0..128; 0 corresponds to bar progress 100.
     */
    private int curTransparency = 0;
    private Context mContext;

    public TransDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(mContext, R.layout.dl_dialog_setting_trans);
        init();
    }

    private void init() {
        setTitle(mContext.getString(R.string.dl_keyboard_trans_setting_trans));
        mShowEffect1 = (TextView) findViewById(R.id.dl_keyboard_transdlg_show_effect1);
        mShowEffect2 = (TextView) findViewById(R.id.dl_keyboard_transdlg_show_effect2);
        mProgressBar = (SeekBar) findViewById(R.id.dl_keyboard_transdlg_seekbar);

        // The thumb image is scaled to a square sized by a dimension resource, and a thumb offset
        // of 0 keeps it unshifted.
        BitmapDrawable drawable = getNewDrawable(getContext(), R.mipmap.dl_keyboard_trans_bar_btn, getContext().getResources().getDimensionPixelOffset(R.dimen.px180), getContext().getResources().getDimensionPixelOffset(R.dimen.px180));
        mProgressBar.setThumb(drawable);
        mProgressBar.setThumbOffset(0);
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 gives 128, and 50 gives |64 − 128| = 64; 100 is set to 0 directly.
                // This also runs for programmatic setProgress calls.
                if (progress == 100) {
                    curTransparency = 0;
                } else {
                    curTransparency = Math.abs((int) (progress * 1.28) - 128);
                }
                setCurTrans(curTransparency, false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Records an analytics event each time the dialog content is built.
        Map<String, Object> map = new HashMap<>(1);
        map.put("virturl_keyboard_function_action", "1");
        DLAnalysisAgent.getInstance().AnalysysTrack(AppInfo.getContext(), "virturl_keyboard_function", map);
    }

    /**
     * init 和seekbar滑动事件回调
     *
     * @param progress
     * @param isSelect 用于区别 初始化还是seekbar的回调
     */
    public void setCurTrans(int progress, boolean isSelect) {
        // Inverse mapping. If the progress changes, onProgressChanged recomputes curTransparency
        // from the bar, so the value can shift: 100 gives bar 21, which maps back to |26 − 128| =
        // 102.
        if (isSelect) {
            curTransparency = progress;
            mProgressBar.setProgress((int) ((128 - progress) / 1.28));
        }
        // The previews are rebuilt from curTransparency on every call, whichever path called it.
        mShowEffect1.setBackground(DrawableBgUtil.getOvalDrawableBg(curTransparency, "#000000", "#22877b", "#8000ffd8", 2));
        mShowEffect2.setBackground(DrawableBgUtil.getOvalDrawableBg(curTransparency, "#000000", "#22877b", "#66898989", 5));
    }

    private int getColor(String color) {
        return Color.parseColor(color);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // All three outputs receive the same final value when the dialog stops.
        Constant.DL_KEYBOARD_KEY_TRANS = curTransparency;
        EventBus.getDefault().post(new KeyTransparency(curTransparency));
        SPController.getInstance().setIntValue("key_trans_num", curTransparency);
    }

    public BitmapDrawable getNewDrawable(Context context, int id, int w, int h) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        // The decoded bitmap is scaled to exactly w×h before it is wrapped.
        bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        BitmapDrawable newDrawable = new BitmapDrawable(bitmap);
        int density = 0;
        density = newDrawable.getBitmap().getDensity();
        if (density == 0) {/*在构造Bitmap对象时，没有设置Density，则默认采用屏幕的Density*/
            newDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
        }
        return newDrawable;
    }
}
