package com.lornelia.cloud.app.testserver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.TestServerCallback;
import com.lornelia.cloud.api.connect.ConnectApi;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.data.io.connect.TestServerRes;

/**
 * Checks the service the resid names on the server side and shows what the check found.
 */
public class TestServerActivity extends BaseAcitivity {

    public static final String EXTRA_RESID = "resid";

    private TextView mResult;

    public static void start(Context context, String resid) {
        Intent intent = new Intent(context, TestServerActivity.class);
        intent.putExtra(EXTRA_RESID, resid);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_server;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mResult = findViewById(R.id.test_server_result);
        mResult.setText(R.string.test_server_running);
        String resid = getIntent().getStringExtra(EXTRA_RESID);
        new ConnectApi().requestTestServer(resid == null ? "" : resid, new TestServerCallback() {
            @Override
            public void onResult(boolean isSuccess, TestServerRes res, String msg) {
                if (isFinishing()) {
                    return;
                }
                if (isSuccess && res != null) {
                    mResult.setText(res.isSuccess() ? getString(R.string.test_server_ok) : res.getMsg());
                } else {
                    mResult.setText(msg);
                }
            }
        });
    }
}
