package com.lornelia.cloud.wiget.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lornelia.cloud.R;

/**
 * A dialog fragment built from one layout. The subclass names the layout and fills its views
 * (convertView); the window is dimmed by dimAmount, centred, as wide as the screen less the margin
 * on each side, and closes on an outside touch when outCancel is set.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private static final String TAG = "BaseDialogFragment";

    private float dimAmount = 0.5f;
    private boolean outCancel = true;
    private int margin;

    /** The views of the dialog's layout, looked up once each. */
    public static class DialogViewHolder {
        private final SparseArray<View> views = new SparseArray<>();
        private final View root;

        public DialogViewHolder(View root) {
            this.root = root;
        }

        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = root.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        public void setOnClickListener(int id, View.OnClickListener listener) {
            View view = getView(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    public abstract int getLayoutId();

    public abstract void convertView(DialogViewHolder holder, BaseDialogFragment dialog);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BaseDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        convertView(new DialogViewHolder(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }
        getDialog().setCanceledOnTouchOutside(outCancel);
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = dimAmount;
            lp.gravity = Gravity.CENTER;
            lp.width = margin > 0
                    ? getResources().getDisplayMetrics().widthPixels - 2 * margin
                    : WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(lp);
        }
    }

    public BaseDialogFragment setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseDialogFragment setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    /** Margin in pixels on the left and right of the window. */
    public BaseDialogFragment setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public BaseDialogFragment show(FragmentManager manager) {
        show(manager, TAG);
        return this;
    }
}
