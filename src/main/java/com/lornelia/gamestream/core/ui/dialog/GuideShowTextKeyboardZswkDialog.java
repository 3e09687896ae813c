/*
 * Shows a guide for opening the text keyboard whose single tappable view completes it. A tap
 * passes the view to the listener if one was given, stores key_guide_show_text_keyboard_view as
 * true, and then dismisses. This is the same key that GuideShowTextKeyboardDialog sets. There is
 * no double-click filter and no bitmap cleanup, and cancelability is left as the base class sets
 * it.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.lornelia.base.db.SPController;
import com.lornelia.base.dialog.BaseGuideDialog;
import com.lornelia.gamestream.core.R;

/**
 * 引导打开文字键盘
 */
public class GuideShowTextKeyboardZswkDialog extends BaseGuideDialog {

    private OnGuideShowTextKeyboardClickListener listener;

    public GuideShowTextKeyboardZswkDialog(@NonNull Context context, OnGuideShowTextKeyboardClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_dialog_guide_show_text_keyboard);
        findViewById(R.id.dl_guide_show_text_keyboard_zswk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClicked(view);
                }
                SPController.getInstance().setBooleanValue("key_guide_show_text_keyboard_view", true);
                dismiss();
            }
        });
    }

    public interface OnGuideShowTextKeyboardClickListener {
        void onClicked(View view);
    }
}
