/*
 * Shows the text-keyboard guide over a caller-given screen position, with a tip image placed
 * beside it. After layout, a posted runnable resizes the guide image from the parent width and
 * positions both images from the given x and y. A tap on the guide image notifies the listener,
 * stores key_guide_text_keyboard_view as true and dismisses. GuideTextKeyboardDialog uses the same
 * key.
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
 * 功能: 引导文字键盘
 */
public class GuideTextKeyboardZswkDialog extends BaseGuideDialog {

    private OnGuideTextKeyboardClickListener listener;
    private int[] parentLocation;
    private int parentWidth;
    private ImageView imgTextKeyboard;
    private ImageView imgTextKeyboardTip;

    public GuideTextKeyboardZswkDialog(@NonNull Context context, int[] loaction, int width, OnGuideTextKeyboardClickListener listener) {
        super(context);
        this.parentLocation = loaction;
        this.parentWidth = width;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_dialog_guide_text_keyboard_zswk);
        imgTextKeyboard = ((ImageView) findViewById(R.id.dl_guide_text_keyboard));
        imgTextKeyboardTip = ((ImageView) findViewById(R.id.dl_guide_text_keyboard_tip));
        // Posted so both views are laid out before their positions and size change; parentLocation
        // must hold at least x and y.
        imgTextKeyboard.post(new Runnable() {
            @Override
            public void run() {
                int[] location = parentLocation;
                int x = location[0];
                int y = location[1];
                imgTextKeyboard.setY(y - imgTextKeyboard.getResources().getDimension(R.dimen.px5));
                ViewGroup.LayoutParams lParams = imgTextKeyboard.getLayoutParams();
                // Half the parent width minus px10, plus px10; e.g. if parentWidth is 410 and px10
                // resolves to 10, width is 210.
                lParams.width = (int) ((parentWidth - imgTextKeyboard.getResources().getDimension(R.dimen.px10))/2f + imgTextKeyboard.getResources().getDimension(R.dimen.px10));
                // Height follows a fixed 0.14 ratio of the width and is truncated: 210 × 0.14 =
                // 29.4, giving 29.
                lParams.height = (int) (lParams.width * 0.14);
                imgTextKeyboard.setLayoutParams(lParams);

                // With width 210 the tip starts 136.5 px right of x; it stays a float because setX
                // takes one.
                imgTextKeyboardTip.setX((float) (x + lParams.width * 0.65));
                // The new height is taken from the layout params, because layout has not run again
                // inside this runnable.
                imgTextKeyboardTip.setY(y + lParams.height + imgTextKeyboard.getResources().getDimension(R.dimen.px30));
            }
        });

        // Unlike GuideTextKeyboardDialog, this click has no double-click filter, and dismiss
        // recycles no bitmaps.
        imgTextKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClicked(view);
                }
                SPController.getInstance().setBooleanValue("key_guide_text_keyboard_view", true);
                dismiss();
            }
        });


    }

    public interface OnGuideTextKeyboardClickListener {
        void onClicked(View view);
    }
}
