/*
 * Builds a window with a transparent background holding a centred image 280 dp wide, plus a white
 * close mark at the top end. It starts loading the url into the image through ImageLoadUtils. The
 * listener is attached to dismissal rather than to the mark, so it runs however the dialog closes.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.cloud.util.ImageLoadUtils;

/**
 * A full picture pushed by the server (benefits, or a new medal) with a close mark.
 */
public class ImageDialog extends Dialog {

    public interface OnCloseListener {
        void onClose();
    }

    private final boolean mMedal;

    public ImageDialog(Activity activity, String url, boolean medal, final OnCloseListener listener) {
        super(activity);
        mMedal = medal;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(activity);
        ImageView image = new ImageView(activity);
        image.setAdjustViewBounds(true);
        // 280 dp is truncated to whole pixels; with adjustViewBounds and a wrap-content height the
        // image keeps its aspect ratio.
        int size = (int) (280 * activity.getResources().getDisplayMetrics().density);
        root.addView(image, new FrameLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(activity);
        close.setText("×");
        close.setTextSize(24);
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only dismisses; onClose comes from the dismiss listener below.
                dismiss();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, whether caused by the mark, a back press or a call to
                // dismiss elsewhere.
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        // Loading starts here in the constructor, before show is called.
        ImageLoadUtils.loadImage(activity, image, url);
    }
}
