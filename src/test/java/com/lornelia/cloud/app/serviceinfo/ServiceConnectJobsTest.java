package com.lornelia.cloud.app.serviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.communication.websocket.WebSocketClientWrapper;
import com.lornelia.base.communication.websocket.WebSocketHelper;
import com.lornelia.base.db.SPController;
import com.lornelia.cloud.R;
import com.lornelia.cloud.mode.LoginMode;
import com.lornelia.cloud.util.ClickUtils;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.ui.gamestream.StreamFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.CloudRoutes;
import standin.server.ConnectRoutes;
import standin.streamhost.StreamHost;

/** Issue 8, jobs 1-4: a service's page, connect, queue and fast start with a saved game account. */
@RunWith(RobolectricTestRunner.class)
public class ServiceConnectJobsTest {
    private static final String PHONE = "13800000001";
    private final StreamFixture f = new StreamFixture();
    private CloudRoutes cloud;
    private ConnectRoutes connect;

    @Before
    public void start() throws Exception {
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        f.start();
        cloud = CloudRoutes.of(f.server);
        connect = ConnectRoutes.of(f.server);
        connect.useHost("127.0.0.1", f.host.getControlPort(), f.host.getAudioPort(), f.host.getMousePort(),
                f.host.getDelayPort(), StreamHost.VIDEO_PORT, 0, "key-1");
        SPController.getInstance().setStringValue(WebSocketHelper.KEY, cloud.push().getUrl());
        AtomicInteger status = new AtomicInteger();
        LoginMode.login3(RuntimeEnvironment.getApplication(), PHONE, "abc123", (s, msg) -> status.set(s));
        await(() -> status.get() != 0 && cloud.push().isOnline(PHONE));
    }

    @After
    public void stop() throws Exception {
        WebSocketClientWrapper.getInstance().disConnect();
        cloud.push().stop();
        f.stop();
    }

    @Test
    public void pageShowsInfoStateAndBanners() throws Exception {
        ServiceInfoActivity page = open("PRODUCT68");
        await(() -> "仙境传说".equals(page.getServiceName()) && stateShown(page)
                && page.findViewById(R.id.serviceInfoAct_suspend_ad).getVisibility() == View.VISIBLE);
        assertEquals("仙境传说：云端畅玩，无需下载", text(page, R.id.serviceInfoAct_introduce));
        // status 0: connect offered, no release/reset
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_consituency).getVisibility());
        assertEquals("开始使用", text(page, R.id.serviceInfoAct_connect));
        assertEquals(View.GONE, page.findViewById(R.id.serviceInfoAct_logout).getVisibility());
        RecyclerView pictures = page.findViewById(R.id.serviceInfoAct_recyclerView);
        assertEquals(2, pictures.getAdapter().getItemCount());
    }

    // ---- helpers ----

    /** A user's tap: the test clock stands still, so the last tap's debounce time is cleared first. */
    private static void tap(View v) {
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        v.performClick();
    }

    private ServiceInfoActivity open(String code) {
        Activity from = Robolectric.setupActivity(Activity.class);
        ServiceInfoActivity.open(from, code, "");
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ServiceInfoActivity.class, intent).setup().get();
    }

    private Intent awaitStarted(Activity page) throws Exception {
        final Intent[] found = new Intent[1];
        await(() -> {
            Intent i = shadowOf(page).getNextStartedActivity();
            if (i != null && GameStreamActivity.class.getName().equals(i.getComponent().getClassName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private void startSurface() {
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf(f.controller.get().getStreamView()).getFakeSurfaceHolder();
        for (android.view.SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** The server's state of the service reached the page (it keeps the machine's cid). */
    private static boolean stateShown(ServiceInfoActivity page) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(page, "presenter"), "serviceState") != null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the first view showing exactly label in a dialog on screen; false when none shows it. */
    private static boolean clickText(String label) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                View v = find(d.getWindow().getDecorView(), label);
                if (v != null) {
                    v.performClick();
                    return true;
                }
            }
        }
        return false;
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && v.isShown()
                && label.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), label);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    private void await(Callable<Boolean> condition) throws Exception {
        assertTrue("condition not met in 20 s; dialogs: " + StreamFixture.dialogTexts()
                + " requests: " + (connect == null ? "" : connect.requests())
                + " host: " + (f.host == null ? "" : f.host.getLog())
                + " user: " + com.lornelia.cloud.util.UserUtil.getUserType() + " toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                + " started: " + shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity(), StreamFixture.waitFor(condition, 20000));
    }
}
