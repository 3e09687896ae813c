/*
 * Runs two things side by side. The first is a server-side check of the service named by the resid
 * extra; its outcome replaces the running text. The second is the delay figures, tried first from
 * CacheHelper. Only when the cache yields no measured node does measure fetch the node list and
 * have ManualDelayManager test it, calling showFigures again on success. Every callback drops its
 * result once the activity is finishing, and onDestroy detaches the listener and resets the
 * manager.
 */
package com.lornelia.cloud.app.testserver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.TestServerCallback;
import com.lornelia.cloud.api.callback.TestServerDelayCallback;
import com.lornelia.cloud.api.connect.ConnectApi;
import com.lornelia.cloud.api.testserver.TestServerApi;
import com.lornelia.cloud.app.testserver.bean.TestServerDelayData;
import com.lornelia.cloud.app.testserver.bean.TestServerInfoNew;
import com.lornelia.cloud.app.testserver.bean.UseableIdc;
import com.lornelia.cloud.app.testserver.delay.BaseDelayManager;
import com.lornelia.cloud.app.testserver.delay.ManualDelayManager;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.data.io.connect.TestServerRes;
import com.lornelia.cloud.util.CacheHelper;

import java.util.List;

/**
 * Checks the service the resid names on the server side and shows what the check found, then the
 * delay figures of its data-centre nodes: those of the last delay test, or a new test's when none
 * was run.
 */
public class TestServerActivity extends BaseAcitivity {

    public static final String EXTRA_RESID = "resid";

    private TextView mResult;
    private TextView mFigures;
    /**
     * Created only when the cache gave no figures, so onDestroy checks it for null.
     */
    private ManualDelayManager delayManager;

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
        mFigures = findViewById(R.id.test_server_figures);
        final String resid = getIntent().getStringExtra(EXTRA_RESID);
        // showFigures returns false for a missing cache or one with no delay values, and that
        // starts a fresh measurement.
        if (!showFigures(CacheHelper.getTestServerDelayData(), resid)) {
            measure(resid);
        }
        // A null resid is sent as an empty string.
        new ConnectApi().requestTestServer(resid == null ? "" : resid, new TestServerCallback() {
            @Override
            public void onResult(boolean isSuccess, TestServerRes res, String msg) {
                if (isFinishing()) {
                    return;
                }
                if (isSuccess && res != null) {
                    // A request that succeeded can still report a failed check; in that case the
                    // server's own msg is shown.
                    mResult.setText(res.isSuccess() ? getString(R.string.test_server_ok) : res.getMsg());
                } else {
                    mResult.setText(msg);
                }
            }
        });
    }

    /** Fetches the node list and measures each node; the figures show when all are done. */
    private void measure(final String resid) {
        mFigures.setText(R.string.test_server_measuring);
        delayManager = new ManualDelayManager();
        new TestServerApi().fetchDelayData("", false, new TestServerDelayCallback() {
            @Override
            public void onSuccess(final TestServerDelayData data, boolean filter) {
                if (isFinishing()) {
                    return;
                }
                // The listener is set before onDelayData, so no state change from this run can
                // slip past it. It captures data, which showFigures reads again on success.
                delayManager.setListener(new BaseDelayManager.DelayListener() {
                    @Override
                    public void onStateChanged(int state, int progress, TestServerInfoNew.IdcListBean bean, List<UseableIdc> idcs) {
                        if (state == BaseDelayManager.STATE_SUCCESS) {
                            // Only the success and failure states change the text; any other state
                            // leaves the measuring text in place.
                            showFigures(data, resid);
                        } else if (state == BaseDelayManager.STATE_FAILED) {
                            mFigures.setText(R.string.net_err);
                        }
                    }
                });
                delayManager.onDelayData(data, false);
            }

            @Override
            public void onFail(boolean failure, String errorMsg) {
                if (!isFinishing()) {
                    mFigures.setText(errorMsg);
                }
            }
        });
    }

    /**
     * One line per measured node of the servers in data (only resid's when that is one of them),
     * then the fastest; false when no node was measured.
     */
    private boolean showFigures(TestServerDelayData data, String resid) {
        if (data == null || data.getData() == null) {
            return false;
        }
        boolean known = false;
        for (TestServerInfoNew server : data.getData()) {
            // The first pass sets known when any server carries this resid; known then limits the
            // second pass to that server.
            known |= resid != null && resid.equals(server.getResid());
        }
        StringBuilder text = new StringBuilder();
        TestServerInfoNew.IdcListBean fastest = null;
        for (TestServerInfoNew server : data.getData()) {
            // With servers A and B and resid B, known is true and only B's nodes are listed. With
            // a null or unmatched resid, the nodes of every server are listed.
            if (server.getIdc_list() == null || (known && !resid.equals(server.getResid()))) {
                continue;
            }
            for (TestServerInfoNew.IdcListBean idc : server.getIdc_list()) {
                // A node without a delay value is listed as untested and is never a candidate for
                // fastest.
                if (TextUtils.isEmpty(idc.getDelay())) {
                    text.append(getString(R.string.test_server_untested, idc.getTitle())).append('\n');
                    continue;
                }
                text.append(getString(R.string.test_server_figure, idc.getTitle(), idc.getDelay(), idc.getNetFluctuate()))
                        .append('\n');
                // Delays are compared as integers parsed from their strings, and a tie keeps the
                // node met first. For example, delays 42 and 35 make the 35 node the fastest.
                if (fastest == null || Integer.parseInt(idc.getDelay()) < Integer.parseInt(fastest.getDelay())) {
                    fastest = idc;
                }
            }
        }
        if (fastest == null) {
            return false;
        }
        text.append(getString(R.string.test_server_fastest, fastest.getTitle()));
        mFigures.setText(text.toString());
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (delayManager != null) {
            // Clearing the listener keeps later state changes from reaching this activity's views
            // after it is destroyed.
            delayManager.setListener(null);
            delayManager.resetState();
        }
    }
}
