package com.lornelia.cloud.wiget.dialog;

/**
 * A BaseDialogFragment whose layout and view filling are given by the caller.
 */
public class CommonDialog extends BaseDialogFragment {

    /** Fills the dialog's views once its layout is inflated. */
    public interface DialogViewCallback {
        void convertView(DialogViewHolder holder, BaseDialogFragment dialog);
    }

    private int layoutId;
    private DialogViewCallback convertListener;

    public static CommonDialog newInstance() {
        return new CommonDialog();
    }

    public CommonDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public CommonDialog setConvertListener(DialogViewCallback listener) {
        convertListener = listener;
        return this;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public void convertView(DialogViewHolder holder, BaseDialogFragment dialog) {
        if (convertListener != null) {
            convertListener.convertView(holder, dialog);
        }
    }
}
