package com.lornelia.cloud.core.common.component.dialoglayer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lornelia.cloud.R;

/**
 * A prompt: title, content and a negative and a positive button (layout layer_prompt_dialog).
 * A view with no text is hidden.
 */
public class PromptDialogLayer extends DialogLayer {

    public PromptDialogLayer(Activity activity) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.layer_prompt_dialog, this, true);
        findViewById(R.id.tv_prompt_title).setVisibility(View.GONE);
        setButtons(findViewById(R.id.tv_prompt_positive), findViewById(R.id.tv_prompt_negative));
    }

    /** Sets the text of the view with the given id (title, content or one of the buttons). */
    public void setText(int id, String text) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
            view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
