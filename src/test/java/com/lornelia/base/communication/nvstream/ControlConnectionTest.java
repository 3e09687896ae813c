/*
 * Runs a ControlConnection against an in-process StreamHost created with session key key-1. The
 * decoder and audio renderer accept everything, so only the control handshake can fail. @Before
 * starts the host, each test builds the connection through connect and then waits on the Events
 * listener's latches, and @After stops the connection if one was made and then the host. The one
 * test checks that a mismatched key ends the connection with error code 201 while the host holds
 * no session.
 */
package com.lornelia.base.communication.nvstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.lornelia.base.communication.nvstream.av.audio.AudioRenderer;
import com.lornelia.base.communication.nvstream.av.video.VideoDecoder;
import com.lornelia.base.communication.nvstream.av.video.VideoFrameSink;
import com.lornelia.base.communication.nvstream.exception.ConnectionException;
import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.communication.nvstream.http.NvApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.streamhost.StreamHost;

/**
 * The stream core against the stand-in host: a wrong session key is refused with the verification
 * code (the stream's start, its media and input, and the host's drop are StreamHostJobsTest's and
 * GameStreamActivityTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class ControlConnectionTest {
    private StreamHost host;
    private final Events events = new Events();
    private final Decoder decoder = new Decoder();
    private final Audio audio = new Audio();
    /**
     * Stays null until connect runs, which is why stopAll checks it before stopping.
     */
    private ControlConnection conn;

    @Before
    public void startHost() throws Exception {
        // connect reads the control, audio, mouse and delay ports back from the host, so the zero
        // arguments need no fixed numbers; only the video port is the shared constant.
        host = new StreamHost("key-1").start(0, 0, 0, 0, StreamHost.VIDEO_PORT);
    }

    @After
    public void stopAll() {
        // The connection stops before the host; conn is null if a test never reached connect.
        if (conn != null) {
            conn.stop();
        }
        host.stop();
    }

    /**
     * Points the app settings at the local host's ports and starts the connection. sessionKey is
     * the only value a test varies, and the outcome arrives through events, which the test awaits.
     */
    private void connect(String sessionKey) {
        GStreamApp app = new GStreamApp.Builder().setHost("127.0.0.1")
                .setControlPort(host.getControlPort()).setAudioPort(host.getAudioPort())
                .setMousePort(host.getMousePort()).setTestDelayPort(host.getDelayPort())
                .setVideoPort(StreamHost.VIDEO_PORT).setSessionKey(sessionKey)
                .setCid("cid-1").setCType("1").setUserName("u1").build();
        StreamConfiguration config = new StreamConfiguration.Builder().setResolution(1280, 720).setFps(50)
                .setBitrate(8000 * 1000).setEnableAudio(true).setAudioChannels(1)
                .setApp(new NvApp("串流", 123465)).build();
        conn = new ControlConnection(null, app, "device-1", events, config);
        // The stub audio renderer and decoder are passed here, so no real media code runs.
        conn.startConnection(null, 0, audio, decoder);
    }

    @Test
    public void wrongSessionKeyIsRefusedWithVerificationCode() throws Exception {
        // Any key other than the host's key-1 must be refused.
        connect("other");
        // await returns false after 10 s, which fails the assertion instead of hanging the test.
        assertTrue(events.terminated.await(10, TimeUnit.SECONDS));
        // The first termination must be a ConnectionException carrying code 201; any other
        // exception type fails on the cast.
        assertEquals(201, ((ConnectionException) events.terminations.get(0)).getErrorCode());
        assertEquals(0, host.getSessions());
        // A count still at 1 means connectionStarted never fired.
        assertEquals(1, events.started.getCount());
    }

    /**
     * Accepts setup and start and reports every submitted unit as ready, so the decode path raises
     * no error of its own.
     */
    private static class Decoder extends VideoDecoder {
        @Override
        public boolean setup(VideoCodec codec, int width, int height, int fps, Object renderTarget, int drFlags) {
            return true;
        }

        @Override
        public boolean start(VideoFrameSink frameSink) {
            return true;
        }

        @Override
        public void stop() {
        }

        @Override
        public void release() {
        }

        @Override
        public int getCapabilities() {
            return 0;
        }

        @Override
        public int submitDecodeUnit(byte[] data, int length, short frameType, int frameIndex, long t) {
            return DR_FRAME_READY;
        }
    }

    /**
     * Audio sink that accepts initialization and discards all samples.
     */
    private static class Audio implements AudioRenderer {
        @Override
        public boolean streamInitialized(int audioConfiguration, int samplesPerFrame, int channelMask, int sampleRate) {
            return true;
        }

        @Override
        public void playDecodedAudio(byte[] audioData, int offset, int length) {
        }

        @Override
        public void streamClosing() {
        }

        @Override
        public int getCapabilities() {
            return 0;
        }
    }

    /**
     * The list is copy-on-write, so the test thread can read it while another thread adds to it.
     * Each latch opens on the first call of its callback.
     */
    private static class Events implements StreamListener {
        final List<Exception> terminations = new CopyOnWriteArrayList<>();
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch terminated = new CountDownLatch(1);

        /**
         * All other callbacks do nothing; only start and termination matter to the test.
         */
        public void stageStarting(Stage stage) {
        }

        public void stageComplete(Stage stage) {
        }

        public void stageFailed(Stage stage, String message) {
        }

        public void connectionStarted() {
            started.countDown();
        }

        public void connectionTerminated(Exception e) {
            terminations.add(e);
            terminated.countDown();
        }

        public void displayMessage(String message) {
        }

        public void displayTransientMessage(String message) {
        }

        public void notifyPoorNetworkConnection() {
        }

        public void notifyNetworkDelay(int delayMs) {
        }

        public void notifyMessage(int type, int value) {
        }

        public void notifyShowWordKeyboard(boolean show) {
        }

        public void notifyDiscountPeriod(String message, boolean isEnter) {
        }

        public void notifyMouseCursor(Bitmap bitmap, int type, int hotspotX, int hotspotY) {
        }

        public void notifyRealFps(int fps) {
        }

        public void notifyPacketLossRate(float rate) {
        }

        public void notifyYouthMode(String message) {
        }

        public void notifyMouseMode(boolean enable) {
        }
    }
}
