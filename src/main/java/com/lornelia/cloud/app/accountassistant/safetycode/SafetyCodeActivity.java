/*
 * Shows whether the account assistant's safety code is on and lets the user flip it, keeping the
 * state in the static safetyCodeState field and in preferences under KEY_STATE. On open, initView
 * draws the saved state at once, then asks the server for the current state and rest time, saving
 * and redrawing when data arrives. A tap sends the opposite state to the server, and the new state
 * is saved only when the server reports success. The request last started is held in call so
 * onDestroy can cancel it.
 */
package com.lornelia.cloud.app.accountassistant.safetycode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.api.account.AccountApi;
import com.lornelia.cloud.api.callback.SafetyCodeCallback;
import com.lornelia.cloud.api.callback.SafetyCodeRestCallback;
import com.lornelia.cloud.app.accountassistant.bean.SafetyCodeRestBean;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.util.SpUtil;

import retrofit2.Call;

/**
 * The account assistant's safety code: whether game accounts are kept behind a safety code
 * (state 2) or not (state 1). The state is read from and saved on the server and kept under
 * key_safety_code_state, where the settings screen reads it.
 */
public class SafetyCodeActivity extends BaseAcitivity {
    /**
     * These are the values of the server's state field; the rest callback saves any value other
     * than STATE_ON as STATE_OFF.
     */
    public static final int STATE_OFF = 1;
    public static final int STATE_ON = 2;
    static final String KEY_STATE = "key_safety_code_state";

    /** The last known state (the settings screen refreshes it from the preferences). */
    public static int safetyCodeState = STATE_OFF;

    private final AccountApi api = new AccountApi();
    private CheckBox mSwitch;
    private TextView mState;
    private Call call;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SafetyCodeActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_safety_code;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mSwitch = (CheckBox) findViewById(R.id.safety_code_switch);
        mState = (TextView) findViewById(R.id.safety_code_state);
        // The cast expects an int, which is what saveState writes; before any save, the default
        // STATE_OFF is shown.
        safetyCodeState = (int) SpUtil.get(this, KEY_STATE, STATE_OFF);
        // With a null rest time, only the on/off text is drawn until the server answers.
        showState(null);
        mSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box toggles itself; it shows the saved state again until the server agrees.
                final int wanted = safetyCodeState == STATE_ON ? STATE_OFF : STATE_ON;
                mSwitch.setChecked(safetyCodeState == STATE_ON);
                showLoading("");
                // wanted is fixed before the request: from state 2 the request asks for 1, and
                // only onSuccess saves 1. On error, both the saved state and the box stay as they
                // were.
                call = api.setSafetyCodeState2(wanted, new SafetyCodeCallback() {
                    @Override
                    public void onSuccess(int type, String... msg) {
                        hideLoading();
                        saveState(wanted);
                        showState(null);
                        // Shows the first message the server sent, or passes null when it sent
                        // none.
                        showToast(msg.length > 0 ? msg[0] : null);
                    }

                    @Override
                    public void onError(int type, boolean showToast, String msg) {
                        hideLoading();
                        showToast(msg);
                    }
                });
            }
        });
        call = api.getSafetyCodeRestData2(new SafetyCodeRestCallback() {
            @Override
            public void onSuccess(SafetyCodeRestBean data) {
                if (data != null) {
                    // An unknown server state is saved as off, so it can never leave the box
                    // checked.
                    saveState(data.getState() == STATE_ON ? STATE_ON : STATE_OFF);
                    showState(data.getRest_time());
                }
            }

            @Override
            public void onError(boolean showToast, String msg) {
                // Errors reach the user only when the callback asks for a toast.
                if (showToast) {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * Sets the static field and the preference together, so the settings screen and a later visit
     * read the same value.
     */
    private void saveState(int state) {
        safetyCodeState = state;
        SpUtil.put(this, KEY_STATE, state);
    }

    private void showState(String restTime) {
        boolean on = safetyCodeState == STATE_ON;
        mSwitch.setChecked(on);
        String text = getString(on ? R.string.setting_open : R.string.setting_close);
        // The rest time is added to the label, after two spaces, only when it is not empty.
        if (!TextUtils.isEmpty(restTime)) {
            text += "  " + getString(R.string.safety_code_rest_time, restTime);
        }
        mState.setText(text);
    }

    @Override
    protected void onDestroy() {
        // Cancels the request last started when the screen is destroyed.
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }
}
