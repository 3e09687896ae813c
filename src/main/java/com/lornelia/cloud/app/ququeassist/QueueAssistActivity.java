/*
 * Shows one checkbox, seeded from the extra the caller passes (off when the extra is missing).
 * Each change is sent straight to the server and confirmed with a toast. The state is not read
 * from the server here, so the box reflects only what the caller knew.
 */
package com.lornelia.cloud.app.ququeassist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lornelia.cloud.R;
import com.lornelia.cloud.api.setting.SettingApi;
import com.lornelia.cloud.core.base.BaseAcitivity;

/**
 * Queue assist: while it is on, a queue that reaches its turn starts the service by itself.
 * Opened with the state the caller knows; the user's choice is saved on the server.
 */
public class QueueAssistActivity extends BaseAcitivity {

    public static final String EXTRA_QUEUE_ASSIST = "queue_assist_on";

    /**
     * NEW_TASK is added only for a context that is not an Activity, since such a context cannot
     * start an activity without it.
     */
    public static void start(Context context, boolean queueAssistOn) {
        Intent intent = new Intent(context, QueueAssistActivity.class);
        intent.putExtra(EXTRA_QUEUE_ASSIST, queueAssistOn);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_queue_assist;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        CheckBox box = findViewById(R.id.queue_assist_switch);
        // The box is checked before the listener is attached, so setting the initial state uploads
        // nothing.
        box.setChecked(getIntent().getBooleanExtra(EXTRA_QUEUE_ASSIST, false));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // No callback is passed and no result is awaited; the toast confirms the tap, not
                // that the server saved it.
                new SettingApi().uploadQueueAssist(isChecked);
                showToast(getString(isChecked ? R.string.queue_assist_on : R.string.queue_assist_off));
            }
        });
    }
}
