/*
 * Prompt dialog with no title that shows a message with confirm and cancel buttons and reports the
 * user's choice to an OnConfrimListener.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

public class SaveConfigTipDialog extends PromptDialog{

    private Context mContext;
    private OnConfrimListener mListener;
    public interface OnConfrimListener{
        void onConfim();
        void onCancel();
    }

    public SaveConfigTipDialog(@NonNull Context context, OnConfrimListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
    }

    /**
     * The title removal and both listeners are set after show(). Cancel notifies the listener
     * before dismissing, while confirm dismisses first and then notifies; a null listener just
     * dismisses.
     */
    public void showTipDialog(String msg){
        setContentText(msg);
        showCancelButton(true);
        show();
        setNoTitle();
        setCancelable(true);
        showCancelButton(true);
        setCancelClickListener(new PromptDialog.OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog dialog) {
               if(mListener!=null){
                   mListener.onCancel();
               }
                dismissWithAnimation();
            }
        });
        setConfirmListener(new PromptDialog.OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog dialog) {
                dismissWithAnimation();
                if(mListener!=null){
                    mListener.onConfim();
                }

            }
        });
    }
}
