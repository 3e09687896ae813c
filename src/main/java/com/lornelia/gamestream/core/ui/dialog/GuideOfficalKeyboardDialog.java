/*
 * Shows a one-time guide overlay pointing at the official keyboard. A keyboard image and a tip
 * image are positioned relative to the caller's parent location and width. The finish button first
 * notifies the listener, then saves the "key_guide_office_keyboard_view" flag and dismisses.
 * GuideShowOfficeKeyboardDialog sets that same flag.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornelia.base.db.SPController;
import com.lornelia.base.dialog.BaseGuideDialog;
import com.lornelia.gamestream.core.R;

/**
 * 描述：引导用户点击我的键盘，只执行一次
 */
public class GuideOfficalKeyboardDialog extends BaseGuideDialog{

    private ImageView imgOfficalKeyboard;
    private ImageView imgOfficalKeyboardTip;
    private int[] parentLocation;
    private OnGuideOfficalKeyboardFinishListener listener;
    private int parentWidth;

    /**
     * parentLocation is read as {x, y} and must hold at least two values. It is only read when the
     * posted layout runs.
     */
    public GuideOfficalKeyboardDialog(@NonNull Context context, int[] parentLocation, int parentWidth, OnGuideOfficalKeyboardFinishListener listener) {
        super(context);
        this.parentLocation = parentLocation;
        this.parentWidth = parentWidth;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_dialog_guide_show_offical_keyboard);

		imgOfficalKeyboard = (ImageView) findViewById(R.id.dl_guide_offical_keyboard);
        imgOfficalKeyboardTip = (ImageView) findViewById(R.id.dl_guide_offical_keyboard_tip);

        imgOfficalKeyboard.post(new Runnable() {
            @Override
            public void run() {
                int parentX = parentLocation[0];
                int parentY = parentLocation[1];

                float margin = imgOfficalKeyboard.getResources().getDimension(R.dimen.px5);
                imgOfficalKeyboard.setY(parentY-margin);
                ViewGroup.LayoutParams imgKeyboardParams = imgOfficalKeyboard.getLayoutParams();
                // The width is (parentWidth - px10) / 2 + px10. The height is 0.14 of that width,
                // truncated: with a 400 parent and px10 = 10, the width is 205 and the height is
                // 28.
                imgKeyboardParams.width = (int) ((parentWidth-imgOfficalKeyboard.getResources()
                        .getDimension(R.dimen.px10))/2.0f + imgOfficalKeyboard.getResources()
                        .getDimension(R.dimen.px10));
                imgKeyboardParams.height = (int) (imgKeyboardParams.width * 0.14);
                imgOfficalKeyboard.setLayoutParams(imgKeyboardParams);

                // The parentWidth / 2 step is integer division, so an odd width of 401 contributes
                // 200.
                imgOfficalKeyboardTip.setX(parentX + parentWidth/2
                        - imgOfficalKeyboardTip.getResources().getDimension(R.dimen.px50));
                // getHeight() still returns the height from the last layout pass, not the one just
                // requested, because setLayoutParams only schedules a new layout.
                imgOfficalKeyboardTip.setY(parentY + imgOfficalKeyboard.getHeight()
                        + imgOfficalKeyboardTip.getResources().getDimension(R.dimen.px30));
            }
        });
        findViewById(R.id.dl_guide_offical_keyboard_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onClicked(v);
                SPController.getInstance().setBooleanValue("key_guide_office_keyboard_view", true);
                dismiss();
            }
        });
    }

    public interface OnGuideOfficalKeyboardFinishListener {
        void onClicked(View v);
    }
}
