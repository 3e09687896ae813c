package com.lornelia.gamestream.core.ui.gamestream;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.SurfaceHolder;

import com.lornelia.base.StandIn;
import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.gamestream.core.binding.input.driver.USBDriverService;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.gyroscope.GyroscopeManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.net.BindException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.StubServer;
import standin.streamhost.StreamHost;

/**
 * Shared setup of the tests that stream: the stand-in server and streaming host, a test H.264
 * decoder that counts what reaches it, and the stream screen started as the app starts it.
 */
public final class StreamFixture {
    private static final String AVC = "test.avc.decoder";
    public StubServer server;
    public StreamHost host;
    public ActivityController<GameStreamActivity> controller;
    public final AtomicInteger decoded = new AtomicInteger();

    public StreamFixture start() throws Exception {
        server = StandIn.start();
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
        return this;
    }

    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // The screen leaves its gyroscope settings in the app-wide manager; later tests start fresh.
        ReflectionHelpers.setStaticField(GyroscopeManager.class, "gyroscopeManager", null);
        if (host != null) {
            host.stop();
        }
        StandIn.stop(server);
    }

    public GStreamApp.Builder app() {
        return new GStreamApp.Builder().setHost("127.0.0.1")
                .setControlPort(host.getControlPort()).setAudioPort(host.getAudioPort())
                .setMousePort(host.getMousePort()).setTestDelayPort(host.getDelayPort())
                .setVideoPort(StreamHost.VIDEO_PORT).setSessionKey("key-1")
                .setCid("cid-1").setCType("1").setUserName("u1").setTourists("0");
    }

    /** Starts the screen through launchForGameStreamActivity, gives it its surface and waits for frames. */
    public GameStreamActivity launch(GStreamApp app) throws Exception {
        Activity from = Robolectric.setupActivity(Activity.class);
        GameStreamActivity.launchForGameStreamActivity(from, app);
        return launch(shadowOf(from).getNextStartedActivity());
    }

    /** Starts the screen from the intent the app started it with, gives it its surface and waits for frames. */
    public GameStreamActivity launch(Intent intent) throws Exception {
        // The USB gamepad service binds as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), USBDriverService.class),
                Robolectric.buildService(USBDriverService.class).create().get().onBind(null));
        int before = host.getSessions();
        long cursorsBefore = host.getLog().stream().filter(l -> l.startsWith("cursor open")).count();
        controller = Robolectric.buildActivity(GameStreamActivity.class, intent).setup();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf(controller.get().getStreamView()).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        int decodedBefore = decoded.get();
        waitFor(() -> host.getSessions() > before && decoded.get() >= decodedBefore + 3, 15000);
        waitFor(() -> host.getLog().stream().filter(l -> l.startsWith("cursor open")).count() > cursorsBefore, 5000);
        return controller.get();
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        ShadowLooper.idleMainLooper();
        return true;
    }

    /** Every text shown in a view tree, joined by newlines. */
    public static String texts(android.view.View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof android.widget.TextView && v.getVisibility() == android.view.View.VISIBLE) {
            out.append(((android.widget.TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The texts of every dialog showing now. */
    public static String dialogTexts() {
        StringBuilder out = new StringBuilder();
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                out.append(texts(d.getWindow().getDecorView()));
            }
        }
        return out.toString();
    }

    /** Clicks the shown view whose text is the label, in the view tree or else in the dialogs showing. */
    public static void click(android.view.View root, String label) {
        android.view.View v = find(root, label);
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (v == null && d.isShowing()) {
                v = find(d.getWindow().getDecorView(), label);
            }
        }
        if (v == null) {
            throw new AssertionError("nothing shows " + label);
        }
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The shown view whose text is the label in the tree; null when none. */
    public static android.view.View find(android.view.View v, String label) {
        if (v instanceof android.widget.TextView && v.getVisibility() == android.view.View.VISIBLE
                && label.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup && v.getVisibility() == android.view.View.VISIBLE) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
