/*
 * One secret field serves two input modes, switched by setPasswordMode. Sign-in is guarded against
 * repeats twice: by a fast-click check and by the mSigningIn flag. sendCode and signIn both check
 * the trimmed phone first. The code request is signed and encrypted before it is queued. The
 * sign-in result comes back as a status that leads to the success path, a prompt dialog or a
 * toast.
 */
package com.lornelia.cloud.app.quicklogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.mode.ApiClient;
import com.lornelia.cloud.mode.LoginMode;
import com.lornelia.cloud.util.ClickUtils;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.SignUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in by phone number and SMS code (or password, after switching) through LoginMode.
 * Opened with start/launch it goes on to the home page when signed in; opened with
 * startForResult it returns RESULT_OK to its caller instead.
 */
public class QuickLoginActivity extends BaseAcitivity implements View.OnClickListener {

    public static final String KEY_TYPE = "key_quick_login_type";
    /**
     * Read by onSignedIn; when it is true, success ends with RESULT_OK instead of opening the home
     * page. When it is absent it counts as false.
     */
    public static final String KEY_FOR_RESULT = "key_quick_login_for_result";

    private EditText mPhone;
    private EditText mSecret;
    private TextView mSendCode;
    private TextView mSwitchMode;
    /**
     * Starts false, meaning code mode. setPasswordMode is not called in initView, so the first
     * screen shows whatever the layout sets until the first switch.
     */
    private boolean mPasswordMode;
    /**
     * True from the moment a sign-in request is sent until its callback runs; while it is set,
     * signIn returns at once.
     */
    private boolean mSigningIn;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, QuickLoginActivity.class);
        intent.putExtra(KEY_TYPE, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** After a logout: the same screen, on top of a cleared stack. */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, QuickLoginActivity.class);
        intent.putExtra(KEY_TYPE, type);
        // With CLEAR_TOP, if this screen is already in the task, the activities above it are
        // finished and it comes forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Sets no KEY_TYPE. Success gives the caller RESULT_OK; backing out leaves the default
     * RESULT_CANCELED.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, QuickLoginActivity.class);
        intent.putExtra(KEY_FOR_RESULT, true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quick_login;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mPhone = findViewById(R.id.quick_login_phone);
        mSecret = findViewById(R.id.quick_login_secret);
        mSendCode = findViewById(R.id.quick_login_send_code);
        mSwitchMode = findViewById(R.id.quick_login_switch_mode);
        mSendCode.setOnClickListener(this);
        mSwitchMode.setOnClickListener(this);
        findViewById(R.id.quick_login_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.quick_login_send_code) {
            sendCode();
        } else if (id == R.id.quick_login_switch_mode) {
            setPasswordMode(!mPasswordMode);
        } else if (id == R.id.quick_login_submit) {
            // The fast-click filter drops a burst of taps. The mSigningIn flag in signIn covers
            // taps that land while a request is still pending.
            if (ClickUtils.isFastClick()) {
                return;
            }
            signIn();
        }
    }

    private void setPasswordMode(boolean passwordMode) {
        mPasswordMode = passwordMode;
        // Clearing the field keeps a typed code from being sent as a password, or a password as a
        // code.
        mSecret.setText("");
        mSecret.setHint(passwordMode ? R.string.newui_login_password_hint : R.string.newui_login_code_hint);
        mSecret.setInputType(passwordMode
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_NUMBER);
        // Password mode needs no SMS code, so the send button is removed from the layout (GONE,
        // not just hidden).
        mSendCode.setVisibility(passwordMode ? View.GONE : View.VISIBLE);
        mSwitchMode.setText(passwordMode ? R.string.newui_login_use_code : R.string.newui_login_use_password);
    }

    private String phone() {
        return mPhone.getText().toString().trim();
    }

    private void sendCode() {
        String phone = phone();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.newui_login_empty_phone));
            return;
        }
        Map<String, String> params = new HashMap<>(2);
        params.put("uname", phone);
        // The signature is taken over a map that holds only uname and is then stored as auth, so
        // auth must be added last. The map is sized for these two entries.
        params.put("auth", CryptoUtil.encrypt(SignUtil.sign(params)));
        ApiClient.getAccountApi().sendSmsCode(params).enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                // Retrofit gives a null body for an empty or unsuccessful reply; that case shows
                // the generic server error.
                SimpleResult result = response.body();
                if (result != null) {
                    showToast(result.getMsg());
                } else {
                    showToast(getString(R.string.server_err));
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                showToast(DLException.getException(AppInfo.getContext(), t).getExceptionMsg());
            }
        });
    }

    private void signIn() {
        if (mSigningIn) {
            return;
        }
        String phone = phone();
        String secret = mSecret.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.newui_login_empty_phone));
            return;
        }
        if (TextUtils.isEmpty(secret)) {
            showToast(getString(mPasswordMode ? R.string.newui_login_empty_password : R.string.newui_login_empty_code));
            return;
        }
        // Set before the request and cleared first in the callback, ahead of the isFinishing
        // check, so the flag is reset even for a closing screen.
        mSigningIn = true;
        showLoading(getString(R.string.newui_login_signing_in));
        LoginMode.login3(this, phone, secret, new LoginMode.LoginStatusCallback() {
            @Override
            public void onStatus(int status, String msg) {
                mSigningIn = false;
                hideLoading();
                if (isFinishing()) {
                    return;
                }
                if (status == STATUS_SUCCESS) {
                    onSignedIn();
                } else if (status == STATUS_BOX) {
                    showPromptDialog(msg);
                } else {
                    showToast(msg);
                }
            }
        });
    }

    private void onSignedIn() {
        showToast(getString(R.string.newui_login_success));
        // Opened by startForResult, the extra is true, so RESULT_OK is set and finish returns to
        // the caller. Opened by start or launch, it is false and the home page is started.
        if (getIntent().getBooleanExtra(KEY_FOR_RESULT, false)) {
            setResult(RESULT_OK);
        } else {
            Intent home = new Intent(this, HomePageActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a home page already in the task and drops the
            // activities above it, rather than stacking a new one.
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(home);
        }
        // Runs in both cases, so the login screen does not stay in the back stack.
        finish();
    }
}
