/*
 * Stand-in for the streaming host that a cloud PC runs (tests and tries on this machine only). It is
 * no copy of a real host: it speaks the framing the app's stream code reads and writes, sends a
 * small real H.264 stream, a test tone and a cursor, answers pings and the delay/repair packet, and
 * decodes and logs every input packet it receives.
 *
 * Ports (all on 127.0.0.1, or the loopback address bindTo names): control and input share the
 * control port; audio, cursor and the delay/repair port are separate; video is on 5801, where the
 * app's VideoReceiver connects.
 * Messages on every port except video are framed as [big-endian int length][bytes].
 */
package standin.streamhost;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StreamHost {
    public static final int VIDEO_PORT = 5801;

    // Control messages (little-endian short type first), as the app's ControlProtocol names them.
    static final short HELLO = 0x0001;
    static final short PING = 0x0002;
    static final short INPUT_HELLO = 0x0003;
    static final short AUDIO_HELLO = 0x0004;
    static final short WELCOME = 0x0081;
    static final short PONG = 0x0082;
    static final short NOTIFY = 0x0083;
    static final short DISCOUNT_PERIOD = 0x0085;
    static final short WORD_KEYBOARD = 0x0087;
    static final short MESSAGE = 0x008A;

    static final short CURSOR_PING = 0x0212;
    static final short DELAY_PING = 0x0210;
    static final short REPAIR = 0x0211;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int FPS = 10;

    private final String expectedSessionKey;
    private final H264Frames video = new H264Frames(64, 64);
    private final List<String> log = new ArrayList<>();
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private final Set<Socket> controlSockets = ConcurrentHashMap.newKeySet();
    private final Set<DataOutputStream> controls = ConcurrentHashMap.newKeySet();
    private final Set<DataOutputStream> cursors = ConcurrentHashMap.newKeySet();
    private final List<ServerSocket> servers = new ArrayList<>();
    private final List<Thread> acceptors = new ArrayList<>();
    private final AtomicInteger nextSession = new AtomicInteger(1000);
    private final AtomicInteger sessions = new AtomicInteger();
    private volatile boolean running;
    private volatile long dropAfterMs;
    private final ConcurrentHashMap<Integer, Integer> channelsBySession = new ConcurrentHashMap<>();

    private volatile String bindAddress = "127.0.0.1";
    private volatile int delayEchoMs;
    private int controlPort;
    private int audioPort;
    private int mousePort;
    private int delayPort;
    private int videoPort;

    /**
     * @param expectedSessionKey the session key a client must present; null accepts any non-empty key
     */
    public StreamHost(String expectedSessionKey) {
        this.expectedSessionKey = expectedSessionKey;
    }

    /** Binds every port on 127.0.0.1; 0 picks a free port (except video, which the app fixes). */
    public StreamHost start(int controlPort, int audioPort, int mousePort, int delayPort, int videoPort) throws IOException {
        running = true;
        this.controlPort = listen(controlPort, "control", new Handler() {
            public void handle(Socket s) throws IOException {
                serveControlOrInput(s);
            }
        });
        this.audioPort = listen(audioPort, "audio", new Handler() {
            public void handle(Socket s) throws IOException {
                serveAudio(s);
            }
        });
        this.mousePort = listen(mousePort, "cursor", new Handler() {
            public void handle(Socket s) throws IOException {
                serveCursor(s);
            }
        });
        this.delayPort = listen(delayPort, "delay", new Handler() {
            public void handle(Socket s) throws IOException {
                serveDelay(s);
            }
        });
        this.videoPort = listen(videoPort, "video", new Handler() {
            public void handle(Socket s) throws IOException {
                serveVideo(s);
            }
        });
        log("host started: control=" + this.controlPort + " audio=" + this.audioPort + " cursor=" + this.mousePort
                + " delay=" + this.delayPort + " video=" + this.videoPort);
        return this;
    }

    /**
     * Binds the next start() to another loopback address, so several hosts stand for data-centre
     * nodes of their own (e.g. "127.0.0.2").
     */
    public StreamHost bindTo(String address) {
        bindAddress = address;
        return this;
    }

    /** Holds each delay-ping echo this long, as a farther data centre would. */
    public StreamHost setDelayEchoMs(int ms) {
        delayEchoMs = ms;
        return this;
    }

    public void stop() {
        running = false;
        for (ServerSocket s : servers) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        // a port is free only once its accept has returned: a connection made before that is closed
        for (Thread t : acceptors) {
            try {
                t.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        closeSessions();
        for (Socket s : sockets) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        sockets.clear();
        cursors.clear();
        log("host stopped");
    }

    public int getControlPort() {
        return controlPort;
    }

    public int getAudioPort() {
        return audioPort;
    }

    public int getMousePort() {
        return mousePort;
    }

    public int getDelayPort() {
        return delayPort;
    }

    public int getVideoPort() {
        return videoPort;
    }

    /** How many sessions were welcomed so far. */
    public int getSessions() {
        return sessions.get();
    }

    /** A positive value makes the host close each session that long after welcoming it. */
    public void setDropAfterMs(long ms) {
        dropAfterMs = ms;
    }

    /**
     * Ends every session by closing its control connection, as a host does when it ends a session;
     * the app then closes the session's other streams. The listening ports stay open.
     */
    public void closeSessions() {
        for (Socket s : controlSockets) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        controlSockets.clear();
        controls.clear();
    }

    public List<String> getLog() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** Waits until a log line contains text; returns that line or null after the timeout. */
    public String waitForLog(String text, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (log) {
            while (true) {
                for (String line : log) {
                    if (line.contains(text)) {
                        return line;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                log.wait(left);
            }
        }
    }

    // ---- messages to the app ----

    public void sendNotify(int type, int value) {
        ByteBuffer b = le(16);
        b.putShort(NOTIFY).putInt(type).putInt(value);
        broadcast(controls, b, "notify type=" + type + " value=" + value);
    }

    public void sendDiscountPeriod(String message, boolean enter) {
        ByteBuffer b = le(1024);
        b.putShort(DISCOUNT_PERIOD).put((byte) (enter ? 1 : 0));
        putString(b, message);
        broadcast(controls, b, "discount period enter=" + enter);
    }

    public void sendWordKeyboard(boolean show) {
        ByteBuffer b = le(4);
        b.putShort(WORD_KEYBOARD).put((byte) (show ? 1 : 0));
        broadcast(controls, b, "word keyboard " + show);
    }

    public void sendMessage(String text, boolean transientMessage) {
        ByteBuffer b = le(1024);
        b.putShort(MESSAGE).put((byte) (transientMessage ? 1 : 0));
        putString(b, text);
        broadcast(controls, b, "message " + text);
    }

    /** Sends a cursor of the given type (1/2 shown, 3 hidden, 4 relative mode) with the arrow mask. */
    public void sendCursor(int type) {
        broadcast(cursors, cursorPacket(type), "cursor type=" + type);
    }

    // ---- serving ----

    private interface Handler {
        void handle(Socket s) throws IOException;
    }

    private int listen(int port, final String name, final Handler handler) throws IOException {
        final ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(bindAddress), port));
        servers.add(server);
        Thread t = new Thread("streamhost-" + name + "-accept") {
            @Override
            public void run() {
                while (running) {
                    final Socket s;
                    try {
                        s = server.accept();
                    } catch (IOException e) {
                        return;
                    }
                    if (!running) {
                        try {
                            s.close();
                        } catch (IOException ignored) {
                        }
                        return;
                    }
                    sockets.add(s);
                    Thread c = new Thread("streamhost-" + name) {
                        @Override
                        public void run() {
                            try {
                                s.setTcpNoDelay(true);
                                handler.handle(s);
                            } catch (EOFException | SocketException e) {
                                // the other side closed
                            } catch (IOException | RuntimeException e) {
                                log(name + " error: " + e);
                            } finally {
                                sockets.remove(s);
                                try {
                                    s.close();
                                } catch (IOException ignored) {
                                }
                                log(name + " connection closed");
                            }
                        }
                    };
                    c.setDaemon(true);
                    c.start();
                }
            }
        };
        t.setDaemon(true);
        t.start();
        acceptors.add(t);
        return server.getLocalPort();
    }

    private void serveControlOrInput(final Socket s) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        final DataOutputStream out = new DataOutputStream(s.getOutputStream());
        ByteBuffer first = le(readFrame(in));
        short type = first.getShort();
        if (type == INPUT_HELLO) {
            int session = first.getInt();
            log("input channel open session=" + session);
            while (true) {
                byte[] frame = readFrame(in);
                log("input " + InputDecoder.decode(frame));
            }
        }
        if (type != HELLO) {
            log("control: unexpected first message " + type);
            return;
        }
        first.getShort(); // version
        int width = first.getInt();
        int height = first.getInt();
        int fps = first.getInt();
        int bitrate = first.getInt();
        int videoFormat = first.getInt();
        boolean hevc = first.get() != 0;
        int channels = first.get();
        int appId = first.getInt();
        String sessionKey = getString(first);
        String cid = getString(first);
        String cType = getString(first);
        getString(first); // unique id
        String userName = getString(first);
        log("control hello cid=" + cid + " cType=" + cType + " user=" + userName + " " + width + "x" + height
                + "@" + fps + " bitrate=" + bitrate + " format=" + videoFormat + " hevc=" + hevc
                + " channels=" + channels + " app=" + appId);
        int refuse = 0;
        if (sessionKey.isEmpty() || (expectedSessionKey != null && !expectedSessionKey.equals(sessionKey))) {
            refuse = 201;
        }
        ByteBuffer w = le(256);
        w.putShort(WELCOME);
        if (refuse != 0) {
            w.putInt(refuse);
            putString(w, "会话校验失败");
            send(out, w);
            log("control refused code=" + refuse);
            return;
        }
        int session = nextSession.getAndIncrement();
        channelsBySession.put(session, channels);
        w.putInt(0).putShort((short) 1).putInt(video.getWidth()).putInt(video.getHeight()).putInt(FPS).putInt(session);
        send(out, w);
        sessions.incrementAndGet();
        controlSockets.add(s);
        controls.add(out);
        log("control welcome session=" + session);
        final long drop = dropAfterMs;
        if (drop > 0) {
            Thread t = new Thread("streamhost-drop") {
                @Override
                public void run() {
                    try {
                        Thread.sleep(drop);
                    } catch (InterruptedException ignored) {
                    }
                    log("dropping connections");
                    closeSessions();
                }
            };
            t.setDaemon(true);
            t.start();
        }
        try {
            while (true) {
                ByteBuffer msg = le(readFrame(in));
                short t = msg.getShort();
                if (t == PING) {
                    ByteBuffer pong = le(16);
                    pong.putShort(PONG).putLong(msg.getLong());
                    send(out, pong);
                } else {
                    log("control: unknown message " + t);
                }
            }
        } finally {
            controls.remove(out);
            controlSockets.remove(s);
        }
    }

    private void serveAudio(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        ByteBuffer hello = le(readFrame(in));
        if (hello.getShort() != AUDIO_HELLO) {
            return;
        }
        int session = hello.getInt();
        Integer ch = channelsBySession.get(session);
        int channels = ch == null ? 2 : ch;
        log("audio open session=" + session + " channels=" + channels);
        int samples = 960; // 20 ms at 48 kHz
        long t = 0;
        while (running) {
            ByteBuffer pcm = le(samples * channels * 2);
            for (int i = 0; i < samples; i++, t++) {
                short v = (short) (Math.sin(2 * Math.PI * 440 * t / 48000.0) * 3000);
                for (int c = 0; c < channels; c++) {
                    pcm.putShort(v);
                }
            }
            send(out, pcm);
            sleep(20);
        }
    }

    private void serveCursor(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        boolean first = true;
        try {
            while (true) {
                ByteBuffer ping = le(readFrame(in));
                short type = ping.getShort();
                if (type != CURSOR_PING) {
                    log("cursor: unknown message " + type);
                    continue;
                }
                if (first) {
                    ping.getInt();
                    ping.getInt();
                    log("cursor open session=" + ping.getInt());
                    cursors.add(out);
                    send(out, cursorPacket(1));
                    first = false;
                } else {
                    // Any packet keeps the app's 5 s cursor watchdog fed.
                    send(out, ByteBuffer.wrap(new byte[]{0}));
                }
            }
        } finally {
            cursors.remove(out);
        }
    }

    private void serveDelay(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        while (true) {
            byte[] frame = readFrame(in);
            ByteBuffer msg = le(frame);
            short type = msg.getShort();
            if (type == REPAIR && frame.length >= 12) {
                msg.order(ByteOrder.BIG_ENDIAN);
                int a = msg.getInt();
                int b = msg.getInt();
                msg.order(ByteOrder.LITTLE_ENDIAN);
                short op = msg.getShort();
                log("repair request args=" + a + "," + b + " op=" + op);
                ByteBuffer reply = le(12);
                reply.putShort(REPAIR).putInt(0).putInt(0).putShort(op);
                send(out, reply);
            } else if (type == DELAY_PING) {
                log("delay ping");
                sleep(delayEchoMs);
                out.writeInt(frame.length);
                out.write(frame);
                out.flush();
            } else {
                log("delay: unknown message " + type);
            }
        }
    }

    private void serveVideo(Socket s) throws IOException {
        OutputStream out = s.getOutputStream();
        log("video open");
        int index = 0;
        while (running) {
            byte[] frame = video.frame(index);
            ByteBuffer b = ByteBuffer.allocate(12 + frame.length).order(ByteOrder.LITTLE_ENDIAN);
            b.putInt(frame.length).putShort((short) 1).putInt(index).putShort((short) 1).put(frame);
            out.write(b.array());
            out.flush();
            index++;
            sleep(1000 / FPS);
        }
    }

    private ByteBuffer cursorPacket(int type) {
        byte[] mask = new byte[256];
        // 32x32 arrow: bits 128..255 are the drawn (black) pixels, one bit per pixel, MSB first.
        for (int y = 0; y < 20; y++) {
            int len = Math.min(y + 1, 12);
            for (int x = 0; x < len; x++) {
                int bit = y * 32 + x;
                mask[128 + bit / 8] |= (byte) (0x80 >> (bit % 8));
            }
        }
        ByteBuffer b = le(13 + mask.length);
        b.put((byte) type).putShort((short) 0).putShort((short) 0).putShort((short) 32).putShort((short) 32)
                .putShort((short) 0).putShort((short) mask.length).put(mask);
        return b;
    }

    // ---- helpers ----

    private void broadcast(Set<DataOutputStream> targets, ByteBuffer b, String what) {
        log("send " + what + " to " + targets.size());
        for (DataOutputStream out : targets) {
            try {
                send(out, b);
            } catch (IOException e) {
                targets.remove(out);
            }
        }
    }

    private static void send(DataOutputStream out, ByteBuffer b) throws IOException {
        int length = b.position() > 0 ? b.position() : b.limit();
        synchronized (out) {
            out.writeInt(length);
            out.write(b.array(), 0, length);
            out.flush();
        }
    }

    private static byte[] readFrame(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0 || length > (1 << 20)) {
            throw new IOException("bad frame length " + length);
        }
        byte[] data = new byte[length];
        in.readFully(data);
        return data;
    }

    private static ByteBuffer le(int capacity) {
        return ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static ByteBuffer le(byte[] data) {
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void putString(ByteBuffer b, String s) {
        byte[] bytes = (s == null ? "" : s).getBytes(UTF8);
        b.putShort((short) bytes.length).put(bytes);
    }

    private static String getString(ByteBuffer b) {
        byte[] bytes = new byte[b.getShort() & 0xFFFF];
        b.get(bytes);
        return new String(bytes, UTF8);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    void log(String line) {
        System.out.println("[streamhost] " + line);
        synchronized (log) {
            log.add(line);
            log.notifyAll();
        }
    }

    /**
     * Runs the host until killed. Arguments (all optional): controlPort audioPort mousePort delayPort
     * sessionKey; defaults 5800 5802 5803 5804 and any non-empty key. The tool port is 5806 and the
     * statistics port 5805 (ToolHost).
     */
    public static void main(String[] args) throws Exception {
        int control = args.length > 0 ? Integer.parseInt(args[0]) : 5800;
        int audio = args.length > 1 ? Integer.parseInt(args[1]) : 5802;
        int mouse = args.length > 2 ? Integer.parseInt(args[2]) : 5803;
        int delay = args.length > 3 ? Integer.parseInt(args[3]) : 5804;
        String key = args.length > 4 ? args[4] : null;
        StreamHost host = new StreamHost(key).start(control, audio, mouse, delay, VIDEO_PORT);
        new ToolHost(host).start(5806, ToolHost.STATISTICS_PORT);
        Thread.currentThread().join();
    }
}
