package com.lornelia.gamestream.core.ui.gamestream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.SurfaceHolder;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.components.ServerAddress;
import com.lornelia.base.db.SPController;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.binding.input.driver.USBDriverService;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.gyroscope.GyroscopeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.BindException;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.StubServer;
import standin.streamhost.StreamHost;

/**
 * The stream screen started as the app starts it: a complete GStreamApp gets a session on the
 * stand-in host whose frames reach the decoder; a port 0 or an empty cid is refused with a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStreamActivityTest {
    private static final String AVC = "test.avc.decoder";
    private StubServer server;
    private StreamHost host;
    private ActivityController<GameStreamActivity> controller;
    private final AtomicInteger decoded = new AtomicInteger();

    @Before
    public void start() throws Exception {
        server = new StubServer(0);
        StubServer.installAll(server);
        server.start();
        SPController.getInstance().setStringValue(ServerAddress.KEY, server.getBaseUrl());
        // The video port is fixed; another run on this machine may hold it for a while.
        long end = System.currentTimeMillis() + 60000;
        while (host == null) {
            StreamHost candidate = new StreamHost("key-1");
            try {
                host = candidate.start(0, 0, 0, 0, StreamHost.VIDEO_PORT);
            } catch (BindException e) {
                candidate.stop();
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(AVC).setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1280, 720))
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).build()).build());
        ShadowMediaCodec.addDecoder(AVC, new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16,
                (in, out) -> {
                    decoded.incrementAndGet();
                    in.position(in.limit());
                }));
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // The screen leaves its gyroscope settings in the app-wide manager; later tests start fresh.
        ReflectionHelpers.setStaticField(GyroscopeManager.class, "gyroscopeManager", null);
        if (host != null) {
            host.stop();
        }
        server.stop();
    }

    private GStreamApp.Builder app() {
        return new GStreamApp.Builder().setHost("127.0.0.1")
                .setControlPort(host.getControlPort()).setAudioPort(host.getAudioPort())
                .setMousePort(host.getMousePort()).setTestDelayPort(host.getDelayPort())
                .setVideoPort(StreamHost.VIDEO_PORT).setSessionKey("key-1")
                .setCid("cid-1").setCType("1").setUserName("u1").setTourists("0");
    }

    @Test
    public void launchStartsTheStreamAndFramesReachTheDecoder() throws Exception {
        // The USB gamepad service binds as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), USBDriverService.class),
                Robolectric.buildService(USBDriverService.class).create().get().onBind(null));
        Activity from = Robolectric.setupActivity(Activity.class);
        GameStreamActivity.launchForGameStreamActivity(from, app().build());
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        controller = Robolectric.buildActivity(GameStreamActivity.class, intent).setup();

        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf(controller.get().getStreamView()).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        long end = System.currentTimeMillis() + 15000;
        while ((host.getSessions() == 0 || decoded.get() < 3) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(1, host.getSessions());
        assertTrue("frames decoded: " + decoded.get(), decoded.get() >= 3);
    }

    @Test
    public void portZeroOrEmptyCidIsRefusedWithoutConnecting() throws Exception {
        Activity context = Robolectric.setupActivity(Activity.class);
        GameStreamActivity.launchForGameStreamActivity(context, app().setAudioPort(0).build());
        ShadowLooper.idleMainLooper();
        assertEquals("缺少连接参数，无法启动", toastText());
        ShadowToast.reset();
        GameStreamActivity.launchForGameStreamActivity(context, app().setCid("").build());
        ShadowLooper.idleMainLooper();
        assertEquals("缺少连接参数，无法启动", toastText());

        assertNull(shadowOf(context).getNextStartedActivity());
        Thread.sleep(300);
        assertEquals(0, host.getSessions());
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }
}
