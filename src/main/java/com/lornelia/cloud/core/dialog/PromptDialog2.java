/*
 * Prompt dialog whose content is a PromptDialogLayer; its setters write strings into that layer's
 * title, body, positive and negative text views, looked up by resource id.
 */
package com.lornelia.cloud.core.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup.LayoutParams;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.common.component.dialoglayer.PromptDialogLayer;

public class PromptDialog2 extends ContentDialog {

    private PromptDialogLayer layer;

    public PromptDialog2(@NonNull Activity activity) {
        super(activity, null, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        layer = new PromptDialogLayer(activity);
        setContent(layer);
        // Runs after setContent, so the window already exists when the animation style is applied.
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.style_queue_page_dialog);
        }
    }

    /**
     * Takes a String, so it overloads rather than overrides Dialog's CharSequence version; only
     * calls whose argument is typed String reach the layer.
     */
    public void setTitle(String title) {
        layer.setText(R.id.tv_prompt_title, title);
    }

    public void setContentText(String text) {
        layer.setText(R.id.tv_prompt_content, text);
    }

    public void setPositiveText(String text) {
        layer.setText(R.id.tv_prompt_positive, text);
    }

    public void setNegativeText(String text) {
        layer.setText(R.id.tv_prompt_negative, text);
    }


}
