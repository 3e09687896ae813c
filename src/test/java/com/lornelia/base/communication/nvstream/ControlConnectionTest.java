package com.lornelia.base.communication.nvstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.lornelia.base.communication.nvstream.av.audio.AudioRenderer;
import com.lornelia.base.communication.nvstream.av.video.VideoDecoder;
import com.lornelia.base.communication.nvstream.av.video.VideoFrameSink;
import com.lornelia.base.communication.nvstream.exception.ConnectionException;
import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.communication.nvstream.http.NvApp;
import com.lornelia.gamestream.core.binding.input.KeyboardTranslator;
import com.lornelia.gamestream.core.binding.input.TouchContext;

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
 * The stream core against the stand-in host: stages, video, audio, cursor, input, host messages and
 * the ends of a session.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlConnectionTest {
    private StreamHost host;
    private final Events events = new Events();
    private final Decoder decoder = new Decoder();
    private final Audio audio = new Audio();
    private ControlConnection conn;

    @Before
    public void startHost() throws Exception {
        host = new StreamHost("key-1").start(0, 0, 0, 0, StreamHost.VIDEO_PORT);
    }

    @After
    public void stopAll() {
        if (conn != null) {
            conn.stop();
        }
        host.stop();
    }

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
        conn.startConnection(null, 0, audio, decoder);
    }

    @Test
    public void streamStartsAndCarriesVideoAudioCursorAndInput() throws Exception {
        connect("key-1");
        assertTrue(events.started.await(10, TimeUnit.SECONDS));
        assertEquals("[CONTROL_START, VIDEO_START, AUDIO_START, INPUT_START, MOUSE_START]", events.completed.toString());

        // Frames of the host's H.264 stream reach the decoder, each with SPS first.
        assertTrue(decoder.frames.await(10, TimeUnit.SECONDS));
        assertEquals(VideoDecoder.VideoCodec.H264, conn.getVideoCodec());
        assertEquals(0x67, decoder.first[4] & 0xFF);
        assertEquals(64, conn.getSession().width);

        // A stereo stream is initialised (audio channel setting 1) and the host's PCM is played.
        assertTrue(audio.played.await(10, TimeUnit.SECONDS));
        assertEquals(2, audio.channels);
        assertEquals(48000, audio.rate);

        // The host's first cursor arrives with its type.
        assertTrue(events.cursor.await(10, TimeUnit.SECONDS));
        assertEquals(1, events.cursorType);

        // A drag moves the host cursor, a quick tap then clicks where it is; a hardware key goes
        // out with its Windows key code.
        TouchContext finger = new TouchContext(conn, 0, 0, 0, null);
        finger.touchDownEvent(10, 10);
        // Position packets that wait over 25 ms in the queue are dropped (on a busy machine many
        // may), so the drag goes on until the host has one.
        for (int i = 0; i < 40 && host.waitForLog("mouse-position x=100 y=200 seq=8", 50) == null; i++) {
            finger.touchMoveEvent(60, 10, 100, 200, 10, 0);
        }
        finger.touchDownEvent(60, 10);
        finger.touchUpEvent(60, 10);
        KeyboardTranslator keys = new KeyboardTranslator(conn);
        keys.sendKeyDown(keys.translate(KeyEvent.KEYCODE_A), (byte) 1);
        conn.sendMouseScroll((byte) -1);
        conn.sendCommand((short) 3, 8000 * 1000, 0, 0, 0);
        assertNotNull(host.waitForLog("mouse-position x=100 y=200 seq=8", 5000));
        assertNotNull(host.waitForLog("mouse-button down button=1 x=100 y=200", 5000));
        assertNotNull(host.waitForLog("mouse-button up button=1 x=100 y=200", 5000));
        assertNotNull(host.waitForLog("key down vk=0x41 mods=1", 5000));
        assertNotNull(host.waitForLog("scroll amount=-1", 5000));
        assertNotNull(host.waitForLog("command type=3 args=8000000,0,0,0", 5000));

        host.sendNotify(2, 0);
        assertTrue(events.notified.await(5, TimeUnit.SECONDS));
        assertEquals("2,0", events.notify);
    }

    @Test
    public void hostClosingTheSessionReportsAReconnectCodeOnce() throws Exception {
        connect("key-1");
        assertTrue(events.started.await(10, TimeUnit.SECONDS));
        host.closeSessions();
        assertTrue(events.terminated.await(10, TimeUnit.SECONDS));
        Thread.sleep(500);
        assertEquals(1, events.terminations.size());
        assertEquals(105, ((ConnectionException) events.terminations.get(0)).getErrorCode());
    }

    @Test
    public void wrongSessionKeyIsRefusedWithVerificationCode() throws Exception {
        connect("other");
        assertTrue(events.terminated.await(10, TimeUnit.SECONDS));
        assertEquals(201, ((ConnectionException) events.terminations.get(0)).getErrorCode());
        assertEquals(0, host.getSessions());
        assertEquals(1, events.started.getCount());
    }

    private static class Decoder extends VideoDecoder {
        final CountDownLatch frames = new CountDownLatch(3);
        volatile byte[] first;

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
            if (first == null) {
                first = data.clone();
            }
            frames.countDown();
            return DR_FRAME_READY;
        }
    }

    private static class Audio implements AudioRenderer {
        final CountDownLatch played = new CountDownLatch(5);
        volatile int channels;
        volatile int rate;

        @Override
        public boolean streamInitialized(int audioConfiguration, int samplesPerFrame, int channelMask, int sampleRate) {
            channels = audioConfiguration;
            rate = sampleRate;
            return true;
        }

        @Override
        public void playDecodedAudio(byte[] audioData, int offset, int length) {
            if (length > 0) {
                played.countDown();
            }
        }

        @Override
        public void streamClosing() {
        }

        @Override
        public int getCapabilities() {
            return 0;
        }
    }

    private static class Events implements StreamListener {
        final List<Stage> completed = new CopyOnWriteArrayList<>();
        final List<Exception> terminations = new CopyOnWriteArrayList<>();
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch terminated = new CountDownLatch(1);
        final CountDownLatch cursor = new CountDownLatch(1);
        final CountDownLatch notified = new CountDownLatch(1);
        volatile int cursorType;
        volatile String notify;

        public void stageStarting(Stage stage) {
        }

        public void stageComplete(Stage stage) {
            completed.add(stage);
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
            notify = type + "," + value;
            notified.countDown();
        }

        public void notifyShowWordKeyboard(boolean show) {
        }

        public void notifyDiscountPeriod(String message, boolean isEnter) {
        }

        public void notifyMouseCursor(Bitmap bitmap, int type, int hotspotX, int hotspotY) {
            cursorType = type;
            cursor.countDown();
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
