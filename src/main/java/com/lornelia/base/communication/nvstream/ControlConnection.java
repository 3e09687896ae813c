/*
 * Runs one stream session against a host. A background thread opens the control channel, sends a
 * hello, reads the welcome, then starts video, optional audio, input and an optional cursor stream
 * in that order, reporting each stage to the listener. Every startConnection stops the previous
 * Session and puts a new one in the volatile current field. The input methods and getters read
 * that field, so they act on the newest session, and input is dropped while that session has no
 * input sender. Events reach the UI through a SessionListener that discards them once its session
 * stops. Stopping closes the connections at once, and the video, cursor and audio teardown
 * finishes on a separate thread.
 */
package com.lornelia.base.communication.nvstream;

import android.app.Activity;
import android.graphics.Bitmap;

import com.lornelia.base.communication.nvstream.av.StreamCallbacks;
import com.lornelia.base.communication.nvstream.av.audio.AudioRenderer;
import com.lornelia.base.communication.nvstream.av.audio.OpusDecoder;
import com.lornelia.base.communication.nvstream.av.video.VideoDecoder;
import com.lornelia.base.communication.nvstream.av.video.VideoReceiver;
import com.lornelia.base.communication.nvstream.channel.InputChannel;
import com.lornelia.base.communication.nvstream.enet.EnetConnection;
import com.lornelia.base.communication.nvstream.exception.ConnectionException;
import com.lornelia.base.communication.nvstream.exception.ConnectionIOException;
import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.communication.nvstream.mouse.MouseStream;
import com.lornelia.base.communication.nvstream.packet.InputSender;
import com.lornelia.gamestream.core.utils.GSLog;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;

/**
 * 一次串流的连接：依次建立控制通道、视频、音频、输入通道与光标流，并把输入转给主机。
 * 每次 startConnection 都建立新的会话（NvConnection），旧会话的线程不再向界面报告。
 */
public class ControlConnection implements StreamCallbacks {
    /**
     * Limit for each connect and for the wait on the welcome reply.
     */
    private static final int CONNECT_TIMEOUT_MS = 5000;
    /**
     * Gap between pings; a ping is sent only while nv.keepAlive is set.
     */
    private static final int PING_INTERVAL_MS = 1000;
    /** 控制通道多久收不到任何消息即视为断开 */
    private static final int CONTROL_READ_TIMEOUT_MS = 10000;
    /**
     * With 240 samples per frame at 48000 Hz, each audio frame covers 5 ms.
     */
    private static final int AUDIO_SAMPLE_RATE = 48000;
    private static final int AUDIO_SAMPLES_PER_FRAME = 240;

    private final Activity context;
    private final GStreamApp app;
    private final String uniqueId;
    private final StreamListener listener;
    private final StreamConfiguration config;

    /** 鼠标相对移动的倍率，界面读写 */
    public float mouseSpeed = 1.0f;

    /**
     * The newest session. Only startConnection writes it, and the getters and input methods read
     * it without locking, hence volatile.
     */
    private volatile Session current;
    /**
     * Last round trip in ms, written by the control thread when a PONG arrives; stays 0 until the
     * first one.
     */
    private volatile int roundTripTime;

    public ControlConnection(Activity context, GStreamApp app, String uniqueId, StreamListener listener,
                             StreamConfiguration config) {
        this.context = context;
        this.app = app;
        this.uniqueId = uniqueId;
        this.listener = listener;
        this.config = config;
    }

    /**
     * Null before the first startConnection; afterwards returns the newest session even if it has
     * been stopped.
     */
    public NvConnection getSession() {
        Session s = current;
        return s == null ? null : s.nv;
    }

    /**
     * Unknown until a welcome has set the codec of the newest session.
     */
    public VideoDecoder.VideoCodec getVideoCodec() {
        Session s = current;
        if (s == null || s.nv.videoCodec == null) {
            return VideoDecoder.VideoCodec.Unknown;
        }
        return s.nv.videoCodec;
    }

    public int getNetworkLatency() {
        return roundTripTime;
    }

    public int getRoundTripTime() {
        return roundTripTime;
    }

    /**
     * 开始（或重新开始）串流。renderTarget 通常是视频 SurfaceView 的 SurfaceHolder。
     */
    public void startConnection(Object renderTarget, int drFlags, AudioRenderer audioRenderer, VideoDecoder videoDecoder) {
        // The old session is stopped before the new one becomes current, so its wrapped listener
        // goes quiet before the new session starts reporting.
        Session old = current;
        if (old != null) {
            old.stop();
        }
        final Session session = new Session(renderTarget, drFlags, audioRenderer, videoDecoder);
        current = session;
        // Connecting blocks on the network, so it runs on its own thread and startConnection
        // returns at once.
        Thread t = new Thread() {
            @Override
            public void run() {
                session.establish();
            }
        };
        t.setName("Stream - Connect");
        t.start();
    }

    /**
     * Stops the current session but leaves it in the current field; a later startConnection
     * replaces it.
     */
    public void stop() {
        Session s = current;
        if (s != null) {
            s.stop();
        }
    }

    // ---- input ----

    public void sendMouseButtonDown(byte button, float x, float y) {
        InputSender sender = sender();
        if (sender != null) {
            sender.sendMouseButtonDown(button, x, y);
        }
    }

    public void sendMouseButtonUp(byte button, float x, float y) {
        InputSender sender = sender();
        if (sender != null) {
            sender.sendMouseButtonUp(button, x, y);
        }
    }

    /**
     * 绝对位置；dx/dy 为本次的相对位移，相对模式下由 sendMouseMove 单独发送，这里不再重复。
     */
    public void sendMousePosition(float x, float y, int sequence, boolean isDown, float dx, float dy) {
        InputSender sender = sender();
        if (sender != null) {
            sender.sendMousePosition(x, y, sequence, isDown);
        }
    }

    /**
     * Touch uses the same absolute-position packet as the mouse.
     */
    public void sendTouchEvent(float x, float y, int sequence, boolean isDown) {
        InputSender sender = sender();
        if (sender != null) {
            sender.sendMousePosition(x, y, sequence, isDown);
        }
    }

    public void sendMouseMove(float dx, float dy) {
        InputSender sender = sender();
        if (sender != null) {
            sender.sendMouseMove(dx, dy);
        }
    }

    public void sendMouseScroll(byte amount) {
        InputSender sender = sender();
        if (sender != null) {
            sender.sendScroll(amount);
        }
    }

    /**
     * @param keyEvent 3 按下，4 抬起
     * @param modifiers 1 Shift，2 Ctrl，4 Alt
     */
    public void sendKeyEvent(short keyCode, byte keyEvent, byte modifiers) {
        InputSender sender = sender();
        if (sender != null) {
            sender.sendKey(keyCode, keyEvent, modifiers);
        }
    }

    /**
     * Flags and code point are sent as a plain int pair.
     */
    public void sendUnicode(int flags, int codePoint) {
        InputSender sender = sender();
        if (sender != null) {
            sender.sendIntPair(flags, codePoint);
        }
    }

    public void sendControllerInput(short controllerNumber, short activeGamepadMask, short buttonFlags,
                                    byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY,
                                    short rightStickX, short rightStickY) {
        InputSender sender = sender();
        if (sender != null) {
            sender.sendControllerStateFor(controllerNumber, activeGamepadMask, buttonFlags, leftTrigger, rightTrigger,
                    leftStickX, leftStickY, rightStickX, rightStickY);
        }
    }

    public void sendCommand(short type, int a1, int a2, int a3, int a4) {
        InputSender sender = sender();
        if (sender != null) {
            sender.sendGenericPacket(type, a1, a2, a3, a4);
        }
    }

    public void sendCommandWithData(short type, int a1, int a2, int a3, int a4, byte[] data) {
        InputSender sender = sender();
        if (sender != null) {
            sender.sendGenericPacketWithPayload(type, a1, a2, a3, a4, data);
        }
    }

    public void sendAudioPacket(int frameSamples, int encodedLength, byte[] encoded) {
        InputSender sender = sender();
        if (sender != null) {
            sender.sendAudioPacket(frameSamples, encodedLength, encoded);
        }
    }

    /**
     * Null until the newest session has finished its input stage; every send method checks for
     * this and then does nothing.
     */
    private InputSender sender() {
        Session s = current;
        return s == null ? null : s.inputSender;
    }

    @Override
    public void onFrameDecoded(int frameIndex) {
    }

    /**
     * 把回调转给界面；会话停止后或界面清空 listener 后一律丢弃。
     */
    private static final class SessionListener implements StreamListener {
        private final Session session;
        private final StreamListener target;

        SessionListener(Session session, StreamListener target) {
            this.session = session;
            this.target = target;
        }

        /**
         * Returns the UI listener only while the session has not stopped and this wrapper is still
         * nv.listener; replacing nv.listener mutes it too.
         */
        private StreamListener live() {
            return session.stopped || session.nv.listener != this ? null : target;
        }

        @Override
        public void stageStarting(Stage stage) {
            StreamListener l = live();
            if (l != null) l.stageStarting(stage);
        }

        @Override
        public void stageComplete(Stage stage) {
            StreamListener l = live();
            if (l != null) l.stageComplete(stage);
        }

        @Override
        public void stageFailed(Stage stage, String message) {
            StreamListener l = live();
            if (l != null) l.stageFailed(stage, message);
        }

        @Override
        public void connectionStarted() {
            StreamListener l = live();
            if (l != null) l.connectionStarted();
        }

        @Override
        public void connectionTerminated(Exception e) {
            StreamListener l = live();
            // terminate() succeeds only once, so only the first termination from the welcome,
            // control, ping or audio paths reaches the UI.
            if (l != null && session.terminate()) {
                l.connectionTerminated(e);
            }
        }

        @Override
        public void displayMessage(String message) {
            StreamListener l = live();
            if (l != null) l.displayMessage(message);
        }

        @Override
        public void displayTransientMessage(String message) {
            StreamListener l = live();
            if (l != null) l.displayTransientMessage(message);
        }

        @Override
        public void notifyPoorNetworkConnection() {
            StreamListener l = live();
            if (l != null) l.notifyPoorNetworkConnection();
        }

        @Override
        public void notifyNetworkDelay(int delayMs) {
            StreamListener l = live();
            if (l != null) l.notifyNetworkDelay(delayMs);
        }

        @Override
        public void notifyMessage(int type, int value) {
            StreamListener l = live();
            if (l != null) l.notifyMessage(type, value);
        }

        @Override
        public void notifyShowWordKeyboard(boolean show) {
            StreamListener l = live();
            if (l != null) l.notifyShowWordKeyboard(show);
        }

        @Override
        public void notifyDiscountPeriod(String message, boolean isEnter) {
            StreamListener l = live();
            if (l != null) l.notifyDiscountPeriod(message, isEnter);
        }

        @Override
        public void notifyMouseCursor(Bitmap bitmap, int type, int hotspotX, int hotspotY) {
            StreamListener l = live();
            if (l != null) l.notifyMouseCursor(bitmap, type, hotspotX, hotspotY);
        }

        @Override
        public void notifyRealFps(int fps) {
            StreamListener l = live();
            if (l != null) l.notifyRealFps(fps);
        }

        @Override
        public void notifyPacketLossRate(float rate) {
            StreamListener l = live();
            if (l != null) l.notifyPacketLossRate(rate);
        }

        @Override
        public void notifyYouthMode(String message) {
            StreamListener l = live();
            if (l != null) l.notifyYouthMode(message);
        }

        @Override
        public void notifyMouseMode(boolean enable) {
            StreamListener l = live();
            if (l != null) l.notifyMouseMode(enable);
        }
    }

    /**
     * 一次建立起来的会话及其各条流。
     */
    private final class Session {
        /**
         * Seeded from the app and config here, then overwritten by the welcome with the codec,
         * size, fps and session id.
         */
        final NvConnection nv = new NvConnection();
        final SessionListener events;
        final Object renderTarget;
        final int drFlags;
        final AudioRenderer audioRenderer;

        /**
         * Set once, under the session lock, by stop(); establish checks it between stages and
         * every loop thread checks it.
         */
        volatile boolean stopped;
        /**
         * Guarded by the session lock through terminate().
         */
        private boolean terminated;

        /**
         * Connection fields are set under the lock only while not stopped, so stop() either sees a
         * connection and closes it, or establish closes it itself.
         */
        EnetConnection control;
        EnetConnection input;
        EnetConnection audio;
        VideoReceiver videoReceiver;
        volatile InputSender inputSender;
        MouseStream mouseStream;
        Thread controlThread;
        Thread pingThread;
        Thread audioThread;
        /**
         * Set only after the renderer accepted the format; stop() calls streamClosing only in that
         * case.
         */
        boolean audioStarted;

        Session(Object renderTarget, int drFlags, AudioRenderer audioRenderer, VideoDecoder videoDecoder) {
            this.renderTarget = renderTarget;
            this.drFlags = drFlags;
            this.audioRenderer = audioRenderer;
            nv.host = app.getHost();
            nv.controlPort = app.getControlPort();
            nv.audioPort = app.getAudioPort();
            nv.mousePort = app.getMousePort();
            nv.streamConfig = config;
            nv.width = config.getWidth();
            nv.height = config.getHeight();
            nv.fps = config.getRefreshRate();
            nv.videoDecoder = videoDecoder;
            events = new SessionListener(this, listener);
            nv.listener = events;
        }

        /**
         * Returns true for the first caller only.
         */
        synchronized boolean terminate() {
            if (terminated) {
                return false;
            }
            terminated = true;
            return true;
        }

        void establish() {
            // stage tracks the step in progress, so the catch blocks report which step failed.
            StreamListener.Stage stage = StreamListener.Stage.CONTROL_START;
            try {
                events.stageStarting(stage);
                // An unresolvable host throws an IOException here and fails the control stage.
                nv.serverAddress = InetAddress.getByName(nv.host);
                EnetConnection controlConn = EnetConnection.connect(nv.host, nv.controlPort, CONNECT_TIMEOUT_MS);
                // If stop() ran during the connect, it could not see this connection, so the
                // connection is closed here instead.
                synchronized (this) {
                    if (stopped) {
                        controlConn.close();
                        return;
                    }
                    control = controlConn;
                }
                sendHello();
                // The welcome is read little-endian within the connect timeout; its type comes
                // first, then a status.
                ByteBuffer welcome = control.readPacket(256, CONNECT_TIMEOUT_MS).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                if (welcome.getShort() != ControlProtocol.WELCOME) {
                    throw new ConnectionException("unexpected reply", 201);
                }
                int status = welcome.getInt();
                // A non-zero status is a refusal: the host's text and status go out as a
                // termination, not as a stage failure.
                if (status != 0) {
                    events.connectionTerminated(new ConnectionException(ControlProtocol.getString(welcome), status));
                    stop();
                    return;
                }
                short codec = welcome.getShort();
                // Any codec value other than H265 is treated as H264.
                nv.videoCodec = codec == ControlProtocol.CODEC_H265 ? VideoDecoder.VideoCodec.H265 : VideoDecoder.VideoCodec.H264;
                nv.videoCodecSet = true;
                nv.width = welcome.getInt();
                nv.height = welcome.getInt();
                nv.fps = welcome.getInt();
                // Stored as the decimal string of the int; the input and audio hellos parse it
                // back.
                nv.sessionId = String.valueOf(welcome.getInt());
                startControlThreads();
                // The stopped checks after each stage keep a stopped session from reporting
                // stageComplete.
                if (stopped) return;
                events.stageComplete(stage);

                stage = StreamListener.Stage.VIDEO_START;
                events.stageStarting(stage);
                // 视频、光标与输入流读自己的一份会话字段（见 copyForStreams），其回报仍经 events 丢弃。
                NvConnection streams = nv.copyForStreams();
                VideoReceiver receiver = new VideoReceiver(streams, ControlConnection.this);
                synchronized (this) {
                    if (stopped) {
                        return;
                    }
                    videoReceiver = receiver;
                }
                receiver.start(renderTarget, drFlags);
                if (stopped) return;
                events.stageComplete(stage);

                // The audio stage runs only with a renderer, audio enabled in config and a
                // non-zero audio port; otherwise it is skipped with no events.
                if (audioRenderer != null && config.isAudioEnabled() && nv.audioPort != 0) {
                    stage = StreamListener.Stage.AUDIO_START;
                    events.stageStarting(stage);
                    startAudio();
                    if (stopped) return;
                    events.stageComplete(stage);
                }

                stage = StreamListener.Stage.INPUT_START;
                events.stageStarting(stage);
                // Input opens a second connection on the control port, identified by an input
                // hello that carries the session id.
                EnetConnection inputConn = EnetConnection.connect(nv.host, nv.controlPort, CONNECT_TIMEOUT_MS);
                synchronized (this) {
                    if (stopped) {
                        inputConn.close();
                        return;
                    }
                    input = inputConn;
                }
                ByteBuffer hello = ControlProtocol.allocate(8);
                hello.putShort(ControlProtocol.INPUT_HELLO);
                hello.putInt(Integer.parseInt(nv.sessionId));
                input.writePacket(ControlProtocol.finish(hello));
                InputSender sender = new InputSender(streams);
                sender.setTransport(new InputChannel(input));
                sender.start();
                // stop() stops only the published sender, so a sender finished after stop() must
                // be stopped here.
                synchronized (this) {
                    if (stopped) {
                        sender.stop();
                        return;
                    }
                    inputSender = sender;
                }
                if (stopped) return;
                events.stageComplete(stage);

                // The cursor stream is skipped when the mouse port is 0.
                if (nv.mousePort != 0) {
                    stage = StreamListener.Stage.MOUSE_START;
                    events.stageStarting(stage);
                    MouseStream mouse = new MouseStream(streams);
                    mouse.connect();
                    mouse.start();
                    synchronized (this) {
                        if (!stopped) {
                            mouseStream = mouse;
                        }
                    }
                    // If stop() came first, the field was never set, so this stream is stopped
                    // here.
                    if (mouseStream != mouse) {
                        mouse.stop();
                        return;
                    }
                    if (stopped) return;
                    events.stageComplete(stage);
                }
                // Reached only when every enabled stage finished without a stop.
                events.connectionStarted();
            } catch (ConnectionException e) {
                // ConnectionException failures include their error code; other IO and runtime
                // failures give only the message. Both paths stop the session, which closes
                // whatever was already opened.
                GSLog.warning("stage " + stage.getName() + " failed: " + e.getErrorCode() + " " + e.getMessage());
                events.stageFailed(stage, e.getMessage() + " (" + e.getErrorCode() + ")");
                stop();
            } catch (IOException | RuntimeException e) {
                GSLog.warning("stage " + stage.getName() + " failed: " + e);
                // String.valueOf turns a null message into "null" instead of throwing.
                events.stageFailed(stage, String.valueOf(e.getMessage()));
                stop();
            }
        }

        private void sendHello() throws IOException {
            ByteBuffer b = ControlProtocol.allocate(1024);
            // Field order is the hello layout: type, a short 1, width, height, refresh rate,
            // bitrate, video format, HEVC byte, channel count, app id (0 without an app), then
            // five strings.
            b.putShort(ControlProtocol.HELLO);
            b.putShort((short) 1);
            b.putInt(config.getWidth());
            b.putInt(config.getHeight());
            b.putInt(config.getRefreshRate());
            b.putInt(config.getBitrate());
            b.putInt(config.getVideoFormat());
            b.put((byte) (config.isHevcEnabled() ? 1 : 0));
            b.put((byte) audioChannelCount());
            b.putInt(config.getApp() == null ? 0 : config.getApp().getAppId());
            ControlProtocol.putString(b, app.getSessionKey());
            ControlProtocol.putString(b, app.getCid());
            ControlProtocol.putString(b, app.getcType());
            ControlProtocol.putString(b, uniqueId);
            ControlProtocol.putString(b, app.getUserName());
            control.writePacket(ControlProtocol.finish(b));
        }

        /**
         * 配置里 2 表示 5.1 环绕（6 声道），1 表示立体声（2 声道）。
         */
        private int audioChannelCount() {
            // Any value other than 2 gives stereo.
            return config.getAudioChannels() == 2 ? 6 : 2;
        }

        private void startControlThreads() {
            controlThread = new Thread() {
                @Override
                public void run() {
                    while (!stopped) {
                        ByteBuffer msg;
                        try {
                            // Each read waits up to 10 s; a timeout or error while running ends
                            // the session as terminated, with code 105 for plain IO errors.
                            msg = control.readPacket(64 * 1024, CONTROL_READ_TIMEOUT_MS);
                        } catch (IOException e) {
                            if (!stopped) {
                                events.connectionTerminated(e instanceof ConnectionException ? e
                                        : new ConnectionIOException(e.getMessage(), 105));
                            }
                            return;
                        }
                        try {
                            handleControlMessage(msg.order(java.nio.ByteOrder.LITTLE_ENDIAN));
                        } catch (RuntimeException e) {
                            // A malformed message is only logged, and the loop keeps reading.
                            GSLog.warning("bad control message: " + e);
                        }
                    }
                }
            };
            controlThread.setName("Control - Receive");
            controlThread.start();

            pingThread = new Thread() {
                @Override
                public void run() {
                    while (!stopped) {
                        if (nv.keepAlive) {
                            ByteBuffer ping = ControlProtocol.allocate(16);
                            ping.putShort(ControlProtocol.PING);
                            // The send time rides in the ping so the PONG handler can subtract it.
                            ping.putLong(System.currentTimeMillis());
                            try {
                                control.writePacket(ControlProtocol.finish(ping));
                            } catch (IOException e) {
                                if (!stopped) {
                                    events.connectionTerminated(new ConnectionIOException(e.getMessage(), 106));
                                }
                                return;
                            }
                        }
                        try {
                            Thread.sleep(PING_INTERVAL_MS);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            };
            pingThread.setName("Control - Ping");
            pingThread.start();
        }

        private void handleControlMessage(ByteBuffer msg) {
            short type = msg.getShort();
            switch (type) {
                case ControlProtocol.PONG:
                    // Round trip is now minus the echoed send time: a ping sent at 1000 with its
                    // pong read at 1042 gives 42 ms.
                    roundTripTime = (int) (System.currentTimeMillis() - msg.getLong());
                    events.notifyNetworkDelay(roundTripTime);
                    break;
                case ControlProtocol.NOTIFY:
                    events.notifyMessage(msg.getInt(), msg.getInt());
                    break;
                case ControlProtocol.DELAY:
                    events.notifyNetworkDelay(msg.getInt());
                    break;
                case ControlProtocol.DISCOUNT_PERIOD: {
                    // The flag byte comes before the string, so it must be read first.
                    boolean enter = msg.get() != 0;
                    events.notifyDiscountPeriod(ControlProtocol.getString(msg), enter);
                    break;
                }
                case ControlProtocol.YOUTH_MODE:
                    events.notifyYouthMode(ControlProtocol.getString(msg));
                    break;
                case ControlProtocol.WORD_KEYBOARD:
                    events.notifyShowWordKeyboard(msg.get() != 0);
                    break;
                case ControlProtocol.MOUSE_MODE:
                    events.notifyMouseMode(msg.get() != 0);
                    break;
                case ControlProtocol.POOR_NETWORK:
                    events.notifyPoorNetworkConnection();
                    break;
                case ControlProtocol.MESSAGE: {
                    boolean transientMsg = msg.get() != 0;
                    String text = ControlProtocol.getString(msg);
                    if (transientMsg) {
                        events.displayTransientMessage(text);
                    } else {
                        events.displayMessage(text);
                    }
                    break;
                }
                case ControlProtocol.PACKET_LOSS:
                    events.notifyPacketLossRate(msg.getFloat());
                    break;
                default:
                    GSLog.info("unknown control message " + type);
            }
        }

        private void startAudio() throws IOException {
            EnetConnection audioConn = EnetConnection.connect(nv.host, nv.audioPort, CONNECT_TIMEOUT_MS);
            synchronized (this) {
                if (stopped) {
                    audioConn.close();
                    return;
                }
                audio = audioConn;
            }
            ByteBuffer hello = ControlProtocol.allocate(8);
            hello.putShort(ControlProtocol.AUDIO_HELLO);
            hello.putInt(Integer.parseInt(nv.sessionId));
            audio.writePacket(ControlProtocol.finish(hello));
            int channels = audioChannelCount();
            // One mask bit per channel: 0x3F has six bits set and 0x3 has two.
            int mask = channels == 6 ? 0x3F : 0x3;
            // A renderer that refuses this format fails the audio stage with code 402.
            if (!audioRenderer.streamInitialized(channels, AUDIO_SAMPLES_PER_FRAME, mask, AUDIO_SAMPLE_RATE)) {
                throw new ConnectionException(402);
            }
            audioStarted = true;
            OpusDecoder.init(AUDIO_SAMPLE_RATE, channels);
            audioThread = new Thread() {
                @Override
                public void run() {
                    // 240 × 6 × 2 × 4 = 11520 bytes; the same size caps each audio packet read.
                    byte[] pcm = new byte[AUDIO_SAMPLES_PER_FRAME * 6 * 2 * 4];
                    while (!stopped) {
                        ByteBuffer frame;
                        try {
                            frame = audio.readPacket(pcm.length, CONTROL_READ_TIMEOUT_MS);
                        } catch (IOException e) {
                            if (!stopped) {
                                // Code 401 marks plain IO errors on the audio channel.
                                events.connectionTerminated(e instanceof ConnectionException ? e
                                        : new ConnectionIOException(e.getMessage(), 401));
                            }
                            return;
                        }
                        int n = OpusDecoder.decode(frame.array(), 0, frame.limit(), pcm);
                        // Output is passed on only when decoding produced bytes and the session is
                        // still running.
                        if (n > 0 && !stopped) {
                            audioRenderer.playDecodedAudio(pcm, 0, n);
                        }
                    }
                }
            };
            audioThread.setName("Audio - Receive");
            audioThread.start();
        }

        void stop() {
            // Only the first call proceeds; later calls return at once.
            synchronized (this) {
                if (stopped) {
                    return;
                }
                stopped = true;
            }
            // stopped is already set, so read or write errors these closes cause in the loop
            // threads are not reported as terminations.
            closeQuietly(control);
            closeQuietly(input);
            closeQuietly(audio);
            if (pingThread != null) {
                pingThread.interrupt();
            }
            final InputSender sender = inputSender;
            if (sender != null) {
                sender.stop();
            }
            // 视频与光标流的 stop 会等待各自的线程结束（最长一个读超时），放到后台进行。
            Thread t = new Thread() {
                @Override
                public void run() {
                    if (videoReceiver != null) {
                        videoReceiver.stop();
                    }
                    if (mouseStream != null) {
                        mouseStream.stop();
                    }
                    // streamClosing is paired with a successful streamInitialized only.
                    if (audioStarted) {
                        audioRenderer.streamClosing();
                    }
                }
            };
            t.setName("Stream - Stop");
            t.start();
        }

        private void closeQuietly(EnetConnection c) {
            if (c != null) {
                c.close();
            }
        }
    }
}
