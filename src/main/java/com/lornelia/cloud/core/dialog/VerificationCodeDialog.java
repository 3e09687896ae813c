/*
 * Verification-code dialog whose layer reports a pass or fail result, which is forwarded to an
 * optional Listener. The listener is read when the result arrives, so setListener can be called
 * after construction; with no listener set, results are dropped. show adds its own showing and
 * finishing checks before ContentDialog.show.
 */
package com.lornelia.cloud.core.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup.LayoutParams;

import com.lornelia.cloud.core.common.component.dialoglayer.VerificationCodeLayer;

public class VerificationCodeDialog extends ContentDialog {

    private VerificationCodeLayer layer;

    private Listener listener;

    public VerificationCodeDialog(@NonNull Activity activity) {
        super(activity, null, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        layer = new VerificationCodeLayer(activity);

        setContent(layer);
        // The back key can cancel the dialog, but a tap outside it cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        layer.setOnVerificationCodeListener(new VerificationCodeLayer.VerificationCodeListener() {
            @Override
            public void onVerified(boolean result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    @Override
    public void show() {
        // Returns early when already showing, or when the dialog's context is an Activity that is
        // finishing, before ContentDialog.show runs its own checks.
        if (isShowing()) {
            return;
        }
        if (getContext() instanceof Activity) {
            if (((Activity) getContext()).isFinishing()) {
                return;
            }
        }
        super.show();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Receives the boolean passed by the layer's onVerified callback.
     */
    public interface Listener {
        void onResult(boolean isSuccess);
    }
}
